/*
 * Serves as the guides hub. It marks its own bottom button as selected and wires the other
 * navigation buttons to the chemical list, Preferences and Help. Each topic button opens About
 * with a topic key, and those keys must match the case labels in About's switch exactly, or About
 * shows an empty page. Telemetry records one launch per onCreate. Config lifecycle collection
 * starts in onResume and pauses in onPause.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.Toast;

import com.adobe.mobile.Config;

public class Guides extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guides);
        Config.setContext(this.getApplicationContext());

        AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Announces the screen title as a short toast whenever any accessibility service is
        // enabled.
        if (am != null && am.isEnabled()) {
            Toast.makeText(this, getResources().getString(R.string.btn_about), Toast.LENGTH_SHORT).show();
        }

        // Logged under the About name on each creation of this activity.
        TelemetryProc.appLaunch("About", "About", "nav");


        // highlights the about button as the selected one
        Button btnGuides = findViewById(R.id.btnGuides);
        btnGuides.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The second argument is the top drawable, so the selected icon appears above the button
        // text.
        btnGuides.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.ic_about_selected), null, null);

        Button btnChemicals = findViewById(R.id.btnChemicals);
        // Navigation buttons start other activities without finishing this one.
        btnChemicals.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startChems();
            }
        });

        Button btnPref = findViewById(R.id.btnPreferences);
        btnPref.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPrefs();
            }
        });

        Button btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startHelp();
            }
        });


        // Guides page sub topics
        Button btnIntro = findViewById(R.id.btnIntro);
        // Each topic button passes a fixed key, so adding a topic needs both a button here and a
        // matching case in About.
        btnIntro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("Intro");
            }
        });


        Button btnApndxA = findViewById(R.id.btnApndxA);
        btnApndxA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("ApndxA");
            }
        });

        Button btnApndxB = findViewById(R.id.btnApndxB);
        btnApndxB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("ApndxB");
            }
        });

        Button btnApndxC = findViewById(R.id.btnApndxC);
        btnApndxC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("ApndxC");
            }
        });

        Button btnApndxD = findViewById(R.id.btnApndxD);
        btnApndxD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("ApndxD");
            }
        });

        Button btnApndxE = findViewById(R.id.btnApndxE);
        btnApndxE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("ApndxE");
            }
        });

        Button btnApndxF = findViewById(R.id.btnApndxF);
        btnApndxF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("ApndxF");
            }
        });

        Button btnApndxG = findViewById(R.id.btnApndxG);
        btnApndxG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("ApndxG");
            }
        });

        // privacy policy
        Button btnPrvcy = findViewById(R.id.btnPrvcy);
        // Privacy uses the same path as the appendix topics, keyed Prvcy.
        btnPrvcy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTopic("Prvcy");
            }
        });
    }

    // back navigation is disabled on this screen
    @Override
    public void onBackPressed() { }

    @Override
    public void onResume() {
        // Paired with the pause call in onPause, matching the same pair in About.
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    // show/start the about activity
    private void openTopic(String strTopic) {
        Intent intent = new Intent(this, About.class);
        // passes the topic to open
        intent.putExtra("topic", strTopic);
        startActivity(intent);
    }

    //***************************************NAVIGATION Buttons*******************************************
    // picks the chemicals view matching the screen size
    private void startChems(){
        Intent i;
        // The size class is the screenLayout bits under SCREENLAYOUT_SIZE_MASK. Only LARGE gets
        // the split view. NORMAL, SMALL and any other value, such as XLARGE or UNDEFINED, get
        // PortraitMasterView, so an extra-large tablet, for example, opens the portrait list.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE){
            i = new Intent(this, LandscapeMasterDetailView.class);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            i = new Intent(this, PortraitMasterView.class);
        } else if( (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            i = new Intent(this, PortraitMasterView.class);
        } else {
            i = new Intent(this, PortraitMasterView.class);
        }
        startActivity(i);
    }

    private void startPrefs(){
        Intent i = new Intent(this, Preferences.class);
        startActivity(i);
    }

    private void startHelp(){
        Intent i = new Intent(this, Help.class);
        startActivity(i);
    }
}
