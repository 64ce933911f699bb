/*
 * Lets the user choose between two payment types for an order and returns the choice through
 * VipPayBack. Each show writes the order's pay amount into the view and resets the selection to
 * the Alipay constant. The two option rows swap checked and unchecked icons through payCheckType.
 * The pay button only calls the callback, so the caller sets the order and the callback beforehand
 * and decides when to dismiss.
 */
package com.norrazo.plugin.core.lib.user;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.data.CarOrderResult;
import com.norrazo.plugin.core.lib.constant.JYWanPayConstant;
import com.norrazo.plugin.windows.BaseDialog;

public class SDK007VipDialog extends BaseDialog {
    /**
     * Read only when the dialog is shown; if it is null, the amount text keeps whatever the layout
     * had.
     */
    CarOrderResult carOrderResult;
    private TextView tv_9b_pay_amount;

    public void setCarOrderResult(CarOrderResult carOrderResult) {
        this.carOrderResult = carOrderResult;
    }

    public SDK007VipDialog(Context context) {
        super(context);
    }

    VipPayBack vipPayBack;

    public void setVipPayBack(VipPayBack vipPayBack) {
        this.vipPayBack = vipPayBack;
    }

    interface VipPayBack {
        /**
         * payType is one of JYWanPayConstant.JYWAN_PAY_ALIPAY or JYWAN_PAY_WX, the only values
         * this dialog assigns.
         */
        void call(int payType);
    }

    private ImageView ivPayAlipay, ivPayWechat;
    /**
     * Holds the constant of the current selection and is kept in step with the icons by every
     * handler that changes it.
     */
    int payType;

    /**
     * Clears both icons first and then marks the given one, so only ivSelect shows as selected
     * after the call.
     */
    void payCheckType(ImageView ivSelect) {
        ivPayAlipay.setImageResource(R.mipmap.sdk007_pay_un_icon);
        ivPayWechat.setImageResource(R.mipmap.sdk007_pay_un_icon);
        ivSelect.setImageResource(R.mipmap.sdk007_pay_selete_icon);
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses; the callback is not called, so the caller gets no notice of a
        // cancel.
        dismiss();
    }

    @Override
    public int getLayout() {
        return R.layout.sdk_007_dialog_vip_pay;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.sdk007_iv_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivPayAlipay = view.findViewById(R.id.sdk007_pay_alipay_iv);
        ivPayWechat = view.findViewById(R.id.sdk007_pay_wechat_iv);
        view.findViewById(R.id.sdk007_pay_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = JYWanPayConstant.JYWAN_PAY_ALIPAY;
                payCheckType(ivPayAlipay);
            }
        });
        view.findViewById(R.id.sdk007_pay_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = JYWanPayConstant.JYWAN_PAY_WX;
                payCheckType(ivPayWechat);
            }
        });
        // This view is looked up through the dialog rather than through view, unlike the other
        // lookups here.
        tv_9b_pay_amount = findViewById(R.id.tv_9b_pay_amount);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (carOrderResult != null) {
                    tv_9b_pay_amount.setText(carOrderResult.getPay_amount());
                }
                // Resetting on every show means a choice from an earlier show is not carried into
                // a reshow of the same dialog.
                payType = JYWanPayConstant.JYWAN_PAY_ALIPAY;
                payCheckType(ivPayAlipay);
            }
        });

        view.findViewById(R.id.sdk007_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the button does nothing, and in both cases the dialog
                // stays open.
                if (vipPayBack != null)
                    vipPayBack.call(payType);
            }
        });
    }
}
