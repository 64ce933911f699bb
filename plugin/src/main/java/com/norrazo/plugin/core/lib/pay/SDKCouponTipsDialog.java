/*
 * Shows the coupon rules text from GameSDKConstant.COUPIN_TIPS in a small dialog, opened from the
 * tip icon of SDKCouponListDialog. The OK button and the back key close it.
 */
package com.norrazo.plugin.core.lib.pay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.windows.BaseDialog;

/**
 *  优惠券规则说明界面
 */
public class SDKCouponTipsDialog extends BaseDialog {


    private TextView sdk007_pay_type_tv;

    public SDKCouponTipsDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_pay_tips;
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
        // The back-title view gets a dismiss listener above, but it is hidden here, so it cannot
        // be tapped in this dialog.
        ImageView sdk007_back_title = view.findViewById(R.id.sdk007_back_title);
        sdk007_back_title.setVisibility(View.GONE);
        sdk007_pay_type_tv = view.findViewById(R.id.sdk007_pay_type_tv);
        sdk007_pay_type_tv.setText(GameSDKConstant.COUPIN_TIPS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
