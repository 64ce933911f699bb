/*
 * Routes the game's SDK calls to one of two back ends and turns results from either back end into
 * calls on the listeners the game passed in. The back end is either the channel proxy or the
 * plugin bridge, chosen once in initSDK. Each action stores its listener in a field before
 * dispatching, so the SDKInterface callbacks (loginResult, payResult, exitResult and the rest)
 * reach the most recently stored listener, and a second call replaces the first. initSDK must run
 * first because it sets the flag every other method branches on; until then every call takes the
 * plugin path.
 */
package com.norrazo.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hzwx.fx.sdk.core.utils.AppUtil;
import com.norrazo.lib.channel.bean.CchOrder;
import com.norrazo.lib.channel.core.ChannelManager;
import com.norrazo.lib.channel.core.ChannelProxy;
import com.norrazo.lib.channel.net.ChannelHttpUtils;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.bridge.HostObservable;
import com.norrazo.plugin.bridge.LaunchParameter;
import com.norrazo.plugin.bridge.SDKInterface;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.cp.LogoutResult;
import com.norrazo.plugin.core.cp.UserResult;
import com.norrazo.plugin.core.lib.game.PlayerRoleManager;
import com.norrazo.plugin.core.lib.listener.OnExitListener;
import com.norrazo.plugin.core.lib.listener.OnInitListener;
import com.norrazo.plugin.core.lib.listener.OnLoginListener;
import com.norrazo.plugin.core.lib.listener.OnLogoutListener;
import com.norrazo.plugin.core.lib.pay.PayCallback;
import com.norrazo.plugin.core.lib.utils.GsonUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.model.BaseEvent;

import java.util.Map;

/**
 * 游戏接入的SDK入口。清单 meta-data SDK007_BACKEND 为 "channel" 时走渠道（ChannelProxy），
 * 否则走插件：SDK007Plugin.launch 后每个调用都是 HostObservable 上的JSON事件
 * {"eventName":"...","data":{...}}。两种方式的结果都经 SDKInterface 回到游戏的监听。
 */
public class SDK007Manager implements SDKInterface {
    private static final String TAG = "SDK007Manager";
    public static final String BACKEND_KEY = "SDK007_BACKEND";
    public static final String BACKEND_CHANNEL = "channel";

    /**
     * Created on the first getInstance call and shared afterwards; both back ends receive this
     * same object as their SDKInterface, so their results come back through the callbacks below.
     */
    private static SDK007Manager instance;
    /**
     * Handed to the plugin inside the LaunchParameter; postEvent publishes every plugin-path call
     * on it as a JSON string.
     */
    private final HostObservable hostObservable = new HostObservable();
    /**
     * Written only by initSDK from the manifest meta-data; false selects the plugin back end.
     */
    private boolean channel = false;
    /**
     * Each listener field holds the last listener passed to its action; the callbacks read these
     * fields but never clear them, so a later result goes to whichever listener was stored last.
     */
    private OnInitListener onInitListener;
    private OnLoginListener onLoginListener;
    private OnLogoutListener onLogoutListener;
    private PayCallback payCallback;
    private OnExitListener onExitListener;

    private SDK007Manager() {
    }

    public static SDK007Manager getInstance() {
        if (instance == null) {
            instance = new SDK007Manager();
        }
        return instance;
    }

    /**
     * The listener is stored before branching because both back ends report through initSuccess or
     * initFail, which call it.
     */
    public void initSDK(final Activity activity, OnInitListener listener) {
        onInitListener = listener;
        // Meta-data "channel" sets the flag true; a missing key yields the default "", and any
        // other value selects the plugin path. Calling equals on the constant means a null value
        // also gives false rather than throwing.
        channel = BACKEND_CHANNEL.equals(AppUtil.getMetaData(activity, BACKEND_KEY, ""));
        Log.i(TAG, "initSDK channel=" + channel);
        if (!channel) {
            // 启动参数为空：appId等取自 jsq007live_config.json
            SDK007Plugin.launch(new LaunchParameter(activity, hostObservable, this, null));
            return;
        }
        // 渠道：先完成SDK自身初始化（配置文件、appInit下发接口地址），再初始化渠道
        SDK007.getInstance().init(activity.getApplication());
        SDK007.getInstance().initSDK(activity, new OnInitListener() {
            @Override
            public void onSuccess() {
                // The channel proxy is given this manager as its SDKInterface, so it reports its
                // own init result through initSuccess or initFail.
                ChannelProxy.getInstance().init(activity, SDK007Manager.this);
            }

            @Override
            public void onFail(String msg) {
                // SDK007's own failure message goes straight to the game, and in this case the
                // channel proxy is never initialised.
                onInitListener.onFail(msg);
            }
        });
    }

    public void login(OnLoginListener listener) {
        onLoginListener = listener;
        if (channel) {
            ChannelProxy.getInstance().login();
        } else {
            // Plugin-path events for login, logout and exit carry no data; the event name alone
            // selects the action.
            postEvent("Loginsdk007", null);
        }
    }

