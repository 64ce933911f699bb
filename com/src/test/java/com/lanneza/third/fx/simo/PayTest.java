/*
 * Drives the plugin-path payment end to end through SiMoGamePlugins against an in-process
 * SdkServer, clicking the SDK's own dialogs under Robolectric. setUp seeds one account and waits
 * for init. Each test then logs in through the dialogs, reports an entered-game role and starts a
 * 6000-fen payment; without a role the SDK only shows a toast and places no order. Outcomes are
 * recorded as result:msg strings so each test can assert that exactly one outcome arrived per
 * order.
 */
package com.lanneza.third.fx.simo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.core.lib.game.PlayerRoleManager;
import com.norrazo.plugin.core.lib.login.AccountChooseDialog;
import com.norrazo.plugin.core.lib.login.GameLoginDialog;
import com.norrazo.plugin.core.lib.pay.JYPayDialog2;
import com.norrazo.plugin.core.lib.pay.Pay007Dialog;
import com.norrazo.plugin.core.lib.pay.Pay007WebViewDialog;
import com.norrazo.plugin.core.lib.pay.PayQrCodeDialog;
import com.norrazo.plugin.core.lib.pay.SDKCouponListDialog;
import com.norrazo.plugin.core.lib.pay.WelfareTipsDialog;
import com.norrazo.plugin.windows.JYWanExitDialog;
import com.norrazo.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay through SiMoGamePlugins (plugin back end) as the FX host calls it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Seeded into the server with password pass1234, which login() types into the dialog.
     */
    private static final String ACCOUNT = "player01";
    private SdkServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    private SiMoGamePlugins plugins;
    /**
     * Every pay outcome as "RESULT:msg", appended by the callback that pay() registers.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Login results from the callback registered in setUp; login() checks that the first one is
     * SUCCESS.
     */
    private final List<FxResult> logins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        PlayerRoleManager.savePlayerRole(null); // the role outlives a test method
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // SDK's dialogs have a live host.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Stopped in tearDown, so each test starts from a fresh server holding only the accounts,
        // balances and coupons it adds.
        server = TestSupport.startServer(activity);
        server.addAccount(ACCOUNT, "pass1234", "13800000001", "110101199001011234");
        plugins = new SiMoGamePlugins();
        plugins.setLoginCallback((result, auth, msg, isSwitch) -> logins.add(result));
        // A one-element array lets the lambda increment a count that it captures as effectively
        // final.
        final int[] finished = {0};
        plugins.init(activity, new FxInitConfig(), () -> finished[0]++);
        TestSupport.await("initFinish", () -> finished[0] == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payByWeChatQrCodeWithCouponFinishesOnceTheOrderIsPaid() throws Exception {
        // A balance of 30 against the 60.00 price keeps balance payment unavailable, and the
        // coupon's threshold of 50 lets it apply to this order.
        server.setBalance(ACCOUNT, 30, 0, 0);
        server.addCoupon(ACCOUNT, "新人券", 50, 10);
        login();
        enterGame();
        pay();
        JYPayDialog2 payDialog = TestSupport.awaitDialog(JYPayDialog2.class);
        TextView amount = payDialog.findViewById(R.id.tv_sdk007_pay_amount_tv);
        TextView balance = payDialog.findViewById(R.id.sdk007_pay_7bi_tv);
        // 6000 fen from pay() shows as 60.00. Both texts arrive asynchronously from the server,
        // which is why the test awaits them rather than asserting at once.
        TestSupport.await("price and balance", () -> "60.00".equals(text(amount)) && "30.00".equals(text(balance)));
        assertEquals("订单金额：钻石礼包", text(payDialog.findViewById(R.id.sdk007_pay_cost_tv2)));
        assertEquals(View.VISIBLE, payDialog.findViewById(R.id.sdk007_pay_alipay).getVisibility());
        assertEquals(View.VISIBLE, payDialog.findViewById(R.id.sdk007_pay_wechat).getVisibility());
        View byBalance = payDialog.findViewById(R.id.sdk007_pay_7bi);
        assertEquals(View.VISIBLE, byBalance.getVisibility());
        // The balance option is shown but cannot be clicked, because the balance is below the
        // price.
        assertFalse("30 < 60: balance not offered", byBalance.isClickable());

        // the tips from init
        payDialog.findViewById(R.id.sdk007_welfare_amount_tips).performClick();
        WelfareTipsDialog tips = TestSupport.awaitDialog(WelfareTipsDialog.class);
        assertEquals(server.tips, text(tips.findViewById(R.id.sdk007_account_tip_tv)));
        tips.findViewById(R.id.sdk007_btn_ok).performClick();

        // the coupon list: 满50减10 brings 60.00 down to 50.00
        TextView coupon = payDialog.findViewById(R.id.sdk007_pay_discount_tv2);
        assertTrue(text(coupon), text(coupon).contains("请选择宝券"));
        coupon.performClick();
        SDKCouponListDialog couponList = TestSupport.awaitDialog(SDKCouponListDialog.class);
        ViewGroup available = couponList.findViewById(R.id.availableGroup);
        TestSupport.await("coupons", () -> available.getChildCount() == 1);
        available.getChildAt(0).findViewById(R.id.game_coupon_group).performClick();
        TestSupport.await("coupon price", () -> "50.00".equals(text(amount)));
        assertTrue(text(coupon), text(coupon).contains("满50.00减10.00"));
        assertEquals("-¥10.00", text(payDialog.findViewById(R.id.sdk007_second_coupon2)));

        // WeChat is not installed: the QR code, polled until the server has the order paid
        payDialog.findViewById(R.id.sdk007_pay_wechat).performClick();
        payDialog.findViewById(R.id.sdk007_btn_pay).performClick();
        PayQrCodeDialog qr = TestSupport.awaitDialog(PayQrCodeDialog.class);
        assertEquals("微信扫码支付", text(qr.findViewById(R.id.sdk007_btn_tv_back)));
        ImageView qrImage = qr.findViewById(R.id.sdk007_iv_pay_QrCode);
        assertEquals(View.VISIBLE, qrImage.getVisibility());
        assertTrue(qrImage.getDrawable() != null);
        // Read while the order is still unpaid, so markPaid below changes exactly this order.
        String sn = server.lastOrderSn();
        final int[] ticks = {0};
        TestSupport.await("queries while unpaid", () -> ++ticks[0] > 24); // ~1.2 s: two queries answer unpaid
        // While the order is unpaid no result may be reported and the QR dialog must stay open.
        assertTrue(results.isEmpty());
        assertTrue(qr.isShowing());

        assertTrue(server.markPaid(sn));
        Thread.sleep(1300); // the main looper waits while the next queries all answer paid
        TestSupport.await("pay result", () -> !results.isEmpty());
        // The extra wait and the looper idle let any late duplicate result arrive before counting,
        // so the single-entry assertion means one result in total, not one so far.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("one result for one order", "[SUCCESS:支付成功]", results.toString());
        assertFalse(qr.isShowing());
        assertFalse(payDialog.isShowing());
    }

    @Test
    public void payByWeChatAppFinishesOnceTheOrderIsPaid() throws Exception {
        // Registers a launcher activity for the WeChat package so that the SDK sees the app as
        // installed and takes the app route instead of the QR code.
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), weChat);
        login();
        enterGame();
        pay();
        JYPayDialog2 payDialog = TestSupport.awaitDialog(JYPayDialog2.class);
        TestSupport.await("price", () -> "60.00".equals(text(payDialog.findViewById(R.id.tv_sdk007_pay_amount_tv))));
        payDialog.findViewById(R.id.sdk007_pay_wechat).performClick();
        payDialog.findViewById(R.id.sdk007_btn_pay).performClick();
        // The app route opens a web page dialog instead of a QR code.
        Pay007WebViewDialog page = TestSupport.awaitDialog(Pay007WebViewDialog.class);
        controller.pause().resume(); // back from WeChat: the order is polled
        // The order is marked paid only after the resume, so polling has already started on an
        // unpaid order.
        assertTrue(server.markPaid(server.lastOrderSn()));
        Thread.sleep(1300); // the main looper waits while the next queries all answer paid
        TestSupport.await("pay result", () -> !results.isEmpty());
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("one result for one order", "[SUCCESS:支付成功]", results.toString());
        assertFalse(page.isShowing());
    }

    @Test
    public void payByBalanceFinishesAfterTheConfirmation() throws Exception {
        // A balance of 100 covers the 60.00 price, so the balance option is clickable and choosing
        // it leads to a confirmation dialog.
        server.setBalance(ACCOUNT, 100, 0, 0);
        login();
        enterGame();
        pay();
        JYPayDialog2 payDialog = TestSupport.awaitDialog(JYPayDialog2.class);
        TestSupport.await("balance", () -> "100.00".equals(text(payDialog.findViewById(R.id.sdk007_pay_7bi_tv))));
        payDialog.findViewById(R.id.sdk007_pay_7bi).performClick();
        payDialog.findViewById(R.id.sdk007_btn_pay).performClick();
        Pay007Dialog confirm = TestSupport.awaitDialog(Pay007Dialog.class);
        assertTrue(text(confirm.findViewById(R.id.sdk007_pay_cost_tv)), text(confirm.findViewById(R.id.sdk007_pay_cost_tv)).contains("60"));
        // Nothing is reported while the confirmation is open; the result follows only its confirm
        // click.
        assertTrue(results.isEmpty());
        confirm.findViewById(R.id.sdk007_btn_pay).performClick();
        TestSupport.await("pay result", () -> !results.isEmpty());
        assertEquals("[SUCCESS:支付成功]", results.toString());
        // The server agrees: the order placed for this payment is recorded as paid.
        assertTrue(server.isPaid(server.lastOrderSn()));
    }

    @Test
    public void payFailsBeforeLoginWithoutRoleAndOnExitConfirm() throws Exception {
        // With no login, pay fails at once with the SDK's message asking for init or login, and no
        // dialog opens.
        pay();
        TestSupport.await("pay before login", () -> !results.isEmpty());
        assertEquals("[FAILURE:支付失败请先进行初始化或登录]", results.toString());
        results.clear();

        login();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600)); // the SDK drops a toast within 1.5 s of the last
        pay(); // no role reported: a toast, no order
        TestSupport.await("no-role toast", () -> "角色信息为null，无法下单".equals(toastText()));
        // A null last order number shows that no order request reached the server.
        assertNull(server.lastOrderSn());
        assertTrue(results.isEmpty());

        server.payWays.remove(2); // the server offers no WeChat
        // Reporting a role now lets the next pay place an order.
        enterGame();
        pay();
        JYPayDialog2 payDialog = TestSupport.awaitDialog(JYPayDialog2.class);
        TestSupport.await("price", () -> "60.00".equals(text(payDialog.findViewById(R.id.tv_sdk007_pay_amount_tv))));
        assertEquals(View.GONE, payDialog.findViewById(R.id.sdk007_pay_wechat).getVisibility());
        assertEquals(View.VISIBLE, payDialog.findViewById(R.id.sdk007_pay_alipay).getVisibility());

        // back → exit confirm; cancel keeps paying, confirm reports failure
        payDialog.onBackPressed();
        JYWanExitDialog exit = TestSupport.awaitDialog(JYWanExitDialog.class);
        exit.findViewById(R.id.sdk007_btn_exit_cancel).performClick();
        // Cancel closes only the exit dialog; the pay dialog stays open and nothing is reported.
        TestSupport.await("cancel", () -> !exit.isShowing());
        assertTrue(payDialog.isShowing());
        assertTrue(results.isEmpty());
        payDialog.onBackPressed();
        JYWanExitDialog exit2 = TestSupport.awaitDialog(JYWanExitDialog.class);
        exit2.findViewById(R.id.sdk007_btn_exit_ok).performClick();
        TestSupport.await("exit result", () -> !results.isEmpty());
        // Confirming the exit reports failure with the SDK's order-failed message and closes both
        // dialogs, and the order that was created stays unpaid.
        assertEquals("[FAILURE:支付失败下单失败了]", results.toString());
        assertFalse(payDialog.isShowing());
        assertFalse(exit2.isShowing());
        assertFalse(server.isPaid(server.lastOrderSn()));
    }

    /** The login dialog as a player uses it: account, password, agreement, login, first sub-account. */
    private void login() throws Exception {
        plugins.login(activity);
        GameLoginDialog dialog = TestSupport.awaitDialog(GameLoginDialog.class);
        // Typing waits until the account field exists in the dialog's view tree.
        TestSupport.await("account page", () -> dialog.findViewById(R.id.sdk007_et_account) != null);
        ((EditText) dialog.findViewById(R.id.sdk007_et_account)).setText(ACCOUNT);
        ((EditText) dialog.findViewById(R.id.sdk007_et_password)).setText("pass1234");
        ((CheckBox) dialog.findViewById(R.id.cb_sdk007_agree_agreement)).setChecked(true);
        dialog.findViewById(R.id.sdk007_btn_login).performClick();
        AccountChooseDialog choose = TestSupport.awaitDialog(AccountChooseDialog.class);
        ListView smalls = choose.findViewById(R.id.sdk007_lv_small);
        // The seeded account has one sub-account; clicking its row with a view taken from the
        // adapter completes the login.
        TestSupport.await("sub-accounts", () -> smalls.getAdapter().getCount() == 1);
        smalls.performItemClick(smalls.getAdapter().getView(0, null, smalls), 0, 0);
        TestSupport.await("login", () -> !logins.isEmpty());
        // Index 0 is enough because each test in this class calls login() at most once and the
        // list is never cleared.
        assertEquals(FxResult.SUCCESS, logins.get(0));
    }

    /**
     * Reports ENTER_GAME with a full role, which pay needs before it places an order, as the
     * no-role step in the failure test shows.
     */
    private void enterGame() {
        RoleMessage role = new RoleMessage();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setLevel(12);
        plugins.reportedData(Report.ENTER_GAME, role);
    }

    private void pay() {
        PlatformPayParams params = new PlatformPayParams();
        // nanoTime gives every call a different cp order id, so repeated payments in one test
        // never reuse one.
        params.setCpTradeNo("cp-" + System.nanoTime());
        params.setProductId("p60");
        params.setProduct("钻石礼包");
        params.setBody("600钻石");
        params.setTotalFee(6000); // fen
        // The callback appends result and message, such as SUCCESS:支付成功, and the tests compare the
        // list's string form.
        plugins.pay(activity, params, (result, msg) -> results.add(result + ":" + msg));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns null when no toast was shown or the toast has no custom view; otherwise it reads the
     * SDK's tips text view from the toast layout.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : text(toast.getView().findViewById(R.id.sdk007_tv_loading_tips));
    }
}
