package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import helpers.UtilsHelper;

import java.util.ArrayList;

/**
 * Data access for the action_histories table; like ActionModel, each public method opens its own
 * connection and closes it before returning. Day queries compare the date part of created_at with
 * day strings from UtilsHelper.currentDate and yesterdayDate.
 */
public class ActionHistoryModel extends DBHelper
{
    public static final String TABLE_NAME = "action_histories";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ACTION_ID = "action_id";
    public static final String COLUMN_MULTIPLIER = "multiplier";
    public static final String COLUMN_TIMES = "times";
    public static final String COLUMN_LAST_PUSH = "last_push";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_VALUATOR_VALUE = "valuator_value";
    public static final String COLUMN_VALUATOR_ICON = "valuator_icon";
    public static final String COLUMN_VALUATOR_PACKAGE = "valuator_package";
    public static final String COLUMN_VALUATOR_CAPTION = "valuator_caption";

    public ActionHistoryModel(Context context)
    {
        super(context);
    }

    /**
     * Stamps both created_at and updated_at with the current short date-time, leaving the row id
     * for SQLite to choose. Returns true only when insert yields a positive row id.
     */
    public boolean insertRecord(ActionHistoryRecord data)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ACTION_ID, data.getActionId());
        contentValues.put(COLUMN_MULTIPLIER, data.getMultiplier());
        contentValues.put(COLUMN_TIMES, data.getTimes());
        contentValues.put(COLUMN_LAST_PUSH, data.getLastPush());
        contentValues.put(COLUMN_CREATED_AT, UtilsHelper.currentDateTimeShort());
        contentValues.put(COLUMN_UPDATED_AT, UtilsHelper.currentDateTimeShort());
        contentValues.put(COLUMN_VALUATOR_VALUE, data.getValuatorValue());
        contentValues.put(COLUMN_VALUATOR_CAPTION, data.getValuatorCaption());
        contentValues.put(COLUMN_VALUATOR_ICON, data.getValuatorIcon());
        contentValues.put(COLUMN_VALUATOR_PACKAGE, data.getValuatorPackage());
        long val = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return (val>0);
    }

    /**
     * Returns the number of rows removed: 0 when the id is absent, at most 1.
     */
    public Integer deleteRecord(Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int val = db.delete(TABLE_NAME, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });
        db.close();
        return val;
    }

    /**
     * Removes the whole history of one action and returns how many rows went.
     */
    public Integer deleteRecordsByActionId(Integer actionId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int val = db.delete(TABLE_NAME, COLUMN_ACTION_ID + " = ? ", new String[] { Integer.toString(actionId) });
        db.close();
        return val;
    }

    public ArrayList<ActionHistoryRecord> getAllRecordsByAction(int actionId)
    {
        return getRecords(COLUMN_ACTION_ID + " = ?", Integer.toString(actionId));
    }

    /**
     * Entries created on one day, given as a UtilsHelper.currentDate string such as "2026-12-18".
     */
    public ArrayList<ActionHistoryRecord> getAllRecordsByActionAndDate(int actionId, String date)
    {
        return getAllRecordsByActionAndDates(actionId, date, date);
    }

    /**
     * Entries created from the first day to the last one, both included.
     */
    public ArrayList<ActionHistoryRecord> getAllRecordsByActionAndDates(int actionId, String dateFrom, String dateTo)
    {
        return getRecords(COLUMN_ACTION_ID + " = ? and date(" + COLUMN_CREATED_AT + ") between ? and ?",
                Integer.toString(actionId), dateFrom, dateTo);
    }

    /**
     * Newest first, like ActionModel.getAllRecords.
     */
    private ArrayList<ActionHistoryRecord> getRecords(String where, String... args)
    {
        ArrayList<ActionHistoryRecord> list = new ArrayList<ActionHistoryRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery("select * from " + TABLE_NAME + " where " + where + " order by " + COLUMN_ID + " desc", args);
        result.moveToFirst();
        while(!result.isAfterLast())
        {
            list.add(getRecordFromCursor(result));
            result.moveToNext();
        }
        result.close();
        db.close();
        return list;
    }

    private ActionHistoryRecord getRecordFromCursor(Cursor result)
    {
        ActionHistoryRecord record = new ActionHistoryRecord();
        record.setId(result.getInt(result.getColumnIndex(COLUMN_ID)));
        record.setActionId(result.getInt(result.getColumnIndex(COLUMN_ACTION_ID)));
        record.setMultiplier(result.getInt(result.getColumnIndex(COLUMN_MULTIPLIER)));
        record.setTimes(result.getInt(result.getColumnIndex(COLUMN_TIMES)));
        record.setLastPush(result.getString(result.getColumnIndex(COLUMN_LAST_PUSH)));
        record.setCreatedAt(result.getString(result.getColumnIndex(COLUMN_CREATED_AT)));
        record.setValuatorValue(result.getString(result.getColumnIndex(COLUMN_VALUATOR_VALUE)));
        record.setValuatorCaption(result.getString(result.getColumnIndex(COLUMN_VALUATOR_CAPTION)));
        record.setValuatorIcon(result.getString(result.getColumnIndex(COLUMN_VALUATOR_ICON)));
        record.setValuatorPackage(result.getString(result.getColumnIndex(COLUMN_VALUATOR_PACKAGE)));
        return record;
    }
}
