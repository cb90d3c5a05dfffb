/*
 * Opens the action_tracker.db database at schema version 1 and creates the actions and
 * action_histories tables when the database is first made. ActionModel extends it and adds its own
 * upgrade behaviour.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{

    public static final String DATABASE_NAME = "action_tracker.db";

    public DBHelper(Context context)
    {
        // The null argument selects the default cursor factory, and 1 is the schema version.
        // onUpgrade runs only when this number rises above the stored version.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Columns declared integer, such as created_at, still hold date text: SQLite's integer
        // affinity keeps a value as text when it cannot be read as a number.
        String sql = "create table actions " +
                "(" +
                "id integer primary key, category_id integer, name text, description text, " +
                "multiplier integer, " +
                "times integer, " +
                "last_push integer, " +
                "favorited integer, " +
                "created_at integer, updated_at integer, " +
                "valuator_type text, valuator_value text, " +
                "valuator_icon text, valuator_package text, valuator_caption text, " +
                "comment text" +
                ")";
        db.execSQL(sql);

        // action_id refers to an actions row by convention only. No foreign key is declared, so
        // deleting an action leaves its history rows.
        sql = "create table action_histories " +
                "(" +
                "id integer primary key, " +
                "action_id integer, " +
                "multiplier integer, times integer, " +
                "last_push integer, " +
                "created_at integer, " +
                "updated_at integer, " +
                "valuator_type text, " +
                "valuator_value text, " +
                "comment text, " +
                "valuator_icon text, " +
                "valuator_package text, " +
                "valuator_caption text" +
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
