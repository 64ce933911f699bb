/*
 * Real-name verification dialog that reads a name and an ID number from its layout and submits
 * them through CertificateManager.realNameVerify. On success it shows a toast, closes, may open
 * the phone-binding dialog and then notifies the static loginListener. On error it shows the error
 * message, and if that message contains the success text it switches to the play-prohibited
 * dialog.
 */
package com.norrazo.plugin.core.certificate;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.login.LoginPresenterListener;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.windows.BaseDialog;

public class CertificateDialog extends BaseDialog {

    /**
     * Static and shared by every instance. CertificateManager.certificateSwitch assigns it before
     * showing the dialog, and it is called only after a successful verification.
     */
    public static LoginPresenterListener loginListener;

    public CertificateDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_certificate;
    }

    @Override
    public void initView(View view) {

        //实名认证
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        Button certificate_commit = (Button) view.findViewById(R.id.btn_platform_realname);
        EditText et_name = (EditText) view.findViewById(R.id.et_name);
        EditText et_id_card = (EditText) view.findViewById(R.id.et_id_card);
        certificate_commit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                String idCard = et_id_card.getText().toString().trim();
                String name = et_name.getText().toString().trim();
                // Empty fields are rejected inside realNameVerify with a toast and an early
                // return, so neither callback fires and the dialog stays open.
                CertificateManager.realNameVerify(mContext, idCard, name, new JsonCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        String msg = e.getMessage();
                        ToastUtil.makeText(mContext,e.getMessage());
                        // An error whose message contains the success text still closes this
                        // dialog, but it leads to the prohibit dialog instead of completing login.
                        if (msg != null && msg.contains("认证成功")){
                            dismiss();
                            new ProhibitPlayDialog(mContext).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        ToastUtil.makeText(mContext,"认证成功");
                        dismiss();
                        // isLogin is false, so the bind dialog opens only when the account was
                        // flagged at registration and binding is not already done.
                        CertificateManager.showBindPhoneDialog(mContext,false);
                        if (loginListener != null){
                            loginListener.loginSuccess();
                        }
                    }
                });
            }});
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
