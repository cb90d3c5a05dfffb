/*
 * Binds the history entries of one action to list rows, showing each entry's count, multiplier,
 * timestamp and optional valuator caption and icon. Each row's menu button opens a popup whose
 * only handled item is delete. Deleting removes the entry from storage and from the shown list,
 * subtracts its multiplier from the parent action's total, and broadcasts the updated action so
 * other screens can refresh. The action's position in the main list is kept only to pass along in
 * that broadcast.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririlia.actiontracker.R;

import database.ActionHistoryModel;
import database.ActionHistoryRecord;
import database.ActionModel;
import database.ActionRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ActionHistoryAdapter extends BaseAdapter {
    private ArrayList<ActionHistoryRecord> data;
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * filteredData starts as the same list object as data, so removals through it also change the
     * list the caller passed in.
     */
    private ArrayList<ActionHistoryRecord> filteredData = null;
    /**
     * Position of the parent action in the main actions list; it is never used for lookups here,
     * only echoed in the update broadcast.
     */
    private int actionPosition;

    public ActionHistoryAdapter(Activity activity, ArrayList<ActionHistoryRecord> records, int actionPosition) {
        this.activity = activity;
        data = records;
        filteredData = records;
        this.actionPosition = actionPosition;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored: every call inflates a new row and wires its menu button to this
     * row's position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = inflater.inflate(R.layout.row_action_history, null);
        TextView headerTextView = vi.findViewById(R.id.tvTimes);
        TextView bodyTextView = vi.findViewById(R.id.tvMultiplier);
        TextView footerTextView = vi.findViewById(R.id.tvLastDateTime);
        TextView valuatorCaptionTextView = vi.findViewById(R.id.tvValuatorCaption);

        ImageView ivMenu = vi.findViewById(R.id.ivMenu);
        ImageView ivValuationIcon = vi.findViewById(R.id.ivValuationIcon);


        final ActionHistoryRecord actionHistoryRecord = filteredData.get(position);
        headerTextView.setText(String.valueOf(actionHistoryRecord.getTimes()));
        bodyTextView.setText("(" + actionHistoryRecord.getMultiplier() + ")");
        footerTextView.setText(actionHistoryRecord.getLastPush());

        // A null caption collapses the caption view with GONE so it takes no space; an empty
        // non-null caption still shows as "()".
        if (actionHistoryRecord.getValuatorCaption() == null) {
            valuatorCaptionTextView.setText("");
            valuatorCaptionTextView.setVisibility(View.GONE);
        } else {
            valuatorCaptionTextView.setText("(" + actionHistoryRecord.getValuatorCaption() + ")");
            valuatorCaptionTextView.setVisibility(View.VISIBLE);
        }

        if (actionHistoryRecord.getValuatorIcon() != null && !(actionHistoryRecord.getValuatorIcon().equals(""))) {
            Resources res = activity.getResources();
            // The icon is looked up by drawable name in the package stored with the record;
            // getIdentifier returns 0 when no such drawable exists.
            int resID = res.getIdentifier(actionHistoryRecord.getValuatorIcon(), "drawable", actionHistoryRecord.getValuatorPackage());
            ivValuationIcon.setImageResource(resID);
            ivValuationIcon.setVisibility(View.VISIBLE);
        } else {
            ivValuationIcon.setImageResource(R.mipmap.ic_launcher);
        }

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, position);
            }
        });

        return vi;
    }

    public ActionHistoryRecord getItemData(int position) {
        return filteredData.get(position);
    }

    private void showMenu(View v, final int position) {
        PopupMenu popup = new PopupMenu(activity, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.actions_history_popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        actionDeleteItem(position);
                        break;
                }
                return true;
            }
        });

        // Force the popup to show the menu item icons
        try {
            // Reaches the private mPopup field of the support PopupMenu by reflection; if the
            // field is absent or the cast fails, the exception is swallowed and the menu shows
            // without icons.
            Field mFieldPopup = popup.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popup);
            mPopup.setForceShowIcon(true);
        } catch (Exception ignored) {
        }

        popup.show();
    }

    /**
     * The stored entry is deleted first, then the parent action's total is reduced by the
     * multiplier this entry added. For example, an action at 10 times with a deleted entry of
     * multiplier 3 is saved back as 7.
     */
    private void actionDeleteItem(int position) {
        ActionHistoryRecord actionHistoryRecord = filteredData.get(position);
        ActionHistoryModel actionHistoryModel = new ActionHistoryModel(activity);
        actionHistoryModel.deleteRecord(actionHistoryRecord.getId());
        filteredData.remove(position);

        int actionId = actionHistoryRecord.getActionId();
        ActionModel actionModel = new ActionModel(activity);
        ActionRecord actionRecord = actionModel.getRecord(actionId);
        actionRecord.setTimes(actionRecord.getTimes() - actionHistoryRecord.getMultiplier());
        actionModel.updateRecord(actionRecord);

        // Refreshes this list before the broadcast, which carries the action id, its main-list
        // position and its favorite flag for listeners to update their copy.
        notifyDataSetChanged();

        Intent intent = new Intent("com.pririlia.actiontracker.INTENT_UPDATE_ACTION_RECORD");
        intent.putExtra("id", actionId);
        intent.putExtra("position", actionPosition);
        intent.putExtra("favorited", actionRecord.getFavorited());
        activity.sendBroadcast(intent);
    }
}
