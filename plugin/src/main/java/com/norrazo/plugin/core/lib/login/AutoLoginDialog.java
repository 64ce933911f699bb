/*
 * Shows a welcome-back dialog with a spinning loader, then starts an automatic login after a delay
 * and routes the outcome. initView wires the views, and through initData it subscribes to the
 * login model before anything can fire. A login result closes this dialog and opens an account
 * chooser. A model message shows a toast and falls back to the manual login dialog, and the switch
 * link takes that same fallback at any time. show and dismiss start and stop the rotation that
 * initView builds.
 */
package com.norrazo.plugin.core.lib.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.data.LoginResult;
import com.norrazo.plugin.core.lib.bean.JYWanAccount;
import com.norrazo.plugin.core.lib.game.PlayerAccountManager;
import com.norrazo.plugin.core.lib.login.model.JYWanLoginModel;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.libs.framework.livedata.Observer;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelProvider;
import com.norrazo.plugin.windows.BaseDialog;

public class AutoLoginDialog extends BaseDialog {

    private TextView autoAccount, changeAccount;
    private ImageView loading_anim;
    private ObjectAnimator mRotateAnim;

    private JYWanLoginModel loginModel;

    public AutoLoginDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_auto_login;
    }

    @Override
    public void initView(View view) {
        // initData runs first, so the observers are registered before the show listener below can
        // start a login.
        initData();
        autoAccount = view.findViewById(R.id.sdk007_auto_account_tv);
        changeAccount = view.findViewById(R.id.sdk007_auto_switch_tv);
        changeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                autoAccount.setText(PlayerAccountManager.getWelcomeAccount(mContext)+"，欢迎回来");

                // The token login begins 2500 ms after the dialog appears, and the switch link can
                // be pressed during that time. The Handler posts to the looper of the thread
                // running onShow.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginModel.doLoginByToken(mContext);
                    }
                }, 2500);
            }
        });
        loading_anim = view.findViewById(R.id.sdk007_loading_anim);
        Drawable loadAnim = view.getResources().getDrawable(R.drawable.sdk007_anim_loading_white);
        loading_anim.setImageDrawable(loadAnim);
        // One full turn from 0 to 360 degrees every 750 ms, restarting at 0 forever with a linear
        // interpolator, so the loader spins at a steady 480 degrees per second.
        mRotateAnim = ObjectAnimator.ofFloat(loading_anim, "rotation", 0, 360);
        mRotateAnim.setDuration(750);
        mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mRotateAnim.setRepeatMode(ObjectAnimator.RESTART);
        mRotateAnim.setInterpolator(new LinearInterpolator());
    }

    private void initData() {
        loginModel = new ViewModelProvider(this).get(JYWanLoginModel.class);
        loginModel.getLoginListData().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(LoginResult data) {
                // This dialog is dismissed first, which also stops the spinner. The same login
                // data then goes to AccountChooseDialog, marked as auto and without quick
                // register.
                dismiss();
                AccountChooseDialog accountChooseDialog = new AccountChooseDialog(mContext, data);
                accountChooseDialog.setAuto(true);
                accountChooseDialog.setQuickRegister(false);
                accountChooseDialog.show();
            }
        });
        loginModel.getLoginToast().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Any message from the model ends the auto login: the text is toasted and the
                // manual login dialog replaces this one.
                ToastUtil.makeText(mContext, msg);
                toLogin();
            }
        });
        loginModel.initAccount().observe(this, new Observer<JYWanAccount>() {
            @Override
            public void onChanged(JYWanAccount account) {
                // A stored account replaces the welcome text from onShow and schedules a username
                // and password login 2500 ms later.
                autoAccount.setText(account.getAccount()+"，欢迎回来");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginModel.doLoginByAccount(account.getAccount(), account.getPwd());
                    }
                }, 2500);
            }
        });
    }


    @Override
    public void show() {
        super.show();
        // Only initView creates the animator, so initView must have run by the time super.show
        // returns.
        startRotateAnim();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopRotateAnim();
    }

    private void startRotateAnim() {
        mRotateAnim.start();
    }

    // 停止动画
    private void stopRotateAnim() {
        // cancel leaves the icon at whatever angle it reached, so the rotation is set back to 0.
        // Nothing happens if the animation is not running.
        if (mRotateAnim.isRunning()) {
            // 停止动画，让后回到初始状态
            mRotateAnim.cancel();
            loading_anim.setRotation(0);
        }
    }

    public void toLogin() {
        // mContext is cast to Activity, so the dialog must be built with an Activity, as
        // showAutoDialog does. The login dialog opens before this one is dismissed.
        GameLoginDialog.showLoginDialog((Activity) mContext);
        dismiss();
    }

    public static void showAutoDialog(Activity context) {
        AutoLoginDialog dialog = new AutoLoginDialog(context);
        dialog.show();
    }
}
