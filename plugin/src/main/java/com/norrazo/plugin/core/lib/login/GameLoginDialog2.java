/*
 * Hosts a login screen with an app tab and a phone tab, each a fragment shown in rl_fragment, and
 * relays one-tap login broadcasts to the app page. On show it opens the tab matching the last
 * login type stored in preferences and registers a receiver for a custom action. dismiss
 * unregisters that receiver before closing. Tab clicks restyle both labels and swap fragments with
 * an add-once-then-show transaction. Register or login events delivered on the main thread close
 * the dialog.
 */
package com.norrazo.plugin.core.lib.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.percent.PercentFrameLayout;
import android.view.View;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.login.model.JYLoginByApp;
import com.norrazo.plugin.core.lib.login.model.JYLoginByPhone2;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.libs.event.bean.UserLogin;
import com.norrazo.plugin.libs.event.bean.UserRegister;
import com.norrazo.plugin.libs.framework.fragment.YTSFragment;
import com.norrazo.plugin.libs.framework.fragment.YTSFragmentTransaction;
import com.norrazo.plugin.windows.BaseDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameLoginDialog2 extends BaseDialog {

    private TextView sdk007AppLogin,sdk007PhoneLogin;
    private View sdk_007_app_line,sdk007_phone_line;
    private YTSFragment currentYTSFragment=null;
    private PercentFrameLayout rl_fragment;
    private JYLoginByApp loginByApp;
    private JYLoginByPhone2 loginByPhone;
    /**
     * Non-null only between onShow and dismiss; dismiss relies on that to know whether a receiver
     * is registered.
     */
    private MyBroadcastReceiver mReceiver;

    public GameLoginDialog2(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_game_login2;
    }

    @Override
    public void initView(View view) {

        sdk007AppLogin = view.findViewById(R.id.sdk007_app_login);
        sdk_007_app_line = view.findViewById(R.id.sdk_007_app_line);

        sdk007PhoneLogin = view.findViewById(R.id.sdk007_phone_login);
        sdk007_phone_line = view.findViewById(R.id.sdk007_phone_line);

        sdk007AppLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(sdk007AppLogin);
                switchNewPage(loginByApp);
            }
        });
        sdk007PhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(sdk007PhoneLogin);
                switchNewPage(loginByPhone);
            }
        });

        rl_fragment=view.findViewById(R.id.rl_fragment);
        // Must come before any page switch, since transactions add fragments into this container.
        getFragmentLayoutManager().setUp(rl_fragment);

        initLoginView();

        //上次登录方式
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int lastLogin = SharedPreferencesUtils.getInstance().getLastLoginType(mContext);
                // A stored type of 1 opens the app tab, and every other value opens the phone tab.
                if (lastLogin==1){
                    setTextSizeAndSelect(sdk007AppLogin);
                    switchNewPage(loginByApp);
                }else {
                    setTextSizeAndSelect(sdk007PhoneLogin);
                    switchNewPage(loginByPhone);
                }

                //注册广播  接收一键登录信息
                mReceiver = new MyBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("sydd.com.seven.sy.login");
                // The receiver is registered on mContext rather than on the dialog, so it stays
                // active until dismiss removes it.
                mContext.registerReceiver(mReceiver, filter);
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered. Clearing the field after the first call makes any later dismiss skip this
        // step.
        if (mReceiver!=null){
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserRegister u) {
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserLogin u) {
        dismiss();
    }

    public static void showLoginDialog(Activity context) {
        GameLoginDialog2 dialog = new GameLoginDialog2(context);
        dialog.show();
    }
    //设置Tab与下滑线
    public void setTextSizeAndSelect(TextView select){
        // Both labels go grey and unselected first, then the chosen one is highlighted and only
        // its underline is VISIBLE. INVISIBLE keeps the other underline's space, so the tabs do
        // not shift.
        sdk007PhoneLogin.setSelected(false);
        sdk007PhoneLogin.setTextColor(Color.parseColor("#707070"));
        sdk007AppLogin.setSelected(false);
        sdk007AppLogin.setTextColor(Color.parseColor("#707070"));

        select.setSelected(true);
        select.setTextColor(Color.parseColor("#0F0F2E"));
        if (select==sdk007AppLogin){
            sdk_007_app_line.setVisibility(View.VISIBLE);
            sdk007_phone_line.setVisibility(View.INVISIBLE);
        }else {
            sdk_007_app_line.setVisibility(View.INVISIBLE);
            sdk007_phone_line.setVisibility(View.VISIBLE);
        }
    }
    private void initLoginView() {
        // Both pages are created up front with no arguments, and neither is added to the container
        // until it is first selected.
        loginByApp=new JYLoginByApp();
        loginByPhone=new JYLoginByPhone2();
    }
    private void switchNewPage(YTSFragment fragment){
        // Reselecting the page already shown does nothing, so no transaction is built.
        if (fragment==currentYTSFragment){
            return;
        }

        YTSFragmentTransaction transaction = getFragmentLayoutManager().beginTransaction();
        // A page is added on first use and only shown afterwards, and each switch hides the page
        // recorded in currentYTSFragment.
        if (fragment.isAdded()){
            transaction.show(fragment).hide(currentYTSFragment);
        }else{
            transaction.add(rl_fragment,fragment).hide(currentYTSFragment);
        }
        transaction.commit();
        currentYTSFragment=fragment;
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless the app page is the current one. The intent is passed
            // to quickLogin unchanged.
            if (currentYTSFragment==loginByApp){
            loginByApp.quickLogin(intent);
            }
        }
    }
}
