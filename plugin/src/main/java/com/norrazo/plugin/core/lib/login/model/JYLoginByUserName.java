/*
 * Runs account login and one-click register on one page that shares a single JYWanLoginModel. Both
 * paths set loginAccount, loginPwd and isQuick before the request goes out. When the model's login
 * list arrives, those three decide what is saved to PlayerAccountManager, which UserRegister code
 * is posted and whether AccountChooseDialog shows the new-account tip. The one-click path reuses
 * stored server credentials when there are any, and otherwise fetches and stores them. It then
 * hands them to SlidingVerificationDialog. At creation the model's saved account fills both
 * fields.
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
import com.norrazo.plugin.core.data.QuickLoginParamResult;
import com.norrazo.plugin.core.lib.bean.JYWanAccount;
import com.norrazo.plugin.core.lib.game.PlayerAccountManager;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.login.AccountChooseDialog;
import com.norrazo.plugin.core.lib.login.GameLoginDialog;
import com.norrazo.plugin.core.lib.login.SlidingVerificationDialog;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.libs.event.bean.UserRegister;
import com.norrazo.plugin.libs.framework.fragment.YTSFragment;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelProvider;
import com.norrazo.plugin.widgets.PrivacyView;

import org.greenrobot.eventbus.EventBus;

/**
 * Account and password page of GameLoginDialog: the saved-accounts popup, login, and the one-click
 * register behind SlidingVerificationDialog. A successful login saves the account to the list and
 * opens the sub-account choice.
 */
public class JYLoginByUserName extends YTSFragment {

    private JYWanLoginModel loginModel;
    private EditText etAccount, etPwd;
    private PrivacyView privacyView;
    /**
     * Set just before a request and read when its result arrives; a second request before the
     * first answers overwrites them.
     */
    private String loginAccount, loginPwd;
    /**
     * True only on the one-click path; it picks UserRegister 3 over 1 and turns on the account
     * tip.
     */
    private boolean isQuick;

    public JYLoginByUserName(GameLoginDialog dialog, TextView phoneTab, TextView usernameTab, JYLoginByPhone loginByPhone, JYLoginByUserName loginByUsername) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk007_fragment_login_username, parent, false);
        etAccount = view.findViewById(R.id.sdk007_et_account);
        etPwd = view.findViewById(R.id.sdk007_et_password);
        privacyView = view.findViewById(R.id.sdk007_privacy_username);
        // Not debounced like the other buttons; the popup is anchored to the account field.
        view.findViewById(R.id.sdk007_btn_account_more).setOnClickListener(v -> loginModel.showPopWindow(etAccount));
        view.findViewById(R.id.sdk007_btn_login).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!privacyView.getAgreementStatus()) {
                    return;
                }
                loginAccount = etAccount.getText().toString().trim();
                loginPwd = etPwd.getText().toString().trim();
                // Reset so that an earlier one-click attempt does not mark a password login as a
                // registration.
                isQuick = false;
                loginModel.doLoginByAccount(loginAccount, loginPwd);
            }
        });
        view.findViewById(R.id.sdk007_btn_quick_register).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (privacyView.getAgreementStatus()) {
                    quickRegister();
                }
            }
        });

        loginModel = new ViewModelProvider(this).get(JYWanLoginModel.class);
        loginModel.getLoginToast().observe(this, msg -> ToastUtil.makeText(activity(), msg));
        // Only logs; the one-click data itself is read from SharedPreferencesUtils in
        // quickRegister.
        loginModel.getQuickRegisterData().observe(this, o -> Log91.d("一键注册参数已更新"));
        // Copies the account the model provides into both fields, overwriting anything already
        // typed.
        loginModel.initAccount().observe(this, account -> {
            etAccount.setText(account.getAccount());
            etPwd.setText(account.getPwd());
        });
        loginModel.getLoginListData().observe(this, data -> {
            // Saves the credentials captured at request time, not the current field text, so edits
            // made after tapping do not change what is saved.
            PlayerAccountManager.savaAccount(activity(), new JYWanAccount(loginAccount, loginPwd));
            // Example: after a one-click register isQuick is true, so UserRegister(3) is posted
            // and the dialog shows the new account; a password login posts 1 with no tip.
            EventBus.getDefault().post(new UserRegister(isQuick ? 3 : 1));
            AccountChooseDialog dialog = new AccountChooseDialog(activity(), data);
            dialog.setAuto(false);
            dialog.setQuickRegister(isQuick);
            dialog.show();
        });
        // Called last, after every observer on the model is in place.
        loginModel.getLastLogin(view.getContext());
        return view;
    }

    private Activity activity() {
        return SDK007.getInstance().getActivity();
    }

    /**
     * One-click register with the account the server handed out (fetched now if none is stored).
     */
    private void quickRegister() {
        String account = SharedPreferencesUtils.getInstance().getQuickParamAccount(activity());
        String password = SharedPreferencesUtils.getInstance().getQuickParamPassword(activity());
        // isEmpty is called directly, so both getters must return non-null; a request is skipped
        // only when both values are non-empty.
        if (!account.isEmpty() && !password.isEmpty()) {
            showSliding(account, password);
            return;
        }
        NetApi.getQuickLoginParam(new JsonCallback<QuickLoginParamResult>() {
            @Override
            public void onError(Exception e) {
                // On failure only a toast is shown; no verification dialog opens and nothing is
                // stored.
                ToastUtil.makeText(activity(), e.getMessage());
            }

            @Override
            public void onResponse(QuickLoginParamResult result) {
                // Stored before use, so later one-click taps reuse these values without another
                // request.
                SharedPreferencesUtils.getInstance().setQuickParam(activity(), result.getAccount(), result.getPassword());
                showSliding(result.getAccount(), result.getPassword());
            }
        });
    }

    private void showSliding(String account, String password) {
        loginAccount = account;
        loginPwd = password;
        // isQuick is set here, before verification, so a later successful login through this path
        // counts as a registration.
        isQuick = true;
        // Passes this page's model, so any login the dialog starts through it reaches the
        // getLoginListData observer above.
        new SlidingVerificationDialog(activity(), loginModel, account, password).show();
    }
}
