/*
 * Keeps the current player role in a static field and converts roles to and from string maps.
 * role2map and map2role use the same nine keys, and role2PayMap builds a five-key subset.
 */
package com.norrazo.plugin.core.lib.game;

import android.text.TextUtils;

import com.norrazo.plugin.core.lib.bean.PlayerRole;

import java.util.HashMap;
import java.util.Map;

public class PlayerRoleManager {
    /**
     * Stays null until savePlayerRole runs, as RolePresenter.createRole does.
     */
    private static PlayerRole playerRole;

    public static PlayerRole getPlayerRole() {
        return playerRole;
    }

    /**
     * True only when a role has been saved and its role id is neither null nor empty.
     */
    public static boolean checkGamePlay() {

        if (getPlayerRole() == null) {
            return false;
        }
        if (TextUtils.isEmpty(getPlayerRole().getRoleId())) {
            return false;
        }
        return true;
    }

    public static void savePlayerRole(PlayerRole role) {
        playerRole = role;
    }

    public static Map<String, String> role2map(PlayerRole role) {
        Map<String, String> content = new HashMap<>();
        // A null role gives an empty map instead of failing; null fields go in as null values,
        // which HashMap accepts.
        if (role == null) {
            return content;
        }
        content.put("user_id", role.getUserID());
        content.put("small_id", role.getSmallId());
        content.put("role_id", role.getRoleId());
        content.put("server_id", role.getServerId());
        content.put("server_name", role.getServerName());
        content.put("role_name", role.getRoleName());
        content.put("role_level", role.getRoleLevel());
        content.put("combat_number", role.getCombatNumber());
        content.put("extra", role.getExtra());
        return content;
    }

    /**
     * Missing keys become null fields, because map.get returns null for them.
     */
    public static PlayerRole map2role(Map<String, String> map) {
        PlayerRole role = new PlayerRole();
        role.setUserID(map.get("user_id"));
        role.setSmallId(map.get("small_id"));
        role.setRoleId(map.get("role_id"));
        role.setServerId(map.get("server_id"));
        role.setServerName(map.get("server_name"));
        role.setRoleName(map.get("role_name"));

        // Uses the role id when no role name was given; role_id "42" with no role_name gives the
        // name "42".
        if (TextUtils.isEmpty(role.getRoleName())) {
            role.setRoleName(role.getRoleId());
        }
        role.setRoleLevel(map.get("role_level"));
        role.setCombatNumber(map.get("combat_number"));
        role.setExtra(map.get("extra"));
        return role;
    }

    /**
     * Copies only the role id, server id, server name, role name and level; a null role gives an
     * empty map.
     */
    public static Map<String, String> role2PayMap(PlayerRole role) {
        Map<String, String> content = new HashMap<>();
        if (role == null) {
            return content;
        }
        content.put("role_id", role.getRoleId());
        content.put("server_id", role.getServerId());
        content.put("server_name", role.getServerName());
        content.put("role_name", role.getRoleName());
        content.put("role_level", role.getRoleLevel());
        return content;
    }
}
