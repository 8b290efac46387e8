/*
 * Shows a settings screen of on/off switches, each tied to a named preference, and keeps every
 * switch mirrored to a row in prefs_table of the preferences database; it also offers a history
 * wipe and navigation to the other screens. setupSwitches gives every switch a short tag string
 * that doubles as its pref_name key, and seeds its checked state through getPreference. After
 * that, a user tap arrives in onClick, which passes the tag and the new state to
 * dbop_UpdatePreferenceStatus as 1 or 0. The set-all and unset-all buttons go through
 * selectAllPrefs, which changes the widgets and the stored rows together over one database helper.
 * The clear-history button asks for confirmation before deleteAllHistory runs, and on creation the
 * screen resets search flags held statically on MainActivity and ties Adobe Config lifecycle
 * collection to resume and pause.
 */
package com.zenrinex.androidnpg;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import com.adobe.mobile.Config;

/**
 * The activity is its own View.OnClickListener, so all preference switches share the one onClick
 * dispatcher below while the buttons get separate anonymous listeners; back presses are swallowed
 * by the empty override at the end, so the system back button does not leave this screen.
 */
public class Preferences extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference switches filled by setupSwitches from the layout. Each one holds its preference
     * key as its view tag, and only that tag, never the field name, reaches the database. Adding a
     * switch therefore means adding a field here, a block in setupSwitches, a case in onClick and
     * a line in both branches of selectAllPrefs.
     */
    Switch swSTN, swRN, swCAS_NUM, swDOT_ID, swFORMULA, swCO, swIDLH, swNR, swOP, swMM, swPDESC, swMW, swBP, swFRZP, swSL,
            swVP, swIP, swRG, swSG, swFP, swUEL, swLEL, swMEC, swFC, swIR, swE,
            swSY, swTO, swCS, swPS, swPE, swPW, swPR, swPC, swPP, swFE, swFS, swFB, swFI, swIC, swMT, swRR, swMP;

    /**
     * Buttons for the history wipe, bulk toggling and navigation; the preferences tab button is
     * not stored here because it marks the current screen and gets no listener.
     */
    Button btnClearHist, btnChemicals, btnSetAll, btnUnsetAll, btnGuides, btnHelp;

    /**
     * setContentView has to run before setupSwitches, because findViewById only finds views in the
     * inflated content; calling setup earlier would leave every switch field null and the first
     * setTag would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        // The Adobe library is handed the application context, which outlives this activity, and
        // it is set here so that it is in place before onResume calls collectLifecycleData.
        Config.setContext(this.getApplicationContext());
        // Reports this screen to TelemetryProc under the name Preferences with the type nav; it
        // sits in onCreate, so it runs once per created instance and not on every return to the
        // foreground.
        TelemetryProc.appLaunch("Preferences", "Preferences", "nav");

        //set search bool in main to false
        MainActivity.bIsSearch = false;
        // Both values are statics on MainActivity and are shared across screens; opening
        // preferences resets them to false and 0, whatever search was active before.
        MainActivity.iSearchType = 0;
        //accessibility check for displaying messages
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // getSystemService may return null, so the null check guards the isEnabled call; the toast
        // with the screen's title string is shown only when accessibility is enabled, and
        // otherwise the screen opens silently.
        if (accessibilityManager != null) {
            if (accessibilityManager.isEnabled()) {
                Toast.makeText(this, getResources().getString(R.string.btn_preferences), Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after the layout is set; it both wires the listeners and reads the stored values,
        // so the switches already show their saved state the first time the screen is drawn.
        setupSwitches();
    }

    /**
     * Starts Adobe lifecycle collection each time the screen comes to the front; it pairs with
     * onPause below, so collection runs only while this screen is in the foreground.
     */
    @Override
    public void onResume(){
        super.onResume();
        Config.collectLifecycleData(this);
    } // end onResume
    /**
     * Stops the collection started in onResume whenever the screen leaves the foreground,
     * including when a navigation button starts another activity.
     */
    @Override
    public void onPause(){
        super.onPause();
        Config.pauseCollectingLifecycleData();
    } // end onPause

    //handles DB updates on change of prefs - clickable views
    @Override
    public void onClick(View v){

        // The view id selects the switch. A Switch toggles itself before its click listener runs,
        // so isChecked already returns the new state: a switch that was off and is tapped reports
        // true, which dbop_UpdatePreferenceStatus stores as 1. An id with no case falls through
        // and nothing is written.
        switch (v.getId()){
            case R.id.swSTN:
                // The tag, not the id, is the database key, so every case depends on setupSwitches
                // having set the tag before any click; a switch with no tag would give null from
                // getTag and toString would throw.
                dbop_UpdatePreferenceStatus(swSTN.getTag().toString(), swSTN.isChecked());
                break;
            case R.id.swRN:
                dbop_UpdatePreferenceStatus(swRN.getTag().toString(), swRN.isChecked());
                break;
            case R.id.swCAS_NUM:
                dbop_UpdatePreferenceStatus(swCAS_NUM.getTag().toString(), swCAS_NUM.isChecked());
                break;
            case R.id.swDOT_ID:
                dbop_UpdatePreferenceStatus(swDOT_ID.getTag().toString(), swDOT_ID.isChecked());
                break;
            case R.id.swFORMULA:
                dbop_UpdatePreferenceStatus(swFORMULA.getTag().toString(), swFORMULA.isChecked());
                break;
            case R.id.swCO:
                dbop_UpdatePreferenceStatus(swCO.getTag().toString(), swCO.isChecked());
                break;
            case R.id.swIDLH:
                dbop_UpdatePreferenceStatus(swIDLH.getTag().toString(), swIDLH.isChecked());
                break;
            case R.id.swNR:
                dbop_UpdatePreferenceStatus(swNR.getTag().toString(), swNR.isChecked());
                break;
            case R.id.swOP:
                dbop_UpdatePreferenceStatus(swOP.getTag().toString(), swOP.isChecked());
                break;
            case R.id.swMM:
                dbop_UpdatePreferenceStatus(swMM.getTag().toString(), swMM.isChecked());
                break;
            case R.id.swPDESC:
                dbop_UpdatePreferenceStatus(swPDESC.getTag().toString(), swPDESC.isChecked());
                break;
            case R.id.swMW:
                dbop_UpdatePreferenceStatus(swMW.getTag().toString(), swMW.isChecked());
                break;
            case R.id.swBP:
                dbop_UpdatePreferenceStatus(swBP.getTag().toString(), swBP.isChecked());
                break;
            case R.id.swFRZP:
                dbop_UpdatePreferenceStatus(swFRZP.getTag().toString(), swFRZP.isChecked());
                break;
            case R.id.swSL:
                dbop_UpdatePreferenceStatus(swSL.getTag().toString(), swSL.isChecked());
                break;
            case R.id.swVP:
                dbop_UpdatePreferenceStatus(swVP.getTag().toString(), swVP.isChecked());
                break;
            case R.id.swIP:
                dbop_UpdatePreferenceStatus(swIP.getTag().toString(), swIP.isChecked());
                break;
            case R.id.swRG:
                dbop_UpdatePreferenceStatus(swRG.getTag().toString(), swRG.isChecked());
                break;
            case R.id.swSG:
                dbop_UpdatePreferenceStatus(swSG.getTag().toString(), swSG.isChecked());
                break;
            case R.id.swFP:
                dbop_UpdatePreferenceStatus(swFP.getTag().toString(), swFP.isChecked());
                break;
            case R.id.swUEL:
                dbop_UpdatePreferenceStatus(swUEL.getTag().toString(), swUEL.isChecked());
                break;
            case R.id.swLEL:
                dbop_UpdatePreferenceStatus(swLEL.getTag().toString(), swLEL.isChecked());
                break;
            case R.id.swMEC:
                dbop_UpdatePreferenceStatus(swMEC.getTag().toString(), swMEC.isChecked());
                break;
            case R.id.swFC:
                dbop_UpdatePreferenceStatus(swFC.getTag().toString(), swFC.isChecked());
                break;
            case R.id.swIR:
                dbop_UpdatePreferenceStatus(swIR.getTag().toString(), swIR.isChecked());
                break;
            case R.id.swE:
                dbop_UpdatePreferenceStatus(swE.getTag().toString(), swE.isChecked());
                break;
            case R.id.swSY:
                dbop_UpdatePreferenceStatus(swSY.getTag().toString(), swSY.isChecked());
                break;
            case R.id.swTO:
                dbop_UpdatePreferenceStatus(swTO.getTag().toString(), swTO.isChecked());
                break;
            case R.id.swCS:
                dbop_UpdatePreferenceStatus(swCS.getTag().toString(), swCS.isChecked());
                break;
            case R.id.swPS:
                dbop_UpdatePreferenceStatus(swPS.getTag().toString(), swPS.isChecked());
                break;
            case R.id.swPE:
                dbop_UpdatePreferenceStatus(swPE.getTag().toString(), swPE.isChecked());
                break;
            case R.id.swPW:
                dbop_UpdatePreferenceStatus(swPW.getTag().toString(), swPW.isChecked());
                break;
            case R.id.swPR:
                dbop_UpdatePreferenceStatus(swPR.getTag().toString(), swPR.isChecked());
                break;
            case R.id.swPC:
                dbop_UpdatePreferenceStatus(swPC.getTag().toString(), swPC.isChecked());
                break;
            case R.id.swPP:
                dbop_UpdatePreferenceStatus(swPP.getTag().toString(), swPP.isChecked());
                break;
            case R.id.swFE:
                dbop_UpdatePreferenceStatus(swFE.getTag().toString(), swFE.isChecked());
                break;
            case R.id.swFS:
                dbop_UpdatePreferenceStatus(swFS.getTag().toString(), swFS.isChecked());
                break;
            case R.id.swFB:
                dbop_UpdatePreferenceStatus(swFB.getTag().toString(), swFB.isChecked());
                break;
            case R.id.swFI:
                dbop_UpdatePreferenceStatus(swFI.getTag().toString(), swFI.isChecked());
                break;
            case R.id.swIC:
                dbop_UpdatePreferenceStatus(swIC.getTag().toString(), swIC.isChecked());
                break;
            case R.id.swMT:
                dbop_UpdatePreferenceStatus(swMT.getTag().toString(), swMT.isChecked());
                break;
            case R.id.swRR:
                dbop_UpdatePreferenceStatus(swRR.getTag().toString(), swRR.isChecked());
                break;
            case R.id.swMP:
                dbop_UpdatePreferenceStatus(swMP.getTag().toString(), swMP.isChecked());
                break;
        }// end switch
    }// end onClick

    /**
     * Wires the buttons first, then handles each switch in the same four steps: find it, give it
     * its key tag, register this activity as its click listener, and load its checked state. The
     * tag must be set before the getPreference call that reads it back. setChecked does not fire a
     * click listener, so loading the saved state writes nothing back to the database. Each switch
     * opens and closes its own database helper inside getPreference, so setup runs one query per
     * switch on the UI thread during onCreate.
     */
    public void setupSwitches(){
        /** Clear History Button handler - asks for confirmation before deleting */
        btnClearHist = findViewById(R.id.btnDeleteHistory);
        // The anonymous listener only builds and shows a confirmation dialog; the delete itself
        // happens in the dialog's positive button, never on the first tap.
        btnClearHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The builder takes the clicked button's context, which belongs to this screen, so
                // the dialog appears over the preferences window.
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(v.getContext());

                dlgAlert.setTitle(getResources().getString(R.string.msgdeleteallhist));

                // Only the YES path deletes; deleteAllHistory runs before the dismiss, so the
                // delete and its optional toast finish on the UI thread while the dialog is still
                // up.
                dlgAlert.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //delete all history
                                deleteAllHistory();
                                dialog.dismiss();
                            }// end onClick
                        });
                // NO only closes the dialog; no cancel listener is set either, so dismissing the
                // dialog any other way also leaves the history untouched.
                dlgAlert.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //close the dialog and take no action
                                dialog.dismiss();
                            }// end onClick
                        });
                // A new dialog is built and shown on every tap, so no dialog object is kept
                // between taps.
                AlertDialog alertDialog = dlgAlert.create();
                alertDialog.show();
            }
        });

        // Set all and unset all both go through selectAllPrefs, which changes the switches and the
        // stored rows together, unlike single taps that go through onClick.
        btnSetAll = findViewById(R.id.btnSetAll);
        btnSetAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllPrefs(true);
            }
        });

        btnUnsetAll = findViewById(R.id.btnUnsetAll);
        btnUnsetAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllPrefs(false);
            }
        });

        // The preferences tab is this screen, so its button is only recolored with the primary
        // color and given the selected settings icon in the top drawable slot; it has no listener,
        // so tapping it does nothing.
        Button btnPrefs = findViewById(R.id.btnPreferences);
        btnPrefs.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnPrefs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_settings_selected), null, null);

        // The chemicals button hands off to startChems, which picks the target activity by screen
        // size.
        btnChemicals = findViewById(R.id.btnChemicals);
        btnChemicals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start chemicals
                startChems();
            }
        });

        // Guides and help each open a fixed activity through their own helper methods below.
        btnGuides = findViewById(R.id.btnGuides);
        btnGuides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGuides();
            }
        });

        btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHelp();
            }
        });

        // First switch block. The tag STN is the pref_name looked up in prefs_table, so it must
        // match the row key the database holds exactly; otherwise getPreference finds no row and
        // the switch shows as on.
        swSTN = findViewById(R.id.swSTN);
        swSTN.setTag("STN");
        swSTN.setOnClickListener(this);
        swSTN.setChecked(getPreference(swSTN.getTag().toString()));

        swRN = findViewById(R.id.swRN);
        swRN.setTag("RN");
        swRN.setOnClickListener(this);
        swRN.setChecked(getPreference(swRN.getTag().toString()));

        swDOT_ID = findViewById(R.id.swDOT_ID);
        swDOT_ID.setTag("DOT_ID");
        swDOT_ID.setOnClickListener(this);
        swDOT_ID.setChecked(getPreference(swDOT_ID.getTag().toString()));

        swCAS_NUM = findViewById(R.id.swCAS_NUM);
        swCAS_NUM.setTag("CAS_NUM");
        swCAS_NUM.setOnClickListener(this);
        swCAS_NUM.setChecked(getPreference(swCAS_NUM.getTag().toString()));

        swFORMULA = findViewById(R.id.swFORMULA);
        swFORMULA.setTag("FORMULA");
        swFORMULA.setOnClickListener(this);
        swFORMULA.setChecked(getPreference(swFORMULA.getTag().toString()));

        swCO = findViewById(R.id.swCO);
        swCO.setTag("CO");
        swCO.setOnClickListener(this);
        swCO.setChecked(getPreference(swCO.getTag().toString()));

        swIDLH = findViewById(R.id.swIDLH);
        swIDLH.setTag("IDLH");
        swIDLH.setOnClickListener(this);
        swIDLH.setChecked(getPreference(swIDLH.getTag().toString()));

        swNR = findViewById(R.id.swNR);
        swNR.setTag("NR");
        swNR.setOnClickListener(this);
        swNR.setChecked(getPreference(swNR.getTag().toString()));

        swOP = findViewById(R.id.swOP);
        swOP.setTag("OP");
        swOP.setOnClickListener(this);
        swOP.setChecked(getPreference(swOP.getTag().toString()));

        swMM = findViewById(R.id.swMM);
        swMM.setTag("MM");
        swMM.setOnClickListener(this);
        swMM.setChecked(getPreference(swMM.getTag().toString()));

        swPDESC = findViewById(R.id.swPDESC);
        swPDESC.setTag("PDESC");
        swPDESC.setOnClickListener(this);
        swPDESC.setChecked(getPreference(swPDESC.getTag().toString()));

        swMW = findViewById(R.id.swMW);
        swMW.setTag("MW");
        swMW.setOnClickListener(this);
        swMW.setChecked(getPreference(swMW.getTag().toString()));

        swBP = findViewById(R.id.swBP);
        swBP.setTag("BP");
        swBP.setOnClickListener(this);
        swBP.setChecked(getPreference(swBP.getTag().toString()));

        swFRZP = findViewById(R.id.swFRZP);
        swFRZP.setTag("FRZP");
        swFRZP.setOnClickListener(this);
        swFRZP.setChecked(getPreference(swFRZP.getTag().toString()));

        swSL = findViewById(R.id.swSL);
        swSL.setTag("SL");
        swSL.setOnClickListener(this);
        swSL.setChecked(getPreference(swSL.getTag().toString()));

        swVP = findViewById(R.id.swVP);
        swVP.setTag("VP");
        swVP.setOnClickListener(this);
        swVP.setChecked(getPreference(swVP.getTag().toString()));

        swIP = findViewById(R.id.swIP);
        swIP.setTag("IP");
        swIP.setOnClickListener(this);
        swIP.setChecked(getPreference(swIP.getTag().toString()));

        swRG = findViewById(R.id.swRG);
        swRG.setTag("RG");
        swRG.setOnClickListener(this);
        swRG.setChecked(getPreference(swRG.getTag().toString()));

        swSG = findViewById(R.id.swSG);
        swSG.setTag("SG");
        swSG.setOnClickListener(this);
        swSG.setChecked(getPreference(swSG.getTag().toString()));

        swFP = findViewById(R.id.swFP);
        swFP.setTag("FP");
        swFP.setOnClickListener(this);
        swFP.setChecked(getPreference(swFP.getTag().toString()));

        swUEL = findViewById(R.id.swUEL);
        swUEL.setTag("UEL");
        swUEL.setOnClickListener(this);
        swUEL.setChecked(getPreference(swUEL.getTag().toString()));

        swLEL = findViewById(R.id.swLEL);
        swLEL.setTag("LEL");
        swLEL.setOnClickListener(this);
        swLEL.setChecked(getPreference(swLEL.getTag().toString()));

        swMEC = findViewById(R.id.swMEC);
        swMEC.setTag("MEC");
        swMEC.setOnClickListener(this);
        swMEC.setChecked(getPreference(swMEC.getTag().toString()));

        swFC = findViewById(R.id.swFC);
        swFC.setTag("FC");
        swFC.setOnClickListener(this);
        swFC.setChecked(getPreference(swFC.getTag().toString()));

        swIR = findViewById(R.id.swIR);
        swIR.setTag("IR");
        swIR.setOnClickListener(this);
        swIR.setChecked(getPreference(swIR.getTag().toString()));

        swE = findViewById(R.id.swE);
        swE.setTag("E");
        swE.setOnClickListener(this);
        swE.setChecked(getPreference(swE.getTag().toString()));

        swSY = findViewById(R.id.swSY);
        swSY.setTag("SY");
        swSY.setOnClickListener(this);
        swSY.setChecked(getPreference(swSY.getTag().toString()));

        swTO = findViewById(R.id.swTO);
        swTO.setTag("TO");
        swTO.setOnClickListener(this);
        swTO.setChecked(getPreference(swTO.getTag().toString()));

        swCS = findViewById(R.id.swCS);
        swCS.setTag("CS");
        swCS.setOnClickListener(this);
        swCS.setChecked(getPreference(swCS.getTag().toString()));

        swPS = findViewById(R.id.swPS);
        swPS.setTag("PS");
        swPS.setOnClickListener(this);
        swPS.setChecked(getPreference(swPS.getTag().toString()));

        swPE = findViewById(R.id.swPE);
        swPE.setTag("PE");
        swPE.setOnClickListener(this);
        swPE.setChecked(getPreference(swPE.getTag().toString()));

        swPW = findViewById(R.id.swPW);
        swPW.setTag("PW");
        swPW.setOnClickListener(this);
        swPW.setChecked(getPreference(swPW.getTag().toString()));

        swPR = findViewById(R.id.swPR);
        swPR.setTag("PR");
        swPR.setOnClickListener(this);
        swPR.setChecked(getPreference(swPR.getTag().toString()));

        swPC = findViewById(R.id.swPC);
        swPC.setTag("PC");
        swPC.setOnClickListener(this);
        swPC.setChecked(getPreference(swPC.getTag().toString()));

        swPP = findViewById(R.id.swPP);
        swPP.setTag("PP");
        swPP.setOnClickListener(this);
        swPP.setChecked(getPreference(swPP.getTag().toString()));

        swFE = findViewById(R.id.swFE);
        swFE.setTag("FE");
        swFE.setOnClickListener(this);
        swFE.setChecked(getPreference(swFE.getTag().toString()));

        swFS = findViewById(R.id.swFS);
        swFS.setTag("FS");
        swFS.setOnClickListener(this);
        swFS.setChecked(getPreference(swFS.getTag().toString()));

        swFB = findViewById(R.id.swFB);
        swFB.setTag("FB");
        swFB.setOnClickListener(this);
        swFB.setChecked(getPreference(swFB.getTag().toString()));

        swFI = findViewById(R.id.swFI);
        swFI.setTag("FI");
        swFI.setOnClickListener(this);
        swFI.setChecked(getPreference(swFI.getTag().toString()));

        swIC = findViewById(R.id.swIC);
        swIC.setTag("IC");
        swIC.setOnClickListener(this);
        swIC.setChecked(getPreference(swIC.getTag().toString()));

        swMT = findViewById(R.id.swMT);
        swMT.setTag("MT");
        swMT.setOnClickListener(this);
        swMT.setChecked(getPreference(swMT.getTag().toString()));

        swRR = findViewById(R.id.swRR);
        swRR.setTag("RR");
        swRR.setOnClickListener(this);
        swRR.setChecked(getPreference(swRR.getTag().toString()));

        // The final block follows the same pattern; a new switch needs its own copy of these four
        // lines with a unique tag, placed after the buttons are wired.
        swMP = findViewById(R.id.swMP);
        swMP.setTag("MP");
        swMP.setOnClickListener(this);
        swMP.setChecked(getPreference(swMP.getTag().toString()));
    } // end setupSwitches

    //allows users to select or unselect ALL preferences instead of selecting an individual switch
    private void selectAllPrefs(boolean bEnable){
        // One helper serves every write in this call and is closed once at the end, unlike the
        // single-switch path, which opens a new one per tap. For example, pressing unset all turns
        // every switch off on screen and then writes 0 under each tag, starting with STN and
        // ending with MP.
        PrefDatabaseOperations prefOp = new PrefDatabaseOperations(Preferences.this);

        if (bEnable) {
            //set all prefs on
            swSTN.setChecked(true);
            swRN.setChecked(true);
            swDOT_ID.setChecked(true);
            swCAS_NUM.setChecked(true);
            swFORMULA.setChecked(true);
            swCO.setChecked(true);
            swIDLH.setChecked(true);
            swNR.setChecked(true);
            swOP.setChecked(true);
            swMM.setChecked(true);
            swPDESC.setChecked(true);
            swMW.setChecked(true);
            swBP.setChecked(true);
            swFRZP.setChecked(true);
            swSL.setChecked(true);
            swVP.setChecked(true);
            swIP.setChecked(true);
            swRG.setChecked(true);
            swSG.setChecked(true);
            swFP.setChecked(true);
            swUEL.setChecked(true);
            swLEL.setChecked(true);
            swMEC.setChecked(true);
            swFC.setChecked(true);
            swIR.setChecked(true);
            swE.setChecked(true);
            swSY.setChecked(true);
            swTO.setChecked(true);
            swCS.setChecked(true);
            swPS.setChecked(true);
            swPE.setChecked(true);
            swPW.setChecked(true);
            swPR.setChecked(true);
            swPC.setChecked(true);
            swPP.setChecked(true);
            swFE.setChecked(true);
            swFS.setChecked(true);
            swFB.setChecked(true);
            swFI.setChecked(true);
            swIC.setChecked(true);
            swMT.setChecked(true);
            swRR.setChecked(true);
            swMP.setChecked(true);

            //update the db for all prefs
            prefOp.updatePreferenceData(prefOp, swSTN.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swRN.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swDOT_ID.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swCAS_NUM.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFORMULA.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swCO.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swIDLH.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swNR.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swOP.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swMM.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swPDESC.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swMW.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swBP.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFRZP.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swSL.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swVP.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swIP.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swRG.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swSG.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFP.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swUEL.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swLEL.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swMEC.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFC.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swIR.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swE.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swSY.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swTO.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swCS.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swPS.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swPE.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swPW.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swPR.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swPC.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swPP.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFE.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFS.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFB.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swFI.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swIC.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swMT.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swRR.getTag().toString(), 1);
            prefOp.updatePreferenceData(prefOp, swMP.getTag().toString(), 1);
        } else {
            //set all prefs off
            swSTN.setChecked(false);
            swRN.setChecked(false);
            swDOT_ID.setChecked(false);
            swCAS_NUM.setChecked(false);
            swFORMULA.setChecked(false);
            swCO.setChecked(false);
            swIDLH.setChecked(false);
            swNR.setChecked(false);
            swOP.setChecked(false);
            swMM.setChecked(false);
            swPDESC.setChecked(false);
            swMW.setChecked(false);
            swBP.setChecked(false);
            swFRZP.setChecked(false);
            swSL.setChecked(false);
            swVP.setChecked(false);
            swIP.setChecked(false);
            swRG.setChecked(false);
            swSG.setChecked(false);
            swFP.setChecked(false);
            swUEL.setChecked(false);
            swLEL.setChecked(false);
            swMEC.setChecked(false);
            swFC.setChecked(false);
            swIR.setChecked(false);
            swE.setChecked(false);
            swSY.setChecked(false);
            swTO.setChecked(false);
            swCS.setChecked(false);
            swPS.setChecked(false);
            swPE.setChecked(false);
            swPW.setChecked(false);
            swPR.setChecked(false);
            swPC.setChecked(false);
            swPP.setChecked(false);
            swFE.setChecked(false);
            swFS.setChecked(false);
            swFB.setChecked(false);
            swFI.setChecked(false);
            swIC.setChecked(false);
            swMT.setChecked(false);
            swRR.setChecked(false);
            swMP.setChecked(false);

            //update the db for all prefs
            prefOp.updatePreferenceData(prefOp, swSTN.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swRN.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swDOT_ID.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swCAS_NUM.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFORMULA.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swCO.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swIDLH.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swNR.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swOP.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swMM.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swPDESC.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swMW.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swBP.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFRZP.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swSL.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swVP.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swIP.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swRG.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swSG.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFP.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swUEL.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swLEL.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swMEC.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFC.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swIR.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swE.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swSY.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swTO.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swCS.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swPS.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swPE.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swPW.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swPR.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swPC.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swPP.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFE.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFS.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFB.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swFI.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swIC.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swMT.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swRR.getTag().toString(), 0);
            prefOp.updatePreferenceData(prefOp, swMP.getTag().toString(), 0);
        }

        // The close sits outside both branches, so it runs after either the set or the unset
        // writes.
        prefOp.close();
    } // end selectAllPrefs

    //update the database on change of a switch
    private void dbop_UpdatePreferenceStatus(String sPrefTag, boolean bIsChecked){
        // A new helper is opened for each tap and closed after a single write. Any exception from
        // the write is caught and dropped, so a failed write leaves the switch showing the new
        // state while the stored row keeps the old value, which is what the screen shows the next
        // time it loads.
        PrefDatabaseOperations prefOp = new PrefDatabaseOperations(Preferences.this);
        try{
            // Turns the boolean into the integer column value: checked gives 1 and unchecked gives
            // 0.
            if (bIsChecked){
                prefOp.updatePreferenceData(prefOp, sPrefTag, 1);
            } else {
                prefOp.updatePreferenceData(prefOp, sPrefTag, 0);
            } // end ifelse
            prefOp.close(); // close the db operation

        } catch (Exception ignored){}
    } // end dbop_UpdatePreferenceStatus

    // method returning a boolean value based on what the switch status is for the preference
    public boolean getPreference(String strDbPrefName){
        //strip off any trailing spaces
        strDbPrefName = strDbPrefName.trim();
        // Called by setupSwitches once per switch. The trim above removes leading spaces as well
        // as trailing ones, so a tag of " STN " still matches the row STN. The result starts as
        // true and is overwritten by each matching row in turn, so when several rows share a name,
        // the last one the cursor returns decides.
        int iPrefIsEnabled = 0;
        //a preference without a stored row counts as enabled
        boolean isEnabled = true;
        //query for the row of this preference
        String selectQuery = "SELECT  * FROM prefs_table WHERE pref_name = ?";
        //connect to the preferences database
        PrefDatabaseOperations prefOp = new PrefDatabaseOperations(this);
        // The query selects every column, but only pref_enabled is read from each row.
        SQLiteDatabase db = prefOp.getReadableDatabase();
        // The name is bound to the question-mark placeholder through the argument array, so the
        // tag text is passed as a value and never spliced into the SQL string.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{strDbPrefName});
        //loop through all matching rows
        if (cursor.moveToFirst()) {
            do {
                //Check if the pref in the db is enabled and set
                iPrefIsEnabled = cursor.getInt(cursor.getColumnIndex("pref_enabled"));
                // Only exactly 1 counts as enabled. For example, a row holding 1 gives true, while
                // 0, a negative number or 2 all give false.
                if (iPrefIsEnabled == 1) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                }
            } while (cursor.moveToNext());
        }

        // On the normal path the cursor and the helper are both closed before the value is
        // returned, which matters because setup calls this method once for every switch.
        cursor.close();
        prefOp.close();
        //return the assumed pref response
        return isEnabled;
    } // end getPreference

    /**
     * Chooses the chemicals screen by the size bucket in the configuration; the mask keeps only
     * the size bits of screenLayout. Only a large screen gets the landscape master-detail
     * activity, while normal, small and every other bucket get the portrait master view. For
     * example, an xlarge screen masks to the xlarge value, which equals none of the three tested
     * constants, so it reaches the final else.
     */
    private void startChems(){
        Intent intent;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE){
            //large screen
            intent = new Intent(Preferences.this, LandscapeMasterDetailView.class);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL){
            //normal screen
            intent = new Intent(Preferences.this, PortraitMasterView.class);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL){
            //smaller screen
            intent = new Intent(Preferences.this, PortraitMasterView.class);
        } else {
            // The fallback covers the xlarge and undefined size buckets and gives the same
            // portrait view as normal and small.
            intent = new Intent(Preferences.this, PortraitMasterView.class);
        }
        // The intent carries no extras or flags, so the chemicals screen opens in its default
        // state.
        startActivity(intent);
    } // end startChems

    /**
     * Opens Guides with a plain intent that carries no extras.
     */
    private void startGuides(){
        Intent intent = new Intent(Preferences.this, Guides.class);
        startActivity(intent);
    } // end startGuides

    /**
     * Opens Help the same way, with no extras.
     */
    private void startHelp(){
        Intent intent = new Intent(Preferences.this, Help.class);
        startActivity(intent);
    } // end startHelp

    //delete all history in one go
    public void deleteAllHistory(){
        // Runs from the dialog's YES button on the UI thread. A failure inside the delete is
        // printed and otherwise swallowed, and because the close sits after the catch, the helper
        // is closed whether or not the delete threw.
        HistoryDatabaseOperations histOp = new HistoryDatabaseOperations(Preferences.this);

        try {
            // As with the preference writes, the helper is passed to its own delete method as the
            // argument.
            histOp.deleteAllHistory(histOp);
        } catch (Exception e){
            e.printStackTrace();
        }

        histOp.close();

        //accessibility check for displaying messages
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // The confirmation toast appears only when accessibility is enabled, and it is shown
        // whether or not the delete above raised an exception, since nothing records the failure.
        if (accessibilityManager != null) {
            if (accessibilityManager.isEnabled()) {
                Toast.makeText(Preferences.this, this.getResources().getString(R.string.msgconfirmdelhistory), Toast.LENGTH_SHORT).show();
            }
        }

    } // end deleteAllHistory

    //disable back button
    @Override
    public void onBackPressed() {

    }
}
