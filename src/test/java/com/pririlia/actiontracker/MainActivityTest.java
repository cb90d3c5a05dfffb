/*
 * Robolectric tests that drive the main list screen. Actions are written through Actions.store and
 * ActionModel before the activity is built. The tests then read the ListView adapter and its
 * laid-out rows to check counts, order and row fields. They also check the add and favourites menu
 * items and the search field against the same list. The helpers idle the main looper first, so
 * posted list updates have run before anything is read.
 */
package com.pririlia.actiontracker;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import database.ActionModel;
import database.ActionRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the adapter of the actions list, whose count is the number of rows shown after any
     * filter.
     */
    static ListAdapter list(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.lvActions)).getAdapter();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The row as laid out in the list, so that popups anchor to a view in the window.
     */
    static View row(MainActivity activity, int position) {
        // Idling also lets the list lay out its children; getChildAt counts from the first visible
        // row, which is the top one in these short lists.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = activity.findViewById(R.id.lvActions);
        return lv.getChildAt(position);
    }

    @Test
    public void listsActionsNewestFirstWithTheirRowFields() {
        // The last argument marks an action as favourite, which the star checked below and the
        // favourites test rely on.
        Actions.store(RuntimeEnvironment.getApplication(), "Leer", 1, "", 0);
        ActionRecord second = Actions.store(RuntimeEnvironment.getApplication(), "Correr", 2, "", 1);
        // Row fields are set on the returned record and written back with updateRecord before the
        // activity exists, so the list loads them on its first query.
        second.setTimes(4);
        second.setLastPush("2026-12-18 09:05");
        second.setValuatorCaption("Feliz");
        second.setValuatorIcon("emoticons_happy");
        second.setValuatorPackage("com.pririlia.actiontracker");
        new ActionModel(RuntimeEnvironment.getApplication()).updateRecord(second);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(2, list(activity).getCount());
        View row = row(activity, 0);
        assertEquals("Correr", text(row, R.id.tvName));
        assertEquals("4", text(row, R.id.tvTimes));
        assertEquals("2026-12-18 09:05", text(row, R.id.tvLastDateTime));
        // The relative time depends on the clock when the test runs, so only its separator prefix
        // is fixed.
        assertTrue(text(row, R.id.tvLastDateTimeAgo).startsWith(" - "));
        assertEquals("(Feliz)", text(row, R.id.tvValuatorCaption));
        // Drawables are compared by the resource id they were created from.
        assertEquals(R.drawable.emoticons_happy, shadowOf(((ImageView) row.findViewById(R.id.ivValuationIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(((ImageView) row.findViewById(R.id.ivFavorite)).getDrawable()).getCreatedFromResId());
        assertEquals("Leer", text(row(activity, 1), R.id.tvName));
    }

    @Test
    public void addItemOpensTheCreateScreenAndTheSavedActionIsListed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_add);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionCreateActivity.class.getName(), intent.getComponent().getClassName());
        // The add item starts the create screen with a bare intent carrying no extras.
        assertNull(intent.getExtras());

        ActionCreateActivity create = Robolectric.buildActivity(ActionCreateActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.etName)).setText("Nadar");
        // Accepting in the separate create activity saves the action; list() then idles the
        // looper, and the running main activity must show it without being rebuilt.
        shadowOf(create).clickMenuItem(R.id.action_accept);

        assertEquals(1, list(activity).getCount());
        assertEquals("Nadar", text(row(activity, 0), R.id.tvName));
    }

    @Test
    public void favouritesItemShowsOnlyFavouritesThenAllAgain() {
        Actions.store(RuntimeEnvironment.getApplication(), "Leer", 1, "", 1);
        Actions.store(RuntimeEnvironment.getApplication(), "Correr", 1, "", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        assertEquals(1, list(activity).getCount());
        assertEquals("Leer", text(row(activity, 0), R.id.tvName));

        // The same item toggles the filter off again.
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        assertEquals(2, list(activity).getCount());
    }

    @Test
    public void searchNarrowsByNameInAnyCase() {
        Actions.store(RuntimeEnvironment.getApplication(), "Leer", 1, "", 0);
        Actions.store(RuntimeEnvironment.getApplication(), "Correr", 1, "", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText etSearch = activity.findViewById(R.id.etSearch);

        // The mixed-case fragment still matches Correr, so matching ignores case and works on part
        // of the name; editing the text alone refilters the list.
        etSearch.setText("cORR");
        assertEquals(1, list(activity).getCount());
        assertEquals("Correr", text(row(activity, 0), R.id.tvName));

        etSearch.setText("");
        assertEquals(2, list(activity).getCount());
    }
}
