/*
 * Sits between the host, reached through SDKInterface, and SDK007. launch stores the activity and
 * applies the launch parameters and the host event hub. It then chains SDK init, game config
 * loading and a NetApi init request, which leads either to an update download or to getQuickParam.
 * Every path through getQuickParam reports initSuccess to the host. The other public methods
 * forward login, logout, exit, role, account, pay and lifecycle calls to SDK007 and turn their
 * callbacks into SDKInterface results. State lives in the singleton and in public static fields
 * filled during init.
 */
package com.norrazo.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrazo.plugin.bridge.HostObservable;
import com.norrazo.plugin.bridge.LaunchParameter;
import com.norrazo.plugin.bridge.SDKInterface;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.cp.LogoutResult;
import com.norrazo.plugin.core.cp.UserResult;
import com.norrazo.plugin.core.data.InitResult;
import com.norrazo.plugin.core.data.QuickLoginParamResult;
import com.norrazo.plugin.core.data.SDKUpdate;
import com.norrazo.plugin.core.download.SDKGameConfig007;
import com.norrazo.plugin.core.download.SDKUpdateHelper;
import com.norrazo.plugin.core.lib.listener.OnExitListener;
import com.norrazo.plugin.core.lib.listener.OnInitListener;
import com.norrazo.plugin.core.lib.listener.OnLoginListener;
import com.norrazo.plugin.core.lib.listener.OnLogoutListener;
import com.norrazo.plugin.core.lib.pay.PayCallback;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;

import java.util.Map;

public class SDK007Plugin {

    private SDKInterface sdkInterface;
    private static SDK007Plugin instance;
    private static ClassLoader mClassLoader;
    /**
     * Static copy of the launch activity, and the one getQuickParam uses.
     */
    public static Activity activity;
    private Activity mActivity;
    /**
     * Set to true only on getQuickParam's success paths, and to false when SDK init fails.
     */
    private boolean init=false;

    /**
     * Defaults to "1" and is reset to "1" when the init response has no company id.
     */
    public static String company_id = "1";
    public static String float_logo = null;
    public static String login_logo = null;

    private SDK007Plugin(){
    }

    public static SDK007Plugin getInstance() {
        if (instance == null) {
            // Double-checked creation under the class lock.
            synchronized (SDK007Plugin.class) {
                if (instance == null) {
                    instance = new SDK007Plugin();
                }
            }
        }
        return instance;
    }

    private void setActivity(Activity activity) {
        mActivity = activity;
    }


