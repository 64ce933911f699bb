/*
 * Starts GameActivity and polls until a showing dialog whose class name contains "Login" appears,
 * then prints what the host collected and which dialog is on screen.
 */
package com.norrazo.example;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Runs GameActivity under Robolectric until the SDK's login dialog is up (at most about 20 s). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExampleRun {

    @Test
    public void run() throws InterruptedException {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Each round drains the main looper and then sleeps so background threads can post their
        // results; the loop stops as soon as loginShown is true.
        for (int i = 0; i < 400 && !loginShown(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last drain so that callbacks posted during the final sleep are in RECEIVED before it
        // is printed.
        shadowOf(getMainLooper()).idle();
        System.out.println("[example] the host received: " + GameActivity.RECEIVED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[example] SDK dialog on screen: "
                + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : "none"));
    }

    private static boolean loginShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().contains("Login");
    }
}
