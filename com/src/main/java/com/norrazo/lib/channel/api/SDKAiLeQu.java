/*
 * Adapts the BstSDKManager channel SDK to the Platform contract. The constructor registers one
 * GCallback whose methods turn SDK events into SDKInterface results, while the game's calls
 * (login, logout, pay, setRoleInfo, exit) are posted to the main thread and forwarded to the SDK.
 * A successful SDK login goes to loginToServer, which records the uid and runs the shared
 * Platform.loginTo007 server login. Three fields carry state between the callbacks and the posted
 * calls: uid marks whether someone is signed in, isSwitchAccount makes the next login() or
 * logout() skip its SDK call, and isFromLogin keeps a logout from reaching the game twice.
 * Activity lifecycle calls are forwarded to the SDK after the Platform defaults.
 */
package com.norrazo.lib.channel.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bstsdk.usrcck.BstSDKManager;
import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.bstsdk.usrcck.units.GCallback;
import com.norrazo.lib.channel.bean.CchOrder;
import com.norrazo.lib.channel.core.ChannelManager;
import com.norrazo.lib.channel.core.Platform;
import com.norrazo.plugin.core.lib.utils.GsonUtil;
import com.norrazo.plugin.bridge.SDKInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * @describe 爱乐趣SDK接口
 */
    public class SDKAiLeQu extends Platform {
    /**
     * Log tag for this class's own messages; the init callbacks log under "GCallback" instead.
     */
    private static final String TAG="007live_ailequ";
    /**
     * SDK user id of the signed-in account. Null or empty means nobody is signed in, which makes
     * login() open the SDK login window instead of logging out first. Only loginToServer sets it;
     * sdk_logout and relogin clear it.
     */
    private String uid;
    /**
     * Set by sdk_logout and relogin. The next login() or logout() to run clears it and skips its
     * SDK call, so the login() those callbacks queue themselves does nothing.
     */
    private boolean isSwitchAccount = false; // 切换小号标志，用于实现切换小号直接回调成功
    /**
     * Blocks logoutResult for logouts that login() starts itself, and a second report of one
     * logout. The next login to the server sets it back, so each logout reaches the game once.
     */
    private boolean isFromLogin = false; // 重连登录需要回调退出

    /**
     * Registers the SDK callbacks straight away. The context must be an Activity, because init and
     * the callbacks cast it.
     */
    public  SDKAiLeQu(Context context, SDKInterface listener) {
        super(context,listener);
        Log.i(TAG,"init");
        init();
    }

    /**
     * SDK初始化
     */
    @Override
    public void init() {
        Log.e(TAG, "爱乐趣-SDK初始化");

        // One callback object receives every SDK event for the life of this instance. The methods
        // below depend on it to deliver their outcomes.
        BstSDKManager.getInstance().init((Activity) mContext, new GCallback() {
            // 初始化成功返回
            @Override
            public void sdk_init_success() {
                Log.i("GCallback", "初始化成功");
                Toast.makeText((Activity) mContext, "初始化成功", Toast.LENGTH_SHORT).show();
                // new Handler() binds to the looper of the thread running this callback, so the
                // game hears initSuccess about one second after the toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sdkInterface.initSuccess();
                    }
                },1000);
            }
            // 初始化失败返回
            @Override
            public void sdk_init_fail() {
                Log.i("GCallback", "初始化失败");
                Toast.makeText((Activity) mContext, "初始化失败", Toast.LENGTH_SHORT).show();
                sdkInterface.initFail();
            }
            // 登录成功返回
            @Override
            public void sdk_login_success(String user_id) {
                // No loginResult is sent here; it comes from loginTo007 once the server call
                // answers.
                loginToServer(user_id);

            }
            // 登录失败返回
            @Override
            public void sdk_login_fail(int code, String reason) {
                Log.d(TAG, "sdk登录回调：登录失败:" + reason);
                // Only the reason is logged. The game gets -1 with an empty Bundle, not the SDK's
                // code.
                sdkInterface.loginResult(-1,"登录失败",new Bundle());
            }
            // 支付成功返回
            @Override
            public void sdk_recharge_success(String json) {
                Log.d(TAG, "支付成功" );
                // The SDK's JSON payload is not passed on; the game gets success with an empty
                // Bundle.
                sdkInterface.payResult(1,"支付成功",new Bundle());
            }
            // 注销账号通知CP
            @Override
            public void sdk_logout() {
                // Order matters: the flag is set before login() below, so that login's posted run
                // clears it and neither shows the login window nor logs out again.
                isSwitchAccount = true;
                uid=null;
                ChannelManager.userInfo = null;
                // Report only if no logout is already pending. The guard stays true until
                // loginToServer resets it, so sdk_logout followed by relogin before a new login
                // yields one logoutResult.
                if (!isFromLogin) {
                    isFromLogin = true;
                    sdkInterface.logoutResult(1,"注销成功");
                }
                login();
            }

            @Override
            public void hide_sdk_loginwindow() {

            }
            // 支付失败返回
            @Override
            public void sdk_recharge_fail(int code, String reason) {
                Log.d(TAG, "onFailure" );
                sdkInterface.payResult(-1,"支付失败",new Bundle());
            }
            @Override
            public void exit_app() {
                sdkInterface.exitResult(1);
            }
            @Override
            public void show_float_view(String isShow) {

            }
            @Override
            public void js_create_order_success_callback(String json) {

            }
            @Override
            public void show_sdk_webview_width(int radio) {

            }
            @Override
            public void show_sdk_webview() {

            }
            // 关闭支付窗口，按支付取消返回
            @Override
            public void close_sdk_rechargewindow() {
                Log.d(TAG, "onFailure" );
                // Closing the window is reported with the same -1 code as a failure; only the
                // message differs.
                sdkInterface.payResult(-1,"支付取消",new Bundle());
            }
                   @Override
            public void relogin() { // SDK重连登录
                // Unlike sdk_logout, relogin first asks the SDK to change account. The state reset
                // and the single logout report that follow are the same.
                BstSDKManager.getInstance().SdkChangeAccount();
                isSwitchAccount = true;
                uid=null;
                ChannelManager.userInfo = null;
                if (!isFromLogin) {
                    isFromLogin = true;
                    sdkInterface.logoutResult(1,"注销成功");
                }
                login();

            }
        });

    }

    /**
     * 记录uid并走007登录流程
     * @param uid
     */
    public void loginToServer(final String uid)
    {
        // The uid is stored before the post, so a login() that runs after this call already sees a
        // signed-in user.
        this.uid = uid;
        // Clearing the guard re-arms logout reporting: the next sdk_logout or relogin reaches the
        // game again.
        isFromLogin = false;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The channel login payload is built from the uid parameter alone, as a one-entry
                // map turned into JSON by GsonUtil.
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                loginTo007(mContext, GsonUtil.mapToJson(map));
            }
        });

    }
    /**
     * 007登录流程使用
     */
    @Override
    public void loginTo007(final Context context, final String channel_login_data) {
        super.loginTo007(context, channel_login_data);
    }
    /**
     * 登录 / 切换账号流程
     */
    @Override
    public void login() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "login");

                // A flag left by sdk_logout or relogin is consumed here, so the login() those
                // callbacks queue ends without touching the SDK.
                if (isSwitchAccount) {
                    Log.w(TAG, "切换小号直接回调，无需再次拉起登录框");
                    isSwitchAccount = false;
                } else {
                    // 已登录时先注销，未登录时拉起登录框
                    if (uid == null || uid.isEmpty()) {
                        BstSDKManager.getInstance().SdkShowLogin();
                    } else {
                        // Signed in, so log out first. isFromLogin must be set before SdkLogout,
                        // so that any sdk_logout that follows stays silent toward the game.
                        isFromLogin = true;
                        BstSDKManager.getInstance().SdkLogout();
                    }
                }
            }
        });
    }
    /**
     * 注销账号
     */
    @Override
    public void logout() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "logout");
                // If the flag is still pending, this call consumes it instead of logging out a
                // second time. Whichever of login() or logout() runs first takes it.
                if (isSwitchAccount) {
                    Log.w(TAG, "切换小号直接回调，无需退出");
                    isSwitchAccount = false;
                } else {
                    BstSDKManager.getInstance().SdkLogout();
                }
            }
        });
    }
    /**
     * 007支付流程使用
     *
     * @param context           activity上下文
     * @param channel_login_data 渠道登录数据
     */
    @Override
    public void pay007(final Context context, final String channel_login_data) {
        super.pay007(context, channel_login_data);
    }
    /**
     * 支付
     */
    @Override
    public void pay(CchOrder cchOrder) {


        // cchOrder is read only when the main thread runs this runnable, not when pay is called.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "pay");
                GameRoleData gameRoleData = new GameRoleData();
                gameRoleData.setServerId(cchOrder.getServer_id()); // 服务器ID
                gameRoleData.setServerName(cchOrder.getServer_name());// 服务器名称
                gameRoleData.setRoleId(cchOrder.getRole_id());// 角色id
                gameRoleData.setRoleName(cchOrder.getRole_name());// 角色名
                // Concatenating with "" turns the level into text, e.g. 35 becomes "35".
                gameRoleData.setRoleLevel(cchOrder.getRole_level()+"");// 角色等级，必须为String类型
                // Fields the order does not carry are sent as the fixed value "0".
                gameRoleData.setRoleBalance("0");// 角色虚拟币余额
                gameRoleData.setPartyRoleId("0");// 帮派角色id
                gameRoleData.setRolePower("0");// 战力
                gameRoleData.setVipLevel("0");// VIP等级
                gameRoleData.setRoleGender("0");// 性别
                gameRoleData.setPartyName("0");// 帮派名称
                gameRoleData.setProfessionId("0");// 职业id
                gameRoleData.setProfession("0");// 职业名称
                gameRoleData.setFriendList(""); // 好友列表
                gameRoleData.setEventName("4"); // 充值事件

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(cchOrder.getCp_order_sn());
                // 金额以分传入，转换为元
                orderInfo.setAmount((Float.parseFloat(cchOrder.getAmount())/100));
                orderInfo.setCount(1); // 购买数量,固定1
                orderInfo.setGoodsID(cchOrder.getProduct_id());// 商品ID
                orderInfo.setGoodsName(cchOrder.getProps_name());// 商品名称
                orderInfo.setGoodsDesc(cchOrder.getProps_name());// 商品描述
                orderInfo.setExtrasParams("");// 透传参数
                // Timestamp and sign are taken from the order unchanged; this class computes no
                // signature of its own.
                BstSDKManager.getInstance().SdkShowRecharge(gameRoleData,orderInfo,cchOrder.getTimestamp(),cchOrder.getSign());

            }
        });

    }
    /**
     * 设置角色信息
     *
     * @param data 角色信息
     */
    @Override
    public void setRoleInfo(Map<String, String> data) {

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "role");
                GameRoleData gameRoleData ;
                gameRoleData=new GameRoleData();
                // A missing key yields null, which is passed to the SDK as is; only combat_number
                // gets a default.
                gameRoleData.setServerId(data.get("server_id")); // 服务器ID
                gameRoleData.setServerName(data.get("server_name"));// 服务器名称
                gameRoleData.setRoleId(data.get("role_id"));// 角色id
                gameRoleData.setRoleName(data.get("role_name"));// 角色名
                gameRoleData.setRoleLevel(data.get("role_level"));// 角色等级
                gameRoleData.setRoleBalance("0");// 角色虚拟币余额
                gameRoleData.setPartyRoleId("0");// 帮派角色id
                // e.g. combat_number absent or "" sends "0", while "1500" is sent unchanged.
                gameRoleData.setRolePower(((data.get("combat_number") == null) || (data.get("combat_number").equals(""))) ? "0" : data.get("combat_number") );// 战力;如果没有，填0
                gameRoleData.setVipLevel("0");// VIP等级
                gameRoleData.setRoleGender("0");// 性别
                gameRoleData.setPartyName("0");// 帮派名称
                gameRoleData.setProfessionId("0");// 职业id
                gameRoleData.setProfession("0");// 职业名称
                gameRoleData.setFriendList("0"); // 好友列表

                // 按role_action映射SDK事件标识
                if (Objects.equals(data.get("role_action"), "1")) {
                    gameRoleData.setEventName("2");
                } else if (Objects.equals(data.get("role_action"), "3")) {
                    gameRoleData.setEventName("3");
                } else {
                    // Any other role_action, including "2" or a missing key (Objects.equals
                    // accepts null), is sent as event "1".
                    gameRoleData.setEventName("1");
                }
                BstSDKManager.getInstance().SdkUploadGameRoleInfo(gameRoleData);



             }
        });

    }
    /**
     * 退出
     */
    @Override
    public void exit() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "exit");
                // The SDK's back handling drives exit; its exit_app reports the confirmed exit.
                BstSDKManager.getInstance().onBackPressed();
                }
        });
    }
    //activity方法重写


    @Override
    public void onStart() {
        // Each hook below runs the Platform default, which is empty there, before the SDK's
        // matching method.
        super.onStart();
        //调用 在容器Activity的onStart方法中
        BstSDKManager.getInstance().onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // 调用 在容器Activity的onResume方法中
        BstSDKManager.getInstance().onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // 调用 在容器Activity的onPause 方法中
        BstSDKManager.getInstance().onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        // 调用 在容器Activity的onStop方法中
        BstSDKManager.getInstance().onStop();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        //调用 在容器Activity的onRestart方法中
        BstSDKManager.getInstance().onRestart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
         // 调用 在容器Activity的onDestroy方法中
        BstSDKManager.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //调用 在容器Activity的 onNewIntent方法中
        BstSDKManager.getInstance().onNewIntent(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //调用 在容器Activity的 onRequestPermissionsResult方法中
        BstSDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Always posts to the main looper, even when called from the main thread. The runnable
     * therefore runs on a later loop pass, never inline, and callers return before the SDK call
     * happens.
     */
    public void runOnUIThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
     }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调用 在容器Activity的 onActivityResult方法中
        BstSDKManager.getInstance().onActivityResult(requestCode, resultCode,data);
    }
    //activity重写

    }
