/*
 * Checks that the splash activity starts the activity named by the MAIN_ACT meta-data and then
 * finishes itself, but only when the package manager can resolve that class. The test first builds
 * a splash with the manifest as it stands. It then edits the live package info's meta-data and
 * registers the target activity, and only after that builds a second splash, so the order of these
 * steps matters.
 */
package com.lanneza.third.fx.simo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiMoGameSplashActivityTest {

    @Test
    public void splashOpensMainActAfterTwoSecondsOrStaysWhenItDoesNotResolve() {
        // The manifest's MAIN_ACT names a class that is not there: the splash stays.
        Activity stay = Robolectric.buildActivity(SiMoGameSplashActivity.class).setup().get();
        // Three seconds is past the two-second delay, so an unresolved target would already have
        // been started if it were going to be.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(stay).getNextStartedActivity());
        assertFalse(stay.isFinishing());

        // MAIN_ACT pointed at an activity the package manager knows: opened after 2 s, splash finished.
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(app, "com.lanneza.third.fx.simo.GameActivity");
        // Meta-data is read from the live package info, so it has to be set before the second
        // splash is built.
        pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("MAIN_ACT", main.getClassName());
        pm.addActivityIfNotPresent(main);
        Activity splash = Robolectric.buildActivity(SiMoGameSplashActivity.class).setup().get();
        // At 1.9 s nothing has started yet; the next 100 ms reaches the 2 s mark and the start
        // appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(main, next.getComponent());
        assertTrue(splash.isFinishing());
    }
}
