/*
 * Shows the customer-service page in an X5 web view and, once it has loaded, forces the page's
 * YSF-IFRAME-LAYER element to fill the view. The URL is loaded again on every show, and the back
 * icon and back key close the dialog.
 */
package com.norrazo.plugin.core.lib.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.windows.BaseDialog;
import com.norrazo.plugin.windows.H5GameWebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class KeFuDialog extends BaseDialog {

    private ProgressBar loading;
    private H5GameWebView mWebView;

    public KeFuDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_kefu_float;
    }

    @Override
    public void initView(View view) {
        loading = view.findViewById(R.id.sdk007_web_loading);
        View view_null = view.findViewById(R.id.sdk007_iv_callBack);
        view_null.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        mWebView = view.findViewById(R.id.wb_sdk007_float);
        mWebView.setOnH5FinishListener(new H5GameWebView.OnH5FinishListener() {
            @Override
            public void onFinish() {
                loading.setVisibility(View.GONE);
                // Passing "" starts the loop: it never equals the target style, so the script runs
                // at least once while the dialog shows.
                setWangYiQiYuHeightJS(mWebView, "");
            }
        });
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle x5SettingsBundle = new Bundle();
            x5SettingsBundle.putInt("maxSize", 80 * 1024 * 1024);//自定义缓存大小
            mWebView.getX5WebViewExtension().invokeMiscMethod("setDiskCacheSize", x5SettingsBundle);//设置缓存的大小
        }
        mWebView.setKeepScreenOn(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mWebView.loadUrl(ApiConstant.KF_URL);
            }
        });
    }

    /**
     * Re-runs the style assignment while the dialog shows, until the value the script returns
     * (JSON-quoted, "null" while the element is missing) is the target style. oldWh must not be
     * null, since replace is called on it.
     */
    public void setWangYiQiYuHeightJS(WebView webView, String oldWh) {
        String js = "javascript:document.getElementById('YSF-IFRAME-LAYER').style='width: 100%; height: 100% !important';";
        String style = "width: 100%; height: 100% !important";

        // 通过回调结果判断样式是否已生效，未生效则再次设置
        if (isShowing() && !oldWh.replace("\"", "").equals(style)) {
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    setWangYiQiYuHeightJS(webView, value);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

}