    /**
     * Runs at launch and again on both the NetApi init response and error, so the host observer
     * and params are applied again each time.
     */
    private static void setOthers(LaunchParameter launchParameter) {
        try {
            HostObservable mHostObservable= launchParameter.getHostObservable();
            ObservableUtils.getInstance().setEventObservable(null,mHostObservable);
            try{
                // This getter is guarded separately, so a failure here still lets the params below
                // be applied.
                instance.sdkInterface = launchParameter.getSdkInterface();
            }catch (Throwable e){
                Log91.i("SDKInterface 异常",e.getMessage());
            }
            //启动参数：params[0]:appId  params[1]:agentId params[2]:channelId params[4]:debug开关 params[5]:agentId(可选)
            String[] strings = launchParameter.getParams();
            // At least five entries are needed because index 4 holds the debug flag, and index 3
            // is never read. Example: {"a","b","c","x","1"} sets appId a, agentId b and channelId
            // c and turns debug on. Any value but "1" turns it off.
            if (strings != null && strings.length >= 5) {
                SDKGameConfig007.appId = strings[0];
                SDKGameConfig007.agentId = strings[1];
                SDKGameConfig007.channelId = strings[2];
                //是否开启debug模式
                boolean debug = TextUtils.equals(strings[4], "1");
                Log91.setDEBUG(debug);
            }
            // A sixth entry overrides the agentId set from index 1.
            if (strings != null && strings.length >= 6) {
                SDKGameConfig007.agentId = strings[5];
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log91.i("setOthers","获取其他参数异常");
        }
    }

    /**
     * 插件启动入口
     */
    public static SDK007Plugin launch(final LaunchParameter launchParameter) {
        try {
            // getInstance returns the existing singleton if there is one, so reassigning keeps the
            // same object.
            instance=getInstance();
            activity=launchParameter.getActivity();
            instance.setActivity(activity);

            setOthers(launchParameter);
            Log91.i("插件启动完成:");
            // The Application is initialized first, then the activity-based initSDK, whose
            // callback drives the rest of the startup chain.
            SDK007.getInstance().init(launchParameter.getActivity().getApplication());
            SDK007.getInstance().initSDK(activity, new OnInitListener() {
                @Override
                public void onSuccess() {
                    SDKGameConfig007.initGameConfig(launchParameter.getActivity(), new OnInitListener() {
                        @Override
                        public void onSuccess() {
                            NetApi.init(new JsonCallback<InitResult>() {
                                @Override
                                public void onError(Exception e) {
                                    // A failed init request still moves on to quick-login setup,
                                    // so the host can get initSuccess even when NetApi.init fails.
                                    setOthers(launchParameter);
                                    instance.getQuickParam();
                                }
                                @Override
                                public void onResponse(InitResult initResult) {
                                    setOthers(launchParameter);
                                    if (initResult.getCompany_id()!=null){
                                        company_id = initResult.getCompany_id();
                                    }else{
                                        company_id = "1";
                                    }
                                    // Both logos are overwritten, with null if the response leaves
                                    // them out.
                                    float_logo = initResult.getFloat_logo();
                                    login_logo = initResult.getLogin_logo();
                                    SDKUpdate data = initResult.getGame_source_info();
                                    if (data != null){
                                        int version = data.getSdk_new_version();
                                        // Example: with sdk_new_version 120 and app_new_version
                                        // 110, 120 is above both 100 and 110, so an update
                                        // downloads and getQuickParam is not called on this path.
                                        // A value of 100 or lower never triggers a download.
                                        if (version > 100 && version > SDKGameConfig007.app_new_version ){
                                            SDKUpdateHelper.downLoad(launchParameter.getActivity(),data);
                                        }else{
                                            instance.getQuickParam();
                                        }
                                    }else{//无更新效验
                                        instance.getQuickParam();
                                    }
                                }
                            });
                        }
                        @Override
                        public void onFail(String s) {
                            // When game config fails, NetApi.init is skipped and control goes
                            // straight to quick-login setup.
                            instance.getQuickParam();
                        }
                    });
                }
                @Override
                public void onFail(String msg) {
                    // This is the only path that reports initFail to the host.
                    instance.init = false;
                    Log91.i("dat 初始化失败:" + msg);
                    instance.sdkInterface.initFail();
                }
            });
            // Registered right after initSDK is started, whether or not init succeeds.
            SDK007.getInstance().setOnLogoutListener(new OnLogoutListener() {
                @Override
                public void onLogoutResult(LogoutResult logoutResult) {
                    instance.sdkInterface.logoutResult(logoutResult.getCode(), logoutResult.getResultMsg());
                }
            });

        }catch (Throwable e){
            e.printStackTrace();
            // Any throwable during launch sets the singleton to null, and launch returns null. A
            // later getInstance then builds a fresh instance.
            instance=null;
            Log91.i("插件启动异常:",e.getMessage());
        }

        return instance;
    }

    /**
     * Either way the host receives initSuccess. The error path also shows a toast, but it leaves
     * init unchanged.
     */
    public void getQuickParam(){
        //账号和密码都为空时才请求快速登录参数
        if (!SharedPreferencesUtils.getInstance().getQuickParamAccount(activity).isEmpty() || !SharedPreferencesUtils.getInstance().getQuickParamPassword(activity).isEmpty()) {
            instance.init = true;
            instance.sdkInterface.initSuccess();
            return;
        }

        NetApi.getQuickLoginParam(new JsonCallback<QuickLoginParamResult>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.makeText(activity,e.getMessage());
                instance.sdkInterface.initSuccess();
            }
            @Override
            public void onResponse(QuickLoginParamResult result) {
                // The fetched pair is saved, so on the next launch the check above finds stored
                // values and skips the request.
                SharedPreferencesUtils.getInstance().setQuickParam(activity,result.getAccount(),result.getPassword());
                instance.init = true;
                instance.sdkInterface.initSuccess();
            }
        });

    }

    public void loginSDK() {
        SDK007.getInstance().login(new OnLoginListener() {
            @Override
            public void onFinish(UserResult result) {
                int code = result.getResultCode();
                // Codes other than 1 and -1 produce no callback to the host.
                switch (code) {
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("plugin_userId", result.getUserId());
                        // An empty token is replaced by the auth value.
                        String token = result.getToken().length() >0?result.getToken():result.getAuth();
                        bundle.putString("plugin_token", token);
                        bundle.putString("plugin_auth", result.getAuth());
                        bundle.putString("plugin_timeStamp", result.getTimeStamp());
                        bundle.putInt("plugin_ageStatus", result.getAgeStatus());
                        bundle.putString("plugin_birthday", result.getBirthday());
                        bundle.putString("plugin_extra_param", result.getExtra_param());
                        bundle.putBoolean("plugin_is_reg", result.isReg());
                        sdkInterface.loginResult(1, "登录成功", bundle);
                        break;
                    case -1:
                        sdkInterface.loginResult(-1, "登录失败", null);
                        break;
                }
            }
        });
    }

    public void logout(){
        SDK007.getInstance().logout();
    }


    public void exit() {
        SDK007.getInstance().exit(new OnExitListener() {
            @Override
            public void onSuccess() {
                // The exit outcome is reported only as 1 or -1, with no message.
                sdkInterface.exitResult(1);
            }

            @Override
            public void onFail(String msg) {
                sdkInterface.exitResult(-1);
            }
        });
    }

    public void roleCreate(final Map<String,String> data) {
        SDK007.getInstance().roleCreate(data);
    }
    public void setGameAccount(final Map<String,String> data) {
        SDK007.getInstance().setGameAccount(data);
    }


    public void doPay(final Map<String,String> data) {
        SDK007.getInstance().pay(data, new PayCallback() {
            @Override
            public void onSuccess(Bundle extra) {
                sdkInterface.payResult(1,"支付成功",extra);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure, SDK007's own code and message are passed through unchanged.
                sdkInterface.payResult(code,msg,null);
            }
        });
    }

    public void onResume(Context context) {
        // Lifecycle methods forward to SDK007 without passing the context.
        SDK007.getInstance().onResume();
    }

    public void onPause(Context context) {
        SDK007.getInstance().onPause();
    }

    public void onStart(Context context) {
        SDK007.getInstance().onStart();
    }

    public void onStop(Context context) {
        SDK007.getInstance().onStop();
    }

    public void onDestroy(Context context) {
        SDK007.getInstance().onDestroy();
    }


    public void test(String msg){

    }
}
