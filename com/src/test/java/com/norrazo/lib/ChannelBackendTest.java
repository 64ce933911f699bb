/*
 * Drives SiMoGamePlugins through init, login, role reports, payment, lifecycle forwarding, logout
 * and exit, with the channel back end chosen by meta-data. It checks what reaches the
 * BstSDKManager singleton and the local server. setUp resets shared state, writes the meta-data
 * before init, starts the server and waits for init to finish. It then installs login and logout
 * callbacks that record into lists the tests read. Every wait goes through the private await,
 * which advances the main looper by 100 ms per poll so posted callbacks and delays can run.
 */
package com.norrazo.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bstsdk.usrcck.BstSDKManager;
import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxPayResult;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.lanneza.third.fx.simo.SiMoGamePlugins;
import com.norrazo.lib.channel.core.ChannelManager;
import com.norrazo.plugin.TestSupport;
import com.norrazo.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The channel back end (meta-data SDK007_BACKEND=channel) through SiMoGamePlugins as the FX host calls it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBackendTest {
    /**
     * Shared singleton: tests arm its next recharge outcome and read back the last role, order,
     * forwarded calls and the callback it holds.
     */
    private final BstSDKManager bst = BstSDKManager.getInstance();
    /**
     * One entry per login callback: the auth info on success and null on any other result, so a
     * failed login shows as null at its position.
     */
    private final List<FxAuthInfo> logins = new ArrayList<>();
    /**
     * Pay outcomes as SUCCESS or FAILURE, in the order the callbacks arrive.
     */
    private final List<String> pays = new ArrayList<>();
    /**
     * A one-element array so the logout lambda can increment it.
     */
    private final int[] logouts = {0};
    private SdkServer server;
    private Activity activity;
    private SiMoGamePlugins plugin;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The field is static, so it is cleared here before each test.
        ChannelManager.userInfo = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle meta = new Bundle();
        meta.putString(SDK007Manager.BACKEND_KEY, "channel");
        // The back end is read from application meta-data, so it must be in place before init
        // runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        server = TestSupport.startServer(activity);
        plugin = new SiMoGamePlugins();
        final int[] finished = {0};
        plugin.init(activity, new FxInitConfig(), () -> finished[0]++);
        // SDKAiLeQu reports initSuccess 1 s after the channel SDK's sdk_init_success
        await("initFinish", () -> finished[0] == 1);
        plugin.setLoginCallback((result, info, msg, isSwitch) -> logins.add(result == FxResult.SUCCESS ? info : null));
        plugin.setLogoutCallback(() -> logouts[0]++);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initLoginRolePayLifecycleAndExitReachTheChannel() throws Exception {
        login(1);
        FxAuthInfo auth = logins.get(0);
        assertEquals(ChannelManager.userInfo.getUid(), auth.getUserId());
        // The token joins user id and auth info with "__sm__"; for example, user 12 with auth abc
        // gives 12__sm__abc.
        assertEquals(auth.getUserId() + "__sm__" + auth.getAuthInfo(), auth.getToken());
        assertTrue(auth.getUserId().matches("\\d+") && !auth.getAuthInfo().isEmpty());

        report(Report.ENTER_GAME, 25);
        // ENTER_GAME reaches the channel as event "1", and the role level arrives as the string
        // "25".
        assertEquals("1", bst.getLastRole().getEventName());
        assertEquals("25", bst.getLastRole().getRoleLevel());

        bst.setNextRecharge(BstSDKManager.RECHARGE_PAID);
        pay("cp-1", 600);
        await("pay result", () -> pays.size() == 1);
        assertEquals("SUCCESS", pays.get(0));
        assertEquals("cp-1", bst.getLastOrder().getCpOrderID());
        // The fee is passed in hundredths and reaches the channel divided by 100, so 600 becomes
        // 6.0.
        assertEquals(6.0f, bst.getLastOrder().getAmount(), 0.001f);
        // The order carries the role and server from the last report, r1 on s1.
        assertEquals("r1", bst.getLastRole().getRoleId());
        assertEquals("s1", bst.getLastRole().getServerId());
        assertNotNull("the server made no channel order", server.lastOrderSn());

        // the lifecycle calls that SiMoGamePlugins forwards reach the channel SDK
        plugin.onRequestPermissionsResult(activity, 7, new String[0], new int[0]);
        plugin.onActivityResult(activity, 9, Activity.RESULT_OK, new Intent());
        assertTrue(bst.getCalls().toString(), bst.getCalls().contains("onRequestPermissionsResult:7"));
        assertTrue(bst.getCalls().toString(), bst.getCalls().contains("onActivityResult:9"));

        // exit goes to the channel SDK's back handling, whose confirmation ends the game
        final List<Integer> exits = new ArrayList<>();
        // Once trapExit has recorded the exit code, System.exit is expected to throw
        // SecurityException; reaching fail means no exit happened within the wait.
        TestSupport.trapExit(exits);
        try {
            plugin.exitApp(activity);
            await("System.exit", () -> !exits.isEmpty());
            fail("System.exit not called");
        } catch (SecurityException expected) {
            assertEquals(Collections.singletonList(0), exits);
            assertTrue(activity.isFinishing());
        } finally {
            // Removes the security manager so that it does not outlive this test.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void payNeedsLoginAndEndsInFailureUnlessPaidAndRolesMapToChannelEvents() throws Exception {
        pay("cp-0", 600);
        await("pay before login", () -> pays.size() == 1);
        assertEquals("FAILURE", pays.get(0));
        // The channel may still hold an order from an earlier test, so the check only rules out
        // cp-0 having reached it.
        assertTrue(bst.getLastOrder() == null || !"cp-0".equals(bst.getLastOrder().getCpOrderID()));

        login(1);
        report(Report.CREATE_ROLE, 1);
        // CREATE_ROLE maps to event "2" and UPGRADE_LEVEL to "3".
        assertEquals("2", bst.getLastRole().getEventName());
        report(Report.UPGRADE_LEVEL, 2);
        assertEquals("3", bst.getLastRole().getEventName());
        report(Report.ENTER_GAME, 2);
        assertEquals("1", bst.getLastRole().getEventName());

        pay("cp-2", 1250); // the recharge window closed without paying
        await("cancel", () -> pays.size() == 2);
        assertEquals("FAILURE", pays.get(1));
        // 1250 in hundredths reaches the channel as 12.5.
        assertEquals(12.5f, bst.getLastOrder().getAmount(), 0.001f);
        bst.setNextRecharge(BstSDKManager.RECHARGE_FAIL);
        pay("cp-3", 600);
        await("failure", () -> pays.size() == 3);
        assertEquals("FAILURE", pays.get(2));
        assertEquals("cp-3", bst.getLastOrder().getCpOrderID());
    }

    @Test
    public void eachLogoutReachesTheGameOnceAndEndsPaying() throws Exception {
        login(1);
        String first = logins.get(0).getUserId();

        // Fires the channel SDK's own logout callback directly, as the channel would.
        bst.getCallback().sdk_logout();
        await("logout", () -> logouts[0] == 1);
        login(2); // the game logs in again after the logout callback
        assertEquals(first, logins.get(1).getUserId()); // same channel account, same server user

        bst.getCallback().relogin(); // the channel SDK signs in with another account
        // A relogin gives the game a new login result without the game calling login.
        await("relogin", () -> logins.size() == 3);
        assertNotNull(logins.get(2));
        assertNotEquals(first, logins.get(2).getUserId());
        bst.getCallback().relogin(); // and once more
        await("second relogin", () -> logins.size() == 4);
        assertNotNull(logins.get(3));
        // Two idle seconds let any delayed logout notices arrive before counting: one from
        // sdk_logout and one for each relogin make three.
        idle(Duration.ofSeconds(2));
        assertEquals(3, logouts[0]);

        report(Report.ENTER_GAME, 2);
        plugin.logout(false); // the host's logout: pay after it is refused as before login
        await("host logout", () -> logouts[0] == 4);
        pay("cp-9", 600);
        await("pay after logout", () -> pays.size() == 1);
        assertEquals("FAILURE", pays.get(0));
        // No server order number exists, so the refusal happens before any channel order is made.
        assertNull("a channel order was made", server.lastOrderSn());
    }

    /**
     * Waits until the count-th login callback arrives and requires it to be a success, since
     * logins stores null for failures.
     */
    private void login(int count) throws Exception {
        plugin.login(activity);
        await("login " + count, () -> logins.size() == count);
        assertNotNull("login " + count + " failed", logins.get(count - 1));
    }

    /**
     * Reports a fixed role r1 on server s1 at the given level, then runs pending main-looper work
     * so the channel has it before the asserts.
     */
    private void report(Report report, int level) throws Exception {
        RoleMessage role = new RoleMessage();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setLevel(level);
        plugin.reportedData(report, role);
        idle(Duration.ZERO);
    }

    /**
     * Starts a payment without waiting; callers await the pays list themselves because the result
     * comes back later.
     */
    private void pay(String cpOrder, int fen) {
        PlatformPayParams params = new PlatformPayParams();
        params.setCpTradeNo(cpOrder);
        params.setProductId("p1");
        params.setProduct("60元宝");
        params.setBody("60元宝");
        params.setTotalFee(fen);
        plugin.pay(activity, params, (result, msg) -> pays.add(result == FxPayResult.SUCCESS ? "SUCCESS" : "FAILURE"));
    }

    private static void idle(Duration d) {
        shadowOf(getMainLooper()).idleFor(d);
    }

    /**
     * Each poll first advances the main looper by 100 ms so posted work and delays progress
     * between checks; TestSupport.await decides how long to keep polling.
     */
    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        TestSupport.await(what, () -> {
            idle(Duration.ofMillis(100));
            return done.call();
        });
    }
}
