/*
 * Picks a database helper and a SELECT by type, copies each row's five columns into a Chemical,
 * then closes the cursor and the helper. Type 1 reads history_table, type 2 reads bookmarks_table,
 * and any other value, including 0, reads the main chemical table.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list a chemicals screen shows: type 0 every chemical, 1 the History, 2 the
 * Bookmarks. An empty list becomes a single msgnoresults row.
 */
public class makeChemList {
    private Context context;

    public makeChemList(Context context) {
        this.context = context;
    }

    public List<Chemical> makeList(int iSearchType) {
        List<Chemical> list = new ArrayList<>();
        SQLiteOpenHelper helper;
        String query;
        if (iSearchType == 1) {
            helper = new HistoryDatabaseOperations(context);
            query = "SELECT chemical_name, stn, cas_num, dot_id, rtecs_num FROM history_table";
        } else if (iSearchType == 2) {
            helper = new BookmarkDatabaseOperations(context);
            query = "SELECT chemical_name, stn, cas_num, dot_id, rtecs_num FROM bookmarks_table";
        } else {
            // Any value other than 1 and 2 lands here, so an unknown type shows every chemical.
            helper = new DatabaseOperations(context);
            query = "SELECT name, stn, cas_num, dot_id, rtecs_num FROM chemical_table";
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // There is no ORDER BY, so rows come in the order SQLite returns them.
        Cursor cursor = db.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                // filter() reads every field, so a NULL column becomes ""
                list.add(new Chemical(text(cursor, 0), text(cursor, 1), text(cursor, 2), text(cursor, 3), text(cursor, 4)));
            }
        } finally {
            // The finally block closes the cursor and the helper even when reading a row throws.
            cursor.close();
            helper.close();
        }
        if (list.isEmpty()) {
            // The placeholder has empty fields, so the list shows a message row instead of
            // nothing.
            list.add(new Chemical(context.getString(R.string.msgnoresults), "", "", "", ""));
        }
        return list;
    }

    private static String text(Cursor cursor, int column) {
        // getString returns null for a NULL column.
        String value = cursor.getString(column);
        return value == null ? "" : value;
    }
}
