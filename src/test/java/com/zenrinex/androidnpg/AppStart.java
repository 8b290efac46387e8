package com.zenrinex.androidnpg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(InitializeApp.class, launch).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        while (true) {
            Intent next = waitForNext(screen);
            if (next == null) break;
            screen = ((ActivityController<?>) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup()).get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof UAScreen) {
                System.out.println("tapping Agree");
                screen.findViewById(R.id.btnAgree).performClick();
            }
        }
        RecyclerView list = screen.findViewById(R.id.rvM_ChemicalList);
        if (list != null) {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
            }
        }
    }

    // the activity this screen starts, once the import and the splash's delay have run
    private static Intent waitForNext(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }
}
