/*
 * Shows an order's payment screen, lets the user choose Alipay, WX or an account balance, and
 * applies an optional coupon plus two kinds of points, 通宝 and 银豆. Once shown, the dialog reads the
 * order and the bundle's PayMap, fetches the balance and the server-side price, and fills the
 * screen. Every coupon or points change sends the price request again, so the shown amount always
 * follows the latest response. toPay sends the order through JYWanPayPresenter, then hands off to
 * the Alipay SDK, a web view, a QR-code dialog or a confirmation dialog. Each outcome reaches the
 * game through CPCallback, and the dialog then closes.
 */
package com.norrazo.plugin.core.lib.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.kwai.monitor.log.TurboAgent;
import com.norrazo.plugin.R;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.core.api.CPCallback;
import com.norrazo.plugin.core.data.AliPayResult;
import com.norrazo.plugin.core.data.BalanceResult;
import com.norrazo.plugin.core.data.JYAliPayResult;
import com.norrazo.plugin.core.data.JYOrderResult;
import com.norrazo.plugin.core.data.OrderPrice;
import com.norrazo.plugin.core.data.SDK007PayCodeResult;
import com.norrazo.plugin.core.lib.bean.PayCouponBean;
import com.norrazo.plugin.core.lib.bean.PayMap;
import com.norrazo.plugin.core.lib.constant.JYWanPayConstant;
import com.norrazo.plugin.core.lib.listener.AliPayListenner;
import com.norrazo.plugin.core.lib.listener.ChannelPayListenner;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.listener.Wan91DialogListener;
import com.norrazo.plugin.core.lib.login.LoginPresenter;
import com.norrazo.plugin.core.lib.utils.AppUtil;
import com.norrazo.plugin.core.lib.utils.CommonUtils;
import com.norrazo.plugin.core.lib.utils.GsonUtil;
import com.norrazo.plugin.core.lib.utils.MoneyUtil;
import com.norrazo.plugin.core.lib.utils.SDKUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.libs.event.bean.ClosePop;
import com.norrazo.plugin.libs.event.bean.PopChangeChild;
import com.norrazo.plugin.libs.event.bean.TokenInvalid;
import com.norrazo.plugin.windows.BaseDialog;
import com.norrazo.plugin.windows.JYWanExitDialog;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 支付弹层
 */
public class JYPayDialog2 extends BaseDialog {
    /**
     * Tag for the Message carrying the Alipay SDK result from the worker thread to mHandler;
     * handleMessage only treats this value as a payment result.
     */
    private static final int SDK_PAY_FLAG = 10001;
    /**
     * Set through setBundle before show(); initPayData reads its "payMap" entry.
     */
    private Bundle bundle;
    /**
     * Holds the product fields ("productName", "money", and others) and the allowed pay ways; set
     * once in initPayData from the bundle.
     */
    private com.norrazo.plugin.core.lib.bean.PayMap payMap;

    private View payAlipay;
    private View payWechat;
    private View pay9bi;
    private TextView payAmountTv;


    /**
     * Order returned by order creation; it supplies the order number, amounts, coupon count and
     * switches, and must be set before show().
     */
    private JYOrderResult mOrderInfo;
    private ImageView ivPayAlipay;
    private ImageView ivPayWechat;
    private ImageView ivPay9bi;

    /**
     * Selected channel, compared with the JYWanPayConstant values; onShow sets it to Alipay, the
     * option rows change it, and getOrderPrice can force it back to Alipay.
     */
    private int payType;
    /**
     * Recharge balance string from getBalance; it stays null until that response arrives, and
     * getOrderPrice skips the balance check while it is null or empty.
     */
    private String recharge_balance;

    /**
     * Discount string from the order; it is forwarded unchanged to orderPay along with the other
     * choices.
     */
    private String mGameDiscount;
    private TextView tv_pay_final_money;
    private TextView tv_pay_youhui_money;
    private TextView sdk007_pay_cost_tv2;
    private TextView sdk007_pay_product_name_tv;
    /**
     * True while 通宝 points are applied; the price query, the coupon dialog ("1"/"0") and orderPay
     * all receive this flag.
     */
    private boolean boolWelfare = false;
    /**
     * Same as boolWelfare, but for 银豆 points.
     */
    private boolean boolWelfare2 = false;

    private TextView sdk007_first_amount;
    private TextView sdk007_first_amount2;
    private TextView sdk007_third_recharge_discount;
    private TextView sdk007_seven_coin;
    private TextView sdk007_seven_coin2;
    private TextView sdk007_seven_beans;
    private TextView sdk007_seven_beans2;
    private TextView sdk007_pay_discount_tv;
    private TextView sdk007_pay_cost_tv;
    private TextView sdk007_welfare_amount_tv;
    private View sdk007_welfare_amount_delete;
    private View sdk007_welfare_amount_delete3;
    private View sdk007_left_group_long;
    private View sdk007_left_group_short;

    public JYPayDialog2(Context context) {
        super(context);
    }


    /**
     * Must be called before show(), because the onShow sequence and every handler read mOrderInfo
     * without setting it.
     */
    public void setmOrderInfo(JYOrderResult mOrderInfo) {
        this.mOrderInfo = mOrderInfo;
    }


