/*
 * Keeps a log of looked-up chemicals in a SQLite table named history_table inside mpghist.db. Each
 * of the store and delete methods opens a writable database through the helper passed in, runs one
 * statement, then closes both the database and that helper. Any exception is swallowed, so callers
 * get no sign of failure.
 */
package com.zenrinex.androidnpg;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDatabaseOperations extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on the next open, which discards all stored history.
     */
    public static final int histdatabase_version = 4;     // relevant database version for history table
    /**
     * The id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert because
     * storeHistoryItem never supplies it.
     */
    public String CREATE_HIST_TABLE = "CREATE TABLE " + "history_table" + "(" + "id" +
            " INTEGER PRIMARY KEY," + "chemical_name" + " TEXT, " + "histdate" + " TEXT, " +
            "stn" + " TEXT," + "cas_num" + " TEXT, " + "dot_id" +
            " TEXT, " + "rtecs_num" + " TEXT);";

    public HistoryDatabaseOperations(Context context) {
        super(context, "mpghist.db", null, histdatabase_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_HIST_TABLE); // create Chemical History table
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: every row is dropped whatever oldVersion is, then the empty table
        // is recreated.
        db.execSQL("DROP TABLE IF EXISTS history_table");
        onCreate(db);
    }

    // insert a record into the history table
    public void storeHistoryItem(HistoryDatabaseOperations dop, String chemicalName,
                                 String chem_date, String stnfig, String CAS, String DOT_num, String RTECS) {
        try {
            // Works on dop rather than this, so the passed helper decides which database is
            // written.
            SQLiteDatabase SQ = dop.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("chemical_name", chemicalName);
            cv.put("histdate", chem_date);
            cv.put("stn", stnfig);
            cv.put("cas_num", CAS);
            cv.put("dot_id", DOT_num);
            cv.put("rtecs_num", RTECS);
            SQ.insert("history_table", null, cv);
            SQ.close();
            dop.close();
        }
        catch (Exception e) {
            // errors are ignored
        }
    }

    // delete a record in the history table
    public void deleteHistoryItem(HistoryDatabaseOperations dop, String chemicalName) {
        try {
            SQLiteDatabase SQ = dop.getWritableDatabase();
            String sql = "DELETE FROM history_table WHERE chemical_name = ";
            // sqlEscapeString wraps the name in quotes and doubles any apostrophe, and every row
            // with that exact name is removed, duplicates included.
            SQ.execSQL(sql + DatabaseUtils.sqlEscapeString(chemicalName));
            SQ.close();
            dop.close();
        }
        catch (Exception e) {
            // errors are ignored
        }
    }

    // delete ALL records in the history table
    public void deleteAllHistory(HistoryDatabaseOperations dop) {
        try {
            SQLiteDatabase SQ = dop.getWritableDatabase();
            // Without a WHERE clause this empties the table but keeps its structure.
            String sql = "DELETE FROM history_table";
            SQ.execSQL(sql);
            SQ.close();
            dop.close();
        }
        catch (Exception e) {
            // errors are ignored
        }
    }
}
