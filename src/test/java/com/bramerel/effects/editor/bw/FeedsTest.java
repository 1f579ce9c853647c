/*
 * Robolectric tests of the start and notification screens against a local HTTP server. The server
 * is given the temporary folder that serve writes feed files into. Before each test the server
 * starts and BW_AppUtils' static feed URLs are pointed at its port. Each test writes the JSON it
 * needs before building a screen, and the server stops afterwards. The default shared preferences
 * carry the cached apps feed and the next fetch date between screens built in one test.
 */
package com.bramerel.effects.editor.bw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

/** Jobs 2 and 8: the start screen and the notification screen, through the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Two entries, so the start list should show two cells, the second named Two with its own
     * link.
     */
    private static final String TWO_APPS = "{\"apps\":[{\"name\":\"One\",\"link\":\"https://apps.example/one\"},"
            + "{\"name\":\"Two\",\"link\":\"https://apps.example/two\"}]}";

    @Rule
    public TemporaryFolder feeds = new TemporaryFolder();
    private HttpServer server;
    private SharedPreferences preferences;

    @Before
    public void startFeedServer() throws Exception {
        // Port 0 asks for any free port; the port actually bound is read back from the server's
        // address.
        server = FeedServer.start(0, feeds.getRoot().toPath());
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        BW_AppUtils.adAppsUrl = base + "apps.json";
        BW_AppUtils.updateInfoUrl = base + "update.json";
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopFeedServer() {
        server.stop(0);
    }

    private void serve(String file, String json) throws Exception {
        Files.write(feeds.getRoot().toPath().resolve(file), json.getBytes(StandardCharsets.UTF_8));
    }

    private static RecyclerView list(BW_start_activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    @Test
    public void startScreenFetchesCachesAndOpensApps() throws Exception {
        serve("apps.json", TWO_APPS);
        BW_start_activity screen = Robolectric.buildActivity(BW_start_activity.class).setup().get();
        // The list fills only after the fetch answers, so the test waits up to 5 seconds for two
        // cells.
        assertTrue(Looping.until(() -> list(screen).getChildCount() == 2, 5000));
        assertEquals("Two", ((TextView) list(screen).getChildAt(1)).getText().toString());
        assertEquals(TWO_APPS, preferences.getString("AdJsonApp", null));
        // The stored date, parsed with the screen's own format, must be a day from now within one
        // minute.
        long nextCall = screen.dateFormat.parse(preferences.getString("nextCallDateAd", null)).getTime();
        assertEquals(System.currentTimeMillis() + 24 * 3600_000L, nextCall, 60_000);

        // Tapping the second cell views that app's link, the camera button opens BW_homeoage, and
        // back finishes this screen.
        list(screen).getChildAt(1).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps.example/two", link.getDataString());
        screen.findViewById(R.id.homeCameraButton).performClick();
        assertEquals(BW_homeoage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startScreenFetchesOnlyOnceTheNextCallDatePasses() throws Exception {
        serve("apps.json", TWO_APPS);
        // Built without setup, this screen only lends its dateFormat. An afternoon time with zero
        // seconds must survive formatting and parsing unchanged, so the format keeps the half of
        // the day and everything down to the minute.
        BW_start_activity screen = Robolectric.buildActivity(BW_start_activity.class).get();
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2030, Calendar.MARCH, 4, 15, 30, 0);
        afternoon.set(Calendar.MILLISECOND, 0);
        Date parsed = screen.dateFormat.parse(screen.dateFormat.format(afternoon.getTime()));
        assertEquals(afternoon.getTime(), parsed);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A cached one-entry feed whose next fetch date is a day ahead is shown as it is. For 1.5
        // seconds the list never holds other than one cell, so no fetch replaced it.
        preferences.edit().putString("AdJsonApp", "{\"apps\":[{\"name\":\"Cached\",\"link\":\"x\"}]}")
                .putString("nextCallDateAd", screen.dateFormat.format(tomorrow.getTime())).commit();
        BW_start_activity cached = Robolectric.buildActivity(BW_start_activity.class).setup().get();
        assertFalse(Looping.until(() -> list(cached).getChildCount() != 1, 1500));

        // A date a day in the past makes the fetch due, and the served two-app feed takes over.
        tomorrow.add(Calendar.DAY_OF_MONTH, -2);
        preferences.edit().putString("nextCallDateAd", screen.dateFormat.format(tomorrow.getTime())).commit();
        BW_start_activity due = Robolectric.buildActivity(BW_start_activity.class).setup().get();
        assertTrue(Looping.until(() -> list(due).getChildCount() == 2, 5000));
    }

    @Test
    public void notificationScreenShowsANewerUpdate() throws Exception {
        // The feed's 1.10 counts as newer than the installed version, so title, description and
        // button appear; the button opens the web store page for the package.
        serve("update.json", "{\"versionName\":\"1.10\",\"title\":\"New filters\",\"description\":\"Two more\"}");
        BW_notification_activity screen = Robolectric.buildActivity(BW_notification_activity.class).setup().get();
        assertTrue(Looping.until(() -> screen.updateAppText.getText().toString().equals("New filters"), 5000));
        assertEquals("Two more", screen.updateDescText.getText().toString());
        assertEquals(View.VISIBLE, screen.homeCameraLayout.getVisibility());
        screen.homeCameraLayout.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.bramerel.effects.editor.bw",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationScreenWhenUpToDateFailedOrOffline() throws Exception {
        // A feed at 1.0 is not newer, so the up-to-date text shows and the description and button
        // are gone.
        serve("update.json", "{\"versionName\":\"1.0\",\"title\":\"Old\",\"description\":\"Old\"}");
        BW_notification_activity current = Robolectric.buildActivity(BW_notification_activity.class).setup().get();
        assertTrue(Looping.until(() -> current.updateAppText.getText().toString().equals("Your app is up to date"), 5000));
        assertEquals(View.GONE, current.updateDescText.getVisibility());
        assertEquals(View.GONE, current.homeCameraLayout.getVisibility());

        // The changed path names a file that serve never wrote, so the fetch fails and the screen
        // ends in the offline state, with button and title invisible.
        BW_AppUtils.updateInfoUrl += ".missing";
        BW_notification_activity failed = Robolectric.buildActivity(BW_notification_activity.class).setup().get();
        assertTrue(Looping.until(() -> failed.homeCameraLayout.getVisibility() == View.INVISIBLE, 5000));
        assertEquals(View.INVISIBLE, failed.updateAppText.getVisibility());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the offline state and the retry toast are there as soon as setup
        // returns.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BW_notification_activity offline = Robolectric.buildActivity(BW_notification_activity.class).setup().get();
        assertEquals(View.INVISIBLE, offline.updateDescText.getVisibility());
        assertEquals("Try again! Make sure internet connection/wifi is active", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compareVersionsDecidesAtTheFirstDifferentPart() {
        // compareVersions(installed, offered) decides at the first dot-separated part that
        // differs, comparing numbers: 2 beats 1, 5 beats 4, and 9 loses to 10. Equal strings give
        // true. 1.0 against 1.0.1 gives false, because the extra part makes the offered version
        // newer.
        BW_notification_activity screen = Robolectric.buildActivity(BW_notification_activity.class).get();
        assertTrue(screen.compareVersions("2.0", "1.10"));
        assertTrue(screen.compareVersions("1.5", "1.4.9"));
        assertTrue(screen.compareVersions("1.0", "1.0"));
        assertFalse(screen.compareVersions("1.9", "1.10"));
        assertFalse(screen.compareVersions("1.0", "1.0.1"));
    }
}
