/*
 * Keeps every server endpoint as a mutable static string, so all callers share one set of
 * addresses. Until initAPI runs, most fields hold bare relative paths. setBaseUrl only adjusts the
 * app-init address. initAPI later overwrites the other endpoints with absolute addresses taken
 * from an InitResult, splitting them between an account host and a payment host. Callers always
 * read whatever the last write left in these fields.
 */
package com.norrazo.plugin.core.lib.constant;

import com.norrazo.plugin.core.data.InitResult;
import com.norrazo.plugin.core.lib.listener.OnInitListener;

public abstract class ApiConstant {

    public static String SDK007_APP_INIT = "http://api.gamesdk.example/appInit";

    //登录注册
    public static String SDK007_USER_REGISTER = "user/register";//快速注册接口
    public static String SDK007_USER_LOGIN = "user/login";//快速登录接口
    public static String SDK007_SEND_SMS = "user/sendSms";//发送短信验证码
    public static String SDK007_LOGIN_PHONE = "user/phoneRegisterLogin";//手机号注册登录
    public static String SDK007_ADD_SMALL = "user/addSmall";//自动创建小号
    public static String SDK007_SEND_SMS_FORGET_PWD = "user/forgetPasswordSms";//发送修改密碼验证码
    public static String SDK007_UPDATE_PWD = "user/updatePassword";//修改密碼
    public static String SDK007_checkPassword = "user/checkPassword";//检测密碼
    public static String SDK007_REAL_NAME = "user/realNameVerify";//实名认证
    public static String SDK007_QUICK_PARAM = "user/oneClickReg";//一键注册
    public static String SDK007_USER_SECRET = "user/secret";//用户协议
    public static String SDK007_USER_ONCLICKUSERLOGIN = "user/oneClickUserLogin";//一键登录

    //余额及用户信息
    public static String SDK007_GET_BALANCE = "user/balance";//获取用户余额接口
    public static String SDK007_USERINFO = "user/userInfo";//获取用户信息
    public static String SDK007_SMALL_LIST = "/smallLists";//获取小号列表
    public static String SDK007_USER_LOGOUT = "logout";//账号退出登录
    public static String SDK007_USER_CHOOSESMALL = "user/chooseSmall";//选择小号

    public static String SDK007_bindPhoneSms = "user/bindPhoneSms";//绑定手机验证码
    public static String SDK007_bindPhone = "user/bindPhone";//绑定手机


    //支付
    public static String SDK007_ORDER_PAY = "";//订单支付

    public static String SDK007_ORDER_TIPS = "order/tips";//订单支付提示

    public static String SDK007_CREATE_ORDER = "user/order";//创建订单


    public static String SDK007_USER_cardOrder = "vipCardOrder";//月卡创建订单
    public static String SDK007_USER_cardPayment = "vipCard/payment";//月卡支付



    //支付回调
    public static String SDK007_PAY_QUERYORDER = "queryOrder";//支付结果查询
    public static String SDK007_PAY_QUERYORDER2 = "queryOrder2";//服务端通知查询
    public static String SDK007_PAY_walletPayment = "walletPayment";//余额支付

    public static String SDK007_payCouponLists = "";//优惠券

    public static String SDK007_getHeziToken = "getHeziToken";//盒子token
    public static String SDK007_GETOrderPrice = "user/getOrderPrice";//获取真实订单支付价格


    public static String Referer = "";

    public static String PRIVACY_URL = "";
    public static String FLOAT_URL = "";

    public static String KF_URL = "";

    //91用户激活接口
    public static String WAN91_USER_ACTIVATION = "user/activation";
    //91角色创建（上报）
    public static String WAN91_USER_CREATEROLE = "user/createRole";

    /**
     * Makes the base end in a slash, then points SDK007_APP_INIT at base + "appInit" unless the
     * current init address already contains that base; a null base throws NullPointerException at
     * endsWith.
     */
    public static void setBaseUrl(String baseUrl) {

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";//补上末尾斜杠
        }

