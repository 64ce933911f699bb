/*
 * Exit confirmation. Confirm calls only ok(); cancel and back share onCancel.
 */
package com.norrazo.plugin.windows;

import android.content.Context;
import android.view.View;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.listener.Wan91DialogListener;

/**
 * Exit confirmation. Confirm calls ok() and leaves closing to the caller; cancel and back close
 * the dialog and call cancel("取消").
 */
public class JYWanExitDialog extends BaseDialog {

    /**
     * Set after construction and may stay null; every use checks for null.
     */
    private Wan91DialogListener callBack;

    public JYWanExitDialog(Context context) {
        super(context);
    }

    public void setCallBack(Wan91DialogListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_exit;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.sdk007_btn_exit_ok).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Does not dismiss: the listener decides what happens on confirm.
                if (callBack != null) {
                    callBack.ok();
                }
            }
        });
        view.findViewById(R.id.sdk007_btn_exit_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onCancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    private void onCancel() {
        // The dialog is dismissed before cancel is called, so the listener runs after the dialog
        // is gone.
        dismiss();
        if (callBack != null) {
            callBack.cancel("取消");
        }
    }
}
