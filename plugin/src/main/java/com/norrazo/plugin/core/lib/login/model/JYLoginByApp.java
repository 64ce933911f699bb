/*
 * Hands login off to a separate app and finishes it when that app returns a token. openApp tries
 * three things in turn. It launches a named activity in the app with this game's package name, or
 * opens the configured download page, or tells the player to install the app. The model's LiveData
 * drives the rest: its messages become toasts, and a login list result posts UserRegister(4) and
 * opens AccountChooseDialog. quickLogin needs onCreateView to have run first, because loginModel
 * is assigned there.
 */
package com.norrazo.plugin.core.lib.login.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.login.AccountChooseDialog;
import com.norrazo.plugin.core.lib.utils.AppUtil;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.libs.event.bean.UserRegister;
import com.norrazo.plugin.libs.framework.fragment.YTSFragment;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelProvider;
import com.norrazo.plugin.widgets.PrivacyView;

import org.greenrobot.eventbus.EventBus;

/**
 * App login page of GameLoginDialog2: the button opens the companion app (or its download page)
 * to authorise; the app answers with the broadcast that GameLoginDialog2 hands to quickLogin
 * (extras "token" and "hezi_token").
 */
public class JYLoginByApp extends YTSFragment {

    /**
     * The app is checked for with AppUtil.isInstallApp and used as the component's package when
     * launching.
     */
    private static final String APP_PACKAGE = "com.sydd.sy";
    private JYWanLoginModel loginModel;
    private PrivacyView privacyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk007_fragment_login_app, parent, false);
        privacyView = view.findViewById(R.id.sdk007_privacy_app);
        view.findViewById(R.id.sdk007_btn_app_login).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Nothing happens until the privacy agreement is accepted, and repeat taps within
                // one second are dropped.
                if (privacyView.getAgreementStatus()) {
                    openApp();
                }
            }
        });
        // The model comes from this fragment's ViewModelProvider, so the button path and
        // quickLogin use the same instance.
        loginModel = new ViewModelProvider(this).get(JYWanLoginModel.class);
        loginModel.getLoginToast().observe(this, msg -> ToastUtil.makeText(activity(), msg));
        loginModel.getLoginListData().observe(this, data -> {
            // 4 marks an app login in UserRegister; the account page posts 1 or 3, and the phone
            // page posts 2.
            EventBus.getDefault().post(new UserRegister(4));
            AccountChooseDialog dialog = new AccountChooseDialog(activity(), data);
            // Neither auto nor quick register, so the list shows no last-login mark and no
            // new-account tip.
            dialog.setAuto(false);
            dialog.setQuickRegister(false);
            dialog.show();
        });
        return view;
    }

    /**
     * Launches and toasts use the activity held by SDK007, not the fragment's host.
     */
    private Activity activity() {
        return SDK007.getInstance().getActivity();
    }

    private void openApp() {
        Activity activity = activity();
        if (AppUtil.isInstallApp(activity, APP_PACKAGE)) {
            Intent intent = new Intent();
            // Explicit component, so the app must export that activity; startActivity throws
            // ActivityNotFoundException if it cannot be resolved.
            intent.setComponent(new ComponentName(APP_PACKAGE, "com.seven.sy.SY007HeziActivity"));
            intent.putExtra("package_name", activity.getPackageName());
            // NEW_TASK starts the app in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(GameSDKConstant.app_download_url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GameSDKConstant.app_download_url)));
        } else {
            ToastUtil.makeText(activity, "请先安装APP");
        }
    }

    /**
     * The app's authorisation broadcast: logs in with its token.
     */
    public void quickLogin(Intent intent) {
        // A missing extra yields null for that token, which is passed to doLoginByApp unchanged.
        loginModel.doLoginByApp(intent.getStringExtra("token"), intent.getStringExtra("hezi_token"));
    }
}
