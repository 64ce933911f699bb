/*
 * startServer launches SdkServer on the port from the game's config file. await and awaitDialog
 * run Robolectric's main looper until a condition holds. trapExit records System.exit calls, and
 * reset clears static SDK state between tests. Work the SDK posts to the main looper runs only
 * while await idles it, so checks on asynchronous replies must go through await.
 */
package com.norrazo.plugin;

import android.app.Dialog;
import android.content.Context;

import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.login.TokenPresenter;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.server.SdkServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests of both parts: starts the stand-in server where the game's config file points
 * (as the README's start does), waits for the SDK's asynchronous replies, and clears the SDK's
 * static state that outlives one test in the same sandbox.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server on the port of the config file's baseUrl. */
    public static SdkServer startServer(Context context) throws Exception {
        InputStream in = context.getAssets().open("jsq007live_config.json");
        // The "\\A" delimiter makes the whole stream one token, so next() returns the entire file.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // Needs a baseUrl with an explicit port; without one, getPort returns -1.
        return SdkServer.start(new URL(new JSONObject(json).getString("baseUrl")).getPort());
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // 400 rounds of 50 ms sleep, plus the time spent idling, give the 20 s limit.
        for (int i = 0; i < 400; i++) {
            // Runs the main-looper tasks posted so far, such as network callbacks posted by
            // OkHttpUtils, before the condition is checked.
            shadowOf(getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // Gives background network threads time to post their replies.
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until a dialog of this class is the latest one showing, and returns it. */
    public static <T extends Dialog> T awaitDialog(final Class<T> type) throws Exception {
        await(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the most recent dialog counts: an earlier one of this class that is still
                // showing does not match.
                return type.isInstance(dialog) && dialog.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Stops System.exit until System.setSecurityManager(null): each status is recorded, then refused with a SecurityException. */
    public static void trapExit(final List<Integer> exits) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** Clears what one test leaves in the SDK's statics: login flags, polling, event subscribers, toast throttle. */
    public static void reset() throws Exception {
        GameSDKConstant.isLogin = false;
        GameSDKConstant.isLogining = false;
        // Stops polling started by a test so it does not run on into the next one.
        TokenPresenter.getPresenter().stopSDKPolling();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing EventBus's static default makes the next getDefault build a new bus, which
        // drops subscribers that earlier tests left registered.
        bus.set(null, null);
        Field toast = ToastUtil.class.getDeclaredField("lastToastTime");
        toast.setAccessible(true);
        // Resets the toast throttle's timestamp, so the next test's first toast is not suppressed.
        toast.setLong(null, 0);
    }
}
