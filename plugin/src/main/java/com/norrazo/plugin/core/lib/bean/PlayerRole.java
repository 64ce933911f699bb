/*
 * Mutable bag of role report fields for the player. It holds the user and sub-account ids, the
 * role, the server, the level, the combat number and a free extra string. Every field is a String,
 * level and combat number included, so callers convert numbers to text before setting them. Fields
 * never set stay null. Getters and setters do no checking or trimming, so any validation belongs
 * to whoever fills or sends the object.
 */
package com.norrazo.plugin.core.lib.bean;

public class PlayerRole {

    String userID;
    String smallId;
    String roleId;
    String serverId;
    String serverName;
    String roleName;
    String roleLevel;
    String combatNumber;
    String extra;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSmallId() {
        return smallId;
    }

    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCombatNumber() {
        return combatNumber;
    }

    public void setCombatNumber(String combatNumber) {
        this.combatNumber = combatNumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
