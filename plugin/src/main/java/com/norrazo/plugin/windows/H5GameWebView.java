/*
 * The constructor sets up the settings and clients and exposes an H5Interface object under the
 * name the page calls. Each bridge call parses its JSON, picks a branch by type, and posts one
 * EventBus event; nothing is returned to the page. onPageFinished reports to a single optional
 * listener.
 */
package com.norrazo.plugin.windows;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.norrazo.plugin.core.data.H5PayData;
import com.norrazo.plugin.core.data.PayVipData;
import com.norrazo.plugin.core.lib.utils.GsonUtil;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.libs.event.bean.ClosePop;
import com.norrazo.plugin.libs.event.bean.H5PayEvent;
import com.norrazo.plugin.libs.event.bean.PayVipEvent;
import com.norrazo.plugin.libs.event.bean.PopChangeChild;
import com.norrazo.plugin.libs.event.bean.TokenInvalid;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web view of the SDK's H5 pages (user centre, customer service). The page calls
 * window.androidUtils.jsCallAndroid('{"type":N,"msg":{...}}'); msg may be an object or its JSON text:
 * type 1 pay (H5PayData) → H5PayEvent, 19 VIP card (PayVipData) → PayVipEvent, 15 close → ClosePop,
 * 16 token invalid → TokenInvalid, 17 switch sub-account ({id, nickname}) → PopChangeChild.
 */
public class H5GameWebView extends WebView {

    /**
     * Public, so subscribers can tell the type carried by H5PayEvent and PayVipEvent.
     */
    public static final int TYPE_PAY = 1;
    public static final int TYPE_CLOSE = 15;
    public static final int TYPE_TOKEN_INVALID = 16;
    public static final int TYPE_CHANGE_CHILD = 17;
    public static final int TYPE_PAY_VIP = 19;

    public interface OnH5FinishListener {
        void onFinish();
    }

    private OnH5FinishListener onH5FinishListener;

    public H5GameWebView(Context context) {
        this(context, null);
    }

    public H5GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        String userAgentString = settings.getUserAgentString();
        if (!TextUtils.isEmpty(userAgentString)) {
            // Replaces every occurrence: a user agent containing "Linux; Android 10" ends up with
            // "Linux; SIMandroidWebView 10".
            settings.setUserAgentString(userAgentString.replace("Android", "SIMandroidWebView"));
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // A color of 0 is fully transparent, so whatever is behind the view shows until the page
        // paints.
        setBackgroundColor(0);
        // The name must match window.androidUtils in the page.
        addJavascriptInterface(new H5Interface(), "androidUtils");
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every page-finished callback, not just the first, and only if a listener
                // has been set.
                if (onH5FinishListener != null) {
                    onH5FinishListener.onFinish();
                }
            }
        });
    }

    public void setOnH5FinishListener(OnH5FinishListener listener) {
        this.onH5FinishListener = listener;
    }

    /**
     * Page-to-SDK calls. They arrive off the UI thread; the subscribers run on the main thread.
     */
    public class H5Interface {

        @JavascriptInterface
        public void jsCallAndroid(String json) {
            Log91.d("js调用:" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing or non-numeric type gives 0, which matches no branch, so the call is
                // ignored.
                int type = jsonObject.optInt("type", 0);
                // optString turns a nested object into its JSON text, which is why msg may arrive
                // either as an object or as a string; a missing msg gives an empty string.
                String msg = jsonObject.optString("msg", "");
                if (type == TYPE_PAY) {
                    EventBus.getDefault().post(new H5PayEvent(type, GsonUtil.parseJsonToBean(msg, H5PayData.class)));
                } else if (type == TYPE_PAY_VIP) {
                    EventBus.getDefault().post(new PayVipEvent(type, GsonUtil.parseJsonToBean(msg, PayVipData.class)));
                } else if (type == TYPE_CLOSE) {
                    EventBus.getDefault().post(new ClosePop());
                } else if (type == TYPE_TOKEN_INVALID) {
                    EventBus.getDefault().post(new TokenInvalid());
                } else if (type == TYPE_CHANGE_CHILD) {
                    // Unlike pay and VIP, the parsed object is posted as is, without a type
                    // wrapper.
                    EventBus.getDefault().post(GsonUtil.parseJsonToBean(msg, PopChangeChild.class));
                }
            } catch (JSONException | RuntimeException e) {
                Log91.e("js调用解析失败:" + e.getMessage());
            }
        }
    }
}
