/*
 * Walks the app from its launcher entry through every screen it starts, printing each screen's
 * short class name, then prints the visible texts of the last one. Each screen is built with
 * Robolectric's setup, and Looping.until idles the main looper for up to 8000 ms, sleeping 50 ms
 * between rounds, until the screen has started another activity. An intent with no component, or
 * no started activity, ends the walk.
 */
package com.bramerel.effects.editor.bw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric: opens the manifest's launcher activity, runs its
 * looper, and opens each screen that the current one starts, printing each, until one stays open.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null && intent.getComponent() != null) {
            System.out.println("Opened screen: " + intent.getComponent().getShortClassName());
            // The activity class is loaded by name from the intent's component, and setup takes it
            // through create, start and resume.
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The lambda can only capture effectively final locals, so the started intent comes
            // out through a one-slot array, and current holds the screen because screen is
            // reassigned.
            Intent[] next = new Intent[1];
            Activity current = screen;
            Looping.until(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null, 8000);
            intent = next[0];
        }
        System.out.println("The last screen stays open, showing:");
        printTexts(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first over the view tree, printing only shown TextViews and their subclasses, such as
     * buttons.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
