/*
 * Builds the shared parameter map that most requests in this package start from and sends the
 * activation and role-creation calls. getBaseParams takes app, agent and channel ids from
 * SDKGameConfig007 and device details from DeviceUtils and NetworkUtils using
 * SDK007.getInstance().getContext(), so that context must be available before any request is
 * built. Its post, unlike NetApi.post, sets no timeouts of its own.
 */
package com.norrazo.plugin.core.net;

import android.text.TextUtils;

import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.data.RoleData;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.utils.DeviceUtils;
import com.norrazo.plugin.core.download.SDKGameConfig007;
import com.norrazo.plugin.core.lib.utils.NetworkUtils;
import com.suny.libs.net.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public final class TrackNetApi {

    //参数体系：cid（渠道id）、aid（代理id）、appId（游戏id）

    private static final String TAG = "TrackKNetApi";

    /**
     * Sends params as form fields with headers from getHeaders and no per-request timeout
     * settings.
     */
    public static void post(Map<String, String> params, String url, JsonCallback callback) {
        StringBuffer sb = new StringBuffer();
        for (String key : params.keySet()) {
            sb.append(key + "=" + params.get(key) + ", ");
        }
        OkHttpUtils.post()
                .url(url)
                .headers(getHeaders())
                .params(params)
                .build()
                .execute(callback);
    }


    /**
     * 获取请求头
     */
    public static Map<String, String> getHeaders() {
        // Returns a new, empty map on each call, so no custom headers are sent.
        return new HashMap<>();
    }


    /**
     * 获取参数
     * 【参数名说明】
     * 【参数】os                系统（android）
     * 【参数】os_version        手机系统版本
     * 【参数】device_type       设备型号
     * 【参数】sdk_version       007SDK版本号
     * 【参数】network           设备当前的网络环境
     * 【参数】imei              imei
     * 【参数】androidid         androidid
     * 【参数】oaid              oaid
     * 【参数】op                operator 运营商
     */
    public static Map<String, String> getBaseParams() {
        // A fresh HashMap is built on every call, so callers can add or overwrite keys without
        // affecting other requests.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(1));
        params.put("appId", SDKGameConfig007.appId);
        params.put("aid", SDKGameConfig007.agentId);
        params.put("cid", SDKGameConfig007.channelId);
        params.put("deviceId", DeviceUtils.getDeviceId(SDK007.getInstance().getContext()));
        params.put("device_type", DeviceUtils.getSystemModel());
        params.put("network", NetworkUtils.getNetworkState(SDK007.getInstance().getContext()).getValue());
        params.put("op", DeviceUtils.getOperator(SDK007.getInstance().getContext()));
        params.put("os", "android");
        params.put("os_version", DeviceUtils.getOSVersion());
        // sdk_version is a fixed literal and is not read from any configuration.
        params.put("sdk_version", "1.2.5");
        // Each identifier is read twice, once for the emptiness test and once for the value; a
        // null or empty result becomes "unknown", so these three keys always carry non-empty text.
        String imei = TextUtils.isEmpty(DeviceUtils.getIMEI(SDK007.getInstance().getContext())) ? "unknown" : DeviceUtils.getIMEI(SDK007.getInstance().getContext());
        String oaid = TextUtils.isEmpty(DeviceUtils.getOAID(SDK007.getInstance().getContext())) ? "unknown" : DeviceUtils.getOAID(SDK007.getInstance().getContext());
        String android_id = TextUtils.isEmpty(DeviceUtils.getAndroidId(SDK007.getInstance().getContext())) ? "unknown" : DeviceUtils.getAndroidId(SDK007.getInstance().getContext());
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("androidid", android_id);
        return params;
    }

    /**
     * 【接口】  激活
     **/
    public static void initActivation(JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // Only the base parameters are sent, with no token, so activation does not need a login.
        post(params, ApiConstant.WAN91_USER_ACTIVATION, callback);
    }


    /**
     * 【接口】注册
     */
    public static void registerAccount(String username, String password, String confirm_password, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("account", username);
        params.put("password", password);
        params.put("confirm_password", confirm_password);
    }


    /**
     * 【接口】 建角
     **/
    public static void roleCreate(Map<String, String> data, JsonCallback<RoleData> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // Caller data is merged before token and auth are put, so those two always come from
        // JYLoginManager, whereas any base key can be replaced by data.
        params.putAll(data);
        params.put("token", JYLoginManager.getLoginToken());
        params.put("auth", JYLoginManager.getSmallToken());
        post(params, ApiConstant.WAN91_USER_CREATEROLE, callback);
    }


}
