/*
 * Wraps each server endpoint of the SDK as a static method that fills a string map of form fields
 * and hands it, with a JsonCallback typed to the expected result, to post. Most methods start from
 * TrackNetApi.getBaseParams, so those requests carry the app, agent, channel and device fields
 * before adding their own. Signed-in calls also read the login token ("token") and the small token
 * ("auth") from JYLoginManager at call time, so a login must have stored them first. payCurrency,
 * cardPayment and JYOrderPAY skip the base parameters and send only what the caller supplies,
 * JYOrderPAY adding appId.
 */
package com.norrazo.plugin.core.net;

import android.text.TextUtils;

import com.norrazo.plugin.core.data.BalanceResult;
import com.norrazo.plugin.core.data.CarOrderResult;
import com.norrazo.plugin.core.data.H5PayResult;
import com.norrazo.plugin.core.data.InitResult;
import com.norrazo.plugin.core.data.JYAliPayResult;
import com.norrazo.plugin.core.data.JYOrderResult;
import com.norrazo.plugin.core.data.JYUserInfo;
import com.norrazo.plugin.core.data.JYWanToken;
import com.norrazo.plugin.core.data.OrderPrice;
import com.norrazo.plugin.core.data.OrderTipsResult;
import com.norrazo.plugin.core.data.QuickLoginParamResult;
import com.norrazo.plugin.core.data.SmallLists;
import com.norrazo.plugin.core.data.SmallUserResult;
import com.norrazo.plugin.core.lib.bean.PayCouponList;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.download.SDKGameConfig007;
import com.suny.libs.net.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public final class NetApi {

    private static final String TAG = NetApi.class.getSimpleName();

    /**
     * Sends params as query fields with GET, taking headers from getHeaders and setting connect,
     * write and read timeouts to the same 60000 value on this request.
     */
    public static void get(Map<String, String> params, String url, JsonCallback callback) {
        OkHttpUtils.get()
                .url(url)
                .headers(getHeaders())
                .params(params)
                .build()
                .connTimeOut(60000)
                .writeTimeOut(60000)
                .readTimeOut(60000)
                .execute(callback);
    }

    /**
     * Same setup as get but as a POST, which every endpoint method here goes through; params
     * become form fields and the outcome is handed to callback by execute.
     */
    public static void post(Map<String, String> params, String url, JsonCallback callback) {
        OkHttpUtils.post()
                .url(url)
                .headers(getHeaders())
                .params(params)
                .build()
                .connTimeOut(60000)
                .writeTimeOut(60000)
                .readTimeOut(60000)
                .execute(callback);
    }

    /**
     * 获取请求头
     */
    public static Map<String, String> getHeaders() {
        // Returns a new, empty map on each call, so no custom headers are sent; a header added
        // here would apply to every get and post in this class.
        return new HashMap<>();
    }


    /**
     * 【接口】 007初始化接口
     */
    public static void init(JsonCallback<InitResult> callback) {
        // Only the base parameters are sent and no token is attached, so this call does not depend
        // on a prior login.
        final Map<String, String> params = TrackNetApi.getBaseParams();
        post(params, ApiConstant.SDK007_APP_INIT, callback);
    }

    /**
     * 【接口】注册接口
     */
    public static void registerAccount(String account, String password, String confirm_password, JsonCallback<JYWanToken> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // confirm_password is forwarded as given; nothing here compares it with password.
        params.put("account", account);
        params.put("password", password);
        params.put("confirm_password", confirm_password);
        post(params, ApiConstant.SDK007_USER_REGISTER, callback);
    }


    /**
     * 【接口】 用户已有账号登录
     **/
    public static void loginByPwd(String account, String password, JsonCallback<JYWanToken> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("account", account);
        params.put("password", password);
        post(params, ApiConstant.SDK007_USER_LOGIN, callback);
    }


    /**
     * 【接口】 用户使用手机验证码登录
     **/
    public static void loginByPhone(String phone, String code, JsonCallback<JYWanToken> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("phone", phone);
        params.put("code", code);
        post(params, ApiConstant.SDK007_LOGIN_PHONE, callback);
    }

    /**
     * 【接口】 用户请求一键登录信息
     **/
    public static void getQuickLoginParam(JsonCallback<QuickLoginParamResult> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        post(params, ApiConstant.SDK007_QUICK_PARAM, callback);
    }


    /**
     * 【接口】 获取密钥
     **/
    public static void getUserSecret(String account, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("account", account);
        post(params, ApiConstant.SDK007_USER_SECRET, callback);
    }


    /**
     * 【接口】 一键登录接口
     **/
    public static void oneClickUserLogin(String token, String phone, String secret, JsonCallback<JYWanToken> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // The quick-login token goes under the "account" key and the phone under "password", the
        // same keys loginByPwd uses for account and password.
        params.put("account", token);
        params.put("password", phone);
        params.put("secret", secret);
        post(params, ApiConstant.SDK007_USER_ONCLICKUSERLOGIN, callback);
    }


    /**
     * 【接口】  获取验证码
     **/
    public static void sendSMS(String phone, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("phone", phone);
        post(params, ApiConstant.SDK007_SEND_SMS, callback);
    }

    /**
     * 【接口】 获取 token 验证用户是否登录
     **/
    public static void get007UserInfo(String token, JsonCallback<JYUserInfo> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("token", token);
        post(params, ApiConstant.SDK007_USERINFO, callback);
    }

    /**
     * 【接口】 小号列表
     **/
    public static void get007SmallList(String token, JsonCallback<SmallLists> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("token", token);
        post(params, ApiConstant.SDK007_SMALL_LIST, callback);
    }

    /**
     * 【接口】 添加小号
     **/
    public static void add007Small(String account, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // The new small account name goes under "small_account", while token and auth come from
        // JYLoginManager rather than from arguments, so they reflect whichever login is current.
        params.put("small_account", account);
        params.put("token", JYLoginManager.getLoginToken());
        params.put("auth", JYLoginManager.getSmallToken());
        post(params, ApiConstant.SDK007_ADD_SMALL, callback);
    }

    /**
     * 【接口】 获取修改密码短信验证码
     **/
    public static void sendSmsByForgetPwd(String user, String phone, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("account", user);
        params.put("phone", phone);
        post(params, ApiConstant.SDK007_SEND_SMS_FORGET_PWD, callback);
    }

    /**
     * 【接口】 修改密码接口
     **/
    public static void updatePassword(String user, String phone, String code, String password, String newPassword, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // password and newPassword map to the "password" and "confirm_password" keys, the same
        // pair registerAccount sends.
        params.put("account", user);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("confirm_password", newPassword);
        post(params, ApiConstant.SDK007_UPDATE_PWD, callback);
    }

    /**
     * 【接口】 验证码修改登录密码
     **/
    public static void checkPassword(String user, String phone, String code, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("account", user);
        params.put("phone", phone);
        params.put("code", code);
        post(params, ApiConstant.SDK007_checkPassword, callback);
    }

    /**
     * 【接口】 创建订单
     **/
    public static void createJYOrder(Map<String, String> params, JsonCallback<JYOrderResult> callback) {
        final Map<String, String> game_params = TrackNetApi.getBaseParams();
        // Caller entries are merged after the base parameters, so a caller key that matches a base
        // key wins; for example a caller "appId" replaces SDKGameConfig007.appId.
        game_params.putAll(params);
        post(game_params, ApiConstant.SDK007_CREATE_ORDER, callback);
    }

    /**
     * 【接口】 订单支付
     **/
    public static void JYOrderPAY(Map<String, String> params, JsonCallback<String> callback) {
        // game_params is the caller's map itself, not a copy, so the appId put here is also seen
        // by the caller; no base parameters or tokens are added.
        final Map<String, String> game_params = params;
        game_params.put("appId", SDKGameConfig007.appId);
        post(game_params, ApiConstant.SDK007_ORDER_PAY, callback);
    }

    /**
     * 【接口】 优惠券列表
     **/
    public static void getPayCouponLists(String order_sn, String currency_pay, String beans_pay, JsonCallback<PayCouponList> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // order_sn, currency_pay and beans_pay are passed through as the given strings with no
        // formatting or checks here.
        params.put("order_sn", order_sn);
        params.put("currency_pay", currency_pay);
        params.put("beans_pay", beans_pay);
        params.put("token", JYLoginManager.getLoginToken());
        params.put("auth", JYLoginManager.getSmallToken());
        post(params, ApiConstant.SDK007_payCouponLists, callback);
    }

    /**
     * 【接口】 用户注销（注销用户信息和小号信息）
     **/
    public static void logout(String token, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // Uses the token argument rather than the stored login token, while auth is still read
        // from JYLoginManager.
        params.put("token", token);
        params.put("auth", JYLoginManager.getSmallToken());
        post(params, ApiConstant.SDK007_USER_LOGOUT, callback);
    }

    /**
     * 【接口】 游戏选择小号
     **/
    public static void chooseSmall(int small_uid, JsonCallback<SmallUserResult> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // small_uid is sent as its decimal text, for example 42 becomes "42".
        params.put("small_uid", small_uid + "");
        params.put("token", JYLoginManager.getLoginToken());
        params.put("auth", JYLoginManager.getSmallToken());
        post(params, ApiConstant.SDK007_USER_CHOOSESMALL, callback);
    }


    /**
     * 【接口】实名认证提交接口
     **/
    public static void JYRealNameVerify(String id_card, String real_name, JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("id_card", id_card);
        params.put("real_name", real_name);
        // Puts appId again with the same SDKGameConfig007 value the base parameters already hold,
        // so the map still has one appId entry.
        params.put("appId", SDKGameConfig007.appId);
        params.put("token", JYLoginManager.getLoginToken());
        params.put("auth", JYLoginManager.getSmallToken());
        post(params, ApiConstant.SDK007_REAL_NAME, callback);
    }


    /***
     * 【接口】微信、支付宝充值
     * **/

    public static void payCurrency(Map<String, String> params, JsonCallback<H5PayResult> callback) {
        // Copies the caller's map into a new one, leaving the caller's map unchanged, and sends it
        // without base parameters or tokens, so the caller must supply every field the endpoint
        // needs.
        Map<String, String> payParams = new HashMap<>();
        payParams.putAll(params);
        post(payParams, ApiConstant.SDK007_PAY_walletPayment, callback);
    }


    /**
     * 【接口】 订单查询
     **/
    public static void queryOrder(String orderSn, JsonCallback<String> callback) {
        final Map<String, String> order_params = TrackNetApi.getBaseParams();
        // Sends the same fields as queryOrder2; only the target endpoint differs.
        order_params.put("order_sn", orderSn);
        order_params.put("token", JYLoginManager.getLoginToken());
        order_params.put("auth", JYLoginManager.getSmallToken());
        post(order_params, ApiConstant.SDK007_PAY_QUERYORDER, callback);
    }

    /**
     * 【接口】 订单查询
     **/
    public static void queryOrder2(String orderSn, JsonCallback<String> callback) {
        final Map<String, String> order_params = TrackNetApi.getBaseParams();
        // Sends the same fields as queryOrder; only the target endpoint differs.
        order_params.put("order_sn", orderSn);
        order_params.put("token", JYLoginManager.getLoginToken());
        order_params.put("auth", JYLoginManager.getSmallToken());
        post(order_params, ApiConstant.SDK007_PAY_QUERYORDER2, callback);
    }

    /**
     * 【接口】 绑定手机发送短信
     **/
    public static void bindPhoneSms(String phone, JsonCallback<String> callback) {
        final Map<String, String> json_params = TrackNetApi.getBaseParams();
        // token and auth come from JYLoginManager, so the phone is bound to the account that is
        // currently logged in.
        json_params.put("phone", phone);
        json_params.put("token", JYLoginManager.getLoginToken());
        json_params.put("auth", JYLoginManager.getSmallToken());
        post(json_params, ApiConstant.SDK007_bindPhoneSms, callback);
    }

    /**
     * 【接口】 绑定手机校验
     **/
    public static void bindPhone(String phone, String code, JsonCallback<String> callback) {
        final Map<String, String> json_params = TrackNetApi.getBaseParams();
        // Same keys as bindPhoneSms plus the entered code.
        json_params.put("phone", phone);
        json_params.put("code", code);
        json_params.put("token", JYLoginManager.getLoginToken());
        json_params.put("auth", JYLoginManager.getSmallToken());
        post(json_params, ApiConstant.SDK007_bindPhone, callback);
    }


    /**
     * 【接口】 跳转校验token
     **/
    public static void sdkCheckToken(String token, String small_token, JsonCallback<JYUserInfo> callback) {
        // Posts to the same SDK007_USERINFO endpoint as get007UserInfo but with caller-given
        // tokens instead of the stored ones.
        final Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("token", token);
        // auth is added only when small_token is non-empty, so a null or "" small token sends the
        // request without that key.
        if (!TextUtils.isEmpty(small_token)) {
            params.put("auth", small_token);
        }
        post(params, ApiConstant.SDK007_USERINFO, callback);
    }

    /**
     * 【接口】 点卡购买
     **/
    public static void cardOrder(String productId, JsonCallback<CarOrderResult> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // Only the login token is attached here, with no auth key, unlike most token-bearing calls
        // in this class.
        params.put("token", JYLoginManager.getLoginToken());
        params.put("product_id", productId);
        post(params, ApiConstant.SDK007_USER_cardOrder, callback);
    }

    // 点卡支付
    public static void cardPayment(Map<String, String> params, JsonCallback<JYAliPayResult> callback) {
        // Sends the caller's map unchanged: no base parameters, appId or tokens are added here.
        post(params, ApiConstant.SDK007_USER_cardPayment, callback);
    }


    /**
     * 【接口】 获取盒子 token
     **/
    public static void getHeziToken(JsonCallback<String> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // Adds only the login token to the base parameters; no auth key is sent.
        params.put("token", JYLoginManager.getLoginToken());
        post(params, ApiConstant.SDK007_getHeziToken, callback);
    }

    /**
     * 【接口】 获取余额
     **/
    public static void JYGetBalance(JsonCallback<BalanceResult> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // Both token and auth are read from JYLoginManager at call time.
        params.put("token", JYLoginManager.getLoginToken());
        params.put("auth", JYLoginManager.getSmallToken());
        post(params, ApiConstant.SDK007_GET_BALANCE, callback);
    }

    /**
     * 【接口】 获取订单价格
     **/
    public static void getOrderPrice(Map<String, String> params, JsonCallback<OrderPrice> callback) {
        final Map<String, String> game_params = TrackNetApi.getBaseParams();
        // Same merge order as createJYOrder, so caller keys replace matching base keys.
        game_params.putAll(params);
        post(game_params, ApiConstant.SDK007_GETOrderPrice, callback);
    }

    /**
     * 【接口】 订单提示
     **/
    public static void orderTips(JsonCallback<OrderTipsResult> callback) {
        final Map<String, String> params = TrackNetApi.getBaseParams();
        // Only the base parameters are sent, with no token or auth.
        post(params, ApiConstant.SDK007_ORDER_TIPS, callback);
    }
}
