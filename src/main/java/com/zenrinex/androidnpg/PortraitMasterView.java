/*
 * Shows the chemical list for one of three sources and rebuilds it from the database on every
 * change of the search box. The All, History and Bookmarks buttons set MainActivity.iSearchType
 * and then clear the box, so the text watcher reloads the list for that type through filter(). The
 * same watcher copies the text into MainActivity.searchText, and filter() sets bIsSearch. A row
 * tap stores the chemical in the history database if it is not there yet, then opens the detail
 * screen with the row's title as the "chemical" extra.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.adobe.mobile.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chemical list on phones: the list half of LandscapeMasterDetailView. A row tap stores the
 * chemical in History and opens PortraitDetailView.
 */
public class PortraitMasterView extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener {

    /**
     * Replaced with a fresh, unfiltered list on every filter() call, so it holds the whole list of
     * the current type, not the rows on screen.
     */
    public List<Chemical> adapterList = new ArrayList<>();
    private MyRecyclerViewAdapter mAdapter;
    private EditText etSearch;
    private Button btnAll, btnHistory, btnBookmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_master_view);
        // The analytics library gets the application context before the page view on the next line
        // is tracked.
        Config.setContext(this.getApplicationContext());
        // Recorded as a page view, since the type "nav" makes TelemetryProc call trackState.
        TelemetryProc.appLaunch("Chemical List", "Chemicals", "nav");

        // the screen opens on the All list
        MainActivity.bIsSearch = false;
        MainActivity.iSearchType = 0;

        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // The shared copy is updated on every change, including the empty text set by the
                // cancel and type buttons.
                MainActivity.searchText = text.toString();
                // Runs on every keystroke, so each character re-reads the whole table for the
                // current type.
                filter(text.toString(), MainActivity.iSearchType);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering has already happened on each keystroke, so the Search key only hides
                // the keyboard. Returning true consumes it, and any other action returns false for
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });

        ImageButton ibCancel = findViewById(R.id.btnCancel);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(v);
                // the text watcher reloads the list for the current type
                etSearch.setText("");
            }
        });

        btnAll = findViewById(R.id.buttonAll);
        btnHistory = findViewById(R.id.buttonHistory);
        btnBookmarks = findViewById(R.id.buttonBookmark);
        View.OnClickListener typeListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Maps the tapped view to a type: History gives 1, Bookmarks 2, and anything else,
                // the All button, gives 0.
                MainActivity.iSearchType = v == btnHistory ? 1 : v == btnBookmarks ? 2 : 0;
                for (Button b : new Button[]{btnAll, btnHistory, btnBookmarks}) {
                    // The tapped button gets the selected border and white text; the other two get
                    // the plain border and blue text.
                    b.setBackgroundResource(b == v ? R.drawable.button_border_selected : R.drawable.button_border);
                    b.setTextColor(Color.parseColor(b == v ? "#FFFFFF" : "#1674b1"));
                }
                // the text watcher reloads the list for the type just chosen
                etSearch.setText("");
                hideKeyboard(v);
            }
        };
        btnAll.setOnClickListener(typeListener);
        btnHistory.setOnClickListener(typeListener);
        btnBookmarks.setOnClickListener(typeListener);

        // make chemicals button selected
        Button btnChemicals = findViewById(R.id.btnChemicals);
        // Marks the Chemicals tab of the bottom bar as the current screen with the primary colour
        // and the selected icon.
        btnChemicals.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnChemicals.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_chemicals_selected), null, null);
        findViewById(R.id.btnPreferences).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PortraitMasterView.this, Preferences.class));
            }
        });
        findViewById(R.id.btnGuides).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PortraitMasterView.this, Guides.class));
            }
        });
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PortraitMasterView.this, Help.class));
            }
        });

        // The first load reads type 0 directly instead of going through filter(), so bIsSearch
        // stays false until the user types.
        adapterList = new makeChemList(this).makeList(0);
        RecyclerView recyclerView = findViewById(R.id.rvM_ChemicalList);
        // Content changes do not change the view's own size, so RecyclerView can skip re-measuring
        // itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MyRecyclerViewAdapter(adapterList);
        mAdapter.setClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics lifecycle collection each time the screen comes to the front; onPause
        // pauses it, so the two calls stay paired.
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    /**
     * Back is consumed without calling super, so the Back key does not close the list screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The chemical is identified by the text in the tapped row's title, not by position, so it
        // still matches after filtering shortens the list.
        String name = ((TextView) view.findViewById(R.id.title)).getText().toString();
        hideKeyboard(view);
        TelemetryProc.appLaunch(name, "Chemicals", "nav");
        // History is written before the detail screen starts; a name already in history is left
        // untouched.
        addHistory(name);
        Intent detail = new Intent(this, PortraitDetailView.class);
        detail.putExtra("chemical", name);
        startActivity(detail);
    }

    private void hideKeyboard(View v) {
        // The service is looked up through the view's own context, and the null check skips hiding
        // when no input method service is returned.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // Matches the query, ignoring case, against name, synonyms, CAS, DOT and RTECS of the list
    // reloaded for the current type; an empty query shows the whole list.
    private void filter(String text, int iSearchType) {
        // Reloads from the database for the given type each time, so History or Bookmarks changes
        // made elsewhere appear on the next filter.
        adapterList = new makeChemList(this).makeList(iSearchType);
        // For an empty query every contains() call is true, so all rows match. For "propanone" the
        // Acetone row matches through its synonym field even though its name does not.
        String query = text.toLowerCase();
        List<Chemical> filteredList = new ArrayList<>();
        for (Chemical item : adapterList) {
            if (item.getName().toLowerCase().contains(query)
                    || item.getStn().toLowerCase().contains(query)
                    || item.getCasnum().toLowerCase().contains(query)
                    || item.getDotid().toLowerCase().contains(query)
                    || item.getRtecsnum().toLowerCase().contains(query)) {
                filteredList.add(item);
            }
        }
        // An empty box, as after cancel or a type change, clears the search flag.
        MainActivity.bIsSearch = text.length() > 0;
        // The adapter gets only the matching rows, while adapterList keeps the whole list.
        mAdapter.filterList(filteredList);
    }

    private boolean isAlreadyHistory(String name) {
        HistoryDatabaseOperations HoBo = new HistoryDatabaseOperations(this);
        SQLiteDatabase db = HoBo.getReadableDatabase();
        // The name is bound as a parameter, so quotes in chemical names need no escaping.
        Cursor cursor = db.rawQuery("SELECT * FROM history_table WHERE chemical_name = ?", new String[]{name});
        // Any number of matching rows counts as present, and the cursor and helper are closed
        // before returning.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        HoBo.close();
        return exists;
    }

    // stores a chemical in History once; repeat views keep the first timestamp
    public void addHistory(String name) {
        if (isAlreadyHistory(name)) {
            return;
        }
        DatabaseOperations dop = new DatabaseOperations(this);
        // The four values getData returns for the name are copied into the history row beside it.
        String[] ccData = dop.getData(dop, name);
        dop.close();
        // Locale.US keeps the digits ASCII, and the yyyyMMdd_HHmmss layout makes these strings
        // sort in time order.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        HistoryDatabaseOperations HO = new HistoryDatabaseOperations(this);
        HO.storeHistoryItem(HO, name, date, ccData[0], ccData[1], ccData[2], ccData[3]);
        HO.close();
    }
}

