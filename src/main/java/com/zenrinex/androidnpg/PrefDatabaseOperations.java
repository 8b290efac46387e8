/*
 * Opens the preferences database and creates prefs_table, with pref_name and an integer
 * pref_enabled, on first use. Each writer method takes the helper to use as a parameter, writes
 * one row or flag, then closes both the database and that helper.
 */
package com.zenrinex.androidnpg;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the preferences database file "mpgprefs.db": one row per display preference,
 * pref_enabled 1 (shown / open) or 0 (hidden / folded).
 */
public class PrefDatabaseOperations extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLite call onUpgrade, which drops prefs_table and recreates it
     * empty.
     */
    private static final int prefdatabase_version = 1;
    String CREATE_PREF_TABLE = "CREATE TABLE " + "prefs_table"
            + "(id INTEGER PRIMARY KEY,pref_name TEXT, pref_enabled INTEGER);";

    public PrefDatabaseOperations(Context context) {
        super(context, "mpgprefs.db", null, prefdatabase_version);
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(CREATE_PREF_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
        sdb.execSQL("DROP TABLE IF EXISTS prefs_table");
        onCreate(sdb);
    }

    //*************************Insert Record into Database
    public void storePreferenceData(PrefDatabaseOperations dop, String name, int enabled) {
        SQLiteDatabase sqd = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pref_name", name);
        cv.put("pref_enabled", enabled);
        // A new row is added whether or not the name is already stored; changing an existing flag
        // goes through updatePreferenceData.
        sqd.insert("prefs_table", null, cv);
        sqd.close();
        dop.close();
    }

    //*************************Update the enabled flag of one preference
    public void updatePreferenceData(PrefDatabaseOperations dop, String name, int enabled) {
        SQLiteDatabase sqd = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pref_enabled", enabled);
        // A name with no row matches nothing, so no row is changed and none is created.
        sqd.update("prefs_table", cv, "pref_name = ?", new String[]{name});
        sqd.close();
        dop.close();
    }
}
