/*
 * Keeps one shared poller that, while started, sends the stored login and sub-account tokens to
 * the server every five minutes. LoginPresenter starts it after a login succeeds and stops it on
 * logout or token expiry, always through the single instance from getPresenter. A token error
 * hands control back to LoginPresenter.TokenInvalid2Login, which stops polling itself.
 */
package com.norrazo.plugin.core.lib.login;

import android.text.TextUtils;

import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.data.JYUserInfo;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import com.suny.libs.net.exception.TokenException;

import java.util.concurrent.TimeUnit;

/**
 * Runs a repeating server check of the login and sub-account tokens while logged in.
 */
public class TokenPresenter {

    /**
     * Created on the first getPresenter call and reused after that.
     */
    private static TokenPresenter presenter;
    /**
     * Handle of the running interval; each startSDKPolling replaces it and stopSDKPolling disposes
     * it.
     */
    private Disposable subscribe;

    public static TokenPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TokenPresenter();
        }
        return presenter;
    }


    public void startSDKPolling() {
        // Stopped first so repeated starts never leave two pollers running.
        stopSDKPolling();
        //每五分钟进行一次轮询
        subscribe = Observable.intervalRange(0, Integer.MAX_VALUE, 300000L, 300000L, TimeUnit.MILLISECONDS).map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Throwable {
                        return aLong + 1;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        sdkPollingCheckToken();
                    }
                });
    }

    public void stopSDKPolling() {
        // Null before the first start, so stopping before any start does nothing.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }


    /**
     * Skipped when there is no login token; a TokenException logs the user out, other errors only
     * show a toast.
     */
    private static void sdkPollingCheckToken() {
        String loginToken = JYLoginManager.getLoginToken();
        String smallToken = JYLoginManager.getSmallToken();
        // Only the login token decides whether a check runs; an empty sub-account token is still
        // sent.
        if (!TextUtils.isEmpty(loginToken)) {
            NetApi.sdkCheckToken(loginToken, smallToken, new JsonCallback<JYUserInfo>() {
                        @Override
                        public void onError(Exception e) {
                            ToastUtil.makeText(SDK007.getInstance().getActivity(), e.getMessage());
                            // The toast is shown for every error, token errors included, before
                            // the logout happens.
                            if (e instanceof TokenException) {
                                // token失效处理
                                LoginPresenter.TokenInvalid2Login();
                            }
                        }

                        @Override
                        public void onResponse(JYUserInfo response) {
                            Log91.d("token: 没过期");
                        }
                    }
            );
        }
    }

}
