/*
 * Creates and fills the local SQLite store of chemical records and respirator descriptions, and
 * looks up a chemical's identifying numbers by name. The helper opens mpg.01.db lazily. onCreate
 * builds both tables, and onUpgrade drops and rebuilds them, so any version change discards every
 * stored row. Each public method works through a helper instance passed in, opens the database,
 * does one insert or query, then closes it, and most failures inside are caught and ignored.
 * getData shares its cursor with LandscapeMasterDetailView through a static field.
 */
package com.zenrinex.androidnpg;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//******************************************************************************************
//class Description -> Sets Up the Database holding the chemical and respirator data
//******************************************************************************************
public class DatabaseOperations extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open run onUpgrade, which empties both tables.
     */
    public static final int database_version = 3;

    /**
     * Column order after id follows the field indexes in storeChemicals, from chem_id at 0 to
     * rtecs_num at 44. Because id is an INTEGER PRIMARY KEY, SQLite fills it with the row id.
     */
    public String CREATE_CHEM_TABLE = "CREATE TABLE " + "chemical_table"
            + "(id INTEGER PRIMARY KEY,chem_id TEXT, name TEXT, cas_num TEXT, formula TEXT, stn TEXT, dot_id TEXT, " +
        "niosh_rel TEXT, osha_pel TEXT, meas_meth TEXT, idlh TEXT, conversion TEXT, phys_desc TEXT, molec_wght TEXT, " +
        "boil_pt TEXT, frz_pt TEXT, melt_pt TEXT, solub TEXT, vap_prs TEXT, ion_pot TEXT, rel_gas TEXT, gravity TEXT, " +
        "flash_pt TEXT, upr_exp TEXT, lwr_exp TEXT, min_exp TEXT, flam_cls TEXT, incomp_react TEXT, ppe_s TEXT, ppe_e TEXT, " +
        "ppe_ws TEXT, ppe_r TEXT, ppe_c TEXT, ppe_p TEXT, fa_eye TEXT, fa_skin TEXT, fa_inhal TEXT, fa_ing TEXT, resp TEXT, " +
        "exp_rts TEXT, symptoms TEXT, target_org TEXT, canc_site TEXT, icsc_card TEXT, med_tests TEXT, rtecs_num TEXT);";

    /**
     * Holds the key and description pairs written by storeRespiratory.
     */
    public String CREATE_RESP_TABLE = "CREATE TABLE " + "resp_table"
            + "(id INTEGER PRIMARY KEY,resp_id TEXT, resp_desc TEXT);";


    // 	constructor
    public DatabaseOperations(Context context) {
        super(context,"mpg.01.db",null,database_version);
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // Runs only when the database file does not exist yet, so both tables are created
        // together.
        sdb.execSQL(CREATE_CHEM_TABLE); //executes the string created above to create the table
        sdb.execSQL(CREATE_RESP_TABLE);
    }

    // Method is called during an upgrade of the database. ie the database version is increased.
    // drops the tables if they exist and then recreates them
    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
        // Drops regardless of oldVersion and newVersion, so no data is carried over.
        sdb.execSQL("DROP TABLE IF EXISTS chemical_table");
        sdb.execSQL("DROP TABLE IF EXISTS resp_table");
        onCreate(sdb);
    }

    //**********************************INSERT RECORD INTO MPG_CHEMICALS DATABASE**********************************
    public void storeChemicals(DatabaseOperations dop, String [] flds) {
        // Only an empty array is skipped here. A shorter but non-empty array throws
        // ArrayIndexOutOfBoundsException before the insert, and the catch swallows it, so a
        // 44-field row, for example, stores nothing.
        if(flds.length > 0) {
            try {
                SQLiteDatabase sqd = dop.getWritableDatabase(); //creates the instance of the database
                ContentValues cv = new ContentValues();  //creates a collection of data values
                cv.put("chem_id", flds[0]);
                cv.put("name", flds[1]);
                cv.put("cas_num", flds[2]);
                cv.put("formula", flds[3]);
                cv.put("stn", flds[4]);
                cv.put("dot_id", flds[5]);
                cv.put("niosh_rel", flds[6]);
                cv.put("osha_pel", flds[7]);
                cv.put("meas_meth", flds[8]);
                cv.put("idlh", flds[9]);
                cv.put("conversion", flds[10]);
                cv.put("phys_desc", flds[11]);
                cv.put("molec_wght", flds[12]);
                cv.put("boil_pt", flds[13]);
                cv.put("frz_pt", flds[14]);
                cv.put("melt_pt", flds[15]);
                cv.put("solub", flds[16]);
                cv.put("vap_prs", flds[17]);
                cv.put("ion_pot", flds[18]);
                cv.put("rel_gas", flds[19]);
                cv.put("gravity", flds[20]);
                cv.put("flash_pt", flds[21]);
                cv.put("upr_exp", flds[22]);
                cv.put("lwr_exp", flds[23]);
                cv.put("min_exp", flds[24]);
                cv.put("flam_cls", flds[25]);
                cv.put("incomp_react", flds[26]);
                cv.put("ppe_s", flds[27]);
                cv.put("ppe_e", flds[28]);
                cv.put("ppe_ws", flds[29]);
                cv.put("ppe_r", flds[30]);
                cv.put("ppe_c", flds[31]);
                cv.put("ppe_p", flds[32]);
                cv.put("fa_eye", flds[33]);
                cv.put("fa_skin", flds[34]);
                cv.put("fa_inhal", flds[35]);
                cv.put("fa_ing", flds[36]);
                cv.put("resp", flds[37]);
                cv.put("exp_rts", flds[38]);
                cv.put("symptoms", flds[39]);
                cv.put("target_org", flds[40]);
                cv.put("canc_site", flds[41]);
                cv.put("icsc_card", flds[42]);
                cv.put("med_tests", flds[43]);
                cv.put("rtecs_num", flds[44]);

                sqd.insert("chemical_table", null, cv); //inserts the records in the database

                // Every call opens and closes the database, so loading many rows repeats this for
                // each row.
                sqd.close(); // closes the database connection
                dop.close();
            } catch (Exception e) {
            }
        }
    }

    //**********************************INSERT RECORD INTO RESP_TYPES DATABASE**********************************
    public void storeRespiratory(DatabaseOperations dop, String strKey, String strValue) {
        // Trimming happens outside the try, so a null key or value throws NullPointerException to
        // the caller instead of being ignored.
        strKey = strKey.trim();
        strValue = strValue.trim();
        try {
            SQLiteDatabase sqd = dop.getWritableDatabase(); //creates the instance of the database
            ContentValues cv = new ContentValues();  //creates a collection of data values
            cv.put("resp_id", strKey);
            cv.put("resp_desc", strValue);

            sqd.insert("resp_table", null, cv); //inserts the records in the database

            sqd.close(); // closes the database connection
            dop.close();
        } catch (Exception e) { }
    }

    //**********************************Return STN / CASNUM / DOT NUM / RTECS NUM **********************************
    public String[] getData(DatabaseOperations dop, String strChemical) {
        // Slots hold stn, CAS number, DOT id and RTECS number in that order; all four stay null
        // when no row matches.
        String[] strReturn = new String[4];
        String strStn = "";
        String strCas = "";
        String strDot = "";
        String strRtecs = "";
        SQLiteDatabase sqd;
        try {
            sqd = dop.getReadableDatabase(); //creates the instance of the database
            // The cursor is kept in the static LandscapeMasterDetailView.CR, shared with that
            // class, and closed in the finally below, or at once when no row matches.
            LandscapeMasterDetailView.CR = sqd.rawQuery( "SELECT stn, cas_num, dot_id, rtecs_num FROM chemical_table WHERE name = " + DatabaseUtils.sqlEscapeString(strChemical), null);
            if (LandscapeMasterDetailView.CR.getCount() > 0) {
                try {
                    // When several rows share the name, each pass overwrites the values, so the
                    // last row's numbers are returned.
                    while (LandscapeMasterDetailView.CR.moveToNext()) {
                        strStn = LandscapeMasterDetailView.CR.getString(LandscapeMasterDetailView.CR.getColumnIndex("stn"));
                        strCas = LandscapeMasterDetailView.CR.getString(LandscapeMasterDetailView.CR.getColumnIndex("cas_num"));
                        strDot = LandscapeMasterDetailView.CR.getString(LandscapeMasterDetailView.CR.getColumnIndex("dot_id"));
                        strRtecs = LandscapeMasterDetailView.CR.getString(LandscapeMasterDetailView.CR.getColumnIndex("rtecs_num"));
                    }

                    // Empty values become a single space. A NULL column gives a null string here,
                    // and its length() call throws into the outer catch, so that slot and later
                    // ones stay null.
                    if (strStn.length() > 0) {strReturn[0] = strStn; } else { strReturn[0] = " "; }

                    if (strCas.length() > 0) { strReturn[1] = strCas; } else { strReturn[1] = " "; }

                    if (strDot.length() > 0) { strReturn[2] = strDot; } else { strReturn[2] = " ";  }

                    if (strRtecs.length() > 0) { strReturn[3] = strRtecs; } else { strReturn[3] = " "; }
                } finally {
                    LandscapeMasterDetailView.CR.close(); // closes the cursor
                }
            } else {
                LandscapeMasterDetailView.CR.close();
            }
        } catch (Exception e) {
            // Returns the slots filled so far; all are null if the query itself failed.
            return strReturn;
        }
        // Closing errors are ignored, and the filled array is returned either way.
        try { sqd.close(); dop.close(); } catch (Exception e) { } // closes the database connection


        return strReturn;
    }
}
