/*
 * Shows one chemical's full record as HTML in a WebView, with a title label, a bookmark button and
 * a bar of navigation buttons. The chemical name comes from the "chemical" intent extra on first
 * launch and from the saved state after recreation, and onSaveInstanceState writes it back under
 * the same key. Script in the rendered page can call an object named "ok" whose performClick
 * toggles a category preference. Bookmark state is read from and written to the bookmark table,
 * and the bookmark button is hidden when the name is already stored.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PortraitDetailView extends AppCompatActivity {
    private ImageButton ibBookmark;
    private String chemName;
    static Cursor CR;
    private Button CAT1, CAT2, CAT3, CAT4, CAT5, CAT6, CAT7;
    Button btnGuides;
    Button btnPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_detail_view);
        // The com.adobe.mobile Config is given the application context, not the activity, so it
        // keeps no reference to this screen.
        Config.setContext(getApplicationContext());

        // A fresh launch reads the intent, and "defaultKey" is used only when the extra is absent.
        // On recreation, the value saved in onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            chemName = extras.getString("chemical", "defaultKey");
        } else {
            chemName = savedInstanceState.getString("chemical");
        }

        // Update telemetry
        TelemetryProc.appLaunch(chemName, "Chemicals", "nav");

        // makeHTML in mode 0 builds the page for this screen; the list adapter's long press uses
        // mode 1 for clipboard text.
        HtmlRenderer render = new HtmlRenderer(this);
        String mHTML = render.makeHTML(chemName, 0);

        WebView browser = findViewById(R.id.wvDetailView);
        WebSettings webSettings = browser.getSettings();
        // JavaScript must be on for the page to reach the objects registered below by name.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        browser.addJavascriptInterface(CAT1, "CAT1");
        browser.addJavascriptInterface(CAT2, "CAT2");
        browser.addJavascriptInterface(CAT3, "CAT3");
        browser.addJavascriptInterface(CAT4, "CAT4");
        browser.addJavascriptInterface(CAT5, "CAT5");
        browser.addJavascriptInterface(CAT6, "CAT6");
        browser.addJavascriptInterface(CAT7, "CAT7");
        // Page script calls ok.performClick(name). An empty name is ignored, and any other name
        // goes to updateCatPreference. The call arrives on the WebView's background thread, not
        // the UI thread, and touches only the database.
        browser.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String cat) {
                if (cat.length() > 0) {
                    updateCatPreference(cat);
                }
            }
        }, "ok");

        String mimeType = "text/html";
        String encoding = "UTF-8";
        // The asset-folder base URL lets relative paths in the generated HTML load files from the
        // app's assets; the null last argument sets no history URL.
        String baseURL = "file:///android_asset/";
        browser.loadDataWithBaseURL(baseURL, mHTML, mimeType, encoding, null);

        TextView tvDetailLabel = findViewById(R.id.tvDetailLabel);
        tvDetailLabel.setText(chemName);

        Button btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ibBookmark = findViewById(R.id.btn_Bookmark);
        ibBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBookMark(chemName);
            }
        });
        // Checked once at creation; addBookMark hides the button itself after storing a new
        // bookmark.
        Boolean isBookmark = isAlreadyBookmarked(chemName);
        if (isBookmark) {
            ibBookmark.setVisibility(View.GONE);
        } else {
            ibBookmark.setVisibility(View.VISIBLE);
        }

        btnPrefs = findViewById(R.id.btnPreferences);
        btnPrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPrefs();
            }
        });

        btnGuides = findViewById(R.id.btnGuides);
        btnGuides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {startGuides();
            }
        });

        Button btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHelp();
            }
        });

        Button btnChemicals = findViewById(R.id.btnChemicals);
        // Marks Chemicals as the current section with the primary colour and the selected icon.
        btnChemicals.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnChemicals.setCompoundDrawablesWithIntrinsicBounds( null, getResources().getDrawable(R.drawable.ic_chemicals_selected), null, null);
        btnChemicals.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startChems();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the name across recreation; onCreate reads this key back when savedInstanceState
        // is non-null.
        savedInstanceState.putString("chemical", chemName);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Toggles pref_enabled between 0 and 1 for one category. The default of 2 means a missing row,
     * or an unknown value, is left untouched. The cursor and helper are closed on every path, and
     * an exception is printed.
     */
    private void updateCatPreference(String catName)  {
        PrefDatabaseOperations operations = new PrefDatabaseOperations(this);
        SQLiteDatabase db = operations.getReadableDatabase();
        Cursor cr1 = db.rawQuery("SELECT  * FROM prefs_table WHERE pref_name = ?", new String[]{catName});
        int iIsChecked = 2;
        try {
            if (cr1.moveToFirst()) {
                iIsChecked = cr1.getInt(cr1.getColumnIndex("pref_enabled"));
            }
            if (iIsChecked < 2) {
                if (iIsChecked == 0) {
                    iIsChecked = 1;
                } else if (iIsChecked == 1) {
                    iIsChecked = 0;
                }
                operations.updatePreferenceData(operations, catName, iIsChecked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cr1.close();
            operations.close();
        }
    }

    /**
     * Stores a bookmark for bookTitle with the four detail values from getData and a timestamp,
     * unless a row with that name exists. Confirmation toasts appear only while an accessibility
     * service is enabled.
     */
    public void addBookMark(String bookTitle) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (isAlreadyBookmarked(bookTitle)) {
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                Toast.makeText(this, bookTitle + " is already Bookmarked", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                Toast.makeText(this, bookTitle +" added to Bookmarks", Toast.LENGTH_SHORT).show();
            }
            TelemetryProc.appLaunch(bookTitle, "Bookmark", "nav");
            String cStn = "";
            String cCas = "";
            String cDot = "";
            String cRtecs = "";
            DatabaseOperations databaseOperations = new DatabaseOperations(this);
            try {
                String[] aSearchDetail = databaseOperations.getData(databaseOperations, bookTitle);
                // An empty result leaves all four values as empty strings; a non-empty one is read
                // at indices 0 to 3.
                if (aSearchDetail.length > 0) {
                    cStn = aSearchDetail[0];
                    cCas = aSearchDetail[1];
                    cDot = aSearchDetail[2];
                    cRtecs = aSearchDetail[3];
                }
                databaseOperations.close();
                // The timestamp has a fixed width, eight date digits, an underscore and six time
                // digits, so text order matches time order. Locale.US keeps the digits ASCII on
                // any device locale.
                SimpleDateFormat srchDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                BookmarkDatabaseOperations bookmarkDatabaseOperations = new BookmarkDatabaseOperations(this);
                bookmarkDatabaseOperations.storeBookmark(bookmarkDatabaseOperations, bookTitle, srchDateFormat.format(new Date()), cStn, cCas, cDot, cRtecs);
                bookmarkDatabaseOperations.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ibBookmark.setVisibility(View.GONE);
        }
    }

    /**
     * True when any bookmark row has exactly this name; the database and helper are both closed
     * before returning.
     */
    private Boolean isAlreadyBookmarked(String chemical) {
        BookmarkDatabaseOperations operations = new BookmarkDatabaseOperations(this);
        SQLiteDatabase db = operations.getReadableDatabase();
        // The match on chemical_name is exact, through a bound parameter. The cursor is kept in
        // the static CR field and closed once counted.
        CR = db.rawQuery("SELECT * FROM bookmarks_table WHERE chemical_name = ?", new String[]{chemical});
        Boolean isChem = CR.getCount() > 0;
        CR.close();
        db.close();
        operations.close();
        return isChem;
    }

    private void startPrefs() {
        Intent prefScr = new Intent(this, Preferences.class);
        startActivity(prefScr);
    }

    private void startGuides() {
        Intent guidesScr = new Intent(this, Guides.class);
        startActivity(guidesScr);
    }

    private void startChems() {
        Intent chemScr = null;
        // Large screens open LandscapeMasterDetailView; small, normal and every other size, extra
        // large included, open PortraitMasterView.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_LARGE) {
            chemScr = new Intent(PortraitDetailView.this, LandscapeMasterDetailView.class);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            chemScr = new Intent(PortraitDetailView.this, PortraitMasterView.class);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            chemScr = new Intent(PortraitDetailView.this, PortraitMasterView.class);
        } else {
            chemScr = new Intent(PortraitDetailView.this, PortraitMasterView.class);
        }
        startActivity(chemScr);
    }

    private void startHelp() {
        Intent helpScr = new Intent(this, Help.class);
        startActivity(helpScr);
    }
}
