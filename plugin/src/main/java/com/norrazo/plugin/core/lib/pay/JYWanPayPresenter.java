/*
 * Drives the payment flow against NetApi. doPay checks the login token again, checks phone
 * binding, validates the caller's order map, creates an order and opens JYPayDialog2 with the pay
 * ways the server returns. The other methods build request maps for paying an existing order,
 * topping up currency, card orders, balance and discounted price, taking tokens from
 * JYLoginManager and small_uid from JYWanUserInfo. orderPay, payCurrency and cardPayment choose
 * the request type the same way: "app" when the matching pay app is installed, otherwise "f2f".
 * Results arrive asynchronously through JsonCallback or the given listener, and one lazily created
 * instance serves the non-static calls.
 */
package com.norrazo.plugin.core.lib.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.certificate.CertificateManager;
import com.norrazo.plugin.core.data.BalanceResult;
import com.norrazo.plugin.core.data.CarOrderResult;
import com.norrazo.plugin.core.data.H5PayResult;
import com.norrazo.plugin.core.data.JYAliPayResult;
import com.norrazo.plugin.core.data.JYOrderResult;
import com.norrazo.plugin.core.data.JYPayWay;
import com.norrazo.plugin.core.data.JYUserInfo;
import com.norrazo.plugin.core.data.OrderPrice;
import com.norrazo.plugin.core.lib.bean.PayCouponBean;
import com.norrazo.plugin.core.lib.bean.PayMap;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.constant.JYWanPayConstant;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.game.PlayerRoleManager;
import com.norrazo.plugin.core.lib.listener.AliPayListenner;
import com.norrazo.plugin.core.lib.listener.JYCreateOrderListenner;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.lib.login.LoginPresenter;
import com.norrazo.plugin.core.lib.utils.AppUtil;
import com.norrazo.plugin.core.lib.utils.CommonUtils;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.suny.libs.net.exception.TokenException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JYWanPayPresenter {
    /**
     * Created lazily by instance() on first use and reused afterwards.
     */
    private static JYWanPayPresenter payModel;

    public static JYWanPayPresenter instance() {
        if (payModel == null) {
            payModel = new JYWanPayPresenter();
        }

        return payModel;
    }

    /**
     * 创建订单
     */
    public static void doPay(Activity activity, Map<String, String> payMap) {
        // An empty login token makes doPay do nothing at all, with no toast and no callback.
        String loginToken = JYLoginManager.getLoginToken();
        String loginSmallToken = JYLoginManager.getSmallToken();
        if (!TextUtils.isEmpty(loginToken)) {
            // The token check runs first, so an order can only be created from its success path.
            NetApi.sdkCheckToken(loginToken, loginSmallToken, new JsonCallback<JYUserInfo>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.makeText(activity, e.getMessage());
                    // an invalid token logs out here too, as the order's TokenException branch does
                    if (e instanceof TokenException) {
                        LoginPresenter.TokenInvalid2Login();
                    }
                }

                @Override
                public void onResponse(JYUserInfo result) {
                    // Stores the bind state in the shared GameSDKConstant flag, and an empty or
                    // null phone counts as unbound.
                    GameSDKConstant.isPhoneBind = !TextUtils.isEmpty(result.getPhone());

                    // Payment is blocked only when the user is unbound and binding is forced; with
                    // isForceBindPhone false, an unbound user still goes on to the order.
                    if (!GameSDKConstant.isPhoneBind && GameSDKConstant.isForceBindPhone) {
                        // 未绑定手机号且要求强制绑定时，直接弹绑定的提示框
                        CertificateManager.showBindPhoneDialog(activity, true);
                    } else {
                        // All four required keys are checked before any order request is sent; for
                        // example, a map without productName shows a toast and sends nothing.
                        if (checkParams(payMap)) {
                            JYWanPayPresenter.instance().createOrder(activity, payMap, new JYCreateOrderListenner() {
                                @Override
                                public void error(Exception e) {
                                    // This toast uses the SDK's current activity rather than the
                                    // activity passed to doPay.
                                    ToastUtil.makeText(SDK007.getInstance().getActivity(), e.getMessage());

                                    if (e instanceof TokenException) {
                                        LoginPresenter.TokenInvalid2Login();
                                    }
                                }

                                @Override
                                public void callBack(JYOrderResult result) {

                                    // The order is reported only when CommonUtils.isClassExists()
                                    // holds, and pay_amount is divided by 100, so "600" is
                                    // reported as 6.0.
                                    if (CommonUtils.isClassExists()) {
                                        TurboAgent.onOrderSubmit(Double.parseDouble(result.getPay_amount()) / 100);
                                    }
                                    List<JYPayWay> pay_way = result.getPay_way();
                                    if (pay_way != null && pay_way.size() > 0) {
                                        // Maps each pay-way id, as a string, to its description;
                                        // when an id repeats, the last description wins.
                                        Map<String, String> my_pay_way = new HashMap<>();
                                        for (JYPayWay payWay : pay_way) {
                                            my_pay_way.put(payWay.getId() + "", payWay.getDesc());
                                        }
                                        // Wraps the caller's original order map together with the
                                        // pay-way map, so JYPayDialog2 receives both through the
                                        // Bundle under the key "payMap".
                                        PayMap payMappp = new PayMap();
                                        payMappp.setMap(payMap);
                                        payMappp.setPayWay(my_pay_way);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("payMap", payMappp);
                                        JYPayDialog2.showDialog(activity, bundle, result);
                                    } else {
                                        // A null or empty pay_way list ends the flow here with a
                                        // toast.
                                        ToastUtil.makeText(activity, "支付方式为null");
                                    }
                                }
                            });

                        } else {
                            ToastUtil.makeText(activity, "订单参数不正确");
                        }
                    }
                }
            });
        }

    }

    /**
     * Renames the caller's keys to the server's field names, for example cpOrderId to cp_order_sn
     * and money to amount, and reports the result through the listener.
     */
    public void createOrder(Activity activity, Map<String, String> payMap, JYCreateOrderListenner listenner) {
        Map<String, String> payInfo = new HashMap<>();
        payInfo.put("cp_order_sn", payMap.get("cpOrderId"));
        payInfo.put("product_id", payMap.get("productId"));
        payInfo.put("props_name", payMap.get("productName"));
        payInfo.put("amount", payMap.get("money")); // 这里的支付金额
        // Reads the token from the stored login result, while the other requests in this class use
        // JYLoginManager.getLoginToken().
        payInfo.put("token", JYLoginManager.getLoginResult().getToken());
        payInfo.put("auth", JYLoginManager.getSmallToken());
        payInfo.put("small_uid", JYWanUserInfo.getUserInfo(activity).getSmall_id());
        // Without a player role the method shows a toast and returns, and the listener is never
        // called, so doPay's callbacks do not fire.
        if (!PlayerRoleManager.checkGamePlay()) {
            ToastUtil.makeText(activity, "角色信息为null，无法下单");
            return;
        }
        // The role fields are added after the other entries, so any same-named key from the role
        // map replaces the earlier value.
        payInfo.putAll(PlayerRoleManager.role2PayMap(PlayerRoleManager.getPlayerRole()));
        payInfo.put("sign", "sign");

        NetApi.createJYOrder(payInfo, new JsonCallback<JYOrderResult>() {
            @Override
            public void onError(Exception e) {
                listenner.error(e);
            }

            @Override
            public void onResponse(JYOrderResult result) {
                listenner.callBack(result);
            }
        });
    }

    /**
     * Pays an order that already exists, using the chosen pay way, coupon and balance options.
     * Only a success reaches the listener; an error is logged and shown as a toast.
     */
    public void orderPay(Context context, String order_sn, PayCouponBean coupon, String discount,
                         int payType, boolean currency_pay, boolean beans_pay, AliPayListenner listenner) {
        Map<String, String> info = new HashMap<>();
        // For example, Alipay chosen with its app missing gives "f2f", while Alipay installed, or
        // any pay way other than Alipay and WeChat, gives "app".
        if (payType == JYWanPayConstant.JYWAN_PAY_ALIPAY && !AppUtil.isAliPayInstalled(context)) {
            info.put("type", "f2f");
        } else if (payType == JYWanPayConstant.JYWAN_PAY_WX && !AppUtil.isWxInstalled(context)) {
            info.put("type", "f2f");
        } else {
            info.put("type", "app");
        }
        info.put("token", JYLoginManager.getLoginToken());
        info.put("auth", JYLoginManager.getSmallToken());
        info.put("pay_way", payType + "");
        info.put("order_sn", order_sn);
        info.put("small_uid", JYWanUserInfo.getUserInfo(context).getSmall_id());
        // A null coupon is sent as coupon_id "0".
        if (coupon == null) {
            info.put("coupon_id", 0 + "");
        } else {
            info.put("coupon_id", coupon.getId() + "");
        }
        // An empty or null discount is sent as "10".
        info.put("discount", TextUtils.isEmpty(discount) ? "10" : discount);
        // Each boolean flag is sent as "1" or "0".
        info.put("currency_pay", currency_pay ? "1" : "0");
        info.put("beans_pay", beans_pay ? "1" : "0");

        NetApi.JYOrderPAY(info, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                Log91.d("支付失败：" + e.getMessage());
                ToastUtil.makeText(context, e.getMessage());
            }

            @Override
            public void onResponse(String result) {
                listenner.callBack(result);
            }
        });
    }
    /**
     * Sends the same request as orderPay, except that type is always "f2f", whichever apps are
     * installed.
     */
    public void orderPayOnlyScanPay(Context context, String order_sn, PayCouponBean coupon, String discount,
                         int payType, boolean currency_pay, boolean beans_pay, AliPayListenner listenner) {
        Map<String, String> info = new HashMap<>();
        info.put("type", "f2f");
        info.put("token", JYLoginManager.getLoginToken());
        info.put("auth", JYLoginManager.getSmallToken());
        info.put("pay_way", payType + "");
        info.put("order_sn", order_sn);
        info.put("small_uid", JYWanUserInfo.getUserInfo(context).getSmall_id());
        if (coupon == null) {
            info.put("coupon_id", 0 + "");
        } else {
            info.put("coupon_id", coupon.getId() + "");
        }
        info.put("discount", TextUtils.isEmpty(discount) ? "10" : discount);
        info.put("currency_pay", currency_pay ? "1" : "0");
        info.put("beans_pay", beans_pay ? "1" : "0");

        NetApi.JYOrderPAY(info, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                Log91.d("支付失败：" + e.getMessage());
                ToastUtil.makeText(context, e.getMessage());
            }

            @Override
            public void onResponse(String result) {
                listenner.callBack(result);
            }
        });
    }


    /**
     * Checks the keys in a fixed order and stops at the first one that is missing or empty.
     */
    public static boolean checkParams(Map<String, String> payMap) {
        if (!checkParams(payMap, "cpOrderId")) return false;
        if (!checkParams(payMap, "money")) return false;
        if (!checkParams(payMap, "productId")) return false;
        if (!checkParams(payMap, "productName")) return false;
        return true;
    }

    private static boolean checkParams(Map<String, String> payMap, String key) {
        // Using containsKey together with isEmpty rejects an absent key as well as a key mapped to
        // null or an empty string.
        return payMap.containsKey(key) && !TextUtils.isEmpty(payMap.get(key));
    }

    /**
     * 充值游戏币
     */
    public static void payCurrency(Context context, int amount, int payType, JsonCallback<H5PayResult> callback) {
        // Builds a top-up request for game currency, sending amount unchanged as pay_amount and
        // passing the result straight to the caller's callback.
        Map<String, String> params = new HashMap<>();
        if (payType == JYWanPayConstant.JYWAN_PAY_ALIPAY && !AppUtil.isAliPayInstalled(context)) {
            params.put("type", "f2f");
        } else if (payType == JYWanPayConstant.JYWAN_PAY_WX && !AppUtil.isWxInstalled(context)) {
            params.put("type", "f2f");
        } else {
            params.put("type", "app");
        }
        params.put("token", JYLoginManager.getLoginToken());
        params.put("sign", "sign");
        params.put("pay_way", payType + "");
        params.put("pay_amount", amount + "");
        NetApi.payCurrency(params, callback);
    }
    //游戏充值订单详情
    public static void cardOrder(String order_sn, JsonCallback<CarOrderResult> callback) {
        // Fetches card-order details by order number alone; no token is added here.
        NetApi.cardOrder(order_sn, callback);
    }
    //游戏充值订单提交
    public static void cardPayment(Context context, int payType, String order_sn, JsonCallback<JYAliPayResult> callback) {
        // Submits a card order with the same app-or-f2f choice as orderPay, but it sends no auth
        // and no small_uid.
        Map<String, String> params = new HashMap<>();
        if (payType == JYWanPayConstant.JYWAN_PAY_ALIPAY && !AppUtil.isAliPayInstalled(context)) {
            params.put("type", "f2f");
        } else if (payType == JYWanPayConstant.JYWAN_PAY_WX && !AppUtil.isWxInstalled(context)) {
            params.put("type", "f2f");
        } else {
            params.put("type", "app");
        }
        params.put("token", JYLoginManager.getLoginToken());
        params.put("pay_way", payType + "");
        params.put("order_sn", order_sn);
        NetApi.cardPayment(params, callback);
    }

    /**
     * 获取余额
     */
    public void getBalance( JsonCallback<BalanceResult> callback) {
        // Fetches the balance without building any parameters here, and the result goes to the
        // caller's callback.
        NetApi.JYGetBalance(callback);
    }

    /**
     * 下单前获取金额，优惠后的金额
     */
    public void getOrderPrice(String order_sn, String coupon_id, boolean currency_pay, boolean beans_pay, JsonCallback<OrderPrice> callback) {
        // Asks for the price after coupon and balance options, before paying; an empty coupon_id
        // becomes "0", the same default orderPay uses for a null coupon.
        Map<String, String> map = new HashMap<>();
        map.put("token", JYLoginManager.getLoginToken());
        map.put("auth", JYLoginManager.getSmallToken());
        map.put("order_sn", order_sn);
        map.put("coupon_id", TextUtils.isEmpty(coupon_id) ? "0" : coupon_id);
        map.put("currency_pay", currency_pay ? "1" : "0");
        map.put("beans_pay", beans_pay ? "1" : "0");

        NetApi.getOrderPrice(map, callback);
    }
}
