/*
 * Runs the SDK's login session. doLogin picks between the auto-login dialog and the full login
 * dialog. getUserInfo and getSmallLists are deferred observables that store the user's info and
 * sub-account list in JYLoginManager. chooseChildAccount finishes a login for one sub-account.
 * Logout, sub-account switching and token expiry each tear the session down: they clear
 * GameSDKConstant.isLogin, hide the floating view, set the stored logout flag and report a
 * LogoutResult with code 1. Session state is shared through static GameSDKConstant flags,
 * JYLoginManager and SharedPreferences, not through fields of this class.
 */
package com.norrazo.plugin.core.lib.login;

import android.app.Activity;
import android.text.TextUtils;

import com.norrazo.plugin.core.api.CPCallback;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.certificate.CertificateManager;
import com.norrazo.plugin.core.cp.LogoutResult;
import com.norrazo.plugin.core.cp.UserResult;
import com.norrazo.plugin.core.data.JYUserInfo;
import com.norrazo.plugin.core.data.JYWanToken;
import com.norrazo.plugin.core.data.LoginResult;
import com.norrazo.plugin.core.data.SmallLists;
import com.norrazo.plugin.core.data.SmallRole;
import com.norrazo.plugin.core.data.SmallUserResult;
import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.floatView.FloatViewManager;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.game.PlayerAccountManager;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.libs.event.bean.DismissDialog;
import com.norrazo.plugin.libs.event.bean.PopChangeChild;
import com.norrazo.plugin.libs.event.bean.UserLogin;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {

    /**
     * Single shared instance handed out by instance(); the class's static methods do not use it.
     */
    private static LoginPresenter loginPresenter;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static LoginPresenter instance() {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter();
        }
        return loginPresenter;
    }

    /**
     * isLogining is set before any check, so it is already true while either dialog is open. The
     * auto-login dialog appears only when three things hold: auto-login is enabled, the user has
     * not logged out, and credentials are stored for the last login type.
     */
    public void doLogin(final Activity activity) {
        GameSDKConstant.isLogining = true;
        SharedPreferencesUtils.getInstance().getIsThreeLogin(activity);
        boolean isAutoLogin = SharedPreferencesUtils.getInstance().getAutoLogin(activity);
        boolean notLoggedOut = !SharedPreferencesUtils.getInstance().getIsLogout(activity);
        boolean isHave;
        // For login type 2, both the phone and the phone token must be non-empty; any other type
        // needs both the username and the username token. For example, type 2 with a phone but an
        // empty phone token gives isHave false, so the full dialog is shown.
        if (SharedPreferencesUtils.getInstance().getLastLoginType(activity) == 2) {
            isHave = !(TextUtils.isEmpty(PlayerAccountManager.getPhone(activity)) || TextUtils.isEmpty( PlayerAccountManager
                    .getPhoneToken(activity)));
        } else {
            isHave = !(TextUtils.isEmpty(PlayerAccountManager.getUsername(activity)) || TextUtils.isEmpty(PlayerAccountManager
                    .getUsernameToken(activity)));
        }
        if (isAutoLogin && notLoggedOut && isHave) {
            AutoLoginDialog.showAutoDialog(activity);
        } else {
            GameLoginDialog.showLoginDialog(activity);
        }

    }

    /**
     * Without a current login token, only a toast is shown: no request is sent and no logout
     * callback fires.
     */
    public void doLogout(final Activity activity) {
        if (TextUtils.isEmpty(JYLoginManager.getLoginToken())) {
            ToastUtil.makeText(activity, "没有登录，注销失败");
            return;
        }
        NetApi.logout(JYLoginManager.getLoginToken(), new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                Log91.d("注销失败：" + e.getMessage());
                ToastUtil.makeText(activity, "注销失败：" + e.getMessage());
            }

            @Override
            public void onResponse(String s) {
                // The response body is not read; any successful response counts as logged out.
                GameSDKConstant.isLogining = false;
                GameSDKConstant.isLogin = false;
                TokenPresenter.getPresenter().stopSDKPolling();
                FloatViewManager.getInstance(activity).hide();
                SharedPreferencesUtils.getInstance().setIsLogout(activity, true);
                CPCallback.onLogoutListener(new LogoutResult(1, "注销成功"));
            }
        });
    }

    public boolean isLogin() {
        return false;
    }

    /**
     * Nothing is requested until a subscriber subscribes. An empty token string fails at once
     * without a request. The token object itself must be non-null, because getToken is called on
     * it directly.
     */
    public static Observable<Boolean> getUserInfo(final JYWanToken token) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Throwable {
                if (!TextUtils.isEmpty(token.getToken())) {
                    NetApi.get007UserInfo(token.getToken(), new JsonCallback<JYUserInfo>() {
                        @Override
                        public void onError(Exception e) {
                            Log91.d("登录失败：" + e.getMessage());
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(JYUserInfo jyUserInfo) {
                            //服务器请求成功 设置玩家信息
                            JYLoginManager.setUserInfo(jyUserInfo);
                            // APP_Token is taken from the hezi token, not from the token sent in
                            // the request.
                            GameSDKConstant.APP_Token = token.getHezi_token();
                            // loginSuccess in chooseChildAccount later reads this flag to decide
                            // whether to force the phone-binding dialog.
                            GameSDKConstant.isPhoneBind = !TextUtils.isEmpty(jyUserInfo.getPhone());
                            emitter.onNext(true);
                        }
                    });
                } else {
                    emitter.onError(new Exception("token获取失败"));
                }

            }
        });
    }

    /**
     * Works like getUserInfo, but takes a raw token string and stores the sub-account list, then
     * emits true.
     */
    public static ObservableSource<Boolean> getSmallLists(final String token) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Throwable {
                if (!TextUtils.isEmpty(token)) {
                    NetApi.get007SmallList(token, new JsonCallback<SmallLists>() {
                        @Override
                        public void onError(Exception e) {
                            Log91.d("登录失败：" + e.getMessage());
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(SmallLists smallLists) {

                            //服务器请求成功 设置小号列表
                            JYLoginManager.setSmallList(smallLists.getLists());
                            emitter.onNext(true);
                        }
                    });

                } else {
                    emitter.onError(new Exception("获取小号列表token失效"));
                }
            }
        });
    }

    /**
     * Needs JYLoginManager to already hold the main LoginResult, because its user info is
     * dereferenced when the response arrives. A failed request only shows a toast.
     */
    public static void chooseChildAccount(final SmallRole smallRole) {
        NetApi.chooseSmall(smallRole.getId(), new JsonCallback<SmallUserResult>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.makeText(SDK007.getInstance().getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(SmallUserResult smallUserResult) {
                JYLoginManager.setSmallToken(smallUserResult.getSmall_token());
                LoginResult loginResult = JYLoginManager.getLoginResult();

                Activity context = SDK007.getInstance().getActivity();

                // The saved record mixes two sources: account, token, user_id and phone come from
                // the main account, while small_id and nickname come from the chosen sub-account.
                UserInfo userInfo = new UserInfo();
                userInfo.account = loginResult.getUserInfo().getAccount();
                userInfo.token = loginResult.getToken();
                userInfo.user_id = String.valueOf(loginResult.getUserInfo().getUser_id());
                userInfo.small_id = String.valueOf(smallUserResult.getSmall_uid());
                userInfo.nickname = smallRole.getNickname();
                userInfo.phone = loginResult.getUserInfo().getPhone();

                JYWanUserInfo.saveUserInfo(context, userInfo);

                Log91.e(smallRole.toString());

                // The listener is assigned before certificateSwitch runs, so CertificateManager
                // finds it in place. It captures context, userInfo, loginResult and
                // smallUserResult for later use.
                CertificateManager.loginListener = new LoginPresenterListener() {
                    @Override
                    public void loginSuccess() {
                        // The binding dialog is shown only when no phone is bound and binding is
                        // forced; reporting the login to the game continues either way.
                        if (!GameSDKConstant.isPhoneBind && GameSDKConstant.isForceBindPhone) {
                            CertificateManager.showBindPhoneDialog(context, true);
                        }
                        UserResult gameResult = new UserResult();
                        gameResult.setResultCode(1);
                        gameResult.setResultMsg("登录成功");
                        // The game receives the sub-account uid as its user id, the main login
                        // token as its token, and the small token as auth.
                        gameResult.setUserId(String.valueOf(smallUserResult.getSmall_uid()));
                        gameResult.setToken(loginResult.getToken());
                        gameResult.setAuth(JYLoginManager.getSmallToken());
                        gameResult.setAgeStatus(Integer.valueOf(loginResult.getUserInfo().getAge_status()));
                        // The login counts as a registration if either the account name or the
                        // phone was recorded as registered.
                        if (SharedPreferencesUtils.getInstance().getIsRegister(context, userInfo.account) || SharedPreferencesUtils.getInstance().getIsRegister(context, userInfo.phone)) {
                            gameResult.setReg(true);
                        } else {
                            gameResult.setReg(false);
                        }
                        //登陆成功回调
                        CPCallback.onLoginCallback(gameResult);
                        GameSDKConstant.isLogin = true;
                        EventBus.getDefault().post(new UserLogin());
                        //悬浮窗口
                        FloatViewManager.getInstance(context).show();
                        // Clearing the logout flag lets a later doLogin offer auto-login again.
                        SharedPreferencesUtils.getInstance().setIsLogout(context, false);

                        //登录成功，开始轮询校验token
                        TokenPresenter.getPresenter().startSDKPolling();
                    }
                };
                CertificateManager.certificateSwitch(context);
            }
        });
    }

    /**
     * Unlike TokenInvalid2Login, this does not stop token polling before the game is told about
     * the logout.
     */
    public static void popChangeChild(PopChangeChild event) {
        Activity activity = SDK007.getInstance().getActivity();
        //先注销
        GameSDKConstant.isLogin = false;
        FloatViewManager.getInstance(activity).hide();
        SharedPreferencesUtils.getInstance().setIsLogout(activity, true);

        // isLogining is set true because a new sub-account login follows through
        // ChangeChildLoginDialog.
        GameSDKConstant.isLogining = true;
        LogoutResult logoutResult = new LogoutResult(1, "切换小号");
        CPCallback.onLogoutListener(logoutResult);

        //切换小号
        ChangeChildLoginDialog.showDialog(activity, event.getId(), event.getNickname());

    }

    /**
     * Only ends the session and reports it; no login dialog is opened here.
     */
    public static void TokenInvalid2Login() {
        // token失效处理
        TokenPresenter.getPresenter().stopSDKPolling();
        GameSDKConstant.isLogin = false;
        // Subscribers to DismissDialog close any dialogs that are still open.
        EventBus.getDefault().post(new DismissDialog());
        // With the logout flag set, the next doLogin skips auto-login and shows the full login
        // dialog.
        SharedPreferencesUtils.getInstance().setIsLogout(SDK007.getInstance().getActivity(), true);
        //token失效变为已登出
        FloatViewManager.getInstance(SDK007.getInstance().getActivity()).hide();
        CPCallback.onLogoutListener(new LogoutResult(1, "token失效"));
    }
}
