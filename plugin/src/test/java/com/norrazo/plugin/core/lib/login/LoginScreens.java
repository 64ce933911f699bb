/*
 * Base for the login screen tests: each test gets a fresh TestSupport state, activity and local
 * SdkServer, the plugin launched with a recording SDKInterface, and helpers that act as the player
 * on the SDK's dialogs. setUp runs configure, then launch, then waits for init, so every test
 * starts with an initialised SDK. The helpers respect the SDK's throttles: click advances the main
 * looper two seconds before each tap, and toastOf also waits in real time, so no gesture or toast
 * is dropped.
 */
package com.norrazo.plugin.core.lib.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.bridge.HostObservable;
import com.norrazo.plugin.bridge.LaunchParameter;
import com.norrazo.plugin.bridge.SDKInterface;
import com.norrazo.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the login screen tests: the plugin launched as the host launches it, with a recording
 * SDKInterface, and the player's gestures on the SDK's dialogs.
 */
abstract class LoginScreens {
    SdkServer server;
    Activity activity;
    /**
     * Handed to the SDK at launch; notifying it is how the tests send the game's JSON events.
     */
    final HostObservable host = new HostObservable();
    /** loginResult bundles with code 1, and every other result as text */
    final List<Bundle> logins = new ArrayList<>();
    /**
     * Holds init, failed logins as "login <code>" and logouts as "logout <message>".
     */
    final List<String> others = new ArrayList<>();

    /** server settings for appInit; called before the launch */
    void configure(SdkServer server) {
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer(activity);
        // Runs after the server starts and before the launch, so a subclass's settings are in
        // place when appInit asks for them.
        configure(server);
        SDK007Plugin.launch(new LaunchParameter(activity, host, new SDKInterface() {
            public void initSuccess() {
                others.add("init");
            }

            public void initFail() {
                others.add("initFail");
            }

            public void loginResult(int code, String msg, Bundle bundle) {
                if (code == 1) logins.add(bundle);
                else others.add("login " + code);
            }

            public void logoutResult(int code, String msg) {
                others.add("logout " + msg);
            }

            public void payResult(int code, String msg, Bundle bundle) {
            }

            public void exitResult(int code) {
            }
        }, null));
        // Blocks until init succeeds, so no test acts on an SDK that is not ready.
        TestSupport.await("initSuccess", () -> others.contains("init"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the game asks for login with its JSON event */
    GameLoginDialog loginEvent() throws Exception {
        // The dialog appears asynchronously; awaitDialog polls until a GameLoginDialog is shown.
        host.notifyObservers("{\"eventName\":\"Loginsdk007\"}");
        return TestSupport.awaitDialog(GameLoginDialog.class);
    }

    /** lets time pass (clicks within 1 s are dropped, toasts within 1.5 s too) */
    static void later() {
        // Two seconds clears both the 1 s click window and the 1.5 s toast window, and runs any
        // tasks due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static View view(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        // Fails the test naming the missing id, instead of a NullPointerException at the caller.
        if (v == null) throw new AssertionError("no view " + id + " in " + dialog);
        return v;
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    static void click(Dialog dialog, int id) {
        // Waits out the click window first, then taps, then idles so work posted by the click runs
        // before the caller checks anything.
        later();
        view(dialog, id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** ticks the consent box of a login page */
    static void agree(Dialog dialog, int privacyId) {
        CheckBox box = view(dialog, privacyId).findViewById(R.id.cb_sdk007_agree_agreement);
        // performClick toggles, so clicking a box already ticked would untick it.
        if (!box.isChecked()) box.performClick();
    }

    /** taps a view and returns the toast it shows (the SDK drops toasts within 1.5 s of the last) */
    static String toastOf(Dialog dialog, int id) throws Exception {
        // Sleeps past 1.5 s in real time, while click adds 2 s of looper time, so the toast gap
        // has passed on either clock.
        Thread.sleep(1600);
        // Counting from here tells a new toast from an earlier one with the same text.
        int shown = ShadowToast.shownToastCount();
        click(dialog, id);
        TestSupport.await("toast", () -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** text of the SDK's latest toast (its own view) */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.sdk007_tv_loading_tips)).getText().toString();
    }

    /** the names in the sub-account list */
    static List<String> smallNames(AccountChooseDialog dialog) {
        ListView list = (ListView) view(dialog, R.id.sdk007_lv_small);
        List<String> names = new ArrayList<>();
        // String.valueOf copes with adapters whose items are not Strings.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(String.valueOf(list.getAdapter().getItem(i)));
        return names;
    }

    /** logs in on the account page; returns the sub-account choice that follows */
    static AccountChooseDialog passwordLogin(GameLoginDialog login, String account, String password) throws Exception {
        // Consent is ticked first, since without it the login click only shows a toast.
        agree(login, R.id.sdk007_privacy_username);
        type(login, R.id.sdk007_et_account, account);
        type(login, R.id.sdk007_et_password, password);
        click(login, R.id.sdk007_btn_login);
        return TestSupport.awaitDialog(AccountChooseDialog.class);
    }

    /** taps a sub-account and waits for the game's login result */
    Bundle choose(AccountChooseDialog dialog, int position) throws Exception {
        // Size before the tap, so the new bundle is the one at this index.
        int before = logins.size();
        ListView list = (ListView) view(dialog, R.id.sdk007_lv_small);
        later();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.await("loginResult", () -> logins.size() > before);
        // Exactly one login result per choice; a duplicate result fails here.
        assertEquals(before + 1, logins.size());
        return logins.get(before);
    }
}
