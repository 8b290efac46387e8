/*
 * Robolectric tests that follow the app from first start and bundled-data import, through the
 * agreement screen, to the chemical list and the rendered details page. Each test starts from a
 * fresh Robolectric application. Most tests seed it with AppFixture.importData or
 * AppFixture.firstStart before opening a screen, then check table row counts and which activity
 * was started next. HtmlRenderer output is checked by assertCardsInsideTheContainer, which walks
 * the page's div nesting.
 */
package com.zenrinex.androidnpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First start and import, the agreement, the list, and the data rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartAndDataTest {

    @Test
    public void firstStartImportsBundledDataThenAsksForAgreement() throws Exception {
        // The returned intent is where the start led. Since "agreed" is still unset, as the
        // agreement test shows, the target must be the agreement screen.
        Intent next = AppFixture.firstStart();

        assertEquals(UAScreen.class.getName(), next.getComponent().getClassName());
        DatabaseOperations data = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // These counts fix the size of the bundled data: 6 chemicals, 4 respirators and 50
        // preferences. Changing the bundled assets means changing these numbers.
        assertEquals(6, AppFixture.count(data, "SELECT COUNT(*) FROM chemical_table"));
        assertEquals(4, AppFixture.count(data, "SELECT COUNT(*) FROM resp_table"));
        PrefDatabaseOperations prefs = new PrefDatabaseOperations(RuntimeEnvironment.getApplication());
        assertEquals(50, AppFixture.count(prefs, "SELECT COUNT(*) FROM prefs_table"));
        // Every imported preference starts enabled, so all 50 rows match the pref_enabled = 1
        // filter.
        assertEquals(50, AppFixture.count(prefs, "SELECT COUNT(*) FROM prefs_table WHERE pref_enabled = 1"));
        // the JSON keys land in their columns: synonyms joined, DOT id with its guide, respirator ids
        assertEquals(1, AppFixture.count(data, "SELECT COUNT(*) FROM chemical_table WHERE name = ? AND cas_num = ?"
                + " AND stn = ? AND dot_id = ? AND resp = ? AND rtecs_num = ?",
                "Acetone", "67-64-1", "Dimethyl ketone, Propanone, 2-Propanone", "1090 127", "1, 2", "SMP0001"));
        // Ammonia has two DOT entries, and they are stored in one column joined by ", ".
        assertEquals(1, AppFixture.count(data, "SELECT COUNT(*) FROM chemical_table WHERE name = ? AND dot_id = ?",
                "Ammonia", "1005 125 (anhydrous), 2672 154 (solution)"));
    }

    @Test
    public void startImportsIntoATableLeftEmptyAndMovesOn() throws Exception {
        AppFixture.importData();
        DatabaseOperations data = new DatabaseOperations(RuntimeEnvironment.getApplication());
        PrefDatabaseOperations prefs = new PrefDatabaseOperations(RuntimeEnvironment.getApplication());

        // Only resp_table is emptied, so the start must notice a single empty table rather than
        // only a fresh install.
        data.getWritableDatabase().delete("resp_table", null, null);
        // The helper is closed before the start reopens the same database itself.
        data.close();
        assertEquals(MainActivity.class.getName(), AppFixture.firstStart().getComponent().getClassName());
        assertEquals(4, AppFixture.count(data, "SELECT COUNT(*) FROM resp_table"));

        prefs.getWritableDatabase().delete("prefs_table", null, null);
        prefs.close();
        assertEquals(MainActivity.class.getName(), AppFixture.firstStart().getComponent().getClassName());
        assertEquals(50, AppFixture.count(prefs, "SELECT COUNT(*) FROM prefs_table"));
        // After two starts chemical_table still holds 6 rows, so refilling one table does not
        // import the others a second time.
        assertEquals(6, AppFixture.count(data, "SELECT COUNT(*) FROM chemical_table"));
    }

    @Test
    public void laterStartHoldsSplashTwoSecondsWithoutImportingAgain() throws Exception {
        AppFixture.importData();

        Activity splash = Robolectric.buildActivity(InitializeApp.class).setup().get();
        // At 1900 ms, just under the two-second hold, no activity may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 200 ms takes the clock to 2100 ms, past the hold, so the next activity is now
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Still 6 rows, so a later start does not import again.
        assertEquals(6, AppFixture.count(new DatabaseOperations(splash), "SELECT COUNT(*) FROM chemical_table"));
    }

    @Test
    public void agreeingStoresTheAgreementAndOpensMainActivity() throws Exception {
        Intent next = AppFixture.firstStart();
        UAScreen agreement = AppFixture.open(UAScreen.class, next);
        // Before the click the flag reads false, which is also the default passed in.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(agreement).getBoolean("agreed", false));

        agreement.findViewById(R.id.btnAgree).performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(agreement).getBoolean("agreed", false));
        assertEquals(MainActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        // The agreement screen finishes, so going back from MainActivity does not return to it.
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void mainActivityOpensThePhoneListOfEveryChemical() throws Exception {
        AppFixture.importData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity does not show the list itself; it starts PortraitMasterView straight away
        // under Robolectric's default configuration.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PortraitMasterView.class.getName(), next.getComponent().getClassName());

        PortraitMasterView list = AppFixture.open(PortraitMasterView.class, next);

        // All six imported chemicals appear in alphabetical order.
        assertEquals(Arrays.asList("Acetone", "Ammonia", "Benzene", "Chlorine", "Ethanol", "Toluene"),
                AppFixture.titles(list.findViewById(R.id.rvM_ChemicalList)));
    }

    @Test
    public void emptyHistoryAndBookmarksShowOneNoResultsRowWithoutDelete() throws Exception {
        AppFixture.importData();
        // A null intent opens the list screen without extras.
        PortraitMasterView screen = AppFixture.open(PortraitMasterView.class, null);
        RecyclerView list = screen.findViewById(R.id.rvM_ChemicalList);
        String none = screen.getString(R.string.msgnoresults);

        // After a fresh import nothing has been viewed or bookmarked, so both lists are empty and
        // must fall back to the placeholder row.
        for (int button : new int[]{R.id.buttonHistory, R.id.buttonBookmark}) {
            screen.findViewById(button).performClick();
            List<View> rows = AppFixture.rows(list);
            assertEquals(1, rows.size());
            assertEquals(Arrays.asList(none), AppFixture.titles(list));
            // The placeholder row must not offer a delete button.
            assertEquals(View.GONE, rows.get(0).findViewById(R.id.btnDelete).getVisibility());
        }
    }

    @Test
    public void detailsPageExpandsRespiratorIdsAndReadsMissingPreferencesAsEnabled() throws Exception {
        AppFixture.importData();
        HtmlRenderer renderer = new HtmlRenderer(RuntimeEnvironment.getApplication());

        // Mode 0 builds the page with collapsible category cards; mode 1 is the plain page checked
        // in the next test.
        String page = renderer.makeHTML("Acetone", 0);

        assertTrue(page.contains("<h3>Acetone</h3>"));
        // Acetone's resp value "1, 2" is expanded into the descriptions of respirators 1 and 2.
        assertTrue(page.contains("organic vapor cartridges"));
        assertTrue(page.contains("self-contained breathing apparatus"));
        // No gas mask text appears, because that respirator's id is not in Acetone's list.
        assertFalse(page.contains("gas mask"));
        // A key with no row in prefs_table reads as enabled.
        assertTrue(renderer.getPreference("NO_SUCH_KEY"));
        assertCardsInsideTheContainer(page);

        DatabaseOperations data = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // A chemical with a NULL resp column must still render its heading.
        data.getWritableDatabase().execSQL("UPDATE chemical_table SET resp = NULL WHERE name = 'Benzene'");
        data.close();
        assertTrue(renderer.makeHTML("Benzene", 0).contains("<h3>Benzene</h3>"));
    }

    @Test
    public void foldedCategoriesStayOnThePageCollapsedAndInThePlainPage() throws Exception {
        AppFixture.importData();
        PrefDatabaseOperations prefs = new PrefDatabaseOperations(RuntimeEnvironment.getApplication());
        // categories 1, 4 and 5 folded, each left with only the field its fold flag was tied to
        for (String key : new String[]{"CAT1", "FORMULA", "STN", "DOT_ID", "RN", "CAT4", "PE", "PW", "PR", "PC", "PP",
                "CAT5", "IR"}) {
            prefs.updatePreferenceData(prefs, key, 0);
        }
        HtmlRenderer renderer = new HtmlRenderer(RuntimeEnvironment.getApplication());

        String page = renderer.makeHTML("Acetone", 0);
        // A folded category's body keeps only the "collapse" class, while the others carry
        // "collapse show". The attribute order, class before id, is part of the match.
        for (int category = 1; category <= 7; category++) {
            String body = "id=\"category" + category + "\"";
            assertTrue(page.contains((category == 1 || category == 4 || category == 5 ? "collapse\" " : "collapse show\" ") + body));
        }
        assertCardsInsideTheContainer(page);

        // The plain page still keeps the headings of the three folded categories.
        String plain = renderer.makeHTML("Acetone", 1);
        for (int heading : new int[]{R.string.cat1, R.string.cat4, R.string.cat5}) {
            assertTrue(plain.contains("<h3>" + RuntimeEnvironment.getApplication().getString(heading) + "</h3>"));
        }
    }

    /** Each card opens right inside the page's container, and every div is closed. */
    private static void assertCardsInsideTheContainer(String page) {
        // The pattern matches any opening div, whatever its attributes, and each closing div;
        // depth counts how many are open.
        Matcher tag = Pattern.compile("<div[^>]*>|</div>").matcher(page);
        int depth = 0;
        int cards = 0;
        while (tag.find()) {
            if (tag.group().equals("</div>")) {
                depth--;
                // A closing tag with no matching opening tag would make depth negative.
                assertTrue(depth >= 0);
            } else {
                // Only an exact class="card" tag counts as a card; a card tag with more attributes
                // would not be counted.
                if (tag.group().equals("<div class=\"card\">")) {
                    // A depth of 1 means the card opens directly inside the outermost div, the
                    // page's container.
                    assertEquals(1, depth);
                    cards++;
                }
                depth++;
            }
        }
        assertEquals(0, depth);
        // Seven cards, one for each of the categories 1 to 7 checked above.
        assertEquals(7, cards);
    }
}
