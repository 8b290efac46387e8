/*
 * Splash activity that makes sure the local SQLite data exists before the app moves on. On create
 * it checks the database file and whether the preference, chemical and respirator tables have
 * rows. If everything is present it waits briefly; otherwise the LoadData task fills only the
 * empty parts on a background thread. Those parts are default preference flags, chemicals parsed
 * from the chemicals.json asset, and respirator codes from resp_lookup.json, written through
 * DatabaseOperations and PrefDatabaseOperations. Both paths end in startMainActivity, which picks
 * the agreement screen or MainActivity from the stored "agreed" flag.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitializeApp extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * Shared by isThereChemData and isTherePrefData, each of which reassigns it and closes it
     * before returning, so between calls it only ever holds a closed cursor.
     */
    private Cursor cursor;
    Context ctx = this;
    /**
     * Per-chemical scratch values that parseChemicalJson overwrites on every loop pass and copies
     * into ChemicalArray; respiratorId and respDescription are used the same way by parseRespJson.
     */
    String chemId, chemicalName, formula, casNumber, conversionFactor,
            dotIds, nioshRel, oshaStandard, measurementMethods, relativeGasDensity,
            idlh, physicalDescription,
            synonyms, targetOrgans, boilingPoint, meltingPoint, solubility, vaporPressure,
            ionizationPotential, specificGravity, flashPoint, minimumExplosiveConcentration,
            rtecsNumbers, icscCard, medicalTests, respDescription,
            respiratorId, respiratorProtection, exposureRoutes, incompatibilities, protectionEyes,
            symptoms, cancerSite, protectionProvide, protectionWash,
            firstAidSkin, firstAidInhalation, firstAidIngestion, firstAidEye,
            upperExplosiveLimit, lowerExplosiveLimit, flammabilityClass, molecularWeight,
            protectionChange, protectionRemove, protectionSkin, freezingPoint;

    /**
     * One row for storeChemicals; parseChemicalJson assigns all 45 slots (0 to 44) for each
     * chemical before storing it, so no value carries over from the previous chemical.
     */
    String[] ChemicalArray = new String[45];
    SharedPreferences mPrefs;
    /**
     * Key in the default shared preferences; when it has never been written, getBoolean falls back
     * to false, which sends the user to the agreement screen.
     */
    final String uaPref = "agreed";
    /**
     * Snapshot taken once in onCreate; startMainActivity reads this copy, not the live preference.
     */
    Boolean agreed;

    /**
     * Only assigned on the path where the data is already present, to post the delayed start.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initialize_app);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read before any loading begins, so a change to the preference while the import runs is
        // not seen by this activity.
        agreed = mPrefs.getBoolean(uaPref, false);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        TextView notice = findViewById(R.id.tvNotice);

        // The import runs when the database file is missing or when any of the three tables is
        // empty. When the file exists and all three tables have rows, the splash is held for 2000
        // ms before moving on.
        File database = getDatabasePath("mpg.01.db");
        // The && chain short-circuits, so when the file is missing none of the table checks, and
        // none of the helpers they open, are run here.
        if (database.exists() && isTherePrefData() && isThereChemData("chemical_table")
                && isThereChemData("resp_table")) {
            // On this path nothing is loaded, so the notice and spinner are hidden straight away
            // and only the delay remains.
            notice.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 2000);
        } else {
            // The import runs off the main thread; the tvNotice and spinner stay visible until
            // onPostExecute hides the spinner.
            new LoadData().execute();
        }

    }

    /**
     * Opens a fresh helper, counts the rows returned by SELECT * on the given table, then closes
     * cursor, database and helper before returning. An empty table gives false. The table name is
     * joined into the SQL text; callers pass only chemical_table or resp_table.
     */
    private Boolean isThereChemData(String table) {
        Boolean entries = false;
        DatabaseOperations databaseOperations = new DatabaseOperations(ctx);
        SQLiteDatabase db = databaseOperations.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM " + table, null);
        if (cursor.getCount() > 0) {
            entries = true;
        }
        cursor.close();
        db.close();
        databaseOperations.close();
        return entries;
    }

    /**
     * Same row check as isThereChemData, but against prefs_table through PrefDatabaseOperations.
     */
    private Boolean isTherePrefData() {
        Boolean entries = false;
        PrefDatabaseOperations prefDatabaseOperations = new PrefDatabaseOperations(ctx);
        SQLiteDatabase db = prefDatabaseOperations.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM prefs_table", null);
        if (cursor.getCount() > 0) {
            entries = true;
        }
        cursor.close();
        db.close();
        prefDatabaseOperations.close();
        return entries;
    }

    /**
     * Seeds prefs_table with one row per key, each with the value 1. The calls run in order inside
     * a single try, so an exception from one store call skips every key after it. The helper is
     * still closed afterwards because the catch swallows the error.
     */
    private void setPrefsData() {
        PrefDatabaseOperations prefDatabaseOperations = new PrefDatabaseOperations(ctx);
        try {
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "STN", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "RN", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "DOT_ID", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAS_NUM", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FORMULA", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CO", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "IDLH", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "NR", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "OP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "MM", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "PDESC", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "MW", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "BP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FRZP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "SL", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "VP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "IP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "RG", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "SG", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "UEL", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "LEL", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "MEC", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FC", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "IR", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "E", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "SY", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "TO", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CS", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "PS", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "PE", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "PW", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "PR", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "PC", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "PP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FE", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FS", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FB", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "FI", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "IC", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "MT", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "RR", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "MP", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAT1", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAT2", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAT3", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAT4", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAT5", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAT6", 1);
            prefDatabaseOperations.storePreferenceData(prefDatabaseOperations, "CAT7", 1);
        } catch (Exception e) {

        }

        prefDatabaseOperations.close();
    }

    /**
     * Reads the whole chemicals.json asset into a buffer sized by available() and decodes it. On
     * IOException the trace is printed and null is returned, which readChemicalJson passes on to
     * parseChemicalJson unchanged.
     */
    public String loadChemJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("chemicals.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Java resolves "Unicode" as an alias of UTF-16, which honours a byte-order mark and
            // otherwise reads big-endian, so the asset must be stored in UTF-16.
            json = new String(buffer, "Unicode");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void readChemicalJson() {
        // Load and parse are chained with no check in between; whatever the loader returns goes
        // straight to the parser.
        String encoded = loadChemJSONFromAsset(this);
        parseChemicalJson(encoded);
    }

    /**
     * Turns each object in the "chemicals" array into a 45-slot row and stores it right away. Any
     * missing key makes getString or getJSONArray throw JSONException, which ends the loop.
     * Chemicals stored before that point stay in the table, and the helper is still closed
     * afterwards.
     */
    private void parseChemicalJson(String chemicalJson) {
        DatabaseOperations databaseOperations = new DatabaseOperations(ctx);

        try {
            JSONObject obj = new JSONObject(chemicalJson);
            JSONArray m_jArry = obj.getJSONArray("chemicals");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                // Each field first gets a placeholder string and is replaced only when the JSON
                // value is non-empty. For example, "a": "" leaves chemId as the notavailable text.
                // Which placeholder a field uses (notavailable, undefined or nodataavailable)
                // varies from field to field.
                this.chemId = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("a").length() > 0) {
                    this.chemId = jo_inside.getString("a");
                }
                // The slot index fixes the position storeChemicals receives this value at, so
                // reordering these assignments changes what ends up in each column.
                this.ChemicalArray[0] = this.chemId;

                this.chemicalName = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("c").length() > 0) {
                    // escape single quotes for SQL
                    this.chemicalName = jo_inside.getString("c").replace("'", "''");
                }
                this.ChemicalArray[1] = this.chemicalName;

                this.casNumber = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("cn").length() > 0) {
                    this.casNumber = jo_inside.getString("cn");
                }
                this.ChemicalArray[2] = this.casNumber;

                this.formula = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("f").length() > 0) {
                    this.formula = jo_inside.getString("f");
                }
                this.ChemicalArray[3] = this.formula;

                // Synonyms are joined with ", " and get no separator after the last one. For
                // example, ["A","B","C"] gives "A, B, C", while an empty array keeps the undefined
                // text.
                JSONArray s_jArry = jo_inside.getJSONArray("s");
                this.synonyms = getResources().getString(R.string.undefined);
                String synonymField = "";
                for (int x = 0; x < s_jArry.length(); x++) {
                    if (x < s_jArry.length() - 1) {
                        synonymField += s_jArry.getString(x) + ", ";
                    } else {
                        synonymField += s_jArry.getString(x);
                    }
                }
                if (synonymField.length() > 0) {
                    this.synonyms = synonymField;
                }
                this.ChemicalArray[4] = this.synonyms;

                // DOT entries with no keys are skipped. Each kept entry becomes its "d", "g" and
                // "a" values joined by spaces.
                JSONArray dot_jArry = jo_inside.getJSONArray("d");
                this.dotIds = getResources().getString(R.string.nodataavailable);
                String dotField = "";
                for (int y = 0; y < dot_jArry.length(); y++) {
                    // If the last entry is empty, the previous entry keeps its trailing ", ". For
                    // example, [{d:1,g:2,a:3},{}] builds "1 2 3, ", which trimMethod turns into "1
                    // 2 3".
                    if (dot_jArry.getJSONObject(y).length() > 0) {
                        JSONObject dot_inside = dot_jArry.getJSONObject(y);
                        // The ", " separator is added after every entry but the last. Any trailing
                        // comma is removed later by trimMethod.
                        if (y < dot_jArry.length() - 1) {
                            dotField += dot_inside.getString("d") + " " + dot_inside.getString("g") + " " + dot_inside.getString("a") + ", ";
                        } else {
                            dotField += dot_inside.getString("d") + " " + dot_inside.getString("g") + " " + dot_inside.getString("a");
                        }
                    }
                }
                if (dotField.length() > 0) {
                    dotField = trimMethod(dotField);
                    this.dotIds = dotField;
                }
                this.ChemicalArray[5] = this.dotIds;

                this.nioshRel = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("n").length() > 0) {
                    this.nioshRel = jo_inside.getString("n");
                }
                this.ChemicalArray[6] = this.nioshRel;

                this.oshaStandard = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("o").length() > 0) {
                    this.oshaStandard = jo_inside.getString("o");
                }
                this.ChemicalArray[7] = this.oshaStandard;

                this.measurementMethods = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("m").length() > 0) {
                    this.measurementMethods = jo_inside.getString("m");
                }
                this.ChemicalArray[8] = this.measurementMethods;

                // The IDLH field falls back to the nodataavailable text, unlike most other
                // single-value fields, which use notavailable.
                this.idlh = getResources().getString(R.string.nodataavailable);
                if (jo_inside.getString("i").length() > 0) {
                    this.idlh = jo_inside.getString("i");
                }
                this.ChemicalArray[9] = this.idlh;

                this.conversionFactor = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("co").length() > 0) {
                    this.conversionFactor = jo_inside.getString("co");
                }
                this.ChemicalArray[10] = this.conversionFactor;

                this.physicalDescription = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("p").length() > 0) {
                    this.physicalDescription = jo_inside.getString("p");
                }
                this.ChemicalArray[11] = this.physicalDescription;

                this.molecularWeight = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("w").length() > 0) {
                    this.molecularWeight = jo_inside.getString("w");
                }
                this.ChemicalArray[12] = this.molecularWeight;

                this.boilingPoint = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("b").length() > 0) {
                    this.boilingPoint = jo_inside.getString("b");
                }
                this.ChemicalArray[13] = this.boilingPoint;

                this.freezingPoint = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("z").length() > 0) {
                    this.freezingPoint = jo_inside.getString("z");
                }
                this.ChemicalArray[14] = this.freezingPoint;

                this.meltingPoint = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("mp").length() > 0) {
                    this.meltingPoint = jo_inside.getString("mp");
                }
                this.ChemicalArray[15] = this.meltingPoint;

                this.solubility = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("sl").length() > 0) {
                    this.solubility = jo_inside.getString("sl");
                }
                this.ChemicalArray[16] = this.solubility;

                this.vaporPressure = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("v").length() > 0) {
                    this.vaporPressure = jo_inside.getString("v");
                }
                this.ChemicalArray[17] = this.vaporPressure;

                this.ionizationPotential = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("ip").length() > 0) {
                    this.ionizationPotential = jo_inside.getString("ip");
                }
                this.ChemicalArray[18] = this.ionizationPotential;

                this.relativeGasDensity = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("rg").length() > 0) {
                    this.relativeGasDensity = jo_inside.getString("rg");
                }
                this.ChemicalArray[19] = this.relativeGasDensity;

                this.specificGravity = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("sg").length() > 0) {
                    this.specificGravity = jo_inside.getString("sg");
                }
                this.ChemicalArray[20] = this.specificGravity;

                this.flashPoint = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("fp").length() > 0) {
                    this.flashPoint = jo_inside.getString("fp");
                }
                this.ChemicalArray[21] = this.flashPoint;

                this.upperExplosiveLimit = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("ue").length() > 0) {
                    this.upperExplosiveLimit = jo_inside.getString("ue");
                }
                this.ChemicalArray[22] = this.upperExplosiveLimit;

                this.lowerExplosiveLimit = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("le").length() > 0) {
                    this.lowerExplosiveLimit = jo_inside.getString("le");
                }
                this.ChemicalArray[23] = this.lowerExplosiveLimit;

                this.minimumExplosiveConcentration = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("me").length() > 0) {
                    this.minimumExplosiveConcentration = jo_inside.getString("me");
                }
                this.ChemicalArray[24] = this.minimumExplosiveConcentration;

                this.flammabilityClass = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("fc").length() > 0) {
                    this.flammabilityClass = jo_inside.getString("fc");
                }
                this.ChemicalArray[25] = this.flammabilityClass;

                this.incompatibilities = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("ir").length() > 0) {
                    this.incompatibilities = jo_inside.getString("ir");
                }
                this.ChemicalArray[26] = this.incompatibilities;

                this.protectionSkin = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("ps").length() > 0) {
                    this.protectionSkin = jo_inside.getString("ps");
                }
                this.ChemicalArray[27] = this.protectionSkin;

                this.protectionEyes = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("pe").length() > 0) {
                    this.protectionEyes = jo_inside.getString("pe");
                }
                this.ChemicalArray[28] = this.protectionEyes;

                this.protectionWash = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("pw").length() > 0) {
                    this.protectionWash = jo_inside.getString("pw");
                }
                this.ChemicalArray[29] = this.protectionWash;

                this.protectionRemove = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("pr").length() > 0) {
                    this.protectionRemove = jo_inside.getString("pr");
                }
                this.ChemicalArray[30] = this.protectionRemove;

                this.protectionChange = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("pc").length() > 0) {
                    this.protectionChange = jo_inside.getString("pc");
                }
                this.ChemicalArray[31] = this.protectionChange;

                this.protectionProvide = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("pp").length() > 0) {
                    this.protectionProvide = jo_inside.getString("pp");
                }
                this.ChemicalArray[32] = this.protectionProvide;

                this.firstAidEye = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("fe").length() > 0) {
                    this.firstAidEye = jo_inside.getString("fe");
                }
                this.ChemicalArray[33] = this.firstAidEye;

                this.firstAidSkin = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("fs").length() > 0) {
                    this.firstAidSkin = jo_inside.getString("fs");
                }
                this.ChemicalArray[34] = this.firstAidSkin;

                this.firstAidInhalation = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("fb").length() > 0) {
                    this.firstAidInhalation = jo_inside.getString("fb");
                }
                this.ChemicalArray[35] = this.firstAidInhalation;

                this.firstAidIngestion = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("fi").length() > 0) {
                    this.firstAidIngestion = jo_inside.getString("fi");
                }
                this.ChemicalArray[36] = this.firstAidIngestion;

                // The rp array is joined the same way as RTECS numbers below, and the notavailable
                // text is kept when the array is empty.
                this.respiratorProtection = getResources().getString(R.string.notavailable);
                JSONArray rp_jArry = jo_inside.getJSONArray("rp");
                String rpField = "";
                for (int rx = 0; rx < rp_jArry.length(); rx++) {
                    // rx is always below the length inside this loop, so every entry gets ", "
                    // appended. For example, ["A","B"] builds "A, B, ", and trimMethod then
                    // returns "A, B".
                    if (rx < rp_jArry.length()) {
                        rpField += rp_jArry.getString(rx) + ", ";
                    } else {
                        rpField += rp_jArry.getString(rx);
                    }
                }
                if (rpField.length() > 0) {
                    rpField = trimMethod(rpField);
                    this.respiratorProtection = rpField;
                }
                this.ChemicalArray[37] = this.respiratorProtection;

                this.exposureRoutes = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("e").length() > 0) {
                    this.exposureRoutes = jo_inside.getString("e");
                }
                this.ChemicalArray[38] = this.exposureRoutes;

                this.symptoms = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("sy").length() > 0) {
                    this.symptoms = jo_inside.getString("sy");
                }
                this.ChemicalArray[39] = this.symptoms;

                this.targetOrgans = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("to").length() > 0) {
                    this.targetOrgans = jo_inside.getString("to");
                }
                this.ChemicalArray[40] = this.targetOrgans;

                this.cancerSite = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("cs").length() > 0) {
                    this.cancerSite = jo_inside.getString("cs");
                }
                this.ChemicalArray[41] = this.cancerSite;

                this.icscCard = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("ic").length() > 0) {
                    this.icscCard = jo_inside.getString("ic");
                }
                this.ChemicalArray[42] = this.icscCard;

                this.medicalTests = getResources().getString(R.string.notavailable);
                if (jo_inside.getString("mt").length() > 0) {
                    this.medicalTests = jo_inside.getString("mt");
                }
                this.ChemicalArray[43] = this.medicalTests;

                // getJSONArray throws when "rn" is missing or not an array, which ends the whole
                // import loop, not just this chemical.
                JSONArray r_jArry = jo_inside.getJSONArray("rn");
                // RTECS numbers fall back to the undefined string when the "rn" array is empty.
                // Otherwise they are joined with ", " and the trailing comma is trimmed.
                this.rtecsNumbers = getResources().getString(R.string.undefined);
                String rtecsField = "";
                for (int z = 0; z < r_jArry.length(); z++) {
                    if (z < r_jArry.length()) {
                        rtecsField += r_jArry.getString(z) + ", ";
                    } else {
                        rtecsField += r_jArry.getString(z);
                    }
                }
                // For example, ["X1","X2"] builds "X1, X2, " in the loop above, and trimMethod
                // returns "X1, X2".
                if (rtecsField.length() > 0) {
                    this.rtecsNumbers = trimMethod(rtecsField);
                }
                this.ChemicalArray[44] = this.rtecsNumbers;

                // Called once per chemical with the shared array; the next pass overwrites every
                // slot, so storeChemicals must finish with the values before it returns.
                databaseOperations.storeChemicals(databaseOperations, this.ChemicalArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        databaseOperations.close();
    }

    /**
     * Same loader as loadChemJSONFromAsset, applied to resp_lookup.json with the same UTF-16
     * decoding and the same null result on IOException.
     */
    public String loadRespJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("resp_lookup.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "Unicode");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void readRespJson() {
        String encoded = loadRespJSONFromAsset(this);
        parseRespJson(encoded);
    }

    /**
     * Stores one respirator row for each element of the "resp_lookup" array, pairing the code in
     * "i" with the text in "r". A JSONException ends the loop, but rows already stored remain, and
     * the helper is closed either way.
     */
    private void parseRespJson(String respirationJson) {
        DatabaseOperations databaseOperations = new DatabaseOperations(ctx);
        try {
            JSONObject obj = new JSONObject(respirationJson);
            JSONArray m_jArry = obj.getJSONArray("resp_lookup");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                // respiratorId is not reset between elements. An empty "i" therefore reuses the
                // previous element's id, or null if it is the first element.
                if (jo_inside.getString("i").length() > 0) {
                    this.respiratorId = jo_inside.getString("i");
                }

                // The description, unlike the id, is cleared on every pass, so an empty "r" is
                // stored as an empty string.
                this.respDescription = "";
                if (jo_inside.getString("r").length() > 0) {
                    this.respDescription = jo_inside.getString("r");
                }

                databaseOperations.storeRespiratory(databaseOperations, this.respiratorId, this.respDescription);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        databaseOperations.close();
    }

    /**
     * Background import used when onCreate finds data missing. doInBackground does all database
     * and asset work off the main thread, and onPostExecute then moves the UI on.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each of the three checks is independent, so a partly filled install only reloads the
            // empty tables. For example, if only resp_table is empty, just readRespJson runs.
            if (!isTherePrefData()) {
                setPrefsData();
            }
            if (!isThereChemData("chemical_table")) {
                readChemicalJson();
            }
            if (!isThereChemData("resp_table")) {
                readRespJson();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);
            startMainActivity();
        }
    }

    /**
     * Routes by the agreed snapshot. Only the not-agreed path calls finish(); on the agreed path
     * this activity stays on the back stack under MainActivity.
     */
    private void startMainActivity() {
        if (!agreed) {
            finish();
            Intent uaScreen = new Intent(InitializeApp.this, UAScreen.class);
            startActivity(uaScreen);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Trims surrounding whitespace, then removes at most one trailing comma. For example, "A, B, "
     * becomes "A, B," after trim and "A, B" after the cut. A blank field returns "", and a string
     * without a final comma is returned trimmed but otherwise unchanged.
     */
    private String trimMethod(String field) {
        String trimmedField;
        trimmedField = field.trim();
        if (trimmedField.length() > 0 && trimmedField.charAt(trimmedField.length() - 1) == ',') {
            return trimmedField.substring(0, trimmedField.length() - 1);
        } else {
            return trimmedField;
        }
    }
}
