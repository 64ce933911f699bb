/*
 * Shows a confirmation dialog for a balance top-up that fills its labels, when shown, from the
 * order map, the logged-in user's phone, the game name and the discounted amount. showPayDialog
 * sets these values through the setters before calling show, and that order matters because onShow
 * reads them at that moment. The pay button runs the ChannelPayListenner and then closes the
 * dialog, while the back title only closes it.
 */
package com.norrazo.plugin.core.lib.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.listener.ChannelPayListenner;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.windows.BaseDialog;

import java.util.Map;

public class Pay007Dialog extends BaseDialog {
    private ChannelPayListenner callBack;
    /**
     * Must be set before show; if it is still null when the dialog appears, none of the labels are
     * filled.
     */
    private Map<String, String> payMap;
    private int payType;
    private String discount_amount;


    public Pay007Dialog(Context context, ChannelPayListenner callBack) {
        super(context);
        this.callBack = callBack;
    }

    public void setPayMap(Map<String, String> payMap) {
        this.payMap = payMap;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_pay;
    }

    @Override
    public void initView(View rootView) {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The labels are filled on each show, so new values set through the setters before
                // a later show are picked up then.
                if (payMap != null) {
                    TextView tvPayType = findViewById(R.id.sdk007_pay_type_tv);
                    // The type label is always the fixed top-up text, whatever value payType
                    // holds.
                    tvPayType.setText( "充值余额");
                    TextView tvPayAccount = findViewById(R.id.sdk007_pay_account_tv);
                    UserInfo userInfo = JYWanUserInfo.getUserInfo(mContext);
                    // When no user info is found, the account label shows the text "null".
                    tvPayAccount.setText(String.format("%s", userInfo == null ? "null" : userInfo.getPhone()));
                    TextView tvPayGame = findViewById(R.id.sdk007_pay_game_tv);
                    tvPayGame.setText(String.format("%s", GameSDKConstant.GAME_NAME));
                    TextView tvPayCost = findViewById(R.id.sdk007_pay_cost_tv);
                    // Puts ¥ before the amount, so "6.00" is shown as "¥6.00" and a null amount
                    // appears as "¥null".
                    tvPayCost.setText(String.format("¥%s", discount_amount));
                    TextView tvPayGoods = findViewById(R.id.sdk007_pay_goods_tv);
                    // productName is the only entry read from the order map.
                    tvPayGoods.setText(String.format("%s", payMap.get("productName")));
                }
            }
        });

        rootView.findViewById(R.id.sdk007_btn_pay).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Runs the caller's action before closing the dialog.
                callBack.callBack();
                dismiss();
            }
        });

        rootView.findViewById(R.id.sdk007_back_title).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The activity serves as the dialog's context, and the three setters run before show so that
     * onShow finds their values.
     */
    public static void showPayDialog(Activity activity, Map<String, String> payMap, String discount_amount, int payType, ChannelPayListenner callBack) {
        Pay007Dialog payDialog = new Pay007Dialog(activity, callBack);
        payDialog.setPayMap(payMap);
        payDialog.setPayType(payType);
        payDialog.setDiscount_amount(discount_amount);
        payDialog.show();
    }
}
