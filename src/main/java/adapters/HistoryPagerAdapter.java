/*
 * Supplies the two pages of an action's history screen: index 0 is the history list, built with
 * the action id and its main-list position, and index 1 is a chart built from the id alone. Any
 * other index falls back to the list.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pririlia.actiontracker.HistoryChartFragment;
import com.pririlia.actiontracker.HistoryListFragment;

public class HistoryPagerAdapter extends FragmentPagerAdapter {
    private int actionId;
    private int actionPosition;

    public HistoryPagerAdapter(FragmentManager fm, int actionId, int actionPosition) {
        super(fm);
        this.actionId = actionId;
        this.actionPosition = actionPosition;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return HistoryListFragment.newInstance(actionId, actionPosition);
            case 1:
                return HistoryChartFragment.newInstance(actionId);
            default:
                return HistoryListFragment.newInstance(actionId, actionPosition);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
