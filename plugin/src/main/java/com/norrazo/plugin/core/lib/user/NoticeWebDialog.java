/*
 * Shows the announcement page at GameSDKConstant.NoticeUrl in a web view whose layout follows the
 * screen orientation. The page closes the dialog by calling androidUtils.jsCallAndroid with JSON
 * of type 15. The back key closes it too, and both go through jsonDismiss.
 */
package com.norrazo.plugin.core.lib.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.SDKUtils;
import com.norrazo.plugin.windows.BaseDialog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeWebDialog extends BaseDialog {
    public NoticeWebDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    @Override
    public int getLayout() {
        // Portrait screens get the portrait layout; any other orientation uses the default one.
        if (SDKUtils.isScreenOriatationPortrait(getContext()))
            return R.layout.sdk007_notify_web_dialog_portrait;
        return R.layout.sdk007_notify_web_dialog;
    }

    @Override
    public void initView(View view) {
        WebView mWebView = findViewById(R.id.sdk007_web_notice);
        mWebView.addJavascriptInterface(new NoticeInterface(), "androidUtils");
        // 把WebView的背景设置成透明色
        mWebView.setBackgroundColor(0);
        // WebViewClient帮助WebView处理各种通知&请求事件
        mWebView.setWebViewClient(new WebViewClient());
        // WebSettings去设定WebView
        WebSettings settings = mWebView.getSettings();
        // 设置UserAgent
        String userAgentString = settings.getUserAgentString();
        if (!TextUtils.isEmpty(userAgentString)) {
            // Every "Android" in the agent string is replaced with "SIMandroidWebView"; an empty
            // or null agent is left as it is.
            settings.setUserAgentString(userAgentString.replace("Android", "SIMandroidWebView"));
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持脚动
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // With no notice URL, the dialog shows with nothing loaded.
                if (!TextUtils.isEmpty(GameSDKConstant.NoticeUrl)) {
                    Log91.d(GameSDKConstant.NoticeUrl);
                    mWebView.loadUrl(GameSDKConstant.NoticeUrl);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        jsonDismiss();
    }

    /**
     * Bridge calls arrive on a WebView background thread, not the UI thread, so dismiss is posted
     * to the UI thread. mContext must be an Activity for the cast.
     */
    private void jsonDismiss() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                dismiss();
            }
        });
    }

    class NoticeInterface {

        @JavascriptInterface
        public void jsCallAndroid(String json) {
            Log91.d(json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing type reads as 0, and malformed JSON only prints its stack trace; in
                // both cases the dialog stays open.
                int type = jsonObject.optInt("type", 0);
                if (type == 15) {//关闭公告
                    jsonDismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
