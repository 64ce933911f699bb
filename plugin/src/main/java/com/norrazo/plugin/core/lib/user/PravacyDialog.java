/*
 * Shows the privacy policy page from ApiConstant.PRIVACY_URL in a transparent web view with
 * JavaScript enabled. The back icon and the back key both close the dialog.
 */
package com.norrazo.plugin.core.lib.user;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.windows.BaseDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PravacyDialog extends BaseDialog {
    public PravacyDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_webview_layout;
    }

    @Override
    public void initView(View view) {
        View view_null = view.findViewById(R.id.sdk007_iv_callBack);
        view_null.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        WebView mWebView = findViewById(R.id.wb_sdk007_privacy);
        // 把WebView的背景设置成透明色
        mWebView.setBackgroundColor(0);
        // WebViewClient帮助WebView处理各种通知&请求事件
        mWebView.setWebViewClient(new WebViewClient());
        // WebSettings去设定WebView
        WebSettings settings = mWebView.getSettings();
        // 支持脚动
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The page is loaded on show rather than in initView, so each opening fetches it again.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mWebView.loadUrl(ApiConstant.PRIVACY_URL);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }


}
