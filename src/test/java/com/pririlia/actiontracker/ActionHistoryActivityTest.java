/*
 * Robolectric tests of ActionHistoryActivity, reached as a user would reach it. openHistory stores
 * an action, pushes it from MainActivity's first row and follows the intent that a row click
 * starts. The page and entries helpers then switch the ViewPager and return the list page's rows.
 * The tests cover the list page, the no-data and data layouts of both pages, the menu's day
 * filters, deleting an entry, and the CSV export. The main looper is idled after each step so that
 * posted work has run before any view is read.
 */
package com.pririlia.actiontracker;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import database.ActionHistoryModel;
import database.ActionModel;

import helpers.UtilsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history jobs, each started from a row of MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionHistoryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Stores an action, pushes it the given number of times from its row and opens its history by
     * a click on the row.
     */
    private ActionHistoryActivity openHistory(int pushes) {
        // Multiplier 3 and an empty valuator type, so each push adds 3 and needs no popup choice.
        Actions.store(context, "Correr", 3, "", 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < pushes; i++) {
            MainActivityTest.row(main, 0).findViewById(R.id.ivPush).performClick();
        }
        MainActivityTest.row(main, 0).performClick();
        // Under Robolectric the row click only records the intent it starts. The test takes that
        // intent back and builds the history screen from it, so the action id the intent carries
        // reaches the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActionHistoryActivity history = Robolectric.buildActivity(ActionHistoryActivity.class, intent).setup().get();
        // Idles the main looper so the history screen's pages and lists are in place before the
        // tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /**
     * Selects the page first so that its fragment exists, and assumes the fragment manager lists
     * the pages in page order.
     */
    private static View page(ActionHistoryActivity history, int item) {
        ViewPager pager = history.findViewById(R.id.viewPager);
        pager.setCurrentItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return history.getSupportFragmentManager().getFragments().get(item).getView();
    }

    private static ListView entries(ActionHistoryActivity history) {
        shadowOf(Looper.getMainLooper()).idle();
        return page(history, 0).findViewById(R.id.lvHistory);
    }

    @Test
    public void listPageShowsTheEntriesUnderTheActionsName() {
        ActionHistoryActivity history = openHistory(2);

        assertEquals("Correr", history.getSupportActionBar().getTitle().toString());
        ListView lv = entries(history);
        assertEquals(2, lv.getAdapter().getCount());
        // Newest entry first: after two pushes of multiplier 3 it shows the running total 6 and,
        // in brackets, the multiplier 3.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("6", MainActivityTest.text(row, R.id.tvTimes));
        assertEquals("(3)", MainActivityTest.text(row, R.id.tvMultiplier));
        // The entry was stamped during the test, so its date-time starts with today's day string.
        assertTrue(MainActivityTest.text(row, R.id.tvLastDateTime).startsWith(UtilsHelper.currentDate()));
        assertEquals(View.VISIBLE, page(history, 0).findViewById(R.id.layoutData).getVisibility());
    }

    @Test
    public void bothPagesShowTheNoDataLayoutWithoutHistory() {
        ActionHistoryActivity history = openHistory(0);

        assertEquals(View.VISIBLE, page(history, 0).findViewById(R.id.layoutNoData).getVisibility());
        assertEquals(View.GONE, page(history, 0).findViewById(R.id.layoutData).getVisibility());
        assertEquals(View.VISIBLE, page(history, 1).findViewById(R.id.layoutNoData).getVisibility());
        assertEquals(View.GONE, page(history, 1).findViewById(R.id.layoutData).getVisibility());
    }

    @Test
    public void chartPageShowsTheDataLayoutWithHistory() {
        ActionHistoryActivity history = openHistory(1);

        assertEquals(View.VISIBLE, page(history, 1).findViewById(R.id.layoutData).getVisibility());
        assertEquals(View.GONE, page(history, 1).findViewById(R.id.layoutNoData).getVisibility());
    }

    @Test
    public void menuFiltersTheEntriesByDay() {
        ActionHistoryActivity history = openHistory(3);
        SQLiteDatabase db = new ActionHistoryModel(context).getWritableDatabase();
        // Moves the oldest entry, id 1, to one minute before midnight yesterday, written in the
        // short format the model stamps. Of the three entries, two are then today's and one is
        // yesterday's.
        db.execSQL("update action_histories set created_at = ? where id = 1", new Object[] { UtilsHelper.yesterdayDate() + " 23:59" });
        db.close();

        shadowOf(history).clickMenuItem(R.id.action_history_today);
        assertEquals(2, entries(history).getAdapter().getCount());
        shadowOf(history).clickMenuItem(R.id.action_history_yesterday);
        assertEquals(1, entries(history).getAdapter().getCount());
        shadowOf(history).clickMenuItem(R.id.action_history_all);
        assertEquals(3, entries(history).getAdapter().getCount());
    }

    @Test
    public void deletingAnEntryLowersTheActionsCountByItsMultiplier() {
        ActionHistoryActivity history = openHistory(2);
        int actionId = new ActionModel(context).getAllRecords().get(0).getId();

        entries(history).getChildAt(0).findViewById(R.id.ivMenu).performClick();
        Popups.click("Eliminar");

        assertEquals(1, new ActionHistoryModel(context).getAllRecordsByAction(actionId).size());
        assertEquals(1, entries(history).getAdapter().getCount());
        // The count was 6 after two pushes, less the removed entry's multiplier 3, which gives 3.
        // MainActivity's row shows 3 as well, so the change reached its list.
        assertEquals(3, new ActionModel(context).getRecord(actionId).getTimes());
        assertEquals("3", MainActivityTest.text(MainActivityTest.row(main, 0), R.id.tvTimes));
    }

    @Test
    public void exportWritesTheCsvAndOffersToShareIt() throws Exception {
        // Runs AsyncTask work on the calling thread, so the export has finished before the looper
        // is idled and the toast and chooser are checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActionHistoryActivity history = openHistory(2);

        shadowOf(history).clickMenuItem(R.id.action_history_export);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Exportación terminada", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(uri.getPath());
        assertEquals(context.getExternalCacheDir(), file.getParentFile());
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // A header line plus one line per entry: 1 + 2 pushes = 3 lines.
        assertEquals(3, lines.size());
        assertEquals("\"Veces\",\"Multiplicador\",\"Fecha\",\"Valoración\"", lines.get(0));
        // The first data line is the newest entry: total 6 and multiplier 3, each quoted, followed
        // by today's date.
        assertTrue(lines.get(1).startsWith("\"6\",\"3\",\"" + UtilsHelper.currentDate()));
    }

    @Test
    public void exportWithoutHistorySaysThereIsNothingToExport() {
        // With no entries, the export ends in the nothing-to-export toast.
        ActionHistoryActivity history = openHistory(0);

        shadowOf(history).clickMenuItem(R.id.action_history_export);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No hay datos para exportar", ShadowToast.getTextOfLatestToast());
    }
}
