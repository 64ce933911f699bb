/*
 * The code button checks the phone format, asks the server to send an SMS, and starts its
 * countdown only after a successful reply. The bind button sends the phone and the code; on
 * success it records the binding in GameSDKConstant.isPhoneBind and closes. Every way out goes
 * through close, which stops the countdown, dismisses, and may chain to the rebate dialog.
 */
package com.norrazo.plugin.windows;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.certificate.CertificateManager;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.utils.PhoneFormatUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.widgets.CountDownButton;

/**
 * Phone binding: phone number and SMS code. While the server forces binding
 * (GameSDKConstant.isForceBindPhone) it can only be left by binding. isLogin false means it was
 * opened in the login flow, which then goes on to the rebate/notice dialogs.
 */
public class BindPhoneDialog extends BaseDialog {

    private boolean isLogin;
    private EditText etPhone, etCode;
    private CountDownButton btnCode;
    private View btnClose;

    public BindPhoneDialog(Context context, boolean isLogin) {
        super(context);
        // Assigned after super, which has already run initView. It is read only in close, which
        // runs after construction.
        this.isLogin = isLogin;
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_bind_phone;
    }

    @Override
    public void initView(View view) {
        etPhone = view.findViewById(R.id.sdk007_et_bind_phone);
        etCode = view.findViewById(R.id.sdk007_et_bind_code);
        btnCode = view.findViewById(R.id.sdk007_btn_bind_code);
        btnCode.init(60000);
        btnCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // Only the send-code path checks the number's format. Binding checks only that
                // both fields are filled and leaves the rest to the server.
                if (!PhoneFormatUtils.isPhoneLegal(phone)) {
                    ToastUtil.makeText(mContext, "请检查手机号码是否正确");
                    return;
                }
                NetApi.bindPhoneSms(phone, new JsonCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.makeText(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(String result) {
                        ToastUtil.makeText(mContext, "验证码发送成功");
                        // The countdown starts only after the server accepts, so a failed send can
                        // be retried at once.
                        btnCode.start();
                    }
                });
            }
        });
        view.findViewById(R.id.sdk007_btn_bind_phone).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    ToastUtil.makeText(mContext, "未输入手机号或验证码");
                    return;
                }
                NetApi.bindPhone(phone, code, new JsonCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.makeText(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(String result) {
                        // The flag is set before close, so code that runs after the dialog is gone
                        // sees the phone as bound.
                        GameSDKConstant.isPhoneBind = true;
                        ToastUtil.makeText(mContext, "绑定成功");
                        close();
                    }
                });
            }
        });
        btnClose = view.findViewById(R.id.sdk007_btn_bind_close);
        btnClose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                close();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show on every show, so a change to isForceBindPhone between shows is
        // applied. The views exist from construction on.
        btnClose.setVisibility(GameSDKConstant.isForceBindPhone ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super: under forced binding it is ignored, otherwise it takes the
        // same exit as the close button.
        if (!GameSDKConstant.isForceBindPhone) {
            close();
        }
    }

    private void close() {
        // Stops the countdown so it does not keep running after the dialog closes.
        btnCode.cancel();
        dismiss();
        // When isLogin is false, closing chains to the rebate dialog with the same context.
        if (!isLogin) {
            CertificateManager.showRebateActivitiesDialog(mContext, false);
        }
    }
}
