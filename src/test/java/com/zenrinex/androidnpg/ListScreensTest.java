/*
 * Each test starts from imported data and a freshly opened phone list, then drives it through its
 * views by typing into the search box, tapping rows and confirming dialogs. The database is read
 * directly with AppFixture.count, so the tests check both what the screen shows and what was
 * stored.
 */
package com.zenrinex.androidnpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Search, phone details, history, bookmarks and copy, on the phone list. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private PortraitMasterView screen;
    private RecyclerView list;

    @Before
    public void openList() throws Exception {
        // Import first so the list has chemicals to show when the screen is created.
        AppFixture.importData();
        screen = AppFixture.open(PortraitMasterView.class, null);
        list = screen.findViewById(R.id.rvM_ChemicalList);
    }

    private List<String> search(String text) {
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        // Setting the text fires the screen's text watcher, so the titles read here are already
        // filtered.
        return AppFixture.titles(list);
    }

    private View row(String name) {
        for (View row : AppFixture.rows(list)) {
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(name)) return row;
        }
        // Failing with the name makes a missing row plain in the test output.
        throw new AssertionError(name + " not listed");
    }

    private PortraitDetailView tap(String name) {
        // The click reaches PortraitMasterView.onItemClick, which stores history and starts the
        // detail screen.
        row(name).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PortraitDetailView.class.getName(), next.getComponent().getClassName());
        return AppFixture.open(PortraitDetailView.class, next);
    }

    private void deleteRowAndConfirm(String name) {
        row(name).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the delete and any list reload posted by the dialog finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchMatchesSynonymCasDotAndRtecsIgnoringCaseAndCancelClears() {
        // Matches through a synonym, and the upper case in the query is ignored.
        assertEquals(Collections.singletonList("Acetone"), search("PROPANONE"));
        View match = AppFixture.rows(list).get(0);
        TextView synonym = match.findViewById(R.id.details);
        assertEquals(View.VISIBLE, synonym.getVisibility());
        assertTrue(synonym.getText().toString().contains("Propanone"));
        Spanned title = (Spanned) ((TextView) match.findViewById(R.id.title)).getText();
        // The title has no colour span, since the match was not in the name.
        assertEquals(0, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);

        assertEquals(Collections.singletonList("Ethanol"), search("64-17-5"));
        // One query can match several rows; Benzene and Toluene both come back, in list order.
        assertEquals(Arrays.asList("Benzene", "Toluene"), search("130"));
        assertEquals(Collections.singletonList("Chlorine"), search("smp0004"));
        // A query with no match leaves no rows.
        assertEquals(Collections.emptyList(), search("xylene"));

        search("ben");
        Spanned highlighted = (Spanned) ((TextView) AppFixture.rows(list).get(0).findViewById(R.id.title)).getText();
        // When the query is in the name, the title carries one colour span.
        assertEquals(1, highlighted.getSpans(0, highlighted.length(), ForegroundColorSpan.class).length);

        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.etSearch)).getText().toString());
        // Cancel clears the box, and the full list of six imported chemicals returns.
        assertEquals(6, AppFixture.titles(list).size());
    }

    @Test
    public void rowTapOpensPhoneDetailsWithFieldsAndRespiratorText() {
        PortraitDetailView details = tap("Ammonia");

        assertEquals("Ammonia", ((TextView) details.findViewById(R.id.tvDetailLabel)).getText().toString());
        String page = shadowOf((WebView) details.findViewById(R.id.wvDetailView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("7664-41-7"));
        assertTrue(page.contains("NH3"));
        // Ammonia's page carries the gas-cartridge respirator text, not the organic-vapour one.
        assertTrue(page.contains("cartridges for the gas named"));
        assertFalse(page.contains("organic vapor"));
    }

    @Test
    public void historyStoresEachChemicalOnceAndDeletesOneOrAll() {
        tap("Benzene");
        // A second tap on the same chemical adds no second history row.
        tap("Benzene");
        tap("Toluene");
        HistoryDatabaseOperations history = new HistoryDatabaseOperations(screen);
        assertEquals(1, AppFixture.count(history, "SELECT COUNT(*) FROM history_table WHERE chemical_name = ?", "Benzene"));

        screen.findViewById(R.id.buttonHistory).performClick();
        // The History tab lists the two distinct chemicals, Benzene before Toluene.
        assertEquals(Arrays.asList("Benzene", "Toluene"), AppFixture.titles(list));
        row("Benzene").findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the dialog leaves both rows stored.
        assertEquals(2, AppFixture.count(history, "SELECT COUNT(*) FROM history_table"));
        deleteRowAndConfirm("Benzene");
        assertEquals(Collections.singletonList("Toluene"), AppFixture.titles(list));
        assertEquals(0, AppFixture.count(history, "SELECT COUNT(*) FROM history_table WHERE chemical_name = ?", "Benzene"));

        Preferences prefs = AppFixture.open(Preferences.class, null);
        // The Preferences screen's delete-all button uses the support-library dialog, unlike the
        // row delete on the list.
        prefs.findViewById(R.id.btnDeleteHistory).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppFixture.count(history, "SELECT COUNT(*) FROM history_table"));
    }

    @Test
    public void bookmarkButtonStoresHidesAndBookmarksListDeletes() {
        PortraitDetailView details = tap("Chlorine");
        View bookmark = details.findViewById(R.id.btn_Bookmark);
        // The chemical is not bookmarked yet, so the button shows.
        assertEquals(View.VISIBLE, bookmark.getVisibility());

        bookmark.performClick();

        // After the bookmark is stored, the button hides.
        assertEquals(View.GONE, bookmark.getVisibility());
        BookmarkDatabaseOperations bookmarks = new BookmarkDatabaseOperations(screen);
        assertEquals(1, AppFixture.count(bookmarks, "SELECT COUNT(*) FROM bookmarks_table WHERE chemical_name = ? AND cas_num = ?",
                "Chlorine", "7782-50-5"));
        // Reopening the details reads the stored bookmark, so the button stays hidden.
        assertEquals(View.GONE, tap("Chlorine").findViewById(R.id.btn_Bookmark).getVisibility());

        screen.findViewById(R.id.buttonBookmark).performClick();
        assertEquals(Collections.singletonList("Chlorine"), AppFixture.titles(list));
        deleteRowAndConfirm("Chlorine");
        // Deleting from the Bookmarks tab empties the table.
        assertEquals(0, AppFixture.count(bookmarks, "SELECT COUNT(*) FROM bookmarks_table"));
    }

    @Test
    public void longPressCopiesThePlainPage() {
        assertTrue(row("Ethanol").performLongClick());

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text.startsWith("Ethanol"));
        assertTrue(text.contains("64-17-5"));
        // No '<' in the copied text shows the clipboard gets plain text, not the HTML page.
        assertFalse(text.contains("<"));
    }
}
