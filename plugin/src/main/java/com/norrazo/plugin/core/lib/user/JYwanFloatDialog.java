/*
 * Hosts the floating-ball web page in a dialog and carries payments between that page and the
 * native payment apps. Each show builds a URL that carries the login tokens and loads it. When the
 * page finishes loading, the player's role is pushed into it through androidCallJs. EventBus
 * messages drive the rest on the main thread: H5PayEvent and PayVipEvent create orders through
 * JYWanPayPresenter, then gamePayByAlipay or gamePayByWX pay them by app or by QR code.
 * onPaySuccuss posts H5PayDone events, which the H5PayDone subscriber forwards back to the page,
 * while ClosePop, TokenInvalid and PopChangeChild close the dialog.
 */
package com.norrazo.plugin.core.lib.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.norrazo.plugin.PluginConstants;
import com.norrazo.plugin.R;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.core.data.AliPayResult;
import com.norrazo.plugin.core.data.CarOrderResult;
import com.norrazo.plugin.core.data.H5PayData;
import com.norrazo.plugin.core.data.H5PayResult;
import com.norrazo.plugin.core.data.JYAliPayResult;
import com.norrazo.plugin.core.data.PayVipData;
import com.norrazo.plugin.core.lib.bean.PlayerRole;
import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.constant.JYWanPayConstant;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.game.PlayerRoleManager;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.listener.Wan91DialogListener;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.lib.login.LoginPresenter;
import com.norrazo.plugin.core.lib.pay.JYWanPayPresenter;
import com.norrazo.plugin.core.lib.pay.Pay007WebViewDialog;
import com.norrazo.plugin.core.lib.pay.PayQrCodeFlowballDialog;
import com.norrazo.plugin.core.lib.utils.AppUtil;
import com.norrazo.plugin.core.lib.utils.GsonUtil;
import com.norrazo.plugin.core.download.SDKGameConfig007;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.libs.event.bean.ClosePop;
import com.norrazo.plugin.libs.event.bean.FloatUserInfo;
import com.norrazo.plugin.libs.event.bean.H5PayDone;
import com.norrazo.plugin.libs.event.bean.H5PayEvent;
import com.norrazo.plugin.libs.event.bean.PayVipEvent;
import com.norrazo.plugin.libs.event.bean.PopChangeChild;
import com.norrazo.plugin.libs.event.bean.TokenInvalid;
import com.norrazo.plugin.windows.BaseDialog;
import com.norrazo.plugin.windows.H5GameWebView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JYwanFloatDialog extends BaseDialog {

    /**
     * Message code the Alipay pay thread sends to mHandler; handleMessage treats any other code as
     * a plain failure.
     */
    private static final int SDK_PAY_FLAG = 10001;
    /**
     * Shared instance set by getInstance; it keeps the Context it was first built with.
     */
    public static JYwanFloatDialog instance;
    /**
     * Created on the first VIP order and reused for every later one; onPaySuccuss closes it if it
     * is showing.
     */
    SDK007VipDialog sdk007VipDialog;
    private ProgressBar loading;
    private H5GameWebView mWebView;
    private View view_null;
    /**
     * Sent to the page as isGoToDownload=1 or 0. It is read only when the URL is built on show, so
     * setGoToDownload must be called before show to take effect.
     */
    private boolean isGoToDownload;

    /**
     * Builds the dialog on the first call with the given context; later calls return that same
     * dialog and ignore their context. The second null check inside the lock stops two threads
     * that both saw null from each building a dialog.
     */
    public static JYwanFloatDialog getInstance(Context context) {
        if (instance == null)
            synchronized (JYwanFloatDialog.class) {
                if (instance == null)
                    instance = new JYwanFloatDialog(context);
            }
        return instance;
    }

    public void setGoToDownload(boolean goToDownload) {
        isGoToDownload = goToDownload;
    }

    public JYwanFloatDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_float;
    }

    @Override
    public void initView(View view) {
        loading = view.findViewById(R.id.sdk007_web_loading);
        view_null = view.findViewById(R.id.view_sdk007_function_null);
        // Tapping the empty area around the page closes the dialog.
        view_null.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        mWebView = view.findViewById(R.id.wb_sdk007_float);
        // Once the page has loaded, the spinner is hidden and the current role is sent into the
        // page, so the role can only reach a page that is ready for it.
        mWebView.setOnH5FinishListener(new H5GameWebView.OnH5FinishListener() {
            @Override
            public void onFinish() {
                loading.setVisibility(View.GONE);
                upLoadRoleInfo();
            }
        });
        // The disk cache size can only be set when the X5 kernel extension is present; 80 * 1024 *
        // 1024 is 83,886,080 bytes, or 80 MB.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle x5SettingsBundle = new Bundle();
            x5SettingsBundle.putInt("maxSize", 80 * 1024 * 1024);//自定义缓存大小
            mWebView.getX5WebViewExtension().invokeMiscMethod("setDiskCacheSize", x5SettingsBundle);//设置缓存的大小
        }
        mWebView.setKeepScreenOn(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Cache, history, form data and find matches are cleared before every load, so
                // each show starts the page fresh for the current login instead of keeping the
                // previous show's state.
                mWebView.clearCache(true);
                mWebView.clearHistory();
                mWebView.clearFormData();
                mWebView.clearMatches();

                UserInfo userInfo = JYWanUserInfo.getUserInfo(mContext);
                // The URL is rebuilt on every show. v is the current time in milliseconds, so
                // every load has a distinct URL. Appending "" turns a null id or token into the
                // text "null". The nickname is encoded, since players may put &, # or spaces in it.
                String url = String.format(ApiConstant.FLOAT_URL + "/#/index?appId=%s&agentId=%s&id=%s&nickname=%s&token=%s&small_token=%s&company_id=%s&notice_switch=%s&isInstallApp=%s&isGoToDownload=%s&sdk_version=%s&v=%s"
                        , SDKGameConfig007.appId + ""
                        , SDKGameConfig007.agentId + ""
                        , userInfo.getSmall_id()
                        , Uri.encode(userInfo.getNickname())
                        , JYLoginManager.getLoginToken() + ""
                        , JYLoginManager.getSmallToken() + ""
                        , SDK007Plugin.company_id
                        , GameSDKConstant.NoticeSwitch ? "1" : "0"
                        , AppUtil.isInstallApp(mContext, "com.sydd.sy") ? "1" : "0"
                        , isGoToDownload ? "1" : "0"
                        , PluginConstants.SDK_VERSION_CODE + ""
                        , System.currentTimeMillis() + "");
                // 地址中带有登录令牌，日志只记录基础地址
                Log91.d("悬浮球：" + ApiConstant.FLOAT_URL);
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * After the base handling, dismiss runs the override below, which also drops the EventBus
     * subscription.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Unregistering before closing stops a hidden dialog from receiving pay or close events; the
     * isRegistered check lets dismiss run more than once without unregistering twice.
     */
    @Override
    public void dismiss() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//注销订阅者
        }
        super.dismiss();
    }

    /**
     * Handles only type 1 events. It orders the given amount through payCurrency, then pays with
     * pay_way 1 through Alipay or pay_way 2 through WeChat. Any other pay_way, or a response with
     * an empty url, ends there. Errors from the order call are shown as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(H5PayEvent event) {
        if (event.type == 1) {
            H5PayData msg = event.msg;
            JYWanPayPresenter.payCurrency(mContext, msg.getPay_amount(), msg.getPay_way(), new JsonCallback<H5PayResult>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.makeTextFlowBall(mContext, e.getMessage());
                }

                @Override
                public void onResponse(H5PayResult response) {
                    if (msg.getPay_way() == 1 && !TextUtils.isEmpty(response.getUrl())) {
                        gamePayByAlipay(response.getOrder_sn(), response.getUrl());
                    } else if (msg.getPay_way() == 2 && !TextUtils.isEmpty(response.getUrl())) {
                        gamePayByWX(response.getOrder_sn(), response.getUrl());
                    }
                }
            });
        }
    }

    /**
     * Creates a card order for the product id, which is turned into a String by prefixing "", then
     * shows the VIP dialog with that order. A null event message does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayVipEvent event) {
        PayVipData msg = event.msg;
        if (msg != null) {
            JYWanPayPresenter.cardOrder("" + msg.getProduct_id(), new JsonCallback<CarOrderResult>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.makeTextFlowBall(mContext, e.getMessage());
                }

                @Override
                public void onResponse(CarOrderResult carOrderResult) {
                    if (carOrderResult != null) {
                        if (sdk007VipDialog == null) {
                            sdk007VipDialog = new SDK007VipDialog(mContext);
                        }
                        sdk007VipDialog.setCarOrderResult(carOrderResult);
                        // The callback is replaced on each order, so the reused dialog always pays
                        // the latest carOrderResult. The pay type the player picks goes to
                        // cardPayment with the order number, and the returned url is routed to
                        // Alipay or WeChat by the JYWanPayConstant type.
                        sdk007VipDialog.setVipPayBack(new SDK007VipDialog.VipPayBack() {
                            @Override
                            public void call(int payType) {
                                JYWanPayPresenter.cardPayment(mContext, payType, carOrderResult.getOrder_sn(), new JsonCallback<JYAliPayResult>() {
                                    @Override
                                    public void onError(Exception e) {
                                        ToastUtil.makeTextFlowBall(mContext, e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(JYAliPayResult response) {
                                        if (payType == JYWanPayConstant.JYWAN_PAY_ALIPAY && !TextUtils.isEmpty(response.getUrl())) {//支付宝
                                            gamePayByAlipay(carOrderResult.getOrder_sn(), response.getUrl());
                                        } else if (payType == JYWanPayConstant.JYWAN_PAY_WX && !TextUtils.isEmpty(response.getUrl())) {//微信
                                            gamePayByWX(carOrderResult.getOrder_sn(), response.getUrl());
                                        }
                                    }
                                });
                            }
                        });
                        sdk007VipDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Forwards every H5PayDone, including the two that onPaySuccuss posts, to the page. The event
     * is serialised to JSON and passed to androidCallJs as a single-quoted script argument, and
     * post queues the load on the web view's own thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(H5PayDone msg) {
        String payDone = GsonUtil.beanToJSONString(msg);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Log91.d("回调给js:" + payDone);
                mWebView.loadUrl("javascript:androidCallJs('" + payDone + "')");
            }
        });
    }

    /**
     * Sends the current role to the page as a FloatUserInfo with type 18. With no role recorded it
     * only logs and sends nothing. The extra field is set to "0" on the role object before it is
     * serialised.
     */
    public void upLoadRoleInfo() {
        //上传角色信息
        PlayerRole playerRole = PlayerRoleManager.getPlayerRole();
        if (playerRole == null) {
            Log91.d("没有上报角色信息");
            return;
        }
        playerRole.setExtra("0");
        // Backslashes are doubled so that the JSON reaches the page intact through the quoted
        // script argument; Gson already escapes a single quote.
        String roleJson = GsonUtil.beanToJSONString(new FloatUserInfo(18, playerRole)).replace("\\", "\\\\");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Log91.d("回调给js:" + roleJson);
                mWebView.loadUrl("javascript:androidCallJs('" + roleJson + "')");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClosePop msg) {
        dismiss();
    }

    /**
     * A token the page reports as invalid sends the player back to login through LoginPresenter
     * before the dialog closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenInvalid msg) {
        LoginPresenter.TokenInvalid2Login();
        dismiss();
    }

    /**
     * Hands the PopChangeChild event to LoginPresenter, then closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PopChangeChild msg) {
        LoginPresenter.popChangeChild(msg);
        dismiss();
    }

    /**
     * Receives the Alipay result from the pay thread. The no-argument Handler binds to the looper
     * of the thread that constructs the dialog, so the toasts and onPaySuccuss run there and not
     * on the pay thread.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            Log91.d(msg.obj.toString());
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccuss(1);
                    } else {
                        ToastUtil.makeTextFlowBall(mContext, "支付失败：" + payResult.getMemo());
                    }
                    break;
                }
                default:
                    ToastUtil.makeTextFlowBall(mContext, "支付失败");
                    break;
            }
        }
    };

    /**
     * 游戏支付-支付宝
     *
     * @param orderSn    订单号
     * @param txtPayInfo 支付信息
     */
    public void gamePayByAlipay(String orderSn, final String txtPayInfo) {
        // An empty pay string means no order was made, so a failure toast is shown and nothing is
        // paid.
        if (TextUtils.isEmpty(txtPayInfo)) {
            ToastUtil.makeTextFlowBall(mContext, "下单失败");
            return;
        }
        // 检查是否有支付宝APP
        if (AppUtil.isAliPayInstalled(mContext)) {
            //直接支付宝支付
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the player leaves the Alipay screen, which is why it runs
                    // on its own thread. Its result map is handed to mHandler under SDK_PAY_FLAG.
                    // PayTask is built on SDK007Plugin.activity, not on this dialog's context.
                    PayTask alipay = new PayTask(SDK007Plugin.activity);
                    Map<String, String> result = alipay.payV2(txtPayInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            // 二维码支付+查询
            PayQrCodeFlowballDialog.showPayQRcode((Activity) mContext, orderSn, txtPayInfo, 1, new Wan91DialogListener() {
                @Override
                public void ok() {
                    // Without the Alipay app, the same pay string is shown as a QR code with type
                    // 1, and the QR dialog reports a completed payment here. mContext must be an
                    // Activity, since it is cast for showPayQRcode.
                    onPaySuccuss(1);
                }

                @Override
                public void cancel(String msg) {
                    ToastUtil.makeTextFlowBall(mContext, msg);
                }
            });
        }
    }

    /**
     * 游戏支付-微信
     *
     * @param orderSn    订单号
     * @param txtPayInfo 支付信息
     */
    public void gamePayByWX(String orderSn, String txtPayInfo) {
        // Follows the same path as gamePayByAlipay. An empty pay string fails early. With WeChat
        // installed the string goes to Pay007WebViewDialog, and without it a QR code of type 2 is
        // shown. Both paths cast mContext to Activity.
        if (TextUtils.isEmpty(txtPayInfo)) {
            ToastUtil.makeTextFlowBall(mContext, "下单失败");
            return;
        }
        // 检查是否有微信前提下
        if (AppUtil.isWxInstalled(mContext)) {
            // Success and failure of the in-app WeChat payment come back through
            // WxPayResultListener; a failure shows its message as a toast.
            Pay007WebViewDialog.showDialog((Activity) mContext, orderSn, txtPayInfo, true, new Pay007WebViewDialog.WxPayResultListener() {
                @Override
                public void onSuccess() {
                    onPaySuccuss(1);
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.makeTextFlowBall(mContext, msg);
                }
            });
        } else {
            // 二维码支付+查询
            PayQrCodeFlowballDialog.showPayQRcode((Activity) mContext, orderSn, txtPayInfo, 2, new Wan91DialogListener() {
                @Override
                public void ok() {
                    onPaySuccuss(1);
                }

                @Override
                public void cancel(String msg) {
                    ToastUtil.makeTextFlowBall(mContext, msg);
                }
            });
        }
    }

    /**
     * Shared end of every successful payment, whether by app or by QR code. It closes the VIP
     * dialog if open, shows a toast, then posts H5PayDone with codes 1 and 19. This dialog's own
     * subscriber passes both to the page while it is registered.
     */
    void onPaySuccuss(int payType) {
        if (sdk007VipDialog != null && sdk007VipDialog.isShowing()) {
            sdk007VipDialog.dismiss();
        }
        ToastUtil.makeTextFlowBall(mContext, "支付成功");
        EventBus.getDefault().post(new H5PayDone(1, 0, "支付成功"));
        EventBus.getDefault().post(new H5PayDone(19, 0, "支付成功"));
    }

}
