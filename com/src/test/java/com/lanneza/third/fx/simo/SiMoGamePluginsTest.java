/*
 * Exercises SiMoGamePlugins on the plugin back end against an in-process SdkServer: init, login
 * through the SDK's dialogs, role reports, logout, exit, and the pay map built from extInfo. setUp
 * only seeds an account and registers a login callback that records each result and the latest
 * auth info. Tests call init() and login() themselves, which lets them check behaviour before
 * init. Results arrive asynchronously, so steps wait with TestSupport.await or idle the main
 * looper before asserting.
 */
package com.lanneza.third.fx.simo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.core.lib.bean.PayMap;
import com.norrazo.plugin.core.lib.login.AccountChooseDialog;
import com.norrazo.plugin.core.lib.login.GameLoginDialog;
import com.norrazo.plugin.core.lib.pay.JYPayDialog2;
import com.norrazo.plugin.windows.JYWanExitDialog;
import com.norrazo.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** SiMoGamePlugins as the FX host calls it, plugin back end, through the SDK's own dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SiMoGamePluginsTest {
    private SdkServer server;
    private Activity activity;
    private SiMoGamePlugins plugins;
    /**
     * Login results in arrival order; login() clears the list first so that its single-SUCCESS
     * check covers only that one login.
     */
    private final List<FxResult> results = new ArrayList<>();
    /**
     * Auth info from the latest login callback, which login() returns.
     */
    private FxAuthInfo auth;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer(activity);
        // Password secret01 is the one login() types; wrong01 is refused by the server.
        server.addAccount("player01", "secret01", null, null);
        plugins = new SiMoGamePlugins();
        plugins.setLoginCallback((result, info, msg, b) -> {
            results.add(result);
            auth = info;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() throws Exception {
        final int[] finished = {0};
        plugins.init(activity, new FxInitConfig(), () -> finished[0]++);
        TestSupport.await("initFinish", () -> finished[0] == 1);
    }

    /** login → account/password page: type, tick the consent, click login. */
    private GameLoginDialog typeAndLogin(String password) throws Exception {
        plugins.login(activity);
        GameLoginDialog dialog = TestSupport.awaitDialog(GameLoginDialog.class);
        ((EditText) dialog.findViewById(R.id.sdk007_et_account)).setText("player01");
        ((EditText) dialog.findViewById(R.id.sdk007_et_password)).setText(password);
        CheckBox consent = dialog.findViewById(R.id.cb_sdk007_agree_agreement);
        // Clicked only when unticked, because a click toggles the box and it may already be
        // checked.
        if (!consent.isChecked()) {
            consent.performClick();
        }
        dialog.findViewById(R.id.sdk007_btn_login).performClick();
        // Returned so a caller can check that the dialog stays open after a refused login.
        return dialog;
    }

    /** After init: login, then choose "小号1" → loginResult(SUCCESS). */
    private FxAuthInfo login() throws Exception {
        results.clear();
        typeAndLogin("secret01");
        AccountChooseDialog choose = TestSupport.awaitDialog(AccountChooseDialog.class);
        ListView small = choose.findViewById(R.id.sdk007_lv_small);
        // The seeded account's only sub-account appears as 小号1 at position 0.
        assertEquals("小号1", small.getAdapter().getItem(0));
        small.performItemClick(small.getAdapter().getView(0, null, small), 0, 0);
        TestSupport.await("loginResult", () -> !results.isEmpty());
        // Exactly one SUCCESS for one login; a duplicate callback would make this list longer.
        assertEquals(Collections.singletonList(FxResult.SUCCESS), results);
        return auth;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text view inside the SDK's custom toast layout, or returns null when no toast
        // was shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.sdk007_tv_loading_tips)).getText().toString();
    }

    @Test
    public void loginThroughDialogsGivesSubAccountIdAndToken() throws Exception {
        // IMEI stays "" on Android 10+, even with the permission and a device id.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        init();
        FxAuthInfo info = login();
        // The user id is all digits, and the token is userId + "__sm__" + authInfo; for example,
        // user 1001 with auth abc gives 1001__sm__abc.
        assertTrue(info.getUserId().matches("\\d+"));
        assertFalse(info.getAuthInfo().isEmpty());
        assertEquals(info.getUserId() + "__sm__" + info.getAuthInfo(), info.getToken());
        // The private imei field is read through reflection, since the test checks the field
        // itself.
        Field imei = FxAuthInfo.class.getDeclaredField("imei");
        imei.setAccessible(true);
        assertEquals("", imei.get(info));
    }

    @Test
    public void loginRefusedBeforeInitAndWrongPasswordShowsServerMessage() throws Exception {
        // Before init, login shows no dialog and reports nothing.
        plugins.login(activity);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(results.isEmpty());

        init();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the toast throttle of init's toasts
        GameLoginDialog dialog = typeAndLogin("wrong01");
        // The server's refusal text reaches the player as a toast, while the dialog stays open and
        // no login result is sent.
        TestSupport.await("toast", () -> "账号或密码错误".equals(toastText()));
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void roleReportsReachServerWithRoleAction() throws Exception {
        init();
        FxAuthInfo info = login();
        RoleMessage role = new RoleMessage();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setLevel(25);
        // Four reports go out, but the final assertion shows that only three reach the server:
        // CREATE_ROLE, ENTER_GAME and UPGRADE_LEVEL become role_action 1, 2 and 3, and EXIT_GAME
        // adds no entry.
        plugins.reportedData(Report.EXIT_GAME, role);
        plugins.reportedData(Report.CREATE_ROLE, role);
        plugins.reportedData(Report.ENTER_GAME, role);
        plugins.reportedData(Report.UPGRADE_LEVEL, role);
        TestSupport.await("roles", () -> server.roles.size() >= 3);
        // The sleep and looper idle give a late fourth report time to arrive, so the exact
        // three-element match is meaningful.
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Map<String, String> r : server.roles) {
            actions.add(r.get("role_action"));
            // the server accepted the login's sub-account token for this sub-account
            assertEquals(info.getAuthInfo(), r.get("auth"));
            assertEquals(info.getUserId(), r.get("small_uid"));
            assertEquals("r1", r.get("role_id"));
            assertEquals("25", r.get("role_level"));
            assertEquals("一区", r.get("server_name"));
        }
        // Sorted because the reports may reach the server in any order.
        Collections.sort(actions);
        assertEquals(Arrays.asList("1", "2", "3"), actions);
    }

    @Test
    public void logoutCallsLogoutCallbackOnceAfterLoginAndLoginWorksAgain() throws Exception {
        final int[] logouts = {0};
        plugins.setLogoutCallback(() -> logouts[0]++);
        init();
        plugins.logout(false); // not logged in: nothing reaches the game
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, logouts[0]);
        login();

        plugins.logout(false);
        // Waits for the first logout callback; the count is checked again after the second login
        // to show that logging in again causes no extra logout.
        TestSupport.await("logout", () -> logouts[0] > 0);
        login(); // the same process logs in again after the logout
        assertEquals(1, logouts[0]);
    }

    @Test
    public void exitDialogCancelKeepsGameConfirmExits() throws Exception {
        init();
        final List<Integer> exits = new ArrayList<>();
        // trapExit records System.exit codes in exits and, as the catch below expects, throws
        // SecurityException instead of ending the JVM; the finally block removes the security
        // manager so later tests run normally.
        TestSupport.trapExit(exits);
        try {
            plugins.exitApp(activity);
            JYWanExitDialog dialog = TestSupport.awaitDialog(JYWanExitDialog.class);
            dialog.findViewById(R.id.sdk007_btn_exit_cancel).performClick();
            shadowOf(activity.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());
            assertTrue(exits.isEmpty());

            plugins.exitApp(activity);
            Dialog confirm = TestSupport.awaitDialog(JYWanExitDialog.class);
            // Each exit request builds a new dialog rather than showing the cancelled one again.
            assertTrue(confirm != dialog);
            try {
                confirm.findViewById(R.id.sdk007_btn_exit_ok).performClick();
                fail("System.exit not called");
            } catch (SecurityException expected) {
                assertEquals(Collections.singletonList(0), exits);
            }
            // Confirming both finishes the activity and calls System.exit(0).
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void payTurnsExtInfoIntoThePayMap() throws Exception {
        init();
        login();
        RoleMessage role = new RoleMessage();
        role.setRoleId("r1");
        // Only a role id is set; the report must reach the server before pay, which is why the
        // test waits for it.
        plugins.reportedData(Report.ENTER_GAME, role);
        TestSupport.await("role", () -> server.roles.size() == 1);
        PlatformPayParams params = new PlatformPayParams();
        // extInfo is read as comma-separated key=value pairs inside braces. cp_order_sn becomes
        // cpOrderId and amount becomes money, an unknown key such as ext passes through, and an
        // item without "=" such as bad is dropped.
        params.setExtInfo("{cp_order_sn=A1, amount=600, ext=x, bad}");
        params.setCpTradeNo("CP0");
        params.setProductId("p1");
        params.setProduct("元宝");
        params.setBody("60元宝");
        // The extInfo values win: the expected map holds cpOrderId A1 instead of CP0 and money 600
        // instead of this 100.
        params.setTotalFee(100);
        // Any pay result fails the test, because the flow must stop at the pay dialog.
        plugins.pay(activity, params, (result, msg) -> fail("pay finished: " + result + " " + msg));
        JYPayDialog2 dialog = TestSupport.awaitDialog(JYPayDialog2.class);
        Map<String, String> expected = new HashMap<>();
        expected.put("cpOrderId", "A1");
        expected.put("money", "600");
        expected.put("ext", "x");
        expected.put("productId", "p1");
        expected.put("productName", "元宝");
        expected.put("productDesc", "60元宝");
        // productId, productName and productDesc come from the params' productId, product and
        // body.
        assertEquals(expected, ((PayMap) dialog.getBundle().get("payMap")).getMap());
        // the server made the order of 600 fen
        assertEquals("6.00", ((TextView) dialog.findViewById(R.id.tv_sdk007_pay_amount_tv)).getText().toString());
    }
}
