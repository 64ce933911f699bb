/*
 * Handles role reports from the game: it checks the parameter map and fills in defaults, adds the
 * logged-in user's small id, stores the role in PlayerRoleManager and sends it through
 * JYTrackManager. All callers share one lazily created instance.
 */
package com.norrazo.plugin.core.lib.game;

import android.text.TextUtils;

import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.lib.bean.PlayerRole;
import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.lib.utils.Log91;

import java.util.Map;

public class RolePresenter {

    private static RolePresenter rolePresenter;

    public static RolePresenter instance() {
        if (rolePresenter == null) {
            rolePresenter = new RolePresenter();
        }
        return rolePresenter;
    }


    private RolePresenter() {

    }

    public void setGameAccount(Map<String, String> parameters) {
        createRole(parameters);
    }

    /**
     * The map must be mutable, because checking and the small_uid step put values into it. If
     * role_id is missing or no user info is found, the method logs a line and returns, storing and
     * sending nothing.
     */
    public void createRole(Map<String, String> parameters) {
        if (!checkParams(parameters)) {
            Log91.d("role create 参数不合法");
            return;
        }
        UserInfo userInfo = JYWanUserInfo.getUserInfo(SDK007.getInstance().getContext());
        if (userInfo == null) {
            Log91.d("未登录或者登录已失效");
            return;
        }
        parameters.put("small_uid", userInfo.getSmall_id());

        PlayerRole role = PlayerRoleManager.map2role(parameters);
        PlayerRoleManager.savePlayerRole(role);

        JYTrackManager.roleCreate(parameters);
    }


    /**
     * Only role_id is required; other absent or blank keys get defaults. Example: {role_id: "42"}
     * gains server_id "1", server_name and role_name "unkonwn", role_level "0" and combat_number
     * "0", and the method returns true.
     */
    public boolean checkParams(Map<String, String> parameters) {
        if (!checkParams(parameters, "role_id")) {
            return false;
        }
        if (!checkParams(parameters, "server_id")) {
            parameters.put("server_id", "1");
        }
        if (!checkParams(parameters, "server_name")) {
            parameters.put("server_name", "unkonwn");
        }
        if (!checkParams(parameters, "role_name")) {
            parameters.put("role_name", "unkonwn");
        }
        if (!checkParams(parameters, "role_level")) {
            parameters.put("role_level", "0");
        }
        if (!checkParams(parameters, "combat_number")) {
            parameters.put("combat_number", "0");
        }
        checkParams(parameters, "extra");
        return true;
    }

    private boolean checkParams(Map<String, String> parameters, String key) {
        // A key counts as set only when it is present with a non-null, non-empty value.
        return parameters.containsKey(key) && !TextUtils.isEmpty(parameters.get(key));
    }


}
