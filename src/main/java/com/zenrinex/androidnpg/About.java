/*
 * Shows one bundled HTML help page, chosen by the "topic" extra of the launching intent. onCreate
 * maps the topic key to an asset path and a display title. loadUrl then reports the title to
 * TelemetryProc and loads the page into the wvAbout WebView. Config lifecycle collection starts in
 * onResume and pauses in onPause, so the two calls stay paired across each visit.
 */
package com.zenrinex.androidnpg;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.adobe.mobile.Config;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Config.setContext(this.getApplicationContext());
        // Clears the shared static search state on MainActivity before the page is shown.
        MainActivity.bIsSearch = false;
        MainActivity.iSearchType = 0;

        Intent intUrl = getIntent();
        String strTopic = intUrl.getStringExtra("topic");
        // A VM policy built with nothing enabled turns off any VM-level StrictMode checks set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The topic extra must be present, since switching on a null string throws
        // NullPointerException. A key with no matching case loads nothing, leaving the WebView
        // empty.
        switch (strTopic) {
            case "Intro":
                loadUrl("file:///android_asset/intro.html", "Introduction");
                break;
            case "ApndxA":
                loadUrl("file:///android_asset/appendixA.html", "Appendix A");
                break;
            case "ApndxB":
                loadUrl("file:///android_asset/appendixB.html", "Appendix B");
                break;
            case "ApndxC":
                loadUrl("file:///android_asset/appendixC.html", "Appendix C");
                break;
            case "ApndxD":
                loadUrl("file:///android_asset/appendixD.html", "Appendix D");
                break;
            case "ApndxE":
                loadUrl("file:///android_asset/appendixE.html", "Appendix E");
                break;
            case "ApndxF":
                loadUrl("file:///android_asset/appendixF.html", "Appendix F");
                break;
            case "ApndxG":
                loadUrl("file:///android_asset/appendixG.html", "Appendix G");
                break;
            case "Prvcy":
                loadUrl("file:///android_asset/privacy.html", "Privacy Policy");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    private void loadUrl(String strUrl, String strTopic) {
        TelemetryProc.appLaunch(strTopic, "About", "nav");

        WebView wvAbout = findViewById(R.id.wvAbout);
        WebSettings wsAbout = wvAbout.getSettings();
        // Settings are applied before loadUrl so they take effect for this page.
        wsAbout.setJavaScriptEnabled(true);
        wsAbout.setBuiltInZoomControls(true);
        wvAbout.loadUrl(strUrl);
    }
}
