/*
 * Bridges the host framework's platform calls (init, login, pay, role reports, logout, exit and
 * activity lifecycle) to the channel SDK singleton from SDK007Manager.getInstance(), and turns
 * each SDK callback into the framework's result types. Init must succeed first: its success
 * callback sets isInit, and login returns early without it. The callbacks handed in by
 * setLoginCallback and pay are kept in fields and read later from inside SDK listeners. mActivity
 * is refreshed by several entry points, and login and getSDkInfo use it for manifest metadata
 * lookups and the phone-state permission check. Login joins the SDK user id and auth string into
 * one token with linkChar and adds app, game and channel values read from manifest metadata.
 */
package com.lanneza.third.fx.simo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.icu.text.NumberFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.entity.FxPayResult;
import com.hzwx.fx.sdk.core.entity.FxResult;
import com.hzwx.fx.sdk.core.entity.FxSdkInfo;
import com.hzwx.fx.sdk.core.entity.FxUserBean;
import com.hzwx.fx.sdk.core.entity.PlatformPayParams;
import com.hzwx.fx.sdk.core.entity.Report;
import com.hzwx.fx.sdk.core.entity.RoleMessage;
import com.hzwx.fx.sdk.core.listener.FxSplashListener;
import com.hzwx.fx.sdk.core.listener.InitCallback;
import com.hzwx.fx.sdk.core.listener.LoginCallback;
import com.hzwx.fx.sdk.core.listener.LogoutCallback;
import com.hzwx.fx.sdk.core.listener.PayResultListener;
import com.hzwx.fx.sdk.core.listener.SdkInfoCallback;
import com.hzwx.fx.sdk.core.plugin.AbstractPlatformInterface;
import com.hzwx.fx.sdk.core.utils.AppUtil;
import com.norrazo.lib.SDK007Manager;
import com.norrazo.plugin.core.lib.listener.OnExitListener;
import com.norrazo.plugin.core.lib.listener.OnInitListener;
import com.norrazo.plugin.core.lib.pay.PayCallback;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class SiMoGamePlugins extends AbstractPlatformInterface {
    private static final String TAG = "sy-third-司墨";
    private Activity mActivity;
    /**
     * Set only by the SDK init success callback; login does nothing while it is false, so a failed
     * or still-pending init blocks login.
     */
    private boolean isInit = false;
    private LoginCallback loginCallback;
    private InitCallback initCallback;
    private PayResultListener payListener;
    /**
     * Created lazily by getSDkInfo, which login calls before starting the SDK login so that the
     * success branch can read the IMEI and OAID from it.
     */
    private FxSdkInfo fxSdkInfo;
    private LogoutCallback logoutCallback;
    /**
     * Fallback OAID used at login when fxSdkInfo has none; it starts empty and no shown code
     * assigns it.
     */
    private String sdkOaid = "";
    private boolean isLogin = false;

    @Override
    public void initApplication(Application application) {
        Log.w(TAG, "initApplication: ");
    }

    @Override
    public void showSplashView(Activity activity, FxSplashListener fxSplashListener) {
        Log.w(TAG, "showSplashView: ");
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(Activity activity, FxInitConfig config, InitCallback initCallback) {
        // 替换，设置sdk初始化接口
        Log.w(TAG, "init: ");
        this.initCallback = initCallback;
        mActivity = activity;
        // The listener is asynchronous; initFinish reaches the framework only on success, while a
        // failure only logs and leaves isInit false.
        SDK007Manager.getInstance().initSDK(mActivity, new OnInitListener() {
            @Override
            public void onSuccess() {
                // 替换，设置sdk初始化成功
                Log.i(TAG, "onInitSuccess: ");
                isInit = true;
                // Records init on the shared FxUserBean singleton as well as in the local isInit
                // flag.
                FxUserBean.getInstance().setIsInit(true);
                initCallback.initFinish();
            }

            @Override
            public void onFail(String msg) {
                // 替换，sdk初始化失败
                Log.e(TAG, "onInitFailed: " + msg);

            }
        });

    }


    /**
     * 挂全局login回调处理
     */
    @Override
    public void setLoginCallback(LoginCallback loginCallback) {
        Log.w(TAG, "setLoginCallback: ");
        this.loginCallback = loginCallback;
    }


    @Override
    public void login(Activity activity) {
        Log.w(TAG, "login ");
        mActivity = activity;
        if (!isInit) {
            Log.e(TAG, "login: 初始化还未成功");
            return;
        }
        // Called for its side effect: it makes sure fxSdkInfo exists and fills its IMEI before the
        // login callback below reads fxSdkInfo; the empty lambda means nothing is awaited.
        getSDkInfo((imei, oaid, ext) -> {
        });
        SDK007Manager.getInstance().login(user -> {
            //处理登录回调
            switch (user.getResultCode()) {
                // Result code 1 is success and -1 is failure; any other code matches no case and
                // no login result is sent.
                case 1: {
                    Log.i(TAG, "login: 登录成功");
                    String userId = user.getUserId();
                    String authInfo = user.getAuth();
                    // 替换, 玩家SDK数据凭证 进行处理，加上分隔符
                    String token = userId + linkChar + authInfo;
                    // The token joins id and auth with linkChar, so userId "42" and auth "abc"
                    // give "42__sm__abc"; the two raw parts are also passed separately.
                    FxAuthInfo fxAuthInfo = new FxAuthInfo(token, userId, authInfo);
                    // ExtInfo and GameId below are both read from the same WX_FX_GAME_ID key.
                    fxAuthInfo.setAppKey(AppUtil.getMetaData(mActivity, "YW_APPKEY", "")); //text类型 应用appkey
                    fxAuthInfo.setExtInfo(AppUtil.getMetaData(mActivity, "WX_FX_GAME_ID", "")); //text类型 游戏id
                    fxAuthInfo.setChannel(AppUtil.getMetaData(mActivity, "WX_FX_CHANNEL_ID", ""));//text类型 渠道id
                    fxAuthInfo.setGameId(AppUtil.getMetaData(mActivity, "WX_FX_GAME_ID", "")); //text类型 游戏id
                    fxAuthInfo.setGameSecret(AppUtil.getMetaData(mActivity, "WX_FX_GAME_SECRET", "")); //text类型 游戏密钥
                    // 替换, SDK设备码设备唯一标识- 可能为空
                    Log.w(TAG, "onLoginSuccess: " + sdkOaid);
                    // TextUtils.isEmpty treats null and "" alike, so a missing IMEI (always the
                    // case on Android 10 and later, see getSDkInfo) becomes "", and a missing OAID
                    // falls back to sdkOaid.
                    fxAuthInfo.setImei(TextUtils.isEmpty(fxSdkInfo.getImei()) ? "" : fxSdkInfo.getImei());
                    fxAuthInfo.setOaid(TextUtils.isEmpty(fxSdkInfo.getOaid()) ? sdkOaid : fxSdkInfo.getOaid());
                    Log.i(TAG, "onLoginSuccess :\n userId=" + userId);
                    // The null check lets a successful login go through even when setLoginCallback
                    // was never called.
                    if (loginCallback != null) {
                        loginCallback.loginResult(FxResult.SUCCESS, fxAuthInfo, "登录成功", false);
                    }
                    break;
                }
                case -1: {
                    Log.e(TAG, "onLoginFailed: ");
                    loginCallback.loginResult(FxResult.FAILURE, null, "登录失败", false);
                    // 替换, SDK 登录失败
                    break;
                }

            }
        });

    }

    /**
     * 登录后初始化用户信息
     */
    @Override
    public void initUserInfo(Activity activity, String userId, String userName, String userExt) {
        // 替换，如果SDK有该接口需要调用，若没有也可以参考此接口处理
        Log.w(TAG, "initUserInfo: ");
        mActivity = activity;
        isLogin = true;
    }

    /**
     * 游戏支付处理
     */
    @Override
    public void pay(Activity activity, PlatformPayParams platformPayParams, PayResultListener payResultListener) {
        Log.w(TAG, "pay: " + AppUtil.toJson(platformPayParams));
        // 提取支付信息
        // 替换，游戏将具体的支付参数按照需要传入SDK启动支付
        if (activity == null || platformPayParams == null) {
            // If either argument is null, the method returns without calling the listener, so the
            // caller gets no pay result at all.
            Log.d(TAG, "pay>>>>activity or payMap is null");
            return;
        }
        // The SDK callbacks below read this field, not the parameter, so they report to the
        // listener stored by the most recent pay call.
        this.payListener = payResultListener;
        Map<String, String> payMap = new HashMap<>();
        // ExtInfo is also a source of overrides: it is parsed below as a map, and its non-empty
        // entries replace the order id, product fields, amount and the ext value sent on.
        String callback = platformPayParams.getExtInfo();
        String cpOrderId = platformPayParams.getCpTradeNo();
        String productId = platformPayParams.getProductId();
        String productName = platformPayParams.getProduct();
        String productDesc = platformPayParams.getBody();
        // TotalFee is only turned into a string here; no unit conversion happens before it is sent
        // as "money".
        String amount = String.valueOf(platformPayParams.getTotalFee());
        if (!TextUtils.isEmpty(callback)) {
            try {
                //字符串转成Map集合
                String data = callback.substring(1, callback.length() - 1);
                // Expects text in the Map.toString style: "{cp_order_sn=A1, amount=600, ext=x}"
                // loses its first and last characters, splits on ", " into three pairs, and each
                // pair splits at its first '=' only, so values may contain '='; pieces without '='
                // are dropped.
                String[] arr = data.split(", ");
                Map<String, String> map = new HashMap<>();
                for (String e : arr) {
                    String[] split = e.split("=", 2);
                    if (split.length == 2) {
                        map.put(split[0], split[1]);
                    }
                }
                String cp_order_sn = map.get("cp_order_sn");
                if (!TextUtils.isEmpty(cp_order_sn)) {
                    cpOrderId = cp_order_sn;
                }
                String productIdMap = map.get("productId");
                if (!TextUtils.isEmpty(productIdMap)) {
                    productId = productIdMap;
                }
                String productNameMap = map.get("productName");
                if (!TextUtils.isEmpty(productNameMap)) {
                    productName = productNameMap;
                }
                String productDescMap = map.get("productDesc");
                if (!TextUtils.isEmpty(productDescMap)) {
                    productDesc = productDescMap;
                }
                String amountMap = map.get("amount");
                if (!TextUtils.isEmpty(amountMap)) {
                    amount = amountMap;
                }
                String extMap = map.get("ext");
                if (!TextUtils.isEmpty(extMap)) {
                    // The inner ext entry replaces the whole ExtInfo string as the SDK's custom
                    // field; without one, the raw ExtInfo text is sent unchanged.
                    callback = extMap;
                }
            } catch (Exception e) {
                // A failure here, such as a one-character ExtInfo that makes substring throw
                // before any entry is read, keeps all the PlatformPayParams values.
                e.printStackTrace();
            }
        }
        payMap.put("cpOrderId", cpOrderId);     //游戏服务器订单
        payMap.put("productId", productId);            //商品列表ID
        payMap.put("productName", productName);  //商品名称
        payMap.put("productDesc", productDesc);                   //商品描述
        payMap.put("money", amount);
        payMap.put("ext", callback); //自定义字符串
        SDK007Manager.getInstance().pay(payMap, new PayCallback() {
            @Override
            public void onSuccess(Bundle data) {
                Log.i(TAG, "onSuccess: 支付成功");
                payListener.finish(FxPayResult.SUCCESS, "支付成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "onSuccess: 支付失败");
                // The SDK's failure message is appended to the text given to the game; the numeric
                // code is not passed on.
                payListener.finish(FxPayResult.FAILURE, "支付失败" + msg);
            }
        });

    }


    // 替换，角色信息上报
    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {
        Log.v(TAG, "reportedData: " + report + ": " + AppUtil.toJson(roleMessage));
        // All three report kinds send the same fields; only role_action differs, with 1 for
        // create, 2 for enter game and 3 for level-up.
        HashMap<String, String> roleData = new HashMap<>();
        roleData.put("server_id", roleMessage.getServerId());
        roleData.put("server_name", roleMessage.getServerName());
        roleData.put("role_id", roleMessage.getRoleId());
        roleData.put("role_name", roleMessage.getRoleName());
        roleData.put("role_level", String.valueOf(roleMessage.getLevel()));
        // 战力值固定为0
        roleData.put("combat_number", "0");
        // Report values not listed here are logged but send nothing to the SDK.
        switch (report) {
            case CREATE_ROLE:
                // 替换，创建角色上报
                roleData.put("role_action", "1");
                SDK007Manager.getInstance().setRoleInfo(roleData);
                break;
            case ENTER_GAME:
                // 替换，角色进入游戏上报
                roleData.put("role_action", "2");
                SDK007Manager.getInstance().setRoleInfo(roleData);
                break;
            case UPGRADE_LEVEL:
                // 替换，角色升级上报
                roleData.put("role_action", "3");
                SDK007Manager.getInstance().setRoleInfo(roleData);
                break;
        }
    }


    @Override
    public void reportGameBehaviorEvent(Map<String, Object> data) {

    }

    /**
     * 关闭游戏，释放资源
     */
    @Override
    public void exitApp(final Activity activity) {
        Log.w(TAG, "exitApp: ");
        // The SDK decides whether the exit goes ahead; only its success callback ends the game,
        // and a failure leaves it running.
        SDK007Manager.getInstance().exit(new OnExitListener() {
            @Override
            public void onSuccess() {
                // 替换，确认退出游戏
                Log.i(TAG,"退出游戏成功");
                activity.finish();
                // Ends the whole process right after finishing the activity, so no later lifecycle
                // work in this process runs.
                System.exit(0);
            }
            @Override
            public void onFail(String msg) {
                // 替换，SDK取消退出游戏
                Log.e(TAG,"退出游戏失败" + msg);
            }
        });
    }

    /**
     * Separator placed between the user id and the auth string in the token built by login.
     */
    private String linkChar = "__sm__";

    /**
     * 挂全局logout回调处理
     */
    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        super.setLogoutCallback(logoutCallback);
        Log.w(TAG, "setLogoutCallback: ");
        this.logoutCallback = logoutCallback;
        // Registers a new SDK logout listener on every call; the lambda uses the parameter rather
        // than the field, so it keeps the callback from that call.
        SDK007Manager.getInstance().setOnLogoutListener(result -> {
            Log.i(TAG, "sdk注销回调：" + result.getResultMsg());
            // Only code 1 is forwarded to the game; any other code is only logged above.
            switch (result.getCode()) {
                case 1: {
                    // 替换， 游戏处理SDK注销回调的逻辑, 登出回调，游戏主动清除一些SDK数据和资源
                    if (logoutCallback != null) {
                        logoutCallback.logout();
                    }
                    break;
                }
            }
        });
    }

    /**
     * 退出SDK账户
     */
    @Override
    public void logout(boolean clear) {
        Log.w(TAG, "logout: ");
        // The clear flag is not used; the game learns of a logout only through the listener
        // registered in setLogoutCallback.
        SDK007Manager.getInstance().logout();
    }

    /**
     * 切换账号
     */
    @Override
    public void switchingAccount(Activity activity) {
        super.switchingAccount(activity);
        Log.w(TAG, "switchingAccount: ");
        // 替换，调用SDK 切换账号接口
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.w(TAG, "onCreate: ");
        // mActivity is also refreshed in init, login, initUserInfo and onActivityResult, because
        // login and getSDkInfo use it for metadata and the permission check.
        mActivity = activity;
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.w(TAG, "onStart: ");
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.w(TAG, "onResume: ");
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.w(TAG, "onPause: ");
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        // 替换，如果没有，这里忽略或在合适的时机调用该函数
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.w(TAG, "onRestart: ");
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // 替换，如果没有，这里忽略或在合适的时机调用该函数
        Log.w(TAG, "onNewIntent: ");
        super.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数
        Log.w(TAG, "onConfigurationChanged: ");

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        Log.w(TAG, "onWindowFocusChanged: ");
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Log.w(TAG, "onDestroy: ");
        // 替换，activity lifecycle methods 回调，如果没有，这里忽略或在合适的时机调用该函数

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResult) {
        Log.w(TAG, "onRequestPermissionsResult: ");
        // Passes the permission results to the SDK without calling the base implementation.
        SDK007Manager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResult);
        // 替换，权限结果回调，没有选填
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.w(TAG, "onActivityResult: ");
        mActivity = activity;
        // Passes activity results to the SDK after the base class has handled them.
        SDK007Manager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
        Log.w(TAG, "onSaveInstanceState: ");
        // 替换，如果没有，这里忽略或在合适的时机调用该函数

    }

    // SDK信息的获取，主要是IMEI
    @Override
    public void getSDkInfo(SdkInfoCallback sdkInfoCallback) {
        super.getSDkInfo(sdkInfoCallback);
        Log.w(TAG, "getSDkInfo: ");
        //根据版本获取IMEI，需要已授予读取手机状态权限
        if (fxSdkInfo == null) {
            // Created once and then reused, so later calls overwrite only its IMEI.
            fxSdkInfo = new FxSdkInfo();
        }
        // The IMEI is read only below Android 10 (Q) and only when READ_PHONE_STATE is granted;
        // otherwise it is set to "", so callers must accept an empty IMEI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // The lint warning is suppressed because the condition above already checked the
            // permission.
            @SuppressLint("MissingPermission")
            String imei = telephonyManager.getDeviceId();
            Log.w(TAG, "getSDkInfo Imei: " + imei);
            fxSdkInfo.setImei(imei);
        } else {
            //Android10 获取不到IMEI 返回空就好
            fxSdkInfo.setImei("");
        }
    }

    // 页面后退事件
    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
        // 替换，如果没有，这里忽略或在合适的时机调用该函数
        Log.w(TAG, "onBackPressed: ");
    }

    private String fenToYuan(String fen) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        try {
            double parse = numberFormat.parse(fen).doubleValue() / 100;
            numberFormat.setGroupingUsed(false);
            numberFormat.setMaximumFractionDigits(2);
            fen = numberFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fen;
    }

    /**
     * Reads the application label from its string resource and returns null if the lookup throws,
     * for example when the label is a literal string so that labelRes is 0.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