    /**
     * Takes no listener: the result reaches whatever setOnLogoutListener stored, and logoutResult
     * drops it if nothing was stored.
     */
    public void logout() {
        if (channel) {
            ChannelProxy.getInstance().logout();
        } else {
            postEvent("Logoutsdk007", null);
        }
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        onLogoutListener = listener;
    }

    /**
     * The plugin path hands payMap to the plugin unchanged. The channel path first needs a channel
     * login, because channelOrder reads auth and uid from ChannelManager.userInfo.
     */
    public void pay(Map<String, String> payMap, PayCallback callback) {
        payCallback = callback;
        if (!channel) {
            postEvent("Paysdk007", payMap);
            return;
        }
        if (ChannelManager.userInfo == null) {
            // Reported through payResult with code -1, so this failure reaches the same callback
            // as every other outcome.
            payResult(-1, "请先登录", null);
            return;
        }
        // 先向服务端下渠道订单，再拉起渠道支付
        ChannelHttpUtils.channelOrder(payMap, new JsonCallback<CchOrder>() {
            @Override
            public void onError(Exception e) {
                // The order request failed before any channel payment started, so the channel
                // never sees this order.
                payResult(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(CchOrder cchOrder) {
                // No result is sent here; the final payResult is left to the channel, which holds
                // this manager as its SDKInterface.
                ChannelProxy.getInstance().pay(cchOrder);
            }
        });
    }

    /**
     * role_action：1 创建角色，2 进入游戏，3 升级
     */
    public void setRoleInfo(Map<String, String> roleInfo) {
        // On the channel path every report is saved and forwarded. On the plugin path role_action
        // "1" becomes RoleCreatesdk007, and every other value, including "2", "3" or a missing
        // key, becomes GameAccountsdk007.
        if (channel) {
            // 保存为最近上报的角色，渠道下单使用
            PlayerRoleManager.savePlayerRole(PlayerRoleManager.map2role(roleInfo));
            ChannelProxy.getInstance().setRoleInfo(roleInfo);
        } else if ("1".equals(roleInfo.get("role_action"))) {
            postEvent("RoleCreatesdk007", roleInfo);
        } else {
            postEvent("GameAccountsdk007", roleInfo);
        }
    }

    public void exit(OnExitListener listener) {
        onExitListener = listener;
        if (channel) {
            ChannelProxy.getInstance().exit();
        } else {
            postEvent("Exitsdk007", null);
        }
    }

    /**
     * Forwarded to whichever back end initSDK selected; on the plugin path the call goes to SDK007
     * directly rather than as an event.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channel) {
            ChannelProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            SDK007.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel) {
            ChannelProxy.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            SDK007.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void postEvent(String eventName, Object data) {
        hostObservable.notifyObservers(GsonUtil.beanToJSONString(new BaseEvent(eventName, data)));
    }

    @Override
    public void initSuccess() {
        onInitListener.onSuccess();
    }

    @Override
    public void initFail() {
        onInitListener.onFail("初始化失败");
    }

    @Override
    public void loginResult(int code, String msg, Bundle bundle) {
        UserResult result = new UserResult();
        // Any code other than 1 is reported to the game as -1, while msg passes through unchanged;
        // for example, code 0 with msg "cancel" reaches onFinish as -1 and "cancel".
        result.setResultCode(code == 1 ? 1 : -1);
        result.setResultMsg(msg);
        // User fields are filled only for a success that carries a bundle. plugin_token falls back
        // to "" when absent, whereas Bundle.getString gives null for the other missing string
        // keys.
        if (code == 1 && bundle != null) {
            result.setUserId(bundle.getString("plugin_userId"));
            result.setAuth(bundle.getString("plugin_auth"));
            result.setToken(bundle.getString("plugin_token", ""));
            result.setTimeStamp(bundle.getString("plugin_timeStamp"));
            result.setAgeStatus(bundle.getInt("plugin_ageStatus"));
            result.setBirthday(bundle.getString("plugin_birthday"));
            result.setExtra_param(bundle.getString("plugin_extra_param"));
            result.setReg(bundle.getBoolean("plugin_is_reg"));
        }
        // A login result that arrives before any login call is dropped.
        if (onLoginListener != null) {
            onLoginListener.onFinish(result);
        }
    }

    @Override
    public void logoutResult(int code, String msg) {
        if (onLogoutListener != null) {
            onLogoutListener.onLogoutResult(new LogoutResult(code, msg));
        }
    }

    @Override
    public void payResult(int code, String msg, Bundle bundle) {
        // A result with no stored callback is dropped, for example a pay result that arrives
        // before pay was ever called.
        if (payCallback == null) {
            return;
        }
        // Only code 1 counts as success, and its bundle goes to onSuccess as given. Every other
        // code keeps its value in onFailure, such as the -1 that pay itself reports.
        if (code == 1) {
            payCallback.onSuccess(bundle);
        } else {
            payCallback.onFailure(code, msg);
        }
    }

    @Override
    public void exitResult(int code) {
        if (onExitListener == null) {
            return;
        }
        // Any code other than 1 becomes onFail with a fixed cancel message; the incoming code is
        // not passed on.
        if (code == 1) {
            onExitListener.onSuccess();
        } else {
            onExitListener.onFail("取消");
        }
    }
}
