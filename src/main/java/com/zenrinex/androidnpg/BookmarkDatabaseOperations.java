package com.zenrinex.androidnpg;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the bookmark database file "mpgbook.db", holding one table of saved chemicals.
 */
public class BookmarkDatabaseOperations extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade drop and recreate bookmarks_table, so every saved
     * bookmark is lost.
     */
    private static final int bmdatabase_version = 5;
    // variable to create table for bookmark db
    String CREATE_BM_TABLE = "CREATE TABLE " + "bookmarks_table"
            + "(id INTEGER PRIMARY KEY,chemical_name TEXT, bmdate TEXT, stn TEXT,cas_num TEXT, dot_id TEXT, rtecs_num TEXT);";

    // 	constructor
    public BookmarkDatabaseOperations(Context context) {
        super(context, "mpgbook.db",
                null, bmdatabase_version);
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(CREATE_BM_TABLE); //executes the string created above to create the table
    }

    // Method is called during an upgrade of the database. ie the database version is increased.
    // drops the table if it exists and then recreates it
    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
        // No data is carried over; the table comes back empty.
        sdb.execSQL("DROP TABLE IF EXISTS bookmarks_table");
        onCreate(sdb);
    }

    //*************************Insert Record into Database
    public void storeBookmark(BookmarkDatabaseOperations dop, String name, String bmdate, String stnnum, String casnum, String dotid, String rtecsnum) {
        // Every exception is swallowed, so a failed insert leaves no trace. The table has no
        // unique key, so the same chemical can be stored more than once.
        try {
            SQLiteDatabase sqd = dop.getWritableDatabase(); //creates the instance of the database
            ContentValues cv = new ContentValues();  //creates a collection of data values
            cv.put("chemical_name", name);
            cv.put("bmdate", bmdate);
            cv.put("stn", stnnum);
            cv.put("cas_num", casnum);
            cv.put("dot_id", dotid);
            cv.put("rtecs_num", rtecsnum);

            sqd.insert("bookmarks_table", null, cv); //inserts the records in the database

            sqd.close(); // closes the database connection

            dop.close(); // and again just to be sure
        } catch (Exception e) {
        }
    }

    //*************************Delete Record from Database
    public void deleteBookmark(BookmarkDatabaseOperations dop, String chem_name){
        try {
            SQLiteDatabase sqd = dop.getWritableDatabase(); //creates the instance of the database
            // sqlEscapeString quotes the name; every row with exactly that name is removed,
            // duplicates included.
            sqd.execSQL("DELETE FROM bookmarks_table WHERE chemical_name = " + DatabaseUtils.sqlEscapeString(chem_name));
            sqd.close(); // closes the database connection
            dop.close(); // and again just to be sure
        } catch (Exception e) { }
    }

}