    /**
     * Opens the coupon list for the current order and passes the coupon and points choices already
     * made, so the list can match them.
     */
    private void paySelectCoupon() {
        SDKCouponListDialog couponDialog = new SDKCouponListDialog(mContext);
        couponDialog.setOrder_sn(mOrderInfo.getOrder_sn());
        couponDialog.setCouponBean(mPayCoupon);
        couponDialog.setCurrency_pay(boolWelfare?"1":"0");
        couponDialog.setBeans_pay(boolWelfare2?"1":"0");
        // The callback may return null, meaning no coupon; the label then goes back to a prompt or
        // to "none available", depending on the order's coupon count.
        couponDialog.setmCouponListener(new SDKCouponListDialog.CouponListener() {
            @Override
            public void callBack(PayCouponBean bean) {
                mPayCoupon = bean;
                if (mPayCoupon != null) {
                    String text = "满" + mPayCoupon.getLimit() + "减" + mPayCoupon.getPar_value();
                    sdk007_pay_discount_tv.setText(Html.fromHtml("宝券：<font color='#F44236'>" + text + "</font>"));
                    sdk007_pay_discount_tv2.setText(Html.fromHtml("宝券：<font color='#F44236'>" + text + "</font>"));
                } else {
                    if (mOrderInfo.getCoupon_nums() > 0) {
                        sdk007_pay_discount_tv.setText(Html.fromHtml("宝券：<font color='#F44236'>请选择宝券></font>"));
                        sdk007_pay_discount_tv2.setText(Html.fromHtml("宝券：<font color='#F44236'>请选择宝券></font>"));
                    } else {
                        sdk007_pay_discount_tv.setText("宝券：暂无宝券可用");
                        sdk007_pay_discount_tv2.setText("宝券：暂无宝券可用");
                    }
                }
                // The price is queried again after every coupon change, so the totals and the
                // balance check follow the new coupon.
                getOrderPrice();
            }
        });
        couponDialog.show();
    }
    /**
     * 查询订单的信息
     */
    private void getOrderPrice() {
        // "0" is sent when no coupon is chosen; otherwise the coupon id is sent as text.
        String coupon_id = "0";
        if (mPayCoupon != null) {
            coupon_id = mPayCoupon.getId() + "";
        }
        // Asks the server for the price of this order with the chosen coupon and points flags; the
        // response overwrites every amount on screen.
        JYWanPayPresenter.instance().getOrderPrice(mOrderInfo.getOrder_sn(), coupon_id,boolWelfare,boolWelfare2, new JsonCallback<OrderPrice>() {
            @Override
            public void onResponse(OrderPrice orderPrice) {
                // Points labels and their remove buttons change only while a flag is set; clearing
                // a flag is handled by the remove buttons in initView.
                if (boolWelfare) {
                    sdk007_welfare_amount_tv.setText(Html.fromHtml("通宝：（<font color='#0F0F2E'>" + orderPrice.getCurrency_cost() + "</font>）枚"));
                    sdk007_welfare_amount_tv3.setText(Html.fromHtml("通宝：（<font color='#0F0F2E'>" + orderPrice.getCurrency_cost() + "</font>）枚"));
                    sdk007_welfare_amount_delete.setVisibility(View.VISIBLE);
                    sdk007_welfare_amount_delete3.setVisibility(View.VISIBLE);
                }
                if (boolWelfare2) {
                    sdk007_welfare_amount_tv2.setText(Html.fromHtml("银豆：（<font color='#0F0F2E'>" + orderPrice.getBeans_cost() + "</font>）枚"));
                    sdk007_welfare_amount_tv4.setText(Html.fromHtml("银豆：（<font color='#0F0F2E'>" + orderPrice.getBeans_cost() + "</font>）枚"));
                    sdk007_welfare_amount_delete2.setVisibility(View.VISIBLE);
                    sdk007_welfare_amount_delete4.setVisibility(View.VISIBLE);
                }
                // The same pay amount is written to both amount views, and every detail line is
                // written to both its plain and its suffixed view so the two stay in sync.
                payAmountTv.setText(orderPrice.getPay_amount());
                tv_pay_final_money.setText(orderPrice.getPay_amount());
                tv_pay_youhui_money.setText("已优惠 ￥" + orderPrice.getDiscount_amount());
                // The original total comes from the order, not from this response; every other
                // line here comes from the response.
                sdk007_first_amount.setText("¥" + mOrderInfo.getTotal_amount());
                sdk007_first_amount2.setText("¥" + mOrderInfo.getTotal_amount());
                sdk007_second_coupon.setText("-¥" + orderPrice.getCoupon_amount());
                sdk007_second_coupon2.setText("-¥" + orderPrice.getCoupon_amount());
                sdk007_third_recharge_discount.setText("-¥" + orderPrice.getPay_discount_amount());
                sdk007_seven_coin.setText("-¥" + orderPrice.getCurrency_cost_price());
                sdk007_seven_coin2.setText("-¥" + orderPrice.getCurrency_cost_price());

                sdk007_seven_beans.setText("-¥" + orderPrice.getBeans_cost_price());
                sdk007_seven_beans2.setText("-¥" + orderPrice.getBeans_cost_price());

                // Balance check, run only after getBalance has answered. Example: balance "50.00"
                // and pay amount "60.00" gives 50 < 60, so the balance option is dimmed to half
                // opacity and made unclickable. A balance of 60 or more restores it.
                if (recharge_balance != null && recharge_balance.length() > 0) {
                    if (payType != JYWanPayConstant.JYWAN_PAY_9BI) {
                        // Both strings must parse as numbers; Double.parseDouble throws
                        // NumberFormatException otherwise.
                        if (Double.parseDouble(recharge_balance) < Double.parseDouble(orderPrice.getPay_amount())) {
                            pay9bi.setAlpha(0.5f);
                            pay9bi.setClickable(false);
                        } else {
                            pay9bi.setAlpha(1f);
                            pay9bi.setClickable(true);
                        }
                    } else {
                        // 余额不足时切回支付宝
                        if (Double.parseDouble(recharge_balance) < Double.parseDouble(orderPrice.getPay_amount())) {
                            // Here the balance is the selected channel but no longer covers the
                            // new price, so besides disabling it, the selection moves to Alipay.
                            pay9bi.setAlpha(0.5f);
                            pay9bi.setClickable(false);
                            // payType and the check icon are changed together so the paid channel
                            // always matches what the screen shows.
                            payType = JYWanPayConstant.JYWAN_PAY_ALIPAY;
                            payCheckType(ivPayAlipay);
                        } else {
                            pay9bi.setAlpha(1f);
                            pay9bi.setClickable(true);
                        }
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                ToastUtil.makeText(mContext, e.getMessage());
            }
        });
    }
    /**
     * 初始化充值基本数据
     */
    private void initPayData() {
        // payMap is assigned synchronously, before the network call, and initPayDetailsView and
        // initPayBtnView rely on it being set by the time they run in onShow.
        payMap = (PayMap) getBundle().get("payMap");
        JYWanPayPresenter.instance().getBalance(new JsonCallback<BalanceResult>() {
            @Override
            public void onResponse(BalanceResult balanceResult) {
                // The balance is stored for later getOrderPrice responses and shown on the balance
                // option.
                recharge_balance = balanceResult.getRecharge_balance();
                sdk007_pay_7bi_tv.setText(recharge_balance);
                // First balance check, against the order's original pay amount; later
                // getOrderPrice responses check it again against the discounted price.
                if (Double.parseDouble(recharge_balance) < Double.parseDouble(mOrderInfo.getPay_amount())) {
                    pay9bi.setAlpha(0.5f);
                    pay9bi.setClickable(false);
                } else {
                    pay9bi.setAlpha(1f);
                    pay9bi.setClickable(true);
                }

                // 通宝 counts as unavailable only when a balance is present and parses to zero or
                // less, for example "0.00". A null balance falls through to the else branch and
                // offers selection.
                if (mOrderInfo.getCurrency_balance() != null && Float.parseFloat(mOrderInfo.getCurrency_balance()) <=0f) {
                    sdk007_welfare_amount_tv.setText("通宝：暂无可用通宝");
                    sdk007_welfare_amount_tv3.setText("通宝：暂无可用通宝");
                    sdk007_welfare_amount_delete.setVisibility(View.GONE);
                    sdk007_welfare_amount_delete3.setVisibility(View.GONE);
                }else{
                    sdk007_welfare_amount_tv.setText(Html.fromHtml("通宝：<font color='#FE3106'>选择通宝></font>"));
                    // Tapping the prompt turns 通宝 on and queries the price again; the response
                    // then shows the cost and the remove buttons.
                    sdk007_welfare_amount_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolWelfare = true;
                            resetPayCoupon();
                            getOrderPrice();
                        }
                    });
                    sdk007_welfare_amount_tv3.setText(Html.fromHtml("通宝：<font color='#FE3106'>选择通宝></font>"));
                    sdk007_welfare_amount_tv3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolWelfare = true;
                            resetPayCoupon();
                            getOrderPrice();
                        }
                    });
                }
                // Same rule for 银豆: a non-null balance at or below zero hides the option, and
                // anything else offers it.
                if (mOrderInfo.getSilver_balance() != null && Float.parseFloat(mOrderInfo.getSilver_balance()) <=0f) {
                    sdk007_welfare_amount_tv2.setText("银豆：暂无可用银豆");
                    sdk007_welfare_amount_tv4.setText("银豆：暂无可用银豆");
                    sdk007_welfare_amount_delete2.setVisibility(View.GONE);
                    sdk007_welfare_amount_delete4.setVisibility(View.GONE);
                }else{
                    sdk007_welfare_amount_tv2.setText(Html.fromHtml("银豆：<font color='#FE3106'>选择银豆></font>"));
                    sdk007_welfare_amount_tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolWelfare2 = true;
                            resetPayCoupon();
                            getOrderPrice();
                        }
                    });
                    sdk007_welfare_amount_tv4.setText(Html.fromHtml("银豆：<font color='#FE3106'>选择银豆></font>"));
                    sdk007_welfare_amount_tv4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolWelfare2 = true;
                            resetPayCoupon();
                            getOrderPrice();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 填充支付详情数据
     */
    void initPayDetailsView() {
        // Without the product map or the order there is nothing to show, so the dialog closes.
        if (payMap == null || payMap.getMap() == null || mOrderInfo == null) {
            dismiss();
            return;
        }
        // Initial amounts come straight from the order; a getOrderPrice response replaces them
        // once it arrives.
        String amount = mOrderInfo.getPay_amount();
        String discountAmount = mOrderInfo.getDiscount_amount();
        payAmountTv.setText(amount);
        tv_pay_final_money.setText(amount);
        tv_pay_youhui_money.setText("已优惠 ￥" + discountAmount);
        String productName = payMap.getMap().get("productName");
        sdk007_pay_cost_tv.setText("订单金额：" + productName);
        sdk007_pay_cost_tv2.setText("订单金额：" + productName);
        mGameDiscount = mOrderInfo.getDiscount();
        // The discount is compared as text, so only "10.00", "10.0" or "10" hide the discount row
        // and switch to the short layout group. Example: "9.5" keeps the long group and shows
        // "充值折扣（9.5折)".
        if (TextUtils.equals("10.00", mGameDiscount) || TextUtils.equals("10.0", mGameDiscount) || TextUtils.equals("10", mGameDiscount)) {
            sdk007_pay_product_name_tv_p.setVisibility(View.GONE);
            sdk007_pay_product_name_tv_p2.setVisibility(View.GONE);
            sdk007_left_group_long.setVisibility(View.GONE);
            sdk007_left_group_short.setVisibility(View.VISIBLE);
        } else {
            sdk007_left_group_long.setVisibility(View.VISIBLE);
            sdk007_left_group_short.setVisibility(View.GONE);
            sdk007_pay_product_name_tv_p.setVisibility(View.VISIBLE);
            sdk007_pay_product_name_tv_p2.setVisibility(View.VISIBLE);
            sdk007_pay_product_name_tv.setText("充值折扣（" + mGameDiscount + "折)");
            sdk007_pay_product_name_tv2.setText("充值折扣（" + mGameDiscount + "折)");
        }
        // Coupon prompt text only; the click handlers in initView check the same count before
        // opening the list.
        if (mOrderInfo.getCoupon_nums() > 0) {
            sdk007_pay_discount_tv.setText(Html.fromHtml("宝券：<font color='#F44236'>请选择宝券></font>"));
            sdk007_pay_discount_tv2.setText(Html.fromHtml("宝券：<font color='#F44236'>请选择宝券></font>"));
        } else {
            sdk007_pay_discount_tv.setText("宝券：暂无宝券可用");
            sdk007_pay_discount_tv2.setText("宝券：暂无宝券可用");
        }
    }

    /**
     * 支付按钮
     */
    void initPayBtnView() {

        // Allowed pay ways keyed by "1", "2" and "3"; with no map, no option or pay-button
        // handlers are set.
        Map<String, String> payWay = payMap.getPayWay();
        if (payWay == null) {
            return;
        }
        findViewById(R.id.sdk007_iv_pay_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                exitPay();
            }
        });

        // 支付宝支付选项
        payAlipay = findViewById(R.id.sdk007_pay_alipay);
        // An option whose key is absent from payWay is hidden, but its click handler is still set.
        if (!payWay.containsKey("1")) {
            payAlipay.setVisibility(View.GONE);
        }
        payAlipay.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                payType = JYWanPayConstant.JYWAN_PAY_ALIPAY;
                payCheckType(ivPayAlipay);
            }
        });
        // 微信支付选项
        payWechat = findViewById(R.id.sdk007_pay_wechat);
        payWechat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                payType = JYWanPayConstant.JYWAN_PAY_WX;
                payCheckType(ivPayWechat);
            }
        });
        if (!payWay.containsKey("2")) {
            payWechat.setVisibility(View.GONE);
        }

        // 9币支付选项
        pay9bi = findViewById(R.id.sdk007_pay_7bi);
        pay9bi.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                payType = JYWanPayConstant.JYWAN_PAY_9BI;
                payCheckType(ivPay9bi);
            }
        });
        // The recharge_switch check below runs afterwards and sets the final visibility of the
        // balance option, so a switch value of 1 shows it even when key "3" is absent.
        if (!payWay.containsKey("3")) {
            pay9bi.setVisibility(View.GONE);
        }
        // A value of 1 shows the balance option, and any other value hides it.
        if(mOrderInfo.getRecharge_switch() ==1){//是否开启余额支付方式
            pay9bi.setVisibility(View.VISIBLE);
        }else{
            pay9bi.setVisibility(View.GONE);
        }
        
        
        // Coupon labels are visible only when the order's coupon switch is 1; onShow hides them
        // first, so this line decides.
        if(mOrderInfo.getCoupon_switch() == 1){
            sdk007_pay_discount_tv.setVisibility(View.VISIBLE);
            sdk007_pay_discount_tv2.setVisibility(View.VISIBLE);
        }else{
            sdk007_pay_discount_tv.setVisibility(View.GONE);
            sdk007_pay_discount_tv2.setVisibility(View.GONE);
        }

        // These icons must be assigned before payCheckType runs; onShow calls it only after this
        // method returns.
        ivPayAlipay = findViewById(R.id.sdk007_pay_alipay_iv);
        ivPayWechat = findViewById(R.id.sdk007_pay_wechat_iv);
        ivPay9bi = findViewById(R.id.sdk007_pay_7_iv);


        // The pay button runs toPay with whatever payType is selected at tap time.
        findViewById(R.id.sdk007_btn_pay).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                toPay();
            }
        });
    }

    public void toPay() {
        // Product fields passed to the balance confirmation dialog.
        Map<String, String> map = payMap.getMap();
        String order_sn_91pay = mOrderInfo.getOrder_sn();
        // An empty order number ends the flow: the game gets failure code -1 and the dialog
        // closes.
        if (TextUtils.isEmpty(order_sn_91pay)) {
            ToastUtil.makeText(mContext, "下单失败了");
            CPCallback.onPayCallback().onFailure(-1, "下单失败了");
            dismiss();
            return;
        }

        // Balance payment is confirmed in Pay007Dialog first, and the order is paid only in its
        // callback.
        if (payType == JYWanPayConstant.JYWAN_PAY_9BI) {
            // The amount is read from the screen, so it is the latest server price after coupons
            // and points.
            String szAmount = payAmountTv.getText().toString();

            Pay007Dialog.showPayDialog((Activity) mContext, //activity
                    map, //Map<String, Object> map
                    szAmount,
                    payType,
                    new ChannelPayListenner() {
                        @Override
                        public void callBack() {
                            // Here any non-empty response counts as success, and an empty one as
                            // failure.
                            JYWanPayPresenter.instance().orderPay(mContext, order_sn_91pay, mPayCoupon, mGameDiscount, payType,boolWelfare,boolWelfare2, new AliPayListenner() {
                                @Override
                                public void callBack(String data) {
                                    // Empty data is reported to the game as failure code -1, and
                                    // the dialog closes.
                                    if (!TextUtils.isEmpty(data)) {
                                        onPaySuccuss();
                                    } else {
                                        ToastUtil.makeText(mContext, "支付失败");
                                        CPCallback.onPayCallback().onFailure(-1, "支付失败");
                                        dismiss();
                                    }
                                }
                            });
                        }
                    });
        } else if (payType == JYWanPayConstant.JYWAN_PAY_ALIPAY) {
            // The Alipay response is sorted by content: text containing "url" carries the payment
            // string for the SDK; otherwise text with "code" carries a direct result, where 0
            // means paid; anything else fails. Empty data is ignored.
            JYWanPayPresenter.instance().orderPay(mContext, order_sn_91pay, mPayCoupon, mGameDiscount, payType,boolWelfare,boolWelfare2, new AliPayListenner() {
                @Override
                public void callBack(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        // The "url" field of the parsed result is handed to gamePayByAlipay as the
                        // SDK order string.
                        if (data.contains("url")) {
                            JYAliPayResult result = GsonUtil.parseJsonToBean(data, JYAliPayResult.class);
                            gamePayByAlipay(order_sn_91pay, result.getUrl());
                        } else if (!data.contains("url") && data.contains("code")) {
                            SDK007PayCodeResult payCodeResult = GsonUtil.parseJsonToBean(data, SDK007PayCodeResult.class);
                            if (payCodeResult.getCode() == 0) {
                                onPaySuccuss();
                            } else {
                                ToastUtil.makeText(mContext, "支付失败");
                                CPCallback.onPayCallback().onFailure(-1, "支付失败");
                                dismiss();
                            }
                        } else {
                            ToastUtil.makeText(mContext, "支付失败");
                            CPCallback.onPayCallback().onFailure(-1, "支付失败");
                            dismiss();
                        }
                    }
                }
            });
        } else if (payType == JYWanPayConstant.JYWAN_PAY_WX) {
            // WX follows the same response rules as Alipay, but a "url" goes to gamePayByWX
            // instead.
            JYWanPayPresenter.instance().orderPay(mContext, order_sn_91pay, mPayCoupon, mGameDiscount, payType,boolWelfare,boolWelfare2, new AliPayListenner() {
                @Override
                public void callBack(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        if (data.contains("url")) {
                            JYAliPayResult result = GsonUtil.parseJsonToBean(data, JYAliPayResult.class);
                            gamePayByWX(order_sn_91pay, result.getUrl());
                        } else if (!data.contains("url") && data.contains("code")) {
                            SDK007PayCodeResult payCodeResult = GsonUtil.parseJsonToBean(data, SDK007PayCodeResult.class);
                            if (payCodeResult.getCode() == 0) {
                                onPaySuccuss();
                            } else {
                                ToastUtil.makeText(mContext, "支付失败");
                                CPCallback.onPayCallback().onFailure(-1, "支付失败");
                                dismiss();
                            }
                        } else {
                            ToastUtil.makeText(mContext, "支付失败");
                            CPCallback.onPayCallback().onFailure(-1, "支付失败");
                            dismiss();
                        }
                    }
                }
            });
        }


    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog; results from the SDK worker thread are posted here before they touch
     * views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2, wrapped to read its status and
                    // memo.
                    @SuppressWarnings("unchecked")
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    aliPayResult.getResult();
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Status "9000" leads to the shared success path, which reports the order
                        // and closes the dialog.
                        onPaySuccuss();
                    } else {
                        // Any other status only shows the memo in a toast; the dialog stays open
                        // and the game gets no callback.
                        ToastUtil.makeText(mContext, "支付宝支付失败：" + aliPayResult.getMemo());
                    }
                    break;
                }
                default:
                    ToastUtil.makeText(mContext, "支付失败");
                    break;
            }
        }
    };

    /**
     * 调用支付宝SDK进行充值
     *
     * @param alipayInfo
     */
    public void gamePayByAlipay(final String order_sn_91pay, final String alipayInfo) {
        // An empty payment string means the order could not be placed, so the game gets failure
        // code -1 and the dialog closes.
        if (TextUtils.isEmpty(alipayInfo)) {
            CPCallback.onPayCallback().onFailure(-1, "下单失败了");
            ToastUtil.makeText(mContext, "下单失败");
            dismiss();
            return;
        }

        // With the Alipay app installed, the SDK is driven directly; without it, the payment
        // string is shown as a QR code.
        if (AppUtil.isAliPayInstalled(mContext)) {
            // payV2 blocks until the user finishes, which is why it runs on its own thread and
            // only posts its result back through mHandler.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(SDK007Plugin.activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(alipayInfo, true);
                    // The SDK_PAY_FLAG tag lets handleMessage tell this result apart from any
                    // other message.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            // The thread is started without being kept, so nothing can cancel or join the payment
            // once it starts.
            payThread.start();
        } else {
            // 未安装支付宝客户端，展示二维码支付
            PayQrCodeDialog.showPayQRcode((Activity) mContext, order_sn_91pay, alipayInfo, payType, new Wan91DialogListener() {
                // The QR dialog reports its own outcome: ok goes through the success path, and
                // cancel passes its message to the game as failure -1.
                @Override
                public void ok() {
                    onPaySuccuss();
                }

                @Override
                public void cancel(String error) {
                    ToastUtil.makeText(mContext, error);
                    CPCallback.onPayCallback().onFailure(-1, error);
                    dismiss();
                }
            });
        }
    }


    /**
     * 控制按钮的选中状态
     */
    void payCheckType(ImageView iv) {
        // All three icons are reset to unselected before the chosen one is marked, so exactly one
        // looks selected.
        ivPayAlipay.setImageResource(R.mipmap.sdk007_pay_un_icon);
        ivPayWechat.setImageResource(R.mipmap.sdk007_pay_un_icon);
        ivPay9bi.setImageResource(R.mipmap.sdk007_pay_un_icon);
        // The caller sets payType first; this method only changes the icons.
        iv.setImageResource(R.mipmap.sdk007_pay_selete_icon);
    }
    /**
     * 进入微信页面进行充值
     */
    public void gamePayByWX(final String order_sn_91pay, final String wxInfo) {
        // Same empty-input rule as gamePayByAlipay: failure -1, a toast, then close.
        if (TextUtils.isEmpty(wxInfo)) {
            CPCallback.onPayCallback().onFailure(-1, "下单失败了");
            ToastUtil.makeText(mContext, "下单失败");
            dismiss();
            return;
        }

        // With WX installed, the payment link opens in Pay007WebViewDialog; otherwise it is shown
        // as a QR code.
        if (AppUtil.isWxInstalled(mContext)) {
            // The web view reports success through the shared path and passes its own code and
            // message to the game on failure.
            Pay007WebViewDialog.showDialog(SDK007Plugin.activity,
                    order_sn_91pay,
                    wxInfo,
                    false,
                    new Pay007WebViewDialog.WxPayResultListener() {
                        @Override
                        public void onSuccess() {
                            onPaySuccuss();
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            CPCallback.onPayCallback().onFailure(code, error);
                            dismiss();
                        }
                    });
        } else {
            // Same QR fallback as Alipay, with payType telling the QR dialog which channel it
            // shows.
            PayQrCodeDialog.showPayQRcode((Activity) mContext, order_sn_91pay, wxInfo, payType, new Wan91DialogListener() {
                @Override
                public void ok() {
                    onPaySuccuss();
                }

                @Override
                public void cancel(String error) {
                    ToastUtil.makeText(mContext, error);
                    CPCallback.onPayCallback().onFailure(-1, error);
                    dismiss();
                }
            });
        }
    }

    /**
     * Back does not close the dialog directly; it goes through the same exit confirmation as the
     * cancel button.
     */
    @Override
    public void onBackPressed() {
        exitPay();
    }

    /**
     * 退出支付确认
     */
    private void exitPay() {
        // Only ok in the confirmation ends the payment: the game gets failure -1, both dialogs
        // close, and cancel leaves the payment screen open.
        JYWanExitDialog exitDialog = new JYWanExitDialog(mContext);
        exitDialog.setCallBack(new Wan91DialogListener() {
            @Override
            public void ok() {
                CPCallback.onPayCallback().onFailure(-1, "下单失败了");
                exitDialog.dismiss();
                dismiss();

            }

            @Override
            public void cancel(String message) {

            }
        });
        exitDialog.show();
    }

    /**
     * Shared success path for every channel: toast, optional TurboAgent reporting, the success
     * callback with product data, then close.
     */
    void onPaySuccuss() {
        ToastUtil.makeText(mContext, "支付成功");

        // TurboAgent is called only when CommonUtils.isClassExists() returns true.
        if (CommonUtils.isClassExists()) {
            // The order's pay amount is divided by 100 before reporting; for example "1200"
            // becomes 12.0.
            TurboAgent.onOrderPayed(Double.parseDouble(mOrderInfo.getPay_amount()) / 100);
            TurboAgent.onPay(Double.parseDouble(mOrderInfo.getPay_amount()) / 100);
        }


        Bundle data = new Bundle();
        // Product data is added only when payMap exists and its "money" entry is non-empty;
        // otherwise onSuccess gets an empty Bundle.
        if (payMap != null) {
            // "money" is converted by MoneyUtil.fromFenToYuan with 2 decimals and stored as
            // "plugin_pay_price".
            String szPrice = payMap.getMap().get("money");
            if (!TextUtils.isEmpty(szPrice)) {
                /**
                 * 分转元
                 */
                data.putString("plugin_pay_price", MoneyUtil.fromFenToYuan(szPrice, 2));
                // Every map entry is then copied as a string, so a map key named
                // "plugin_pay_price" would overwrite the converted price written just before.
                Set<String> keySet = payMap.getMap().keySet();
                for (String key : keySet) {
                    data.putString(key, payMap.getMap().get(key));
                }
            }
        }
        // The game is notified before the dialog closes.
        CPCallback.onPayCallback().onSuccess(data);
        dismiss();
    }

    /**
     * Selected coupon, or null for none; paySelectCoupon sets it, and both getOrderPrice (as
     * coupon id) and orderPay read it.
     */
    private PayCouponBean mPayCoupon;
    private TextView sdk007_second_coupon;
    private TextView sdk007_second_coupon2;

    private void resetPayCoupon() {
    }

    /**
     * EventBus handlers run on the main thread because they touch the dialog; each closes the
     * payment dialog after any login action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClosePop event) {
        dismiss();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenInvalid event) {
        // An invalid token triggers the login flow from LoginPresenter, then closes this dialog.
        LoginPresenter.TokenInvalid2Login();
        dismiss();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PopChangeChild event) {
        // The event is passed on to LoginPresenter.popChangeChild before this dialog closes.
        LoginPresenter.popChangeChild(event);
        dismiss();
    }
    @Override
    public int getLayout() {
        // The layout is chosen from the screen orientation at the time the dialog is built.
        if (SDKUtils.isScreenOriatationPortrait(getContext())) {
            return R.layout.sdk007_activity_pay_portrait;
        } else {
            return R.layout.sdk007_activity_pay_landscape;
        }
    }

    /**
     * Suffixed fields duplicate views from the unsuffixed set, and the code writes the same text
     * to both.
     */
    private TextView sdk007_pay_discount_tv2;//竖屏
    private TextView sdk007_pay_product_name_tv2;//竖屏
    private TextView sdk007_pay_7bi_tv;
    private View sdk007_pay_product_name_tv_p;
    private View sdk007_pay_product_name_tv_p2;
    private TextView sdk007_welfare_amount_tv2;
    private TextView sdk007_welfare_amount_tv3;
    private TextView sdk007_welfare_amount_tv4;
    private View sdk007_welfare_amount_delete2;
    private View sdk007_welfare_amount_delete4;

    @Override
    public void initView(View view) {
        // Only binds views and sets handlers here; the data loading waits until the dialog is
        // shown.
        payAmountTv = findViewById(R.id.tv_sdk007_pay_amount_tv);
        sdk007_pay_cost_tv = findViewById(R.id.sdk007_pay_cost_tv);
        sdk007_pay_cost_tv2 = findViewById(R.id.sdk007_pay_cost_tv2);
        sdk007_pay_product_name_tv = findViewById(R.id.sdk007_pay_product_name_tv);
        sdk007_pay_product_name_tv2 = findViewById(R.id.sdk007_pay_product_name_tv2);
        sdk007_pay_product_name_tv_p = findViewById(R.id.sdk007_pay_product_name_tv_p);
        sdk007_pay_product_name_tv_p2 = findViewById(R.id.sdk007_pay_product_name_tv_p2);
        sdk007_welfare_amount_tv = findViewById(R.id.sdk007_welfare_amount_tv);
        //银豆
        sdk007_welfare_amount_tv4 = findViewById(R.id.sdk007_welfare_amount_tv4);
        sdk007_welfare_amount_tv2 = findViewById(R.id.sdk007_welfare_amount_tv2);
        sdk007_welfare_amount_tv3 = findViewById(R.id.sdk007_welfare_amount_tv3);

        sdk007_welfare_amount_delete = findViewById(R.id.sdk007_welfare_amount_delete);
        sdk007_welfare_amount_delete3 = findViewById(R.id.sdk007_welfare_amount_delete3);
        sdk007_welfare_amount_delete2 = findViewById(R.id.sdk007_welfare_amount_delete2);
        sdk007_welfare_amount_delete4 = findViewById(R.id.sdk007_welfare_amount_delete4);
        sdk007_pay_discount_tv = findViewById(R.id.sdk007_pay_discount_tv);
        sdk007_pay_discount_tv2 = findViewById(R.id.sdk007_pay_discount_tv2);
        sdk007_left_group_long = findViewById(R.id.sdk007_left_group_long);
        sdk007_left_group_short = findViewById(R.id.sdk007_left_group_short);


        sdk007_first_amount = findViewById(R.id.sdk007_first_amount);
        sdk007_first_amount2 = findViewById(R.id.sdk007_first_amount2);
        sdk007_second_coupon = findViewById(R.id.sdk007_second_coupon);
        sdk007_second_coupon2 = findViewById(R.id.sdk007_second_coupon2);
        sdk007_third_recharge_discount = findViewById(R.id.sdk007_third_recharge_discount);
        sdk007_seven_coin = findViewById(R.id.sdk007_seven_coin);
        sdk007_seven_coin2 = findViewById(R.id.sdk007_seven_coin2);

        sdk007_seven_beans = findViewById(R.id.sdk007_seven_beans);
        sdk007_seven_beans2 = findViewById(R.id.sdk007_seven_beans2);

        sdk007_pay_7bi_tv = findViewById(R.id.sdk007_pay_7bi_tv);
        // Removing 通宝 clears its flag, restores the prompt on both labels and hides the tapped
        // button; the price query then drops the points.
        sdk007_welfare_amount_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolWelfare = false;
                sdk007_welfare_amount_tv.setText(Html.fromHtml("通宝：<font color='#FE3106'>选择通宝></font>"));
                sdk007_welfare_amount_tv3.setText(Html.fromHtml("通宝：<font color='#FE3106'>选择通宝></font>"));

                sdk007_welfare_amount_delete.setVisibility(View.GONE);
                resetPayCoupon();
                getOrderPrice();
            }
        });

        // Twin of the handler above, bound to the other 通宝 remove button.
        sdk007_welfare_amount_delete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolWelfare = false;
                sdk007_welfare_amount_tv.setText(Html.fromHtml("通宝：<font color='#FE3106'>选择通宝></font>"));
                sdk007_welfare_amount_tv3.setText(Html.fromHtml("通宝：<font color='#FE3106'>选择通宝></font>"));

                sdk007_welfare_amount_delete3.setVisibility(View.GONE);
                resetPayCoupon();
                getOrderPrice();
            }
        });
        sdk007_welfare_amount_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolWelfare2 = false;
                sdk007_welfare_amount_tv2.setText(Html.fromHtml("银豆：<font color='#FE3106'>选择银豆></font>"));
                sdk007_welfare_amount_tv4.setText(Html.fromHtml("银豆：<font color='#FE3106'>选择银豆></font>"));

                sdk007_welfare_amount_delete2.setVisibility(View.GONE);
                resetPayCoupon();
                getOrderPrice();
            }
        });

        sdk007_welfare_amount_delete4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolWelfare2 = false;
                sdk007_welfare_amount_tv2.setText(Html.fromHtml("银豆：<font color='#FE3106'>选择银豆></font>"));
                sdk007_welfare_amount_tv4.setText(Html.fromHtml("银豆：<font color='#FE3106'>选择银豆></font>"));

                sdk007_welfare_amount_delete4.setVisibility(View.GONE);
                resetPayCoupon();
                getOrderPrice();
            }
        });

        // Opens a help dialog about the points options.
        findViewById(R.id.sdk007_welfare_amount_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WelfareTipsDialog(mContext).show();
            }
        });

        // Opens the coupon list only when the order reports at least one coupon, so taps on "none
        // available" do nothing.
        sdk007_pay_discount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderInfo.getCoupon_nums() > 0) { //下单时有宝券就进页面，没有就不进
                    paySelectCoupon();
                }
            }
        });
        sdk007_pay_discount_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderInfo.getCoupon_nums() > 0) { //下单时有宝券就进页面，没有就不进
                    paySelectCoupon();
                }
            }
        });
        tv_pay_final_money = findViewById(R.id.tv_pay_final_money);
        tv_pay_youhui_money = findViewById(R.id.tv_pay_youhui_money);
        // Loading waits for onShow, because the order and bundle are set only before show() and
        // views must already be bound.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Coupon labels and all four remove buttons start hidden; initPayBtnView and the
                // price responses decide what becomes visible.
                sdk007_pay_discount_tv.setVisibility(View.GONE);
                sdk007_pay_discount_tv2.setVisibility(View.GONE);

                sdk007_welfare_amount_delete.setVisibility(View.GONE);
                sdk007_welfare_amount_delete3.setVisibility(View.GONE);
                sdk007_welfare_amount_delete2.setVisibility(View.GONE);
                sdk007_welfare_amount_delete4.setVisibility(View.GONE);

                // initPayData must run first because it sets payMap synchronously, and the next
                // calls read it; its balance request and the price request answer later and use
                // pay9bi, which initPayBtnView assigns.
                initPayData();
                getOrderPrice();
                // May dismiss the dialog when payMap or the order is missing; initPayBtnView still
                // runs afterwards.
                initPayDetailsView();
                initPayBtnView();
                // Alipay is the default choice, and it is set after initPayBtnView so the icon
                // views exist.
                payType = JYWanPayConstant.JYWAN_PAY_ALIPAY;
                payCheckType(ivPayAlipay);
            }
        });
    }

    /**
     * Must be set before show(), because initPayData reads "payMap" from this bundle.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Builds the dialog, attaches the bundle and the order, then shows it; this order is required
     * because onShow reads both.
     */
    public static void showDialog(Activity mActivity, Bundle data,JYOrderResult orderResult) {
        JYPayDialog2 dialog = new JYPayDialog2(mActivity);
        dialog.setBundle(data);
        dialog.setmOrderInfo(orderResult);
        dialog.show();
    }
}
