/*
 * Hosts a manual login screen with two tabs, phone and username, each backed by a fragment shown
 * inside rl_fragment. initView wires the tab clicks, sets up the fragment manager on the container
 * and creates the two pages. On show it opens the tab matching the last login type stored in
 * preferences. Switching tabs restyles both labels, then swaps the visible fragment in one
 * transaction: the fragment is added on first use, later only shown, and the current one is
 * hidden. Register and login events close the dialog.
 */
package com.norrazo.plugin.core.lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.percent.PercentFrameLayout;
import android.view.View;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.login.model.JYLoginByPhone;
import com.norrazo.plugin.core.lib.login.model.JYLoginByUserName;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.libs.event.bean.UserLogin;
import com.norrazo.plugin.libs.event.bean.UserRegister;
import com.norrazo.plugin.libs.framework.fragment.YTSFragment;
import com.norrazo.plugin.libs.framework.fragment.YTSFragmentTransaction;
import com.norrazo.plugin.windows.BaseDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameLoginDialog extends BaseDialog {

    private TextView sdk007_phone_login, sdk007_username_login;
    private View sdk007_username_line, sdk_007_phone_line;
    private YTSFragment currentYTSFragment = null;
    private PercentFrameLayout rl_fragment;
    private JYLoginByPhone loginByPhone;
    private JYLoginByUserName loginByUsername;

    public GameLoginDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_game_login;
    }

    @Override
    public void initView(View view) {
        sdk007_phone_login = view.findViewById(R.id.sdk007_phone_login);
        sdk_007_phone_line = view.findViewById(R.id.sdk_007_phone_line);

        sdk007_username_login = view.findViewById(R.id.sdk007_username_login);
        sdk007_username_line = view.findViewById(R.id.sdk007_username_line);

        sdk007_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(sdk007_phone_login);
                // The phone page is reset to its normal display each time its tab is tapped. The
                // username tab has no such reset.
                loginByPhone.resetNormalShow();
                switchNewPage(loginByPhone);
            }
        });
        sdk007_username_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(sdk007_username_login);
                switchNewPage(loginByUsername);
            }
        });

        rl_fragment = view.findViewById(R.id.rl_fragment);
        // The container must be set up before any transaction in switchNewPage adds fragments to
        // it.
        getFragmentLayoutManager().setUp(rl_fragment);

        initLoginView();

        //上次登录方式
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int lastLogin = SharedPreferencesUtils.getInstance().getLastLoginType(mContext);
                // A stored type of 2 opens the phone tab, and any other value opens the username
                // tab.
                if (lastLogin == 2) {
                    setTextSizeAndSelect(sdk007_phone_login);
                    switchNewPage(loginByPhone);
                } else {
                    setTextSizeAndSelect(sdk007_username_login);
                    switchNewPage(loginByUsername);
                }
            }
        });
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
     * EventBus delivers both events on the main thread, and either one simply closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserRegister u) {
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserLogin u) {
        dismiss();
    }

    public static void showLoginDialog(Activity context) {
        GameLoginDialog dialog = new GameLoginDialog(context);
        dialog.show();
    }

    //设置Tab与下滑线
    public void setTextSizeAndSelect(TextView select) {
        // Both tabs are first reset to grey and unselected, so exactly one ends up highlighted.
        // The chosen tab's underline becomes visible and the other INVISIBLE, which keeps its
        // layout space so the tabs do not shift.
        sdk007_username_login.setSelected(false);
        sdk007_username_login.setTextColor(Color.parseColor("#707070"));
        sdk007_phone_login.setSelected(false);
        sdk007_phone_login.setTextColor(Color.parseColor("#707070"));

        select.setSelected(true);
        select.setTextColor(Color.parseColor("#0F0F2E"));
        if (select == sdk007_phone_login) {
            sdk_007_phone_line.setVisibility(View.VISIBLE);
            sdk007_username_line.setVisibility(View.INVISIBLE);
        } else {
            sdk_007_phone_line.setVisibility(View.INVISIBLE);
            sdk007_username_line.setVisibility(View.VISIBLE);
        }
    }

    private void initLoginView() {
        loginByUsername = new JYLoginByUserName(this, sdk007_phone_login, sdk007_username_login, loginByPhone, loginByUsername);
        loginByPhone = new JYLoginByPhone(this, sdk007_phone_login, sdk007_username_login, loginByPhone, loginByUsername);
    }

    public void switchNewPage(YTSFragment fragment) {
        // Choosing the page already shown starts no transaction, so repeated taps on the same tab
        // do nothing.
        if (fragment == currentYTSFragment) {
            return;
        }

        YTSFragmentTransaction transaction = getFragmentLayoutManager().beginTransaction();
        // Each page is added to rl_fragment once and then reused by showing it again, while the
        // page recorded as current is hidden.
        if (fragment.isAdded()) {
            transaction.show(fragment).hide(currentYTSFragment);
        } else {
            transaction.add(rl_fragment, fragment).hide(currentYTSFragment);
        }
        transaction.commit();
        // The field is updated after commit, and it names the page hidden on the next switch.
        currentYTSFragment = fragment;
    }


}
