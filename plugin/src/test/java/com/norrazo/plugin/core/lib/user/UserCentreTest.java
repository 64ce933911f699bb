/*
 * Drives the plugin as a host game would. It launches the plugin with a recording SDKInterface,
 * sends login and pay events through HostObservable, and logs in through the real login and
 * sub-account dialogs. After login the float ball opens the user centre, whose web page talks back
 * through a JavaScript interface. The tests call that interface directly with numbered message
 * types and check the dialogs, page callbacks, event-bus results and logout calls that follow.
 * Token expiry is tested both at a five-minute poll on a virtual RxJava clock and at a pay
 * request.
 */
package com.norrazo.plugin.core.lib.user;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.bridge.HostObservable;
import com.norrazo.plugin.bridge.LaunchParameter;
import com.norrazo.plugin.bridge.SDKInterface;
import com.norrazo.plugin.core.lib.floatView.FloatView2;
import com.norrazo.plugin.core.lib.floatView.FloatViewManager;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.login.AccountChooseDialog;
import com.norrazo.plugin.core.lib.login.ChangeChildLoginDialog;
import com.norrazo.plugin.core.lib.login.GameLoginDialog;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.lib.pay.PayQrCodeFlowballDialog;
import com.norrazo.plugin.libs.event.bean.H5PayDone;
import com.norrazo.plugin.windows.H5GameWebView;
import com.norrazo.server.SdkServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inside the plugin after login: float ball → user centre page and its events; token polling; privacy and notice. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Every host callback as text, such as "login:1" or "logout:1:token失效"; the tests check its
     * last entries or count them.
     */
    private final List<String> calls = new ArrayList<>();
    private SdkServer server;
    private Activity activity;
    /**
     * Created by the first openLogin of a test and reused after that, so the plugin is launched
     * once per test.
     */
    private HostObservable host;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer(activity);
        server.addAccount("player01", "secret1", null, null);
    }

    @After
    public void tearDown() {
        // Hides the float ball that login put up before the server stops.
        FloatViewManager.getInstance(activity).hide();
        server.stop();
    }

    @Test
    public void floatBallOpensUserCentreAndItsPageEventsReachTheirHandlers() throws Exception {
        // The new sub-account name holds spaces, & and #, which must survive encoding into the
        // page URL.
        submitLogin(openLogin(), "战士 & 法师#1");
        PayResults paid = new PayResults();
        EventBus.getDefault().register(paid);
        JYwanFloatDialog dialog = openUserCentre();
        H5GameWebView web = dialog.findViewById(R.id.wb_sdk007_float);
        String smallId = JYWanUserInfo.getUserInfo(activity).getSmall_id();
        // The page URL carries its query after the hash, so only the part up to nickname is
        // compared literally.
        assertTrue(web.getUrl(), web.getUrl().startsWith(server.url() + "/#/index?appId=12893&agentId=0&id=" + smallId + "&nickname="));
        // Uri treats everything after # as the fragment; dropping the hash lets the parameters be
        // read as a query.
        Uri query = Uri.parse(web.getUrl().replace("/#/index?", "/index?")); // what the page reads
        assertEquals("战士 & 法师#1", query.getQueryParameter("nickname"));
        assertEquals(JYLoginManager.getLoginToken(), query.getQueryParameter("token"));
        assertEquals(JYLoginManager.getSmallToken(), query.getQueryParameter("small_token"));
        H5GameWebView.H5Interface page = pageOf(dialog);

        // Type 1 with an amount and a pay way starts a pay, which shows a QR code dialog.
        page.jsCallAndroid("{\"type\":1,\"msg\":{\"pay_amount\":6,\"pay_way\":1}}");
        TestSupport.awaitDialog(PayQrCodeFlowballDialog.class);
        server.markPaid(server.lastOrderSn());
        Thread.sleep(1300); // the main looper waits while the next queries all answer paid
        // The page learns the result through a javascript: URL that calls androidCallJs with type
        // 19.
        TestSupport.await("pay result to the page", () -> web.getUrl().startsWith("javascript:androidCallJs('{\"type\":19"));
        // Lets any later poll answers land before the check that only one result was posted.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        // The bus saw type 1 and then type 19 and nothing more, although several polls answered
        // paid.
        assertEquals("one result for one order", Arrays.asList(1, 19), paid.types);
        // Type 19 carries its data as a JSON string inside the JSON; product_id 2 opens the VIP
        // card dialog.
        page.jsCallAndroid("{\"type\":19,\"msg\":\"{\\\"product_id\\\":2}\"}");
        SDK007VipDialog vip = TestSupport.awaitDialog(SDK007VipDialog.class);
        web.loadUrl("about:blank"); // so that the page's next call is seen
        vip.findViewById(R.id.sdk007_btn_pay).performClick(); // Alipay, the first choice; no Alipay app → QR code
        TestSupport.awaitDialog(PayQrCodeFlowballDialog.class);
        server.markPaid(server.lastOrderSn());
        // Paying for the card closes the VIP dialog and calls the page again with type 19.
        TestSupport.await("VIP card paid", () -> !vip.isShowing() && web.getUrl().startsWith("javascript:androidCallJs('{\"type\":19"));
        // Type 15 closes the user centre.
        page.jsCallAndroid("{\"type\":15}");
        assertFalse(dialog.isShowing());

        dialog = openUserCentre();
        // Type 17 switches to the given sub-account: the centre closes, the host gets a logout
        // with code 1, and ChangeChildLoginDialog appears.
        pageOf(dialog).jsCallAndroid("{\"type\":17,\"msg\":{\"id\":" + smallId + ",\"nickname\":\"小号1\"}}");
        assertFalse(dialog.isShowing());
        assertEquals("logout:1:切换小号", calls.get(calls.size() - 1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeChildLoginDialog);
        // Moves the main looper's clock on by one second so that the switch's delayed step runs,
        // ending in a new login result.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await("login with the chosen sub-account", () -> calls.get(calls.size() - 1).equals("login:1"));

        dialog = openUserCentre();
        // Type 16 logs out with the invalid-token message; the centre closes and the float ball is
        // removed.
        pageOf(dialog).jsCallAndroid("{\"type\":16}");
        assertFalse(dialog.isShowing());
        assertEquals("logout:1:token失效", calls.get(calls.size() - 1));
        assertFalse(FloatView2.getInstance(activity).isAttachedToWindow());
    }

    /** the pay results that the user centre hands to its page */
    public static class PayResults {
        /**
         * The types of the H5PayDone events, in the order the bus delivered them.
         */
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onPayDone(H5PayDone done) {
            types.add(done.type);
        }
    }

    /** taps the float ball (down and up on one spot) and returns the user centre it opens */
    private JYwanFloatDialog openUserCentre() throws Exception {
        FloatView2 ball = FloatView2.getInstance(activity);
        assertTrue(ball.isAttachedToWindow());
        // Down and up at one point, 50 ms apart, so the ball sees a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return TestSupport.awaitDialog(JYwanFloatDialog.class);
    }

    /** what the page calls: the object that the user centre's web view hands to its JavaScript as androidUtils */
    private static H5GameWebView.H5Interface pageOf(JYwanFloatDialog dialog) {
        H5GameWebView web = dialog.findViewById(R.id.wb_sdk007_float);
        // getView gives the platform WebView inside H5GameWebView, and Robolectric's shadow
        // returns the object registered under this name.
        return (H5GameWebView.H5Interface) shadowOf((WebView) web.getView()).getJavascriptInterface("androidUtils");
    }

    @Test
    public void anInvalidTokenLogsOutAtTheFiveMinutePollAndAtPay() throws Exception {
        // The token poll runs on RxJava's computation scheduler; swapping in a TestScheduler lets
        // five minutes pass without waiting for them.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            login();
            server.invalidateTokens();
            // At 299 seconds the poll has not fired, so there is no logout yet.
            clock.advanceTimeBy(299, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
            assertFalse(calls.contains("logout:1:token失效"));
            // The 300th second fires the poll, which finds the token rejected and logs out.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            TestSupport.await("logout at the poll", () -> calls.contains("logout:1:token失效"));
            assertFalse(FloatView2.getInstance(activity).isAttachedToWindow());

            login();
            server.invalidateTokens();
            // A pay event while the token is rejected must also log out instead of paying.
            host.notifyObservers("{\"eventName\":\"Paysdk007\",\"data\":{\"cpOrderId\":\"cp1\",\"money\":\"600\","
                    + "\"productId\":\"p1\",\"productName\":\"钻石\"}}");
            // calls already holds the poll's logout, so the new logout must come after the latest
            // login.
            TestSupport.await("logout at pay", () -> calls.lastIndexOf("logout:1:token失效") > calls.lastIndexOf("login:1"));
            assertFalse(FloatView2.getInstance(activity).isAttachedToWindow());
        } finally {
            // Restores the real schedulers even when an assertion fails, so later tests do not run
            // on the frozen clock.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void privacyRebateAndNoticePagesOpenWithTheServersAddresses() throws Exception {
        // Switches the notice on, so the login is followed by the rebate page and then the notice
        // page.
        server.noticeSwitch = 1;
        server.noticeNums = 1;
        GameLoginDialog login = openLogin();
        // The privacy link inside the username-login agreement row.
        login.findViewById(R.id.sdk007_privacy_username).findViewById(R.id.tv_sdk007_privacy).performClick();
        PravacyDialog privacy = TestSupport.awaitDialog(PravacyDialog.class);
        assertEquals(server.url(), ((com.tencent.smtt.sdk.WebView) privacy.findViewById(R.id.wb_sdk007_privacy)).getUrl());
        privacy.findViewById(R.id.sdk007_iv_callBack).performClick();
        assertFalse(privacy.isShowing());

        // With null the first sub-account is chosen.
        submitLogin(login, null);
        RebateActivitiesWebDialog rebate = TestSupport.awaitDialog(RebateActivitiesWebDialog.class);
        assertEquals(server.url() + "/activity", ((com.tencent.smtt.sdk.WebView) rebate.findViewById(R.id.sdk007_web_notice)).getUrl());
        rebate.onBackPressed(); // closing the rebate page goes on to the notice
        NoticeWebDialog notice = TestSupport.awaitDialog(NoticeWebDialog.class);
        assertEquals(server.url() + "/notice", ((com.tencent.smtt.sdk.WebView) notice.findViewById(R.id.sdk007_web_notice)).getUrl());
    }

    // ---- a player's login through the real login dialog (account player01, first sub-account) ----

    private GameLoginDialog openLogin() throws Exception {
        // Launches the plugin and waits for initSuccess only once; later calls reuse the launched
        // plugin.
        if (host == null) {
            host = new HostObservable();
            SDK007Plugin.launch(new LaunchParameter(activity, host, new SDKInterface() {
                public void initSuccess() { calls.add("init"); }
                public void initFail() { calls.add("initFail"); }
                public void loginResult(int code, String msg, Bundle b) { calls.add("login:" + code); }
                public void logoutResult(int code, String msg) { calls.add("logout:" + code + ":" + msg); }
                public void payResult(int code, String msg, Bundle b) { calls.add("pay:" + code + ":" + msg); }
                public void exitResult(int code) { calls.add("exit:" + code); }
            }, null));
            TestSupport.await("initSuccess", () -> calls.contains("init"));
        }
        // The host's login event opens the login dialog, and the click below switches it to
        // username login.
        host.notifyObservers("{\"eventName\":\"Loginsdk007\"}");
        GameLoginDialog dialog = TestSupport.awaitDialog(GameLoginDialog.class);
        dialog.findViewById(R.id.sdk007_username_login).performClick();
        return dialog;
    }

    /** logs in with the first sub-account, or with a new one of that name */
    private void submitLogin(GameLoginDialog dialog, String newSmall) throws Exception {
        // Counted before logging in, so the wait at the end also works for a second login in the
        // same test.
        int logins = Collections.frequency(calls, "login:1");
        ((EditText) dialog.findViewById(R.id.sdk007_et_account)).setText("player01");
        ((EditText) dialog.findViewById(R.id.sdk007_et_password)).setText("secret1");
        ((CheckBox) dialog.findViewById(R.id.sdk007_privacy_username).findViewById(R.id.cb_sdk007_agree_agreement)).setChecked(true);
        dialog.findViewById(R.id.sdk007_btn_login).performClick();
        AccountChooseDialog choose = TestSupport.awaitDialog(AccountChooseDialog.class);
        ListView smalls = choose.findViewById(R.id.sdk007_lv_small);
        if (newSmall != null) {
            ((EditText) choose.findViewById(R.id.sdk007_et_small_name)).setText(newSmall);
            choose.findViewById(R.id.sdk007_btn_add_small).performClick();
            // A count of 2 is taken to mean that the new sub-account was added after the one the
            // account already has.
            TestSupport.await("new sub-account", () -> smalls.getAdapter().getCount() == 2);
        }
        // The new sub-account is second in the list; the clicked view can be null here.
        smalls.performItemClick(null, newSmall == null ? 0 : 1, 0);
        TestSupport.await("loginResult", () -> Collections.frequency(calls, "login:1") > logins);
    }

    private void login() throws Exception {
        submitLogin(openLogin(), null);
    }
}
