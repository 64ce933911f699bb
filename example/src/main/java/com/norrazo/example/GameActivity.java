/*
 * Acts as the host for the example: onCreate builds SiMoGamePlugins, calls initApplication and
 * then init, and records every callback into RECEIVED while printing it.
 */
package com.norrazo.example;

import android.app.Activity;
import android.os.Bundle;

import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.hzwx.fx.sdk.core.utils.AppUtil;
import com.lanneza.third.fx.simo.SiMoGamePlugins;

import java.util.ArrayList;
import java.util.List;

/** The game: does the FX platform's part (create the plug-in, init, callbacks, login) and prints what it gets. */
public class GameActivity extends Activity {
    /** Every callback the host received, in order. */
    public static final List<String> RECEIVED = new ArrayList<>();
    private SiMoGamePlugins plugins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugins = new SiMoGamePlugins();
        plugins.initApplication(getApplication());
        // Login is requested only from the init-finish callback, so it is never asked for before
        // init reports done.
        plugins.init(this, new FxInitConfig(), () -> {
            host("initFinish");
            plugins.login(this);
        });
        plugins.setLoginCallback((result, authInfo, msg, isSwitch) ->
                host("loginResult " + result + " " + AppUtil.toJson(authInfo) + " " + msg + " switch=" + isSwitch));
        plugins.setLogoutCallback(() -> host("logout"));
    }

    private static void host(String line) {
        // RECEIVED is static, so it keeps lines from every GameActivity created in this process.
        RECEIVED.add(line);
        System.out.println("[host] " + line);
    }
}
