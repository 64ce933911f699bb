/*
 * Drives phone login. The code button checks the number, asks the model to send an SMS and starts
 * the countdown. The login button, once the privacy box is ticked, passes the number and code to
 * the model. Results come back through the model's LiveData: messages become toasts, and a login
 * list stops the countdown, posts UserRegister(2) and opens AccountChooseDialog. The phone field
 * is prefilled with the number PlayerAccountManager has saved.
 */
package com.norrazo.plugin.core.lib.login.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.lib.game.PlayerAccountManager;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.login.AccountChooseDialog;
import com.norrazo.plugin.core.lib.login.GameLoginDialog;
import com.norrazo.plugin.core.lib.utils.PhoneFormatUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.libs.event.bean.UserRegister;
import com.norrazo.plugin.libs.framework.fragment.YTSFragment;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelProvider;
import com.norrazo.plugin.widgets.CountDownButton;
import com.norrazo.plugin.widgets.PrivacyView;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone number and SMS code page of GameLoginDialog (JYLoginByPhone2 is the same page in
 * GameLoginDialog2). A successful login opens the sub-account choice.
 */
public class JYLoginByPhone extends YTSFragment {

    private JYWanLoginModel loginModel;
    private EditText etPhone, etCode;
    private CountDownButton btnCode;
    private PrivacyView privacyView;

    /**
     * The arguments are not kept; JYLoginByPhone2 passes all nulls, and nothing here reads them.
     */
    public JYLoginByPhone(GameLoginDialog dialog, TextView phoneTab, TextView usernameTab, JYLoginByPhone loginByPhone, JYLoginByUserName loginByUsername) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk007_fragment_login_phone, parent, false);
        etPhone = view.findViewById(R.id.sdk007_et_phone);
        etCode = view.findViewById(R.id.sdk007_et_code);
        privacyView = view.findViewById(R.id.sdk007_privacy_phone);
        btnCode = view.findViewById(R.id.sdk007_btn_get_code);
        // The countdown length is set as 60000 once, when the view is created; start below begins
        // it.
        btnCode.init(60000);
        btnCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // An illegal number stops here, so neither the SMS request nor the countdown
                // happens.
                if (!PhoneFormatUtils.isPhoneLegal(phone)) {
                    ToastUtil.makeText(activity(), "请检查手机号码是否正确");
                    return;
                }
                loginModel.sendSMS(phone);
                // The countdown starts right away, before the model reports whether sending
                // worked.
                btnCode.start();
            }
        });
        view.findViewById(R.id.sdk007_btn_phone_login).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (privacyView.getAgreementStatus()) {
                    // Both fields are trimmed but not checked here, so empty values reach the
                    // model as empty strings.
                    loginModel.doLoginByPhone(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
                }
            }
        });
        // Runs before loginModel exists; it reads the saved phone directly, not through the model.
        etPhone.setText(PlayerAccountManager.getPhone(view.getContext()));

        // The click listeners above only use loginModel when tapped, so it just has to be assigned
        // before the first click.
        loginModel = new ViewModelProvider(this).get(JYWanLoginModel.class);
        loginModel.getLoginToast().observe(this, msg -> ToastUtil.makeText(activity(), msg));
        loginModel.getLoginListData().observe(this, data -> {
            // Stops the countdown once the login has succeeded.
            btnCode.cancel();
            // 2 marks a phone login in UserRegister.
            EventBus.getDefault().post(new UserRegister(2));
            AccountChooseDialog dialog = new AccountChooseDialog(activity(), data);
            dialog.setAuto(false);
            dialog.setQuickRegister(false);
            dialog.show();
        });
        return view;
    }

    /**
     * Package-private, so it is also usable from JYLoginByPhone2 in the same package.
     */
    Activity activity() {
        return SDK007.getInstance().getActivity();
    }

    /**
     * Back to the plain page when the tab is picked again: the code field is emptied.
     */
    public void resetNormalShow() {
        // etCode is null until onCreateView has run, so a call before then does nothing.
        if (etCode != null) {
            etCode.setText("");
        }
    }
}
