/*
 * Maps rows of the actions table to ActionRecord objects and back, using the SQLiteOpenHelper
 * behaviour inherited from DBHelper, which also creates the schema. Each public method opens the
 * database, runs one statement or query, closes the database and returns plain values or records,
 * so no cursor or connection outlives a call. Inserts and updates build the same ContentValues
 * from the record's getters. Every read turns rows into records through getRecordFromCursor, and
 * both list queries return the highest id first.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import helpers.UtilsHelper;

import java.util.ArrayList;

public class ActionModel extends DBHelper
{
    /**
     * These names must match the columns created in DBHelper.onCreate, because getRecordFromCursor
     * looks each one up by name and getColumnIndex returns -1 for a name the table lacks.
     */
    public static final String TABLE_NAME = "actions";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_MULTIPLIER = "multiplier";
    public static final String COLUMN_TIMES = "times";
    public static final String COLUMN_LAST_PUSH = "last_push";
    public static final String COLUMN_FAVORITED = "favorited";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_VALUATOR_TYPE = "valuator_type";
    public static final String COLUMN_VALUATOR_VALUE = "valuator_value";
    public static final String COLUMN_VALUATOR_ICON = "valuator_icon";
    public static final String COLUMN_VALUATOR_CAPTION = "valuator_caption";
    public static final String COLUMN_VALUATOR_PACKAGE = "valuator_package";
    public static final String COLUMN_COMMENT = "comment";

    public ActionModel(Context context)
    {
        super(context);
    }

    /**
     * Any schema version change drops both tables and recreates them, discarding every stored
     * action and its history.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Both tables are dropped before onCreate runs because onCreate uses plain create table
        // statements, which fail if either table still exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ActionHistoryModel.TABLE_NAME);
        onCreate(db);
    }

    /**
     * The id is not put, so SQLite assigns the integer primary key itself, and the id held by the
     * record is ignored.
     */
    public boolean insertRecord  (ActionRecord data)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CATEGORY_ID, data.getCategoryId());
        contentValues.put(COLUMN_NAME, data.getName());
        contentValues.put(COLUMN_DESCRIPTION, data.getDescription());
        contentValues.put(COLUMN_MULTIPLIER, data.getMultiplier());
        contentValues.put(COLUMN_TIMES, data.getTimes());
        contentValues.put(COLUMN_LAST_PUSH, data.getLastPush());
        contentValues.put(COLUMN_FAVORITED, data.getFavorited());
        // created_at is set only here, while updateRecord refreshes only updated_at, so it keeps
        // the insert time for the row's whole life.
        contentValues.put(COLUMN_CREATED_AT, UtilsHelper.currentDateTimeShort());
        contentValues.put(COLUMN_UPDATED_AT, UtilsHelper.currentDateTimeShort());
        contentValues.put(COLUMN_VALUATOR_TYPE, data.getValuatorType());
        contentValues.put(COLUMN_VALUATOR_VALUE, data.getValuatorValue());
        contentValues.put(COLUMN_VALUATOR_CAPTION, data.getValuatorCaption());
        contentValues.put(COLUMN_VALUATOR_ICON, data.getValuatorIcon());
        contentValues.put(COLUMN_VALUATOR_PACKAGE, data.getValuatorPackage());
        contentValues.put(COLUMN_COMMENT, data.getComment());
        // insert returns the new row id, or -1 on error, so val>0 is true only for a stored row.
        long val = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return (val>0);
    }

    /**
     * Expects an id that exists, because the result of moveToFirst is not checked before the
     * columns are read. The id is an int, so joining it into the SQL text can only add digits.
     */
    public ActionRecord getRecord(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery( "select * from "+TABLE_NAME+" where "+COLUMN_ID+" = "+id, null );
        result.moveToFirst();
        ActionRecord record = getRecordFromCursor(result);
        // The cursor is closed before the database it reads from.
        result.close();
        db.close();
        return record;
    }

    /**
     * Reads the row the cursor is already on and does not move it, so callers position the cursor
     * first. Columns are found by name, so the select * column order does not matter.
     */
    private ActionRecord getRecordFromCursor(Cursor result)
    {
        ActionRecord record = new ActionRecord();
        record.setId(result.getInt(result.getColumnIndex(ActionModel.COLUMN_ID)));
        record.setCategoryId(result.getInt(result.getColumnIndex(ActionModel.COLUMN_CATEGORY_ID)));
        record.setName(result.getString(result.getColumnIndex(ActionModel.COLUMN_NAME)));
        record.setDescription(result.getString(result.getColumnIndex(ActionModel.COLUMN_DESCRIPTION)));
        record.setMultiplier(result.getInt(result.getColumnIndex(ActionModel.COLUMN_MULTIPLIER)));
        record.setTimes(result.getInt(result.getColumnIndex(ActionModel.COLUMN_TIMES)));
        record.setLastPush(result.getString(result.getColumnIndex(ActionModel.COLUMN_LAST_PUSH)));
        record.setFavorited(result.getInt(result.getColumnIndex(ActionModel.COLUMN_FAVORITED)));
        record.setCreatedAt(result.getString(result.getColumnIndex(ActionModel.COLUMN_CREATED_AT)));
        record.setUpdatedAt(result.getString(result.getColumnIndex(ActionModel.COLUMN_UPDATED_AT)));
        record.setValuatorType(result.getString(result.getColumnIndex(ActionModel.COLUMN_VALUATOR_TYPE)));
        record.setValuatorValue(result.getString(result.getColumnIndex(ActionModel.COLUMN_VALUATOR_VALUE)));
        record.setValuatorCaption(result.getString(result.getColumnIndex(ActionModel.COLUMN_VALUATOR_CAPTION)));
        record.setValuatorIcon(result.getString(result.getColumnIndex(ActionModel.COLUMN_VALUATOR_ICON)));
        record.setValuatorPackage(result.getString(result.getColumnIndex(ActionModel.COLUMN_VALUATOR_PACKAGE)));
        record.setComment(result.getString(result.getColumnIndex(ActionModel.COLUMN_COMMENT)));
        return record;
    }

    public int numberOfRows()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, which is cast to int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        db.close();
        return numRows;
    }

    /**
     * Matches the row by data.getId(). It returns false when no row has that id. created_at is not
     * written, so the original insert time stays.
     */
    public boolean updateRecord(ActionRecord data)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CATEGORY_ID, data.getCategoryId());
        contentValues.put(COLUMN_NAME, data.getName());
        contentValues.put(COLUMN_DESCRIPTION, data.getDescription());
        contentValues.put(COLUMN_MULTIPLIER, data.getMultiplier());
        contentValues.put(COLUMN_TIMES, data.getTimes());
        contentValues.put(COLUMN_LAST_PUSH, data.getLastPush());
        contentValues.put(COLUMN_FAVORITED, data.getFavorited());
        contentValues.put(COLUMN_UPDATED_AT, UtilsHelper.currentDateTimeShort());
        contentValues.put(COLUMN_VALUATOR_TYPE, data.getValuatorType());
        contentValues.put(COLUMN_VALUATOR_VALUE, data.getValuatorValue());
        contentValues.put(COLUMN_VALUATOR_CAPTION, data.getValuatorCaption());
        contentValues.put(COLUMN_VALUATOR_ICON, data.getValuatorIcon());
        contentValues.put(COLUMN_VALUATOR_PACKAGE, data.getValuatorPackage());
        contentValues.put(COLUMN_COMMENT, data.getComment());

        int val = db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(data.getId()) });
        db.close();
        return (val>0);
    }

    /**
     * Returns how many rows were deleted: 1 for a match and 0 for an unknown id. Rows in
     * action_histories are not touched.
     */
    public Integer deleteRecord  (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int val = db.delete(ActionModel.TABLE_NAME,
                ActionModel.COLUMN_ID + " = ? ",
                new String[] { Integer.toString(id) });
        db.close();
        return val;
    }

    public ArrayList<ActionRecord> getAllRecords()
    {
        ArrayList<ActionRecord> list = new ArrayList<ActionRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_ID + " desc", null );
        // On an empty result, moveToFirst finds no row and isAfterLast is already true, so the
        // loop is skipped and an empty list is returned.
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

    /**
     * Only rows whose favorited value is exactly 1 match. A row holding 2, for example, is left
     * out.
     */
    public ArrayList<ActionRecord> getAllRecordsFavorited()
    {
        ArrayList<ActionRecord> list = new ArrayList<ActionRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_FAVORITED + " = 1 order by " + COLUMN_ID + " desc", null );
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
}
