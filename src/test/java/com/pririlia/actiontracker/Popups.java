/*
 * Test helper that finds the newest popup window Robolectric recorded, reads its content as a list
 * of menu items and clicks the one whose title matches, failing the test when none does.
 */
package com.pririlia.actiontracker;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picks an item of the popup menu shown last, as a tap on its row would.
 */
final class Popups {

    private Popups() {
    }

    static void click(CharSequence title) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles are compared as strings because CharSequence equality depends on the concrete
            // type.
            if (((MenuItem) adapter.getItem(i)).getTitle().toString().equals(title.toString())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no popup item " + title);
    }
}
