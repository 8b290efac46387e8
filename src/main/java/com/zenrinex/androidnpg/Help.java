package com.zenrinex.androidnpg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.adobe.mobile.Config;

/**
 * Help screen that shows the bundled how-to page in a WebView and carries the bottom navigation to
 * Chemicals, Preferences and Guides.
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // The analytics Config needs the application context before the launch is tracked on the
        // next line and before lifecycle data is collected in onResume.
        Config.setContext(getApplicationContext());
        TelemetryProc.appLaunch("Help", "Help", "nav"); // for Adobe Analytics tracking

        // leave any search mode in MainActivity
        MainActivity.bIsSearch = false;
        // Both static search fields are reset so that MainActivity does not stay in a search mode
        // after the user visits this screen.
        MainActivity.iSearchType = 0;

        // for accessibility purposes, say view name
        AccessibilityManager manager = (AccessibilityManager)getSystemService(ACCESSIBILITY_SERVICE);
        // The toast is shown only when accessibility is enabled, so screen-reader users hear which
        // screen has opened.
        if (manager != null && manager.isEnabled()) {
            Toast.makeText(Help.this, getResources().getString(R.string.btn_help), Toast.LENGTH_SHORT).show();
        }

        // fill the WebView with content
        WebView myWebView = findViewById(R.id.wvHelp);
        WebSettings webSettings = myWebView.getSettings();
        // allow JavaScript
        webSettings.setJavaScriptEnabled(true);
        // allow zooming
        webSettings.setBuiltInZoomControls(true);

        // The page is read from the app's assets folder, so it loads without network access.
        myWebView.loadUrl("file:///android_asset/howto.html");

        // set the text color to indicate which activity we are on
        Button btnHelp = findViewById(R.id.btnHelp);
        // The Help button gets the primary colour and the selected icon to mark it as the current
        // screen in the bottom bar.
        btnHelp.setTextColor(getResources().getColor(R.color.colorPrimary));
        // and set the drawable to be the selected colour
        btnHelp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_help_selected), null, null);

        // set OnClick listener for bottom navigation button
        Button btnChemicals = findViewById(R.id.btnChemicals);
        btnChemicals.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                startChems();
            }
        });

        Button btnPrefs = findViewById(R.id.btnPreferences);
        btnPrefs.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                startPrefs();
            }
        });

        Button btnGuides = findViewById(R.id.btnGuides);
        btnGuides.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                startGuides();
            }
        });

    }

    // for Adobe Analytics tracking
    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with the pause call in onPause so that lifecycle tracking stops
        // whenever the screen is not in the foreground.
        Config.collectLifecycleData(this);
    }

    // for Adobe Analytics tracking
    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    // disable Back button on this activity
    @Override
    public void onBackPressed() {

    }

    // method override for OnClick listener when user clicks Chemicals button : start the MasterView
    private void startChems(){

        // see what Layout this device requires
        Intent intent;
        // Only the screen size bits of screenLayout are compared. LARGE opens the tablet
        // master-detail view, and every other size opens the portrait view.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            // set Intent to start the LandscapeMasterDetail tablet view
            intent = new Intent(this, LandscapeMasterDetailView.class);
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // set Intent to start our portrait view
            intent = new Intent(this, PortraitMasterView.class);
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            intent = new Intent(this, PortraitMasterView.class);
            // set Intent to start our portrait view
        }
        else { // default to the portrait version, and hope for the best!
            // Any size not matched above, such as XLARGE or UNDEFINED, also opens the portrait
            // view.
            intent = new Intent(this, PortraitMasterView.class);
        }
        // start the Intent (aka Activity)
        startActivity(intent);

    }

    // method override for OnClick listener when user clicks Preferences button : start the Preferences activity
    private void startPrefs(){

        Intent intent = new Intent(this, com.zenrinex.androidnpg.Preferences.class);
        startActivity(intent);

    }

    // method override for OnClick listener when user clicks Guides button : start the Guides activity
    private void startGuides(){

        Intent intent = new Intent(this, com.zenrinex.androidnpg.Guides.class);
        startActivity(intent);

    }
}
