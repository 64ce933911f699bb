/*
 * Shows a payment page in a WebView inside a dialog, hands Alipay and WeChat scheme links to the
 * installed apps, then polls the order status until it is paid or times out. showDialog sets the
 * order ID, URL, listener and flowball flag before show, and onShow loads the URL. Polling starts
 * when the host activity resumes, such as on return from the payment app, or on an ActivityLife
 * event. Each tick calls checkPayStatus, whose first reply closes the dialog and reports success.
 * dismiss unregisters the lifecycle hook and stops the spinner and timer, and isShowing checks
 * keep the listener from firing twice.
 */
package com.norrazo.plugin.core.lib.pay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.utils.AppUtil;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.libs.event.bean.ActivityLife;
import com.norrazo.plugin.windows.BaseDialog;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Pay007WebViewDialog extends BaseDialog {

    private WebView mWebView;
    /**
     * Loaded with a Referer header when the dialog is shown; a null or empty value skips loading
     * and leaves only the spinner turning.
     */
    private String payUrl;
    /**
     * Sent with every order-status query made by checkPayStatus.
     */
    private String orderID;
    private WxPayResultListener listener;
    /**
     * The current polling timer; startInterval disposes it before creating the next, so restarts
     * from this method never leave two timers running.
     */
    private Disposable subscribe;
    private TextView sdk007_tv_loading_tips;
    private ObjectAnimator mRotateAnim;
    private ImageView loading;
    /**
     * Kept in a field so dismiss can unregister the same instance that initView registered.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * Chooses NetApi.queryOrder2 instead of NetApi.queryOrder in checkPayStatus.
     */
    private boolean isFromFlowball;

    public void setFromFlowball(boolean fromFlowball) {
        isFromFlowball = fromFlowball;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setListener(WxPayResultListener listener) {
        this.listener = listener;
    }

    public Pay007WebViewDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_webview;
    }

    @Override
    public void initView(View view) {
        activityLifecycleCallbacks=new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (mContext!=null){
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mContext!=null){
                    // Only the activity this dialog was created on counts; resuming it, for
                    // example after coming back from the payment app, starts a fresh polling
                    // window.
                    if (mContext==activity){
                        startInterval();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        try {
            // The process Application is looked up by reflection on
            // ActivityThread.currentApplication; if that throws, the stack trace is printed,
            // nothing is registered, and only onMessageEvent can start polling.
            Application application = (Application)Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null, (Object[]) null);
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loading = view.findViewById(R.id.sdk007_loading_anim);
        sdk007_tv_loading_tips = view.findViewById(R.id.sdk007_tv_loading_tips);
        Drawable drawable = view.getResources().getDrawable(R.drawable.sdk007_anim_loading_white);
        loading.setImageDrawable(drawable);
        // One full turn every 750 ms at constant speed, repeating until stopRotateAnim cancels it.
        mRotateAnim = ObjectAnimator.ofFloat(loading, "rotation", 0, 360);
        mRotateAnim.setDuration(750);
        mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mRotateAnim.setRepeatMode(ObjectAnimator.RESTART);
        mRotateAnim.setInterpolator(new LinearInterpolator());

        mWebView = view.findViewById(R.id.sdk007_pay_wv);
        mWebView.setKeepScreenOn(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startRotateAnim();
                // The headers map applies to this loadUrl call, so the Referer from ApiConstant
                // goes with the first request for the payment page.
                if (!TextUtils.isEmpty(payUrl)) {
                    Map<String,String> headers=new HashMap<>();
                    headers.put("Referer", ApiConstant.Referer);
                    mWebView.loadUrl(payUrl,headers);
                }
            }
        });
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, so a reopened dialog does not show a
        // stored copy of an earlier payment page.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);    //不显示滚动条
        mWebView.setScrollbarFadingEnabled(true);      //滚动条自动隐藏
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JsInterface under the name payUtils.
        mWebView.addJavascriptInterface(new JsInterface(), "payUtils"); //WebView与js交互
        mWebView.setWebChromeClient(new WebChromeClient());
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //链接跳转都会走这个方法
                Log91.e("aaaaaa == " + url);

                // Returning true for these schemes keeps the WebView from trying to load them
                // itself; the VIEW intent hands the link to the app, and a toast appears when the
                // app is missing or the launch throws.
                if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                    if (AppUtil.isAliPayInstalled(mContext)) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            mContext.startActivity(intent);
                        }catch (Exception e){
                            ToastUtil.makeText(mContext,"未安装支付宝");
                        }
                    } else {
                        ToastUtil.makeText(mContext,"未安装支付宝");
                    }
                    return true;
                } else if (url.startsWith("weixin://")) {
                    if (AppUtil.isWxInstalled(mContext)) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            ToastUtil.makeText(mContext,"未安装微信");
                        }
                    } else {
                        ToastUtil.makeText(mContext,"未安装微信");
                    }
                    return true;
                }
                // Every other URL falls through to the default handling, so the WebView navigates
                // in place.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * JS本地交互
     */
    class JsInterface {
        @JavascriptInterface
        public void getPayResult(String result) {
        }

    }

    //轮询，每0.5s请求一次查询支付接口，查询20次
    void startInterval() {
        // intervalRange(0, 20, 500, 500) emits 0 to 19, the first after 500 ms and then every 500
        // ms; the map turns them into 1 to 20. Ticks 1 to 19 each query the order and tick 20, at
        // 10 s, is the timeout, so one window makes 19 queries.
        sdk007_tv_loading_tips.setText("正在查询中...");
        // Disposing the old timer first means a second resume restarts the 10-second window rather
        // than adding a parallel one.
        if (subscribe != null) {
            subscribe.dispose();
            subscribe = null;
        }

        subscribe = Observable.intervalRange(0, 20, 500, 500, TimeUnit.MILLISECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Throwable {
                return aLong + 1;
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long count) throws Throwable {
                Log91.d("count: " + count);
                // Tick 20 reports failure instead of querying; the work is posted to the UI thread
                // because intervalRange ticks on RxJava's computation scheduler, which also
                // requires mContext to be an Activity for the cast.
                if (count == 20L) {
                    //轮询20次后仍未查到支付成功，关闭页面，回调支付失败
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShowing()) {
                                return; // already closed, paid or not
                            }
                            dismiss();
                            if (listener != null) {
                                // Code -1 with this message is the only failure this dialog
                                // reports; query errors never reach the listener.
                                listener.onFailure(-1, "支付失败");
                            }
                        }
                    });
                } else {
                    checkPayStatus();
                }

            }
        });

    }

    //检查支付结果接口
    void checkPayStatus() {
        // Any onResponse is taken as paid without reading the body; onError does nothing, so an
        // unpaid order simply waits for the next tick or the tick-20 timeout.
        if (isFromFlowball){
            NetApi.queryOrder2(orderID, new JsonCallback<String>() {
                @Override
                public void onResponse(String response) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShowing()) {
                                return; // a reply to an earlier query already closed the dialog
                            }
                            // Dismissing before calling the listener turns isShowing false, so
                            // replies to other queries still in flight return early.
                            dismiss();
                            if (listener != null){
                                listener.onSuccess();
                            }
                        }
                    });
                }
                @Override
                public void onError(Exception e) {

                }
            });
        }else{
            NetApi.queryOrder(orderID, new JsonCallback<String>() {
                @Override
                public void onResponse(String response) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShowing()) {
                                return; // a reply to an earlier query already closed the dialog
                            }
                            dismiss();
                            if (listener != null){
                                listener.onSuccess();
                            }
                        }
                    });
                }
                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    //支付结果回调
    public interface WxPayResultListener {
        /**
         * Both methods are called on the UI thread right after the dialog is dismissed.
         */
        void onSuccess();
        void onFailure(int code,String message);
    }

    void stopInterval() {
        if (subscribe != null) {
            subscribe.dispose();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    //开启loading动画
    private void startRotateAnim() {
        mRotateAnim.start();

    }

    private void stopRotateAnim() {
        // Resetting the rotation to 0 leaves the icon upright for the next time the spinner
        // starts.
        if (mRotateAnim.isRunning()) {
            mRotateAnim.cancel();
            loading.setRotation(0);
        }
    }

    @Override
    public void dismiss() {
        // Unregistering keeps a later resume from restarting polling after close. stopInterval
        // cancels pending ticks, and replies still in flight find the dialog closed, so no further
        // callback follows.
        super.dismiss();
        // Same reflective lookup as initView; a failure here is only logged, since the dialog is
        // already closed and the timer is still stopped below.
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null, (Object[]) null);
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopRotateAnim();
        stopInterval();
    }


    public static void showDialog(Activity context, String orderId, String payUrl, boolean isFromFlowball,WxPayResultListener listener) {
        Pay007WebViewDialog dialog = new Pay007WebViewDialog(context);
        // This tip shows while the page loads and is replaced with the querying text once
        // startInterval runs.
        dialog.sdk007_tv_loading_tips.setText("正在支付中...");
        // All setters run before show because onShow reads payUrl and the polling reads orderID,
        // listener and the flowball flag.
        dialog.setOrderID(orderId);
        dialog.setPayUrl(payUrl);
        dialog.setListener(listener);
        dialog.setFromFlowball(isFromFlowball);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityLife event) {
        // Each ActivityLife event restarts the 10-second window, whatever the event carries.
        startInterval();
    }

}
