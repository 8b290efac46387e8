/*
 * Each test opens screens with AppFixture and checks what they load, start or store. The tests
 * cover preference flags read back from prefs_table and their effect on HtmlRenderer output,
 * bundled asset pages in the guide and help WebViews, and bottom-bar navigation. They also cover
 * the tablet split view with its full-screen round trip and JavaScript bridge, and analytics
 * requests in the debug log.
 */
package com.zenrinex.androidnpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.adobe.mobile.Config;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Preferences, guides, help, bottom navigation, tablet details and telemetry. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String next(Activity screen) {
        // Consumes the next started activity; the caller expects one to exist.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean stored(String key) {
        // True when the preference's pref_enabled value is 1. Here count returns the flag itself,
        // not a row count.
        return AppFixture.count(new PrefDatabaseOperations(RuntimeEnvironment.getApplication()),
                "SELECT pref_enabled FROM prefs_table WHERE pref_name = ?", key) == 1;
    }

    @Test
    public void preferencesLoadStoreTapsAndSetAllAndTheDetailsPageFollows() throws Exception {
        // Import first so prefs_table holds the preference rows the screen loads.
        AppFixture.importData();
        PrefDatabaseOperations stored = new PrefDatabaseOperations(RuntimeEnvironment.getApplication());
        // Changed in the database before the screen opens, to show that the switches are loaded
        // from storage.
        stored.updatePreferenceData(stored, "MW", 0);
        Preferences prefs = AppFixture.open(Preferences.class, null);
        Switch formula = prefs.findViewById(R.id.swFORMULA);
        assertFalse(((Switch) prefs.findViewById(R.id.swMW)).isChecked());
        // FORMULA was left as imported, so its switch is on.
        assertTrue(formula.isChecked());

        formula.performClick();
        // One tap writes 0 for FORMULA straight away.
        assertFalse(stored("FORMULA"));
        String page = new HtmlRenderer(prefs).makeHTML("Benzene", 0);
        // The renderer reads the stored flags, so the Formula heading drops out while CAS Number
        // stays.
        assertFalse(page.contains("<h5>Formula</h5>"));
        assertTrue(page.contains("<h5>CAS Number</h5>"));

        prefs.findViewById(R.id.btnSetAll).performClick();
        // Set All writes 1 for every preference; three of them are checked here.
        assertTrue(stored("FORMULA") && stored("MW") && stored("FB"));
        assertTrue(new HtmlRenderer(prefs).makeHTML("Benzene", 0).contains("<h5>Formula</h5>"));

        prefs.findViewById(R.id.btnUnsetAll).performClick();
        assertFalse(stored("STN") || stored("MP") || stored("RR"));
        assertFalse(((Switch) prefs.findViewById(R.id.swSTN)).isChecked());
        // With every flag at 0, the page has no h5 heading at all.
        assertFalse(new HtmlRenderer(prefs).makeHTML("Benzene", 0).contains("<h5>"));
    }

    @Test
    public void eachGuideTopicOpensAboutWithItsBundledPage() throws Exception {
        Guides guides = AppFixture.open(Guides.class, null);
        // Buttons and pages are paired by index, in the same order.
        int[] buttons = {R.id.btnIntro, R.id.btnApndxA, R.id.btnApndxB, R.id.btnApndxC, R.id.btnApndxD,
                R.id.btnApndxE, R.id.btnApndxF, R.id.btnApndxG, R.id.btnPrvcy};
        String[] pages = {"intro", "appendixA", "appendixB", "appendixC", "appendixD", "appendixE",
                "appendixF", "appendixG", "privacy"};
        for (int i = 0; i < buttons.length; i++) {
            guides.findViewById(buttons[i]).performClick();
            Intent topic = shadowOf(guides).getNextStartedActivity();
            About about = AppFixture.open(About.class, topic);
            String url = shadowOf((WebView) about.findViewById(R.id.wvAbout)).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + pages[i] + ".html", url);
            try (InputStream page = guides.getAssets().open(pages[i] + ".html")) {
                // The asset must exist and have content; open() throws if the file is missing.
                assertTrue(page.available() > 0);
            }
        }
    }

    @Test
    public void helpShowsTheHowToPage() throws Exception {
        Help help = AppFixture.open(Help.class, null);
        assertEquals("file:///android_asset/howto.html",
                shadowOf((WebView) help.findViewById(R.id.wvHelp)).getLastLoadedUrl());
        // open() throws when howto.html is missing, which fails the test; close() just releases
        // the stream.
        help.getAssets().open("howto.html").close();
    }

    @Test
    public void bottomNavigationOpensEachScreenAndMarksTheCurrentTab() {
        Guides guides = AppFixture.open(Guides.class, null);
        int primary = guides.getResources().getColor(R.color.colorPrimary);
        // The current tab's text is in the primary colour, and the other tabs' text is not.
        assertEquals(primary, ((Button) guides.findViewById(R.id.btnGuides)).getCurrentTextColor());
        assertTrue(((Button) guides.findViewById(R.id.btnHelp)).getCurrentTextColor() != primary);

        guides.findViewById(R.id.btnChemicals).performClick();
        // Each bottom button starts its screen, checked through the intent it sends.
        assertEquals(PortraitMasterView.class.getName(), next(guides));
        guides.findViewById(R.id.btnPreferences).performClick();
        assertEquals(Preferences.class.getName(), next(guides));
        guides.findViewById(R.id.btnHelp).performClick();
        assertEquals(Help.class.getName(), next(guides));

        Help help = AppFixture.open(Help.class, null);
        assertEquals(primary, ((Button) help.findViewById(R.id.btnHelp)).getCurrentTextColor());
        help.findViewById(R.id.btnGuides).performClick();
        assertEquals(Guides.class.getName(), next(help));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "large-land")
    public void tabletShowsDetailsBesideTheListFullScreenAndBack() throws Exception {
        // The large-land qualifiers make MainActivity pick the split view over the phone list.
        AppFixture.importData();
        MainActivity main = AppFixture.open(MainActivity.class, null);
        Intent split = shadowOf(main).getNextStartedActivity();
        assertEquals(LandscapeMasterDetailView.class.getName(), split.getComponent().getClassName());
        LandscapeMasterDetailView tablet = AppFixture.open(LandscapeMasterDetailView.class, split);
        WebView pane = tablet.findViewById(R.id.wvLanscape_DetailView);
        // Before any selection, the detail pane shows the bundled default page.
        assertEquals("file:///android_asset/default.html", shadowOf(pane).getLastLoadedUrl());

        RecyclerView list = tablet.findViewById(R.id.rvM_ChemicalList);
        ((EditText) tablet.findViewById(R.id.etSearch)).setText("grain ALCOHOL");
        // "grain ALCOHOL" matches Ethanol through its synonyms, ignoring case.
        assertEquals(Collections.singletonList("Ethanol"), AppFixture.titles(list));
        AppFixture.rows(list).get(0).performClick();
        // The row tap renders the page into the pane with loadDataWithBaseURL instead of opening a
        // new screen.
        String page = shadowOf(pane).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h3>Ethanol</h3>"));
        assertTrue(page.contains("organic vapor cartridges"));

        // The aspect-ratio button opens the same chemical full screen in DetailsView.
        tablet.findViewById(R.id.btn_AspectRatio).performClick();
        Intent full = shadowOf(tablet).getNextStartedActivity();
        assertEquals(DetailsView.class.getName(), full.getComponent().getClassName());
        DetailsView details = AppFixture.open(DetailsView.class, full);
        assertTrue(shadowOf((WebView) details.findViewById(R.id.wvDetails)).getLastLoadDataWithBaseURL().data
                .contains("<h3>Ethanol</h3>"));
        details.findViewById(R.id.btn_AspectRatio).performClick();
        Intent back = shadowOf(details).getNextStartedActivity();
        // On the way back, the chemical's name travels under "CHEM" so the split view reopens on
        // it.
        assertEquals("Ethanol", back.getStringExtra("CHEM"));
        LandscapeMasterDetailView again = AppFixture.open(LandscapeMasterDetailView.class, back);
        assertTrue(shadowOf((WebView) again.findViewById(R.id.wvLanscape_DetailView)).getLastLoadDataWithBaseURL().data
                .contains("<h3>Ethanol</h3>"));

        // the page's card header calls ok.performClick('CAT3'), which folds that card next time
        Object ok = shadowOf(pane).getJavascriptInterface("ok");
        // The bridge's class is reached through reflection, looking up performClick by name with a
        // single String argument.
        ok.getClass().getMethod("performClick", String.class).invoke(ok, "CAT3");
        assertFalse(stored("CAT3"));
        // The next render writes category3's body with the collapse class, so the card starts
        // folded.
        assertTrue(new HtmlRenderer(tablet).makeHTML("Ethanol", 0).contains("card-body collapse\" id=\"category3\""));
        ok.getClass().getMethod("performClick", String.class).invoke(ok, "CAT3");
        // A second call toggles the flag back to 1.
        assertTrue(stored("CAT3"));
    }

    @Test
    public void screensHandTheirPageViewsToTheAnalyticsLibrary() throws Exception {
        // Debug logging makes the library log each queued request under the ADBMobile tag.
        Config.setDebugLogging(true);
        AppFixture.open(Help.class, null);
        // The request is queued asynchronously, so the log is polled up to 100 times, 20 ms apart.
        for (int i = 0; i < 100 && !queued("pageName=Help"); i++) {
            Thread.sleep(20);
        }
        assertTrue(queued("pageName=Help"));
        // The Help screen's page view carries its section and the type nav.
        assertTrue(queued("section=Help&type=nav"));
    }

    private static boolean queued(String part) {
        // Searches every log line under the tag for a queued request containing the given
        // fragment.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
            if (item.msg.contains("Request Queued") && item.msg.contains(part)) return true;
        }
        return false;
    }
}
