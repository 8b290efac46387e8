/*
 * Shows one chemical's details page in a WebView and lets that page toggle category preferences.
 * onCreate reads the HTML and CHEM extras and puts the chemical name in the header. It renders the
 * chemical through HtmlRenderer, falling back to the supplied HTML when no name is given. The page
 * can call ok.performClick with a category name, which updateCatPreference flips between 0 and 1
 * in prefs_table. The aspect button opens LandscapeMasterDetailView for the chemical once, then
 * clears strChem so a later press closes this screen.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.content.Intent;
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

//******************************************************************************************
// class Description -> Shows the details page of a single chemical
//******************************************************************************************
public class DetailsView extends AppCompatActivity {

    private Button CAT1, CAT2, CAT3, CAT4, CAT5, CAT6, CAT7;

    // calling layout object variables
    private ImageButton ibAspectRatio;
    /**
     * strChem is set from the CHEM extra and emptied once the split view is opened, which changes
     * what the aspect button does next.
     */
    private String strHtml, strChem;
    /**
     * Application context, used for the accessibility service lookup in the click handler.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_view);
        mContext = getApplicationContext();

        Intent iCont = getIntent();
        strHtml = iCont.getStringExtra("HTML");
        strChem = iCont.getStringExtra("CHEM");

        TextView tvHeader = findViewById(R.id.tvDeatilsHeader);
        tvHeader.setText(strChem);

        ibAspectRatio = findViewById(R.id.btn_AspectRatio);
        ibAspectRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // The toast appears whenever any accessibility service is on, announcing the
                // change of view.
                if (am != null && am.isEnabled()) {
                    Toast.makeText(DetailsView.this, "Viewing in Split Screen!", Toast.LENGTH_SHORT).show();
                }

                // Example: with strChem "Benzene", the first press opens the split view and
                // empties strChem; the second press finds it empty and calls finish().
                if (strChem != null && strChem.length() > 0) {
                    showSplitView(strChem);
                    strChem = "";
                } else {
                    finish();
                }
            }
        });

        WebView wvDetails = findViewById(R.id.wvDetails);

        WebSettings wsDetails = wvDetails.getSettings();
        wsDetails.setJavaScriptEnabled(true);
        wsDetails.setBuiltInZoomControls(true);

        // hooks up the java functions to the webview js calls
        wvDetails.addJavascriptInterface(CAT1, "CAT1");
        wvDetails.addJavascriptInterface(CAT2, "CAT2");
        wvDetails.addJavascriptInterface(CAT3, "CAT3");
        wvDetails.addJavascriptInterface(CAT4, "CAT4");
        wvDetails.addJavascriptInterface(CAT5, "CAT5");
        wvDetails.addJavascriptInterface(CAT6, "CAT6");
        wvDetails.addJavascriptInterface(CAT7, "CAT7");
        // Methods reached from page JavaScript must carry @JavascriptInterface. WebView calls them
        // on its own background thread, not the UI thread.
        wvDetails.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String strCat) {
                // Empty names are dropped before any database access.
                if (strCat.length() > 0) {
                    updateCatPreference(strCat);
                }
            }
        }, "ok");


        // A non-empty chemical name takes priority over the HTML extra.
        if(strChem != null && strChem.length() > 0) {
            HtmlRenderer hr = new HtmlRenderer(this);
            // The asset base URL lets the generated markup refer to bundled files by relative
            // path.
            wvDetails.loadDataWithBaseURL("file:///android_asset/", hr.makeHTML(strChem,0), "text/html", "UTF-8", null);
        } else {
            wvDetails.loadDataWithBaseURL("file:///android_asset/", strHtml, "text/html", "UTF-8", null);
        }


    }

    // toggles the enabled flag of the given category preference
    private void updateCatPreference(String strName) {
        // Only stored values 0 and 1 are flipped. A missing row gives 2 and nothing is written, as
        // does any other stored value. The cursor and helper are closed on every path.
        PrefDatabaseOperations pdoPref = new PrefDatabaseOperations(this);
        SQLiteDatabase sqdPref = pdoPref.getReadableDatabase();


        // The name is bound as a ? argument, so it needs no escaping.
        Cursor c = sqdPref.rawQuery(  "SELECT  * FROM prefs_table WHERE pref_name = ?", new String[] { strName });

        try {
            int newVal;
            if(c.moveToFirst()) {
                newVal = c.getInt(c.getColumnIndex("pref_enabled"));
            } else {
                newVal = 2;
            }

            if(newVal < 2) {
                if(newVal == 0) {
                    newVal = 1;
                } else if(newVal == 1) {
                    newVal = 0;
                }

                // Example: a stored 1 is written back as 0, and a stored 0 as 1.
                pdoPref.updatePreferenceData(pdoPref, strName, newVal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
            pdoPref.close();
        }

    }

    /**
     * The chemical name is sent as both the HTML and CHEM extras. An empty name disables the
     * aspect button instead.
     */
    private void showSplitView(String strChemName) {
        if (strChemName.length() > 0) {
            Intent i = new Intent(getBaseContext(), LandscapeMasterDetailView.class);
            // passes the chemical to the split view
            i.putExtra("HTML", strChemName);
            i.putExtra("CHEM", strChem);
            startActivity(i);
        } else {
            ibAspectRatio.setEnabled(false);
        }
    }

}
