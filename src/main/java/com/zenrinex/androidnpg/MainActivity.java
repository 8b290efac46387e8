package com.zenrinex.androidnpg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Holds the search state the chemical lists share and opens the chemicals screen for the
 * screen size.
 */
public class MainActivity extends AppCompatActivity {
    // true while the list shows the results of a typed search
    public static boolean bIsSearch = false;
    // 0 all chemicals, 1 History, 2 Bookmarks
    public static int iSearchType = 0;
    /**
     * Last text typed in the search box; PortraitMasterView writes it on every change, before
     * filtering.
     */
    public static String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChems();
        // Finishing right after starting the list keeps this routing screen off the back stack, so
        // it is never returned to.
        finish();
    }

    // Large screens open the master-detail view; every other size opens the portrait list.
    private void startChems() {
        Intent intent;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            intent = new Intent(this, LandscapeMasterDetailView.class);
        } else {
            intent = new Intent(this, PortraitMasterView.class);
        }
        startActivity(intent);
    }
}
