// Stand-in for the channel SDK (sign-in and billing): plain, no UI; recharge answers unpaid unless a test says paid.
package com.bstsdk.usrcck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.bstsdk.usrcck.units.GCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers on the main looper. Sign-in hands out the channel user id remembered on the device (made on first
 * use); change account makes a new one. Recharge closes the window unpaid unless a test's own
 * {@link #setNextRecharge(int)} said otherwise for the next recharge.
 */
public class BstSDKManager {
    public static final int RECHARGE_CANCEL = 0, RECHARGE_FAIL = 1, RECHARGE_PAID = 2;
    private static final BstSDKManager INSTANCE = new BstSDKManager();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private GCallback callback;
    private String userId;
    private int nextRecharge = RECHARGE_CANCEL;
    private GameRoleData lastRole;
    private OrderInfo lastOrder;

    public static BstSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, GCallback callback) {
        this.activity = activity;
        this.callback = callback;
        post(() -> callback.sdk_init_success());
    }

    public void SdkShowLogin() {
        post(() -> {
            SharedPreferences sp = activity.getSharedPreferences("bst_sdk", Context.MODE_PRIVATE);
            userId = sp.getString("user_id", null);
            if (userId == null) {
                userId = newUserId();
            }
            callback.sdk_login_success(userId);
        });
    }

    public void SdkLogout() {
        userId = null;
        post(() -> callback.sdk_logout());
    }

    /** The player signs in with another channel account. */
    public void SdkChangeAccount() {
        userId = newUserId();
        String id = userId;
        post(() -> callback.sdk_login_success(id));
    }

    public void SdkShowRecharge(GameRoleData role, OrderInfo order, String timestamp, String sign) {
        lastRole = role;
        lastOrder = order;
        int answer = nextRecharge;
        nextRecharge = RECHARGE_CANCEL;
        post(() -> {
            if (answer == RECHARGE_PAID) {
                Map<String, Object> paid = new HashMap<>();
                paid.put("cpOrderID", order.getCpOrderID());
                paid.put("amount", order.getAmount());
                callback.sdk_recharge_success(new Gson().toJson(paid));
            } else if (answer == RECHARGE_FAIL) {
                callback.sdk_recharge_fail(-1, "充值失败");
            } else {
                callback.close_sdk_rechargewindow();
            }
        });
    }

    public void SdkUploadGameRoleInfo(GameRoleData role) {
        lastRole = role;
    }

    public void onBackPressed() {
        post(() -> callback.exit_app());
    }

    public void onStart() { calls.add("onStart"); }
    public void onResume() { calls.add("onResume"); }
    public void onPause() { calls.add("onPause"); }
    public void onStop() { calls.add("onStop"); }
    public void onRestart() { calls.add("onRestart"); }
    public void onDestroy() { calls.add("onDestroy"); }
    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult:" + requestCode); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult:" + requestCode); }

    // For tests: what the SDK was handed, and how the next recharge ends.
    public void setNextRecharge(int answer) { nextRecharge = answer; }
    public List<String> getCalls() { return calls; }
    public GCallback getCallback() { return callback; }
    public String getUserId() { return userId; }
    public GameRoleData getLastRole() { return lastRole; }
    public OrderInfo getLastOrder() { return lastOrder; }

    private String newUserId() {
        String id = "bst" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        activity.getSharedPreferences("bst_sdk", Context.MODE_PRIVATE).edit().putString("user_id", id).apply();
        return id;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
