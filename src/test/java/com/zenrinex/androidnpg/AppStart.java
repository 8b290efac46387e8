package com.zenrinex.androidnpg;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start under Robolectric, not a test (it asserts nothing and is not in the default test run):
 * taps the app's icon, lets the first-run import finish, agrees to the user agreement and follows
 * the screens the app opens, printing each screen and the chemicals the list shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts from the launcher intent, so the manifest's launcher activity comes first.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        // Follows started screens until one starts nothing within nextStarted's wait; screen is
        // then the last one opened.
        while (next != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof UAScreen) {
                System.out.println("tapping Agree");
                // Without this tap the agreement screen starts nothing and the chain stops there.
                screen.findViewById(R.id.btnAgree).performClick();
            }
            next = AppFixture.nextStarted(screen);
        }
        RecyclerView list = screen.findViewById(R.id.rvM_ChemicalList);
        // Only the chemical list screens have this view; any other last screen prints nothing
        // more.
        if (list != null) {
            for (String name : AppFixture.titles(list)) System.out.println("  " + name);
        }
    }
}
