/*
 * Checks that the manifest's launcher entry is the splash and that, with no active network, the
 * splash starts the start screen within four seconds and then finishes. Looping.until keeps idling
 * the main looper so that work handed back from other threads gets run.
 */
package com.bramerel.effects.editor.bw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: from the launcher, the splash waits, finds no interstitial and opens the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the active network, so the splash runs as if offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BW_Splash_activity.class.getName(), launch.getComponent().getClassName());

        BW_Splash_activity splash = Robolectric.buildActivity(BW_Splash_activity.class, launch).setup().get();
        Intent[] started = new Intent[1];
        // Fails if no activity is started within 4000 ms, and otherwise keeps the started intent
        // for the checks below.
        assertTrue(Looping.until(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null, 4000));
        assertEquals(BW_start_activity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
