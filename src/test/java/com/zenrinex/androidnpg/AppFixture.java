/*
 * Test helpers that drive the app through Robolectric. They build activities with setup(), wait
 * for the next started activity, lay out a RecyclerView so its rows exist as child views, and read
 * a single value from a database; count closes the helper it is given.
 */
package com.zenrinex.androidnpg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the app's own first start, and reading what a screen shows. */
final class AppFixture {
    private AppFixture() {
    }

    /** Runs InitializeApp as the launcher does and waits for the screen it opens next. */
    static Intent firstStart() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(InitializeApp.class).setup().get();
        return nextStarted(splash);
    }

    /** First start with the agreement already given: the bundled data are imported. */
    static void importData() throws InterruptedException {
        // commit() writes synchronously, so the flag is stored before InitializeApp starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("agreed", true).commit();
        firstStart();
    }

    /** The activity the screen starts, waiting for background work and delayed posts. */
    static Intent nextStarted(Activity screen) throws InterruptedException {
        // Runs up to 100 rounds. Each round advances the main looper by 100 ms of virtual time for
        // delayed posts, then sleeps 20 ms of real time so background threads can finish; null
        // means nothing started in about two seconds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reading the next started activity removes it from the shadow's queue.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static List<View> rows(RecyclerView list) {
        // Idling first runs pending posts, such as list updates, before the layout.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1000 by 5000 pixel measure and layout make RecyclerView bind rows; only rows
        // that fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        return titles;
    }

    static int count(SQLiteOpenHelper helper, String sql, String... args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            // Reads the first column of the first row, which suits COUNT(*) queries and
            // single-value lookups.
            return c.getInt(0);
        } finally {
            helper.close();
        }
    }
}
