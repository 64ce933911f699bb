/*
 * Reports game events to the tracking server through TrackNetApi: an activation sent until the
 * first-init flag is set, and role creation, which on success is also passed to TurboAgent.
 * Results arrive through JsonCallback; activation errors are ignored and role-creation errors are
 * only logged.
 */
package com.norrazo.plugin.core.lib.game;

import android.app.Activity;

import com.kwai.monitor.log.TurboAgent;
import com.norrazo.plugin.core.data.RoleData;
import com.norrazo.plugin.core.lib.utils.CommonUtils;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.TrackNetApi;

import java.util.Map;

/**
 * 游戏内部跟踪记录
 */
public class JYTrackManager {

    public static void initActivation(final Activity activity) {

        // Runs only while the stored first-init flag reads false. Success calls setFirstInit, but
        // an error leaves the flag as it was, so the next call sends the activation again.
        if (!SharedPreferencesUtils.getInstance().getIsFirstInit(activity)) {
            TrackNetApi.initActivation(new JsonCallback<String>() {
                @Override
                public void onResponse(String response) {
                    Log91.d(response);
                    SharedPreferencesUtils.getInstance().setFirstInit(activity);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    public static void roleCreate(Map<String, String> parameters) {

        TrackNetApi.roleCreate(parameters, new JsonCallback<RoleData>() {
            @Override
            public void onResponse(RoleData roleData) {
                Log91.d("role create：" + roleData);
                // TurboAgent is called only when CommonUtils.isClassExists() allows it, and it
                // gets the role name and a starting level of 0.
                if (CommonUtils.isClassExists()) {
                    TurboAgent.onGameCreateRole(roleData.getRole_name());
                    TurboAgent.onGameUpgradeRole(0);
                }
            }

            @Override
            public void onError(Exception e) {
                Log91.d("role create failed：" + e.getMessage());
            }
        });
    }
}
