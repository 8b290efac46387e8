/*
 * Runs the landscape master/detail screen for the chemical list: a RecyclerView of chemicals on
 * one side and a WebView with the selected chemical's rendered HTML on the other. The list is
 * rebuilt by clearList and narrowed by filter according to MainActivity.iSearchType and the search
 * box text, both of which the search-type buttons and text watcher update. Tapping a row records
 * it in history, then sendDetailView renders it and stores the name and HTML in static fields. The
 * bookmark and full-screen buttons read those fields, so they act on whichever chemical was shown
 * last. Small and normal screens also launch the portrait list view.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter's click callback so row taps arrive in onItemClick.
 */
public class LandscapeMasterDetailView extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener {

    /**
     * Rows for the current search type; clearList points this field at a fresh list from
     * makeChemList, and filter scans it for matches.
     */
    public List<Chemical> adapterList = new ArrayList<>();
    /**
     * HTML last rendered by sendDetailView; it stays empty until a chemical is shown, and
     * showLargeView treats empty as nothing to enlarge. Being static, it keeps its value across
     * instances of the activity.
     */
    private static String strHtml;
    private String sHtml;
    private String sChem;
    /**
     * Name of the chemical in the detail pane, read by the bookmark button and passed as CHEM to
     * the full-screen view.
     */
    private static String chemName;
    private MyRecyclerViewAdapter mAdapter;
    /**
     * Cursor slot shared by isAlreadyBookmarked and isAlreadyHistory; each closes it before
     * returning.
     */
    static Cursor CR;
    private TextView tvDeatilsHeader;
    private WebView wvDetails;
    private EditText etSearch;
    private ImageButton ibBookmark;
    private ImageButton ibAspectRatio;
    private Button btnAll;
    private Button btnHistory;
    private Button btnBookmarks;
    private Button CAT1;
    private Button CAT2;
    private Button CAT3;
    private Button CAT4;
    private Button CAT5;
    private Button CAT6;
    private Button CAT7;
    /**
     * Application context, used by listeners for accessibility lookups and toasts.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_master_detail_view);
        // Gives the analytics library a context before onResume starts lifecycle collection.
        Config.setContext(this.getApplicationContext());

        mContext = getApplicationContext();

        // The screen is announced by toast only while an accessibility service is on.
        final AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(am != null && am.isEnabled()) {
            Toast.makeText(this, getResources().getString(R.string.cd_chemicalslst), Toast.LENGTH_SHORT).show();
        }

        TelemetryProc.appLaunch("Chemical List", "Chemicals", "nav");

        // small and normal screens head to the master only view, larger ones stay on master/details view
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // onCreate has no return after this call, so it goes on to build this layout after
            // starting the portrait view.
            openPortraitMasterView();
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            openPortraitMasterView();
        }

        wvDetails = findViewById(R.id.wvLanscape_DetailView);
        WebSettings webSettings = wvDetails.getSettings();
        // JavaScript is needed for the loaded pages to call the "ok" bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        wvDetails.addJavascriptInterface(CAT1, "CAT1");
        wvDetails.addJavascriptInterface(CAT2, "CAT2");
        wvDetails.addJavascriptInterface(CAT3, "CAT3");
        wvDetails.addJavascriptInterface(CAT4, "CAT4");
        wvDetails.addJavascriptInterface(CAT5, "CAT5");
        wvDetails.addJavascriptInterface(CAT6, "CAT6");
        wvDetails.addJavascriptInterface(CAT7, "CAT7");
        // Bridge object exposed to page scripts as "ok"; a page calls performClick with a category
        // name to toggle that preference. Empty names are ignored.
        class MyJavaScriptInterface {
            @JavascriptInterface
            public void performClick(String category) {
                if(category.length()>0){
                    updateCatPreference(category);
                }
            }
        }
        wvDetails.addJavascriptInterface(new MyJavaScriptInterface(),"ok");

        // default.html should show if no selection is made
        wvDetails.loadUrl("file:///android_asset/default.html");

        // Search Text box
        etSearch = findViewById(R.id.etSearch);
        etSearch.setFocusable(true);
        // Focus in touch mode is turned on at the first touch; returning false lets the EditText
        // still handle the touch itself, placing the cursor and opening the keyboard.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etSearch.setFocusableInTouchMode(true);

                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // The setText("") calls in the cancel and search-type handlers also reach this
                // watcher. An empty string is contained in every field, so clearing the box
                // refills the list with every row of the current type.
                MainActivity.bIsSearch=true;
                MainActivity.searchText = text.toString();

                filter(text.toString(), MainActivity.iSearchType);
            }
        });
        // Returning true consumes the search action; any other editor action returns false and
        // keeps its default handling.
        etSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // hides the keyboard when the SEARCH button is tapped
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // Hides the cursor after a search; the cancel, type and row handlers make
                        // it visible again.
                        etSearch.setCursorVisible(false);
                    }

                    return true;
                }

                return false;
            }
        });

        tvDeatilsHeader = findViewById(R.id.tvDeatilsHeader);

        // Cancel returns the screen to its empty state: clears the search text, resets the header,
        // hides the per-chemical buttons, reloads the list and shows the default page.
        ImageButton ibCancel = findViewById(R.id.btnCancel);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    etSearch.setCursorVisible(true);
                }

                etSearch.setText("");
                tvDeatilsHeader.setText(getResources().getString(R.string.chemical_info));
                // Hidden because no chemical is on screen, although chemName and strHtml keep
                // their last values.
                ibAspectRatio.setVisibility(View.GONE);
                ibBookmark.setVisibility(View.GONE);

                // clearList reloads the list for the currently selected search type. NO_POSITION
                // clears the row highlight.
                clearList(MainActivity.iSearchType);
                MyRecyclerViewAdapter.selectedPos = RecyclerView.NO_POSITION;
                mAdapter.notifyDataSetChanged();
                wvDetails.loadUrl("file:///android_asset/default.html");
            }
        });

        // search type buttons
        btnAll = findViewById(R.id.buttonAll);
        btnHistory = findViewById(R.id.buttonHistory);
        btnBookmarks = findViewById(R.id.buttonBookmark);
        // The three search-type buttons behave as a radio group: each paints itself selected and
        // the other two unselected, stores its code in MainActivity.iSearchType (0 with All, 1
        // with History, 2 with Bookmarks), empties the search box and reloads the list.
        btnAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.button_border_selected);
                btnAll.setTextColor(Color.parseColor("#FFFFFF"));

                btnHistory.setBackgroundResource(R.drawable.button_border);
                btnHistory.setTextColor(Color.parseColor("#1674b1"));
                btnBookmarks.setBackgroundResource(R.drawable.button_border);
                btnBookmarks.setTextColor(Color.parseColor("#1674b1"));

                // The type is stored before setText(""), so the filter run by the text watcher
                // already loads rows of the new type.
                MainActivity.iSearchType=0;
                MainActivity.bIsSearch=false;
                etSearch.setText("");
                clearList(MainActivity.iSearchType);
                mAdapter.notifyDataSetChanged();

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    etSearch.setCursorVisible(true);
                }
            }
        });
        btnHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.button_border_selected);
                btnHistory.setTextColor(Color.parseColor("#FFFFFF"));

                btnAll.setBackgroundResource(R.drawable.button_border);
                btnAll.setTextColor(Color.parseColor("#1674b1"));
                btnBookmarks.setBackgroundResource(R.drawable.button_border);
                btnBookmarks.setTextColor(Color.parseColor("#1674b1"));

                MainActivity.iSearchType=1;
                MainActivity.bIsSearch=false;
                etSearch.setText("");
                clearList(MainActivity.iSearchType);
                mAdapter.notifyDataSetChanged();

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    etSearch.setCursorVisible(true);
                }
            }
        });
        btnBookmarks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.button_border_selected);
                btnBookmarks.setTextColor(Color.parseColor("#FFFFFF"));

                btnAll.setBackgroundResource(R.drawable.button_border);
                btnAll.setTextColor(Color.parseColor("#1674b1"));
                btnHistory.setBackgroundResource(R.drawable.button_border);
                btnHistory.setTextColor(Color.parseColor("#1674b1"));

                MainActivity.iSearchType=2;
                MainActivity.bIsSearch=false;
                etSearch.setText("");
                clearList(MainActivity.iSearchType);
                mAdapter.notifyDataSetChanged();

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    etSearch.setCursorVisible(true);
                }
            }
        });
        ibBookmark = findViewById(R.id.btn_Bookmark);
        ibBookmark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A chemical is stored only if it is not already bookmarked; in both cases the
                // button is hidden.
                if(isAlreadyBookmarked(chemName)) {
                    ibBookmark.setVisibility(View.GONE);
                } else {
                    addBookMark(chemName);
                    ibBookmark.setVisibility(View.GONE);
                }

                // In bookmarks mode, clicking the Bookmarks button again reloads the list so the
                // new bookmark shows at once.
                if(MainActivity.iSearchType==2) {
                    btnBookmarks.performClick();
                }
            }
        });

        ibAspectRatio = findViewById(R.id.btn_AspectRatio);
        ibAspectRatio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if(am != null && am.isEnabled()) {
                    Toast.makeText(LandscapeMasterDetailView.this, "Viewing in Full Screen!", Toast.LENGTH_SHORT).show();
                }

                // When strHtml is empty, showLargeView disables this button instead of opening the
                // full-screen view.
                showLargeView(strHtml);
            }
        });

        // make chemicals button selected
        Button btnChemicals = findViewById(R.id.btnChemicals);
        // Highlights the Chemicals tab in the bottom bar to mark the current screen.
        btnChemicals.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnChemicals.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_chemicals_selected), null, null);

        Button btnPrefs = findViewById(R.id.btnPreferences);
        btnPrefs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPrefs();
            }
        });
        Button btnGuides = findViewById(R.id.btnGuides);
        btnGuides.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startGuides();
            }
        });
        Button btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startHelp();
            }
        });

        // set up the RecyclerView
        adapterList = new makeChemList(this).makeList(0);
        RecyclerView recyclerView = findViewById(R.id.rvM_ChemicalList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyRecyclerViewAdapter(adapterList);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setClickListener(this);
        recyclerView.setAdapter(mAdapter);

        sHtml = getIntent().getStringExtra("HTML");
        // A non-empty CHEM extra opens that chemical at once; showLargeView sends DetailsView the
        // same key.
        sChem = getIntent().getStringExtra("CHEM");
        if(sChem != null) {
            if (sChem.length() > 0) {
                sendDetailView(sChem);
                sChem = "";
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // send app lifecycle data to ADMS
        Config.collectLifecycleData(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the lifecycle collection that onResume starts.
        Config.pauseCollectingLifecycleData();
    }

    /**
     * Looks up the chemical's codes with DatabaseOperations.getData, taking the first four entries
     * as STN, CAS, DOT ID and RTECS number; an empty result stores empty strings. Any exception,
     * including a result shorter than four entries, is printed and swallowed, so no bookmark row
     * is written.
     */
    public void addBookMark(String chemName) {
        final AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(am != null && am.isEnabled()) {
            Toast.makeText(this, chemName + " added to Bookmarks", Toast.LENGTH_SHORT).show();
        }

        TelemetryProc.appLaunch(chemName, "Bookmark", "nav");

        try {
            // read the chemical details from the database
            DatabaseOperations dop = new DatabaseOperations(this);
            String[] ccData = dop.getData(dop, chemName);
            dop.close();

            String chemStn = "";
            String chemCasNum = "";
            String chemDotId = "";
            String chemRtecsNum = "";
            if(ccData.length > 0) {
                chemStn = ccData[0];
                chemCasNum = ccData[1];
                chemDotId = ccData[2];
                chemRtecsNum = ccData[3];
            }

            // Timestamp is eight date digits, an underscore and six 24-hour time digits, so text
            // order matches time order; Locale.US keeps the digits ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            String currentDateTime = sdf.format(new Date());

            BookmarkDatabaseOperations BO = new BookmarkDatabaseOperations(this);
            BO.storeBookmark(BO, chemName, currentDateTime , chemStn, chemCasNum, chemDotId, chemRtecsNum);
            BO.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onItemClick(View view, int position) {

        TextView Title = view.findViewById(R.id.title);
        String NAME = Title.getText().toString();
        // Cleared here; sendDetailView sets it again to the tapped name.
        chemName = "";

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            etSearch.setCursorVisible(true);
        }

        TelemetryProc.appLaunch(NAME, "Chemicals", "nav");

        // History is recorded before the detail pane renders, so the row is stored even if
        // rendering takes a while.
        addHistory(NAME);
        sendDetailView(NAME);
    }

    /**
     * Toggles a category preference: reads pref_enabled for the name and writes 1 for a stored 0
     * and 0 for a stored 1. If no row matches, iPrefStatus stays 2 and nothing is written; a
     * stored value of 2 or more is also left alone. Example: stored 1 reads as 1, is below 2,
     * flips to 0 and is saved.
     */
    private void updateCatPreference(String pref){
        PrefDatabaseOperations db = new PrefDatabaseOperations(this);
        int iPrefStatus=2;

        SQLiteDatabase database = db.getReadableDatabase();
        String query = "SELECT  * FROM prefs_table WHERE pref_name = ?";
        Cursor cursor = database.rawQuery(query, new String[]{pref});
        try {
            if (cursor.moveToFirst()) {
                //when data is feteched from database
                iPrefStatus = cursor.getInt(cursor.getColumnIndex("pref_enabled"));
            }

            if(iPrefStatus<2) {
                if (iPrefStatus == 0) {
                    iPrefStatus = 1;
                } else if (iPrefStatus == 1) {
                    iPrefStatus = 0;
                }

                db.updatePreferenceData(db, pref, iPrefStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor and helper even when the lookup or update
            // throws.
            cursor.close();
            db.close();
        }
    }
    /**
     * Opens DetailsView with the rendered HTML and the chemical name when there is HTML to show.
     */
    private void showLargeView(String html) {
        if(html.length()> 0) {
            Intent toDetail = new Intent(getBaseContext(), DetailsView.class);
            toDetail.putExtra("HTML", html);
            toDetail.putExtra("CHEM", chemName);
            startActivity(toDetail);
        } else {
            // With nothing rendered, the full-screen button is disabled instead.
            ibAspectRatio.setEnabled(false);
        }
    }
    /**
     * Shows one chemical in the detail pane: sets the bookmark button by a database check, sets
     * chemName and the header, and renders the HTML with HtmlRenderer in mode 0.
     */
    private void sendDetailView(String chemical) {
        if(isAlreadyBookmarked(chemical)) {
            ibBookmark.setVisibility(View.GONE);
        } else {
            ibBookmark.setVisibility(View.VISIBLE);
        }

        strHtml = "";
        chemName = chemical;
        tvDeatilsHeader.setText(chemName);
        ibAspectRatio.setVisibility(View.VISIBLE);
        strHtml = new HtmlRenderer(this).makeHTML(chemName,0);
        // The asset base URL lets relative links in the generated HTML resolve against the app's
        // bundled files.
        wvDetails.loadDataWithBaseURL("file:///android_asset/", strHtml, "text/html", "UTF-8", null);

        final AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(am != null && am.isEnabled()) {
            Toast.makeText(mContext, "Viewing chemical " + chemName, Toast.LENGTH_SHORT).show();
        }
    }

    private void openPortraitMasterView() {
        Intent pm = new Intent(this, PortraitMasterView.class);
        startActivity(pm);
    }
    private void startPrefs() {
        Intent p = new Intent(this, Preferences.class);
        startActivity(p);
    }
    private void startGuides() {
        Intent g = new Intent(this, Guides.class);
        startActivity(g);
    }
    private void startHelp() {
        Intent h = new Intent(this, Help.class);
        startActivity(h);
    }
    /**
     * Rebuilds the list for the search type, then keeps the rows whose name, STN, CAS number, DOT
     * ID or RTECS number contains the text, ignoring case, and hands them to the adapter. Example:
     * "ACE" lowercases to "ace" and keeps a row named "Acetone".
     */
    private void filter(String text, int iSearchType) {
        List<Chemical> filteredList = new ArrayList<Chemical>();
        // Starting from the full list of the type means deleting characters widens the results
        // again; typing "ac" and then deleting "c" searches every row for "a", not only the
        // earlier matches.
        clearList(iSearchType);

        for (Chemical item : adapterList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase()) ||
                    item.getStn().toLowerCase().contains(text.toLowerCase()) ||
                    item.getCasnum().toLowerCase().contains(text.toLowerCase()) ||
                    item.getDotid().toLowerCase().contains(text.toLowerCase()) ||
                    item.getRtecsnum().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        mAdapter.filterList(filteredList);
        mAdapter.notifyDataSetChanged();
        MainActivity.bIsSearch=true;
    }
    /**
     * Reloads the rows for a search type and clears the search flag; clear() empties the old list
     * object before the field is pointed at the new one.
     */
    public void clearList(int iSearchType) {
        MainActivity.bIsSearch=false;
        adapterList.clear();
        adapterList = new makeChemList(this).makeList(iSearchType);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Returns true when one or more bookmark rows have this name; the name is a bound parameter,
     * so quotes in a chemical name do not alter the query.
     */
    private Boolean isAlreadyBookmarked(String option){
        Boolean bookmarked = false;
        BookmarkDatabaseOperations DoBo = new BookmarkDatabaseOperations(this);
        SQLiteDatabase db = DoBo.getReadableDatabase();
        CR = db.rawQuery("SELECT * FROM bookmarks_table WHERE chemical_name = ?", new String[]{String.valueOf(option)});
        if (CR.getCount() > 0) {
            bookmarked = true;
        }
        CR.close();
        db.close();
        DoBo.close();
        return bookmarked;
    }
    /**
     * Same check as isAlreadyBookmarked, against the history table.
     */
    private Boolean isAlreadyHistory(String option){
        Boolean item_exists = false;
        HistoryDatabaseOperations HoBo = new HistoryDatabaseOperations(this);
        SQLiteDatabase db = HoBo.getReadableDatabase();
        CR = db.rawQuery("SELECT * FROM history_table WHERE chemical_name = ?", new String[]{String.valueOf(option)});
        if (CR.getCount() > 0) {
            item_exists = true;
        }
        CR.close();
        db.close();
        HoBo.close();
        return item_exists;
    }
    /**
     * Stores a chemical only the first time it is viewed; later views skip the insert, so its
     * stored timestamp stays that of the first view.
     */
    public void addHistory(String NAME) {
        if(!isAlreadyHistory(NAME)) {
            try {
                // read the chemical details from the database
                DatabaseOperations dop = new DatabaseOperations(this);
                String[] ccData = dop.getData(dop, NAME);
                dop.close();

                String chemStn="";
                String chemCasNum="";
                String chemDotId="";
                String chemRtecsNum="";
                if(ccData.length > 0) {
                    chemStn = ccData[0];
                    chemCasNum = ccData[1];
                    chemDotId = ccData[2];
                    chemRtecsNum = ccData[3];
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                String currentDateTime = sdf.format(new Date());

                HistoryDatabaseOperations HO = new HistoryDatabaseOperations(this);
                HO.storeHistoryItem(HO, NAME, currentDateTime, chemStn, chemCasNum, chemDotId, chemRtecsNum);
                HO.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
