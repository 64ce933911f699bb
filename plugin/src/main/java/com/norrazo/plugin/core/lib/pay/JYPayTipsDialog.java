/*
 * Shows a pay-tips dialog whose label holds GameSDKConstant.TIPS. The OK button runs the supplied
 * ChannelPayListenner and then closes the dialog, while the back title only closes it.
 * showPayDialog builds and shows the dialog in one call.
 */
package com.norrazo.plugin.core.lib.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.listener.ChannelPayListenner;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.windows.BaseDialog;

public class JYPayTipsDialog extends BaseDialog {
    /**
     * Called once per OK tap, before dismiss; the back title never calls it.
     */
    private ChannelPayListenner callBack;

    public JYPayTipsDialog(Context context, ChannelPayListenner callBack) {
        super(context);
        this.callBack = callBack;
    }
    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_pay_tips;
    }

    @Override
    public void initView(View rootView) {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        rootView.findViewById(R.id.sdk007_btn_ok).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Runs the caller's action first and then closes the dialog, so a tap on back
                // skips this action entirely.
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
        // The label is filled from GameSDKConstant.TIPS when the view is built, not when it is
        // shown.
        TextView payLabel = rootView.findViewById(R.id.sdk007_pay_type_tv);
        payLabel.setText(GameSDKConstant.TIPS);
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
     * The Activity serves as the dialog's context, and no reference to the dialog is kept after
     * show.
     */
    public static void showPayDialog(Activity activity, ChannelPayListenner callBack) {
        JYPayTipsDialog payTipsDialog = new JYPayTipsDialog(activity, callBack);
        payTipsDialog.show();
    }
}
