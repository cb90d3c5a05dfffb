/*
 * Checks the history queries of ActionHistoryModel. Each entry's times field doubles as a unique
 * label, and each entry is redated through raw SQL. The test then asks for one day and for a range
 * of days of one action. Results come back newest first.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActionHistoryModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one entry for the action and dates it; insertRecord itself stamps the current time.
     */
    private void entryOn(ActionHistoryModel model, int actionId, int times, String createdAt) {
        ActionHistoryRecord record = new ActionHistoryRecord();
        record.setActionId(actionId);
        record.setTimes(times);
        model.insertRecord(record);
        SQLiteDatabase db = model.getWritableDatabase();
        // The update matches on times, so each entry needs its own times value; a repeated value
        // would redate earlier rows too.
        db.execSQL("update action_histories set created_at = ? where times = ?", new Object[] { createdAt, times });
        db.close();
    }

    @Test
    public void dayAndRangeQueriesMatchWholeDaysOfOneAction() {
        ActionHistoryModel model = new ActionHistoryModel(context);
        entryOn(model, 1, 1, "2026-12-16 23:59");
        entryOn(model, 1, 2, "2026-12-17 00:00");
        entryOn(model, 1, 3, "2026-12-17 18:30");
        entryOn(model, 1, 4, "2026-12-18 08:00");
        entryOn(model, 1, 5, "2026-12-19 00:00");
        entryOn(model, 2, 6, "2026-12-17 10:00");

        // Only times 2 and 3 fall on the asked day: 1 is a minute before midnight, 4 is the next
        // day and 6 belongs to action 2.
        ArrayList<ActionHistoryRecord> day = model.getAllRecordsByActionAndDate(1, "2026-12-17");
        assertEquals(2, day.size());
        assertEquals(3, day.get(0).getTimes());
        assertEquals(2, day.get(1).getTimes());

        // The range covers both end days whole, giving 4, 3 and 2; entry 5 falls just after the
        // last day.
        ArrayList<ActionHistoryRecord> range = model.getAllRecordsByActionAndDates(1, "2026-12-17", "2026-12-18");
        assertEquals(3, range.size());
        assertEquals(4, range.get(0).getTimes());
        assertEquals(2, range.get(2).getTimes());
    }
}
