/*
 * Implements the SDK007 facade as a lazily created singleton that the game drives in a fixed
 * order: init with the Application, then initSDK with the main Activity, then login, pay, logout
 * and exit. The Activity stored by initSDK doubles as the initialized marker; most calls bail out
 * or report failure while it is null, and UI work is posted to its UI thread. Listeners passed to
 * login, pay and setOnLogoutListener are kept in fields that CPCallback reads when results arrive.
 * Server init settings are copied into static GameSDKConstant fields that the rest of the SDK
 * shares.
 */
package com.norrazo.plugin.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kwai.monitor.log.TurboAgent;
import com.norrazo.plugin.core.cp.LogoutResult;
import com.norrazo.plugin.core.cp.UserResult;
import com.norrazo.plugin.core.data.InitResult;
import com.norrazo.plugin.core.data.OrderTipsResult;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.floatView.FloatViewManager;
import com.norrazo.plugin.core.lib.game.JYTrackManager;
import com.norrazo.plugin.core.lib.game.RolePresenter;
import com.norrazo.plugin.core.lib.listener.OnExitListener;
import com.norrazo.plugin.core.lib.listener.OnInitListener;
import com.norrazo.plugin.core.lib.listener.OnLoginListener;
import com.norrazo.plugin.core.lib.listener.OnLogoutListener;
import com.norrazo.plugin.core.lib.listener.Wan91DialogListener;
import com.norrazo.plugin.core.lib.login.LoginPresenter;
import com.norrazo.plugin.core.lib.pay.JYWanPayPresenter;
import com.norrazo.plugin.core.lib.pay.PayCallback;
import com.norrazo.plugin.core.lib.utils.ActivityUtils;
import com.norrazo.plugin.core.lib.utils.CommonUtils;
import com.norrazo.plugin.core.download.SDKGameConfig007;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.CustomLoggerInterceptor;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.easypermissions.PermissionsManager;
import com.norrazo.plugin.libs.event.bean.ActivityLife;
import com.norrazo.plugin.windows.JYWanExitDialog;
import com.suny.libs.net.OkHttpUtils;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SDK007007Impl extends SDK007 {

    /**
     * Activity from initSDK; it is null until then, and login, logout, pay, exit and the lifecycle
     * methods treat null as not initialized.
     */
    private Activity mContext;
    private static SDK007007Impl instance;

    /**
     * Game listeners are kept here so CPCallback can read them when pay, login and logout results
     * come back.
     */
    private PayCallback mPayCallback;
    private OnLoginListener mLoginCallback;
    private OnLogoutListener mOnLogoutListener;
    /**
     * Application context from init(); setCPMainActivity and getContext rely on init having run
     * first.
     */
    private Context mApplicationContext;
    private Application mApplication;
    private OnInitListener mOnInitListener;
    private final static String TAG = "YTSSDK";
    public static final int perRequestCode = 106;
    /**
     * Launch intent for the game's main activity, built by setCPMainActivity; it stays null until
     * one of those overloads runs.
     */
    private Intent mIntent;

    private SDK007007Impl() {
    }

    /**
     * Double-checked locking creates the single instance on first use, and later calls return the
     * same object.
     */
    public static SDK007007Impl getInstance() {
        if (instance == null) {
            synchronized (SDK007007Impl.class) {
                if (instance == null) {
                    instance = new SDK007007Impl();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application) {
        this.mApplicationContext = application.getApplicationContext();
        this.mApplication = application;
    }

    @Override
    public void initSDK(final Activity activity, final OnInitListener onInitListener) {
        // Both fields are written before any async work starts, so the callbacks below can read
        // them.
        mOnInitListener = onInitListener;
        mContext = activity;
        // Init is a chain: load the game config, then check permissions and build the HTTP client,
        // then fetch the server init settings, then fetch order tips; only the last step reports
        // success.
        SDKGameConfig007.initGameConfig(activity, new OnInitListener() {
            @Override
            public void onSuccess() {
                // The permission check is posted to the activity's UI thread, while the HTTP setup
                // and init request below go ahead without waiting for it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        detectionPermission(activity);
                    }
                });
                // Configures the OkHttpUtils client before the init request is sent.
                initOkhttp3();
                NetApi.init(new JsonCallback<InitResult>() {
                    @Override
                    public void onError(Exception e) {
                        // A failed init request is shown as a toast and reported through onFail
                        // with the same message.
                        ToastUtil.makeText(mContext, e.getMessage());
                        mOnInitListener.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(InitResult initResult) {
                        // Each server flag is an int where only 1 means true; for example,
                        // real_name_auth 1 sets isCertificate to true, and 0 or 2 sets it to
                        // false.
                        ApiConstant.initAPI(initResult, mOnInitListener);
                        GameSDKConstant.isCertificate = initResult.getReal_name_auth() == 1;
                        GameSDKConstant.isForceBindPhone = initResult.getBind_phone() == 1;
                        GameSDKConstant.NoticeSwitch = initResult.getNotice_switch() == 1;
                        GameSDKConstant.NOTICE_NUMS = initResult.getNotice_nums() == 1;
                        GameSDKConstant.NoticeUrl = initResult.getNotice_url();
                        GameSDKConstant.ACTIVITY_NOTICE = initResult.getActivity_notice();
                        GameSDKConstant.SMALL_TIP = initResult.getSmall_tip();
                        GameSDKConstant.GAME_NAME = initResult.getGame_name();
                        GameSDKConstant.app_download_url = initResult.getApp_download_url();
                        GameSDKConstant.is_low_game = initResult.getIs_low_game();

                        // Order tips are optional: an error here still ends init with onSuccess,
                        // activation tracking and the TurboAgent call, just without the tip
                        // strings.
                        NetApi.orderTips(new JsonCallback<OrderTipsResult>() {
                            @Override
                            public void onError(Exception e) {
                                mOnInitListener.onSuccess();
                                JYTrackManager.initActivation(mContext);
                                // TurboAgent is called only when CommonUtils.isClassExists returns
                                // true.
                                if (CommonUtils.isClassExists()) {
                                    TurboAgent.onAppActive();
                                }
                            }

                            @Override
                            public void onResponse(OrderTipsResult orderTipsResult) {
                                // The regex removes one trailing newline, so a tip ending in a
                                // newline loses just that final character; WELFARE_TIPS and TIPS
                                // both come from getTips.
                                GameSDKConstant.COUPIN_TIPS = orderTipsResult.getCoupon_tips().replaceAll("\\n$", "");
                                GameSDKConstant.WELFARE_TIPS = orderTipsResult.getTips().replaceAll("\\n$", "");
                                GameSDKConstant.TIPS = orderTipsResult.getTips().replaceAll("\\n$", "");
                                mOnInitListener.onSuccess();
                                JYTrackManager.initActivation(mContext);
                                if (CommonUtils.isClassExists()) {
                                    TurboAgent.onAppActive();
                                }
                            }
                        });

                    }
                });
            }

            @Override
            public void onFail(String msg) {
                // A config failure goes straight to the game's onFail, and no HTTP setup or server
                // request happens.
                mOnInitListener.onFail(msg);
            }
        });

    }


    @Override
    public void login(OnLoginListener cpLoginListener) {
        // The listener is stored before the busy check, so a repeated call during a login still
        // replaces the listener that will get the result.
        this.mLoginCallback = cpLoginListener;
        // isLogining is cleared when CPCallback fetches the login listener, so this guard lasts
        // until a result is delivered.
        if (GameSDKConstant.isLogining) {
            Log91.d("正在进行登录，不可以重复调用");
            return;
        }
        // Without initSDK, the game at once gets a result with code -1 through the listener stored
        // above.
        if (mContext == null) {
            UserResult userResult = new UserResult();
            userResult.setResultCode(-1);
            userResult.setResultMsg("请先进行initSDK");
            CPCallback.onLoginCallback(userResult);
        } else
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginPresenter.instance().doLogin(mContext);


                }
            });
    }

    @Override
    public void logout() {
        // Logout needs both initSDK and a logged-in state; otherwise the logout listener gets code
        // -1 with a not-logged-in message, and a null listener is skipped.
        if (mContext == null || !GameSDKConstant.isLogin) {
            CPCallback.onLogoutListener(new LogoutResult(-1, "未登录"));
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginPresenter.instance().doLogout(mContext);
                }
            });
        }
    }

    @Override
    public void pay(final Map<String, String> payInfos, PayCallback cpPayListener) {
        // Unlike the login listener, the pay callback is only stored here and read back by
        // CPCallback.onPayCallback.
        mPayCallback = cpPayListener;
        // When initSDK or login is missing, -1 is reported directly to the listener passed in.
        if (mContext == null || !GameSDKConstant.isLogin) {
            cpPayListener.onFailure(-1, "请先进行初始化或登录");
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any open activity of that pay page class is finished first, so a new payment
                    // does not stack over an earlier one.
                    for (Activity activity : ActivityUtils.getAllActivitys()) {
                        if ("com.hzwx.sy.sdk.core.web.pay.PayActivity".equals(activity.getClass().getName())) {
                            activity.finish();
                        }
                    }
                    // getActivity returns the initSDK activity, the same mContext checked above.
                    JYWanPayPresenter.doPay(getActivity(), payInfos);
                }
            });
        }
    }




    @Override
    public void exit(final OnExitListener exitListener) {
        // Before initSDK the call returns silently, and the exit listener is never notified.
        if (mContext == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The confirm dialog is built on the UI thread, as Android views require.
                final JYWanExitDialog exitDialog = new JYWanExitDialog(mContext);
                exitDialog.setCallBack(new Wan91DialogListener() {
                    @Override
                    public void ok() {
                        // Confirm dismisses the dialog, tells the game, finishes the main activity
                        // and then ends the whole process with System.exit(0).
                        exitDialog.dismiss();
                        exitListener.onSuccess();
                        mContext.finish();
                        System.exit(0);
                    }

                    @Override
                    public void cancel(String errmsg) {
                        // Cancel only reports failure with a cancelled message, and the game keeps
                        // running.
                        exitListener.onFail("取消");
                    }
                });
                exitDialog.show();
            }
        });
    }

    @Override
    public void setOnLogoutListener(final OnLogoutListener cpLogoutListener) {
        mOnLogoutListener = cpLogoutListener;
    }

    @Override
    public void setGameAccount(Map<String, String> paramMap) {
        RolePresenter.instance().setGameAccount(paramMap);
    }

    @Override
    public void roleCreate(Map<String, String> paramMap) {
        RolePresenter.instance().createRole(paramMap);
    }

    @Override
    public void setCPMainActivity(Class<?> clazz) {
         // Uses the application context, so init must have run first; FLAG_ACTIVITY_NEW_TASK is
         // needed to start an activity from a non-activity context.
         Intent intent = new Intent(mApplicationContext,clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mIntent = intent;
    }

    @Override
    public void setCPMainActivity(String activityClazz) {
        Intent intent = new Intent();
        // The class name is resolved inside the app's own package; each overload replaces any
        // intent set earlier.
        intent.setClassName(mApplicationContext.getPackageName(), activityClazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mIntent = intent;
    }

    @Override
    public Intent getCPMainActivity() {
        return mIntent;
    }

    private boolean isGameMainActivity(Activity activity) {
        // True only for the exact activity object passed to initSDK.
        return mContext != null && mContext == activity;
    }

    @Override
    public void onResume() {
        if (mContext == null) {
            return;
        }
        // Shows the floating view on resume and posts an ActivityLife(3) event on the default
        // EventBus for its subscribers.
        showFloat();
        EventBus.getDefault().post(new ActivityLife(3));

    }

    @Override
    public void onPause() {
        if (mContext == null) {
            return;
        }

        // Hides the floating view while the game is paused; both resume and pause do nothing
        // before initSDK.
        hideFloat();

    }


    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public OnLoginListener getLoginCallback() {
        // Fetching the login listener clears the in-progress flag as a side effect, which is what
        // lets login be called again.
        GameSDKConstant.isLogining = false;
        return mLoginCallback;
    }

    public OnLogoutListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    public PayCallback getPayCallback() {
        return mPayCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 检测是否拥有权限
     */
    private void detectionPermission(Activity activity) {
        if (!PermissionsManager.hasPermissions(activity)) {
            PermissionsManager.requestPermission(activity);
        }
    }

    /**
     * Float view changes are posted to the UI thread of the initSDK activity, so callers must have
     * checked that mContext is non-null.
     */
    private void showFloat() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(mContext).show();
            }
        });
    }

    private void hideFloat() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(mContext).hide();
            }
        });
    }


    @Override
    public Context getContext() {
        // Returns the application context from init, not the activity, and null before init.
        return mApplicationContext;
    }

    @Override
    public Activity getActivity() {
        // Returns the initSDK activity, or null before initSDK.
        return mContext;
    }

    private void initOkhttp3() {
        try {
            //创建日志拦截器
            CustomLoggerInterceptor loggingInterceptor = new CustomLoggerInterceptor(new CustomLoggerInterceptor.Logger() {
                @Override
                public void log(int level, String message) {
                    Log91.i("JsonCallback", message);
                }
            });
            //设置日志拦截的级别
            loggingInterceptor.setLevel(CustomLoggerInterceptor.Level.BODY);

            // Connect, read and write each time out after 60000 ms, that is 60 seconds; the
            // connection specs accept modern TLS, compatible TLS and also plain cleartext HTTP.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    //设置超时时间
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000, TimeUnit.MILLISECONDS)
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
            // Full request and response bodies are logged only when Log91.isDEBUG is true.
            if (Log91.isDEBUG()) {
                builder.addInterceptor(loggingInterceptor);
            }
            OkHttpClient okHttpClient = builder.build();
            OkHttpUtils.initClient(okHttpClient);
        } catch (Exception e) {

        }
    }
}
