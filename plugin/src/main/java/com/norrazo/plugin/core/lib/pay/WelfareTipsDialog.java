/*
 * Shows the welfare tips text from GameSDKConstant.WELFARE_TIPS in a dialog. The OK button, the
 * back-title view and the back key each dismiss it.
 */
package com.norrazo.plugin.core.lib.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.windows.BaseDialog;

public class WelfareTipsDialog extends BaseDialog {

    public WelfareTipsDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_pay_welfare_tips;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.sdk007_btn_ok).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.sdk007_back_title).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });

        // Unlike the coupon tips dialog, the back-title view stays visible here, and the text goes
        // into the view with id sdk007_account_tip_tv.
        TextView sdk007_pay_type_tv = view.findViewById(R.id.sdk007_account_tip_tv);
        sdk007_pay_type_tv.setText(GameSDKConstant.WELFARE_TIPS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