        if (!SDK007_APP_INIT.contains(baseUrl)) {
            //未包含基础地址时由基础地址拼出初始化地址
            SDK007_APP_INIT = baseUrl + "appInit";

        }

    }

    /**
     * Copies the referer, float, privacy and customer-service URLs as given, then rebuilds each
     * endpoint by putting either the api_url or the pay_url from initResult in front of its path.
     * Each call replaces every value written by an earlier call.
     */
    public static void initAPI(InitResult initResult, OnInitListener mListener) {

        // Unlike setBaseUrl, this appends the slash without checking whether api_url already ends
        // in one.
        String baseUrl = initResult.getApi_url() + "/";

        String payUrl = initResult.getPay_url() + "/";

        // These four addresses are stored as received, without the trailing slash that is added to
        // the API and payment hosts.
        Referer = initResult.getRefer_url();
        FLOAT_URL = initResult.getH5_url();

        PRIVACY_URL = initResult.getPrivacy_url();

        KF_URL = initResult.getCustomer_url();

        //登录 注册
        SDK007_USER_REGISTER = baseUrl + "user/register";
        SDK007_USER_LOGIN = baseUrl + "user/login";
        SDK007_SEND_SMS = baseUrl + "user/sendSms";
        SDK007_LOGIN_PHONE = baseUrl + "user/phoneRegisterLogin";
        SDK007_ADD_SMALL = baseUrl + "user/addSmall";
        SDK007_SEND_SMS_FORGET_PWD = baseUrl + "user/forgetPasswordSms";

        SDK007_UPDATE_PWD = baseUrl + "user/updatePassword";
        SDK007_checkPassword = baseUrl + "user/checkPassword";
        SDK007_REAL_NAME = baseUrl + "user/realNameVerify";
        SDK007_QUICK_PARAM = baseUrl + "user/oneClickReg";
        SDK007_USER_SECRET = baseUrl + "user/secret";
        SDK007_USER_ONCLICKUSERLOGIN = baseUrl + "user/oneClickUserLogin";




        //余额及用户信息
        SDK007_GET_BALANCE = baseUrl + "user/balance";
        SDK007_USERINFO = baseUrl + "user/userInfo";
        // Once rebuilt, the small-account list path sits under the user/ segment, unlike its
        // default value.
        SDK007_SMALL_LIST = baseUrl + "user/smallLists";
        SDK007_bindPhoneSms = baseUrl + "user/bindPhoneSms";
        SDK007_bindPhone = baseUrl + "user/bindPhone";


        //支付
        SDK007_CREATE_ORDER = payUrl + "user/order";
        // Order, coupon, wallet and order-query endpoints go to the payment host, so a separate
        // pay_url can serve them while account calls stay on api_url.
        SDK007_ORDER_PAY = payUrl + "user/pay";
        SDK007_payCouponLists =  payUrl + "user/payCouponLists";
        SDK007_PAY_walletPayment = payUrl + "user/walletPayment";
        SDK007_PAY_QUERYORDER = payUrl + "user/queryOrder";
        SDK007_PAY_QUERYORDER2 = payUrl + "user/queryOrder2";

        SDK007_USER_cardOrder = payUrl + "vipCardOrder";
        SDK007_USER_cardPayment = payUrl + "vipCard/payment";


        // Activation and role creation stay on the account host.
        WAN91_USER_ACTIVATION = baseUrl + "user/activation";
        WAN91_USER_CREATEROLE = baseUrl + "user/createRole";

        SDK007_USER_LOGOUT = baseUrl + "user/logout";
        SDK007_USER_CHOOSESMALL =  baseUrl + "user/chooseSmall";
        // getHeziToken sits directly under the account host, without the user/ segment.
        SDK007_getHeziToken = baseUrl + "getHeziToken";

        // The real-price lookup also goes to the payment host.
        SDK007_GETOrderPrice = payUrl + "user/getOrderPrice";


        // Order tips are built on the account host, not the payment host, even though they concern
        // payment.
        SDK007_ORDER_TIPS = baseUrl + "order/tips";
    }

}
