/*
 * Shows a cancelable dialog with a web page loaded from GameSDKConstant.ACTIVITY_NOTICE, and the
 * page answers back through a JavaScript bridge registered as "androidUtils". A bridge message of
 * type 15 closes the dialog and also saves the page's "don't show today" choice under the notice
 * URL. A back press closes it too. Either way, closing goes through jsonDismiss, which dismisses
 * on the UI thread and then calls CertificateManager.showNoticeDialog with isFloat so the next
 * pending dialog can appear.
 */
package com.norrazo.plugin.core.lib.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.certificate.CertificateManager;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.utils.GsonUtil;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.SDKUtils;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.libs.event.bean.TodayIFShow;
import com.norrazo.plugin.windows.BaseDialog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateActivitiesWebDialog extends BaseDialog {

    public RebateActivitiesWebDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    @Override
    public int getLayout() {
        // The layout is picked once, at inflation, from the current orientation: portrait gets its
        // own layout and every other orientation uses the default one.
        if (SDKUtils.isScreenOriatationPortrait(getContext())) {
            return R.layout.sdk007_rebate_activities_web_dialog_portrait;
        } else {
            return R.layout.sdk007_rebate_activities_web_dialog;
        }
    }

    /**
     * Not read inside the dialog itself; it is only passed on to
     * CertificateManager.showNoticeDialog when the dialog closes, so callers must set it before
     * the dialog can be closed.
     */
    public boolean isFloat;

    @Override
    public void initView(View view) {
        final WebView mWebView = findViewById(R.id.sdk007_web_notice);
        // Page script reaches NoticeInterface through this name, for example
        // androidUtils.jsCallAndroid(jsonString).
        mWebView.addJavascriptInterface(new NoticeInterface(), "androidUtils");
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        String userAgentString = webSettings.getUserAgentString();
        if (!TextUtils.isEmpty(userAgentString))
            webSettings.setUserAgentString(userAgentString.replace("Android", "SIMandroidWebView"));
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置是否允许通过javascript打开新窗口
        webSettings.setDatabaseEnabled(true);  //允许H5存储使用
        mWebView.setWebChromeClient(new WebChromeClient());

        // The URL is read and loaded on each show rather than here, so it uses the value current
        // at show time; an empty value leaves the view blank.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!TextUtils.isEmpty(GameSDKConstant.ACTIVITY_NOTICE)) {
                    Log91.d(GameSDKConstant.ACTIVITY_NOTICE);
                    mWebView.loadUrl(GameSDKConstant.ACTIVITY_NOTICE);
                }

            }
        });
    }


    class NoticeInterface {
        @JavascriptInterface
        public void jsCallAndroid(String json) {
            Log91.d(json);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // A missing or non-numeric "type" becomes 0, and every type other than 15 is
                // ignored.
                int type = jsonObject.optInt("type", 0);
                if (type == 15) {//关闭公告
                    // jsonDismiss only posts to the UI thread, so the preference below is written
                    // from this bridge call without waiting for the dismissal.
                    jsonDismiss();
                    // The "msg" field holds a second JSON string that is parsed into TodayIFShow;
                    // the flag is stored under the notice URL itself, so a new URL starts without
                    // a saved choice.
                    TodayIFShow todayIFShow = GsonUtil.parseJsonToBean(jsonObject.optString("msg", ""), TodayIFShow.class);
                    if (todayIFShow.isToday_not_show()) {//true 今天不显示  false显示
                        //这个key存GameSDKConstant.ACTIVITY_NOTICE 存到SharedPreferencesUtil里
                        SharedPreferencesUtils.getInstance().setShowRebateActivities(mContext, GameSDKConstant.ACTIVITY_NOTICE, true);
                    } else {
                        SharedPreferencesUtils.getInstance().setShowRebateActivities(mContext, GameSDKConstant.ACTIVITY_NOTICE, false);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the dialog stays open.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already closes the dialog; jsonDismiss is still needed so the
        // follow-up showNoticeDialog call runs on back as well.
        jsonDismiss();
    }

    /**
     * mContext must be an Activity, because it is cast here to reach runOnUiThread.
     */
    private void jsonDismiss() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RebateActivitiesWebDialog.this.dismiss();
                //点击叉号关闭返利弹窗 判断还有什么要显示的弹窗
                CertificateManager.showNoticeDialog(mContext, isFloat);
            }
        });
    }

}
