/*
 * Drives the login screen: it checks input, runs each login method (password, one-click quick
 * account, phone code, token from another app, stored token) as an RxJava chain, and reports back
 * to the view through LiveData fields. Each chain first gets a token and stores it in
 * JYLoginManager, then calls LoginPresenter.getUserInfo and LoginPresenter.getSmallLists in that
 * order. On success the account is saved locally and the login result held by JYLoginManager is
 * posted. A failure at any step reaches the chain's error consumer, which logs it and posts the
 * message to loginToast. The getters must run before the login methods, because those methods post
 * to the fields without creating them.
 */
package com.norrazo.plugin.core.lib.login.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kwai.monitor.log.TurboAgent;
import com.norrazo.plugin.R;
import com.norrazo.plugin.core.BaseViewModel;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.data.JYWanToken;
import com.norrazo.plugin.core.data.LoginResult;
import com.norrazo.plugin.core.data.QuickLoginParamResult;
import com.norrazo.plugin.core.lib.bean.JYWanAccount;
import com.norrazo.plugin.core.lib.bean.JYWanPhone;
import com.norrazo.plugin.core.lib.bean.JYWanUserName;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.game.PlayerAccountManager;
import com.norrazo.plugin.core.lib.login.LoginPresenter;
import com.norrazo.plugin.core.lib.utils.CommonUtils;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.PhoneFormatUtils;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.libs.framework.livedata.MutableLiveData;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class JYWanLoginModel extends BaseViewModel {
    /**
     * Receives the saved account used to prefill the form, either from a pick in the popup or from
     * getLastLogin.
     */
    MutableLiveData<JYWanAccount> initAccount;
    /**
     * Receives the login result once every step of a login chain reports success; the view
     * observes it to finish the login.
     */
    MutableLiveData<LoginResult> loginListData;
    /**
     * Receives user-facing messages: validation failures, the message of any error from a chain
     * step, and the outcome of an SMS request.
     */
    MutableLiveData<String> loginToast;
    /**
     * Raw-typed; doLoginByQuick only ever posts an empty string here, as a signal that refreshing
     * the quick-register credentials has ended, whether it succeeded or failed.
     */
    MutableLiveData quickRegisterData;

    /**
     * Built by the first showPopWindow call that finds saved accounts, then reused by later calls.
     */
    private PopupWindow popupWindow;

    /**
     * Each getter creates its LiveData on first call and returns that same instance afterwards, so
     * the view and this model share one object. Other methods use the fields directly and rely on
     * the getter having run first.
     */
    public MutableLiveData getQuickRegisterData() {
        if (quickRegisterData == null) {
            quickRegisterData = new MutableLiveData();
        }
        return quickRegisterData;
    }

    public MutableLiveData<String> getLoginToast() {
        if (loginToast == null) {
            loginToast = new MutableLiveData();
        }
        return loginToast;
    }

    public MutableLiveData<LoginResult> getLoginListData() {
        if (loginListData == null) {
            loginListData = new MutableLiveData();
        }
        return loginListData;
    }

    public MutableLiveData<JYWanAccount> initAccount() {
        if (initAccount == null) {
            initAccount = new MutableLiveData();
        }
        return initAccount;
    }

    /**
     * Account and password must both be non-empty and at least 6 characters long; for example
     * "abc123" passes, while "abc12" posts the length message and returns before any network call.
     */
    public void doLoginByAccount(String jyAccount, String jyPwd) {
        if (TextUtils.isEmpty(jyAccount) || TextUtils.isEmpty(jyPwd)) {
            loginToast.postValue("账号密码不能为空");
            return;
        }
        if (jyAccount.length() < 6 || jyPwd.length() < 6) {
            loginToast.postValue("账号密码应该长度应该大于6位");
            return;
        }
        // Order matters: getObservableByAccount stores the new token in JYLoginManager before it
        // emits, so the second flatMap's getLoginToken call reads the token from this login rather
        // than an older one.
        getObservableByAccount(jyAccount, jyPwd)
                .flatMap(new Function<JYWanToken, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(JYWanToken JYWanToken) throws Throwable {
                        return LoginPresenter.getUserInfo(JYWanToken);
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isSuccess) throws Throwable {
                        return LoginPresenter.getSmallLists(JYLoginManager.getLoginToken());
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Throwable {
                        // A false result from getSmallLists ends the chain quietly, with nothing
                        // posted to either LiveData.
                        if (isSuccess) {
                            // Last login type 1 marks an account-style login; the phone and app
                            // paths store 2 instead.
                            SharedPreferencesUtils.getInstance().setLastLoginType(SDK007.getInstance().getContext(), 1);
                            String jyToken = JYLoginManager.getLoginToken();
                            // Saves the account name the user typed, paired with the new token,
                            // while the welcome account is taken from the server's user info,
                            // which need not match the typed name.
                            JYWanUserName loginUser = new JYWanUserName(jyAccount, jyToken);
                            PlayerAccountManager.saveWelcomeAccount(SDK007.getInstance().getContext(), JYLoginManager.getLoginResult().getUserInfo().getAccount());
                            PlayerAccountManager.savaUsername(SDK007.getInstance().getContext(), loginUser);
                            loginListData.postValue(JYLoginManager.getLoginResult());

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors from the network call or from either presenter stage all land
                        // here, and their message goes to the view unchanged.
                        Log91.e(throwable.getMessage());
                        loginToast.postValue(throwable.getMessage());
                    }
                });
    }

    /**
     * Same checks and chain as doLoginByAccount, but the token comes from the one-click endpoint,
     * which also receives ssid.
     */
    public void doLoginByQuick(String jyAccount, String jyPwd, String ssid) {
        if (TextUtils.isEmpty(jyAccount) || TextUtils.isEmpty(jyPwd)) {
            loginToast.postValue("账号密码不能为空");
            return;
        }
        if (jyAccount.length() < 6 || jyPwd.length() < 6) {
            loginToast.postValue("账号密码应该长度应该大于6位");
            return;
        }
        getObservableByQuick(jyAccount, jyPwd, ssid)
                .flatMap(new Function<JYWanToken, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(JYWanToken JYWanToken) throws Throwable {
                        return LoginPresenter.getUserInfo(JYWanToken);
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isSuccess) throws Throwable {
                        return LoginPresenter.getSmallLists(JYLoginManager.getLoginToken());
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Throwable {
                        if (isSuccess) {
                            // Clear the stored quick-register credentials, then fetch a fresh pair
                            SharedPreferencesUtils.getInstance().setQuickParam(SDK007.getInstance().getContext(), "", "");
                            // The refresh runs asynchronously and the steps below do not wait for
                            // it. quickRegisterData gets an empty string on either outcome, so the
                            // view learns only that the refresh has ended.
                            NetApi.getQuickLoginParam(new JsonCallback<QuickLoginParamResult>() {
                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.makeText(SDK007.getInstance().getContext(), e.getMessage());
                                    quickRegisterData.postValue("");
                                }

                                @Override
                                public void onResponse(QuickLoginParamResult result) {
                                    // Replaces the cleared pair with the server's new account and
                                    // password, ready for the next quick registration.
                                    SharedPreferencesUtils.getInstance().setQuickParam(SDK007.getInstance().getContext(), result.getAccount(), result.getPassword());
                                    quickRegisterData.postValue("");
                                }
                            });
                            SharedPreferencesUtils.getInstance().setLastLoginType(SDK007.getInstance().getContext(), 1);
                            String jyToken = JYLoginManager.getLoginToken();
                            JYWanUserName loginUser = new JYWanUserName(jyAccount, jyToken);
                            PlayerAccountManager.savaUsername(SDK007.getInstance().getContext(), loginUser);
                            PlayerAccountManager.saveWelcomeAccount(SDK007.getInstance().getContext(), JYLoginManager.getLoginResult().getUserInfo().getAccount());
                            // In the code shown, only this quick path sets the register-bind flag
                            // for an account.
                            SharedPreferencesUtils.getInstance().setIsRegisterBind(SDK007.getInstance().getContext(), jyAccount, true);
                            loginListData.postValue(JYLoginManager.getLoginResult());

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log91.e(throwable.getMessage());
                        loginToast.postValue(throwable.getMessage());
                    }
                });
    }

    private Observable<JYWanToken> getObservableByAccount(String jyAccount, String jyPwd) {

        return Observable.create(new ObservableOnSubscribe<JYWanToken>() {
            @Override
            public void subscribe(ObservableEmitter<JYWanToken> emitter) throws Throwable {
                NetApi.loginByPwd(jyAccount, jyPwd, new JsonCallback<JYWanToken>() {
                    @Override
                    public void onError(Exception e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(JYWanToken result) {
                        // Storing the token before onNext lets the downstream getSmallLists call
                        // read it. A password login marks the account as not newly registered.
                        JYLoginManager.setLoginToken(result.getToken());
                        SharedPreferencesUtils.getInstance().setIsRegister(SDK007.getInstance().getActivity(), jyAccount, false);
                        emitter.onNext(result);
                    }
                });
            }
        });

    }

    /**
     * Works like getObservableByAccount, except that a successful one-click login counts as a
     * registration, so the register flag for the account is set to true.
     */
    private Observable<JYWanToken> getObservableByQuick(String jyAccount, String jyPwd, String ssid) {

        return Observable.create(new ObservableOnSubscribe<JYWanToken>() {
            @Override
            public void subscribe(ObservableEmitter<JYWanToken> emitter) throws Throwable {
                NetApi.oneClickUserLogin(jyAccount, jyPwd, ssid, new JsonCallback<JYWanToken>() {
                    @Override
                    public void onError(Exception e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(JYWanToken result) {
                        JYLoginManager.setLoginToken(result.getToken());
                        // The TurboAgent registration call runs only when
                        // CommonUtils.isClassExists returns true.
                        if (CommonUtils.isClassExists()) {
                            TurboAgent.onRegister();
                        }
                        SharedPreferencesUtils.getInstance().setIsRegister(SDK007.getInstance().getActivity(), jyAccount, true);
                        emitter.onNext(result);
                    }
                });
            }
        });

    }

    /**
     * Checks run in order: both fields present, the phone format accepted by PhoneFormatUtils,
     * then a code of at least 6 characters. The first check that fails posts its message and
     * returns.
     */
    public void doLoginByPhone(String phone, String verifyCode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            loginToast.postValue("未输入手机号或验证码");
            return;
        }
        if (!PhoneFormatUtils.isPhoneLegal(phone)) {
            loginToast.postValue("请检查手机号码是否正确");
            return;
        }
        if (verifyCode.length() < 6) {
            loginToast.postValue("验证码错误");
            return;
        }

        getObservableByPhone(phone, verifyCode)
                .flatMap(new Function<JYWanToken, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(JYWanToken JYWanToken) throws Throwable {
                        return LoginPresenter.getUserInfo(JYWanToken);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isSuccess) throws Throwable {
                        return LoginPresenter.getSmallLists(JYLoginManager.getLoginToken());
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Throwable {
                        if (isSuccess) {
                            // Type 2 marks a phone login, and the phone number and token are saved
                            // through savaPhone rather than savaUsername.
                            SharedPreferencesUtils.getInstance().setLastLoginType(SDK007.getInstance().getContext(), 2);
                            String jyToken = JYLoginManager.getLoginToken();
                            JYWanPhone loginPhone = new JYWanPhone(phone, jyToken);
                            PlayerAccountManager.savaPhone(SDK007.getInstance().getContext(), loginPhone);
                            PlayerAccountManager.saveWelcomeAccount(SDK007.getInstance().getContext(), JYLoginManager.getLoginResult().getUserInfo().getAccount());
                            loginListData.postValue(JYLoginManager.getLoginResult());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log91.e(throwable.getMessage());
                        loginToast.postValue(throwable.getMessage());
                    }
                });
    }

    /**
     * Starts from a token handed in by another app instead of a network login: getUserInfo runs
     * first, and the token is stored in JYLoginManager only if that call reports success.
     */
    public void doLoginByApp(String token, String hezi_token) {
        if (TextUtils.isEmpty(token)) {
            loginToast.postValue("授权信息为null");
            return;
        }
        JYWanToken userInfo = new JYWanToken();
        userInfo.setToken(token);
        userInfo.setHezi_token(hezi_token);
        LoginPresenter.getUserInfo(userInfo)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isSuccess) throws Throwable {
                        // When getUserInfo reports false, the token is not stored and
                        // getSmallLists runs with whatever token JYLoginManager already held.
                        if (isSuccess) {
                            JYLoginManager.setLoginToken(token);
                        }
                        return LoginPresenter.getSmallLists(JYLoginManager.getLoginToken());
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Throwable {
                        if (isSuccess) {
                            SharedPreferencesUtils.getInstance().setLastLoginType(SDK007.getInstance().getContext(), 2);
                            String jyToken = JYLoginManager.getLoginToken();
                            // The phone number comes from the fetched user info, since this path
                            // has no typed number; unlike doLoginByPhone, no welcome account is
                            // saved here.
                            String phone = JYLoginManager.getUserInfo().getPhone();
                            JYWanPhone loginPhone = new JYWanPhone(phone, jyToken);
                            PlayerAccountManager.savaPhone(SDK007.getInstance().getContext(), loginPhone);
                            loginListData.postValue(JYLoginManager.getLoginResult());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log91.e(throwable.getMessage());
                        loginToast.postValue(throwable.getMessage());
                    }
                });
    }

    /**
     * Emits the phone-login token. The server field is_login decides the register flag: "0" sets
     * it to true and may trigger the TurboAgent registration call, and any other value sets it to
     * false.
     */
    private Observable<JYWanToken> getObservableByPhone(String phone, String verifyCode) {
        return Observable.create(new ObservableOnSubscribe<JYWanToken>() {
            @Override
            public void subscribe(ObservableEmitter<JYWanToken> emitter) throws Throwable {
                NetApi.loginByPhone(phone, verifyCode, new JsonCallback<JYWanToken>() {
                    @Override
                    public void onError(Exception e) {
                        Log91.d("登录失败：" + e.getMessage());
                        emitter.onError(e);

                    }

                    @Override
                    public void onResponse(JYWanToken result) {
                        JYLoginManager.setLoginToken(result.getToken());
                        // For example, a result with is_login "1" stores false for this phone and
                        // skips TurboAgent entirely.
                        if (result.getIs_login().equals("0")) {
                            SharedPreferencesUtils.getInstance().setIsRegister(SDK007.getInstance().getActivity(), phone, true);
                            if (CommonUtils.isClassExists()) {
                                TurboAgent.onRegister();
                            }
                        } else {
                            SharedPreferencesUtils.getInstance().setIsRegister(SDK007.getInstance().getActivity(), phone, false);
                        }
                        emitter.onNext(result);
                    }
                });
            }
        });
    }

    /**
     * Lists the saved accounts at the given view; an empty list posts a message and shows nothing.
     */
    public void showPopWindow(View view) {

        List<JYWanAccount> list = PlayerAccountManager.getAccountList(view.getContext());
        if (list.size() <= 0) {
            loginToast.postValue("您目前暂无其他账号");
            return;
        }
        // The popup and its name list are created only here, on the first call that has accounts;
        // later calls reuse the names captured at that time.
        if (popupWindow == null) {
            // The saved accounts by name; picking one fills both fields through initAccount.
            List<String> names = new ArrayList<>();
            for (JYWanAccount account : list) {
                names.add(account.getAccount());
            }
            ListView listView = new ListView(view.getContext());
            listView.setBackgroundColor(Color.WHITE);
            listView.setAdapter(new ArrayAdapter<>(view.getContext(), R.layout.sdk007_item_account, R.id.sdk007_tv_item_name, names));
            // Names and accounts share the same order, so the clicked position selects the
            // matching saved account. setValue is used because item clicks arrive on the main
            // thread.
            listView.setOnItemClickListener((parent, item, position, id) -> {
                initAccount.setValue(list.get(position));
                hidePopWindow();
            });
            // getWidth returns 0 before layout, so the popup then uses WRAP_CONTENT rather than a
            // zero width; a view 600 pixels wide gives a popup 600 pixels wide.
            int width = view.getWidth() > 0 ? view.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
        }
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                // Below Android N the popup drops down beneath the view. From N on, it is placed
                // at the view's screen coordinates, so its top-left corner lines up with the
                // view's top-left corner and covers the view.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    popupWindow.showAsDropDown(view);
                } else {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
                }
            }
        }
    }

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    public void hidePopWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * Requests a code for the given phone without any local format check; both outcomes are shown
     * through loginToast.
     */
    public void sendSMS(String phone) {
        NetApi.sendSMS(phone, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                Log91.d("获取验证码：" + e.getMessage());
                loginToast.postValue(e.getMessage());
            }

            @Override
            public void onResponse(String result) {
                loginToast.postValue("验证码发送成功");
            }
        });
    }

    /**
     * Prefills the form with the first saved account. PlayerAccountManager sets the list order,
     * and an empty list leaves initAccount unchanged.
     */
    public void getLastLogin(Context context) {
        List<JYWanAccount> list = PlayerAccountManager.getAccountList(context);
        if (list.size() > 0) {
            initAccount.postValue(list.get(0));
        }
    }


    /**
     * Logs in silently with a stored token: the phone token is used when it is non-empty,
     * otherwise the username token. Unlike the other paths, success saves nothing locally and only
     * posts the result.
     */
    public void doLoginByToken(Context context) {
        JYWanToken userInfo = new JYWanToken();
        if (PlayerAccountManager.getPhoneToken(context).isEmpty()) {
            userInfo.setToken(PlayerAccountManager.getUsernameToken(context));
        } else {
            userInfo.setToken(PlayerAccountManager.getPhoneToken(context));
        }
        LoginPresenter.getUserInfo(userInfo)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isSuccess) throws Throwable {
                        if (isSuccess) {
                            JYLoginManager.setLoginToken(userInfo.getToken());
                        }
                        return LoginPresenter.getSmallLists(JYLoginManager.getLoginToken());
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Throwable {
                        if (isSuccess) {

                            loginListData.postValue(JYLoginManager.getLoginResult());

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log91.e(throwable.getMessage());
                        loginToast.postValue(throwable.getMessage());
                    }
                });
    }

}
