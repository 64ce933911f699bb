/*
 * Holds the logged-in session in static memory. One LoginResult carries the token, user info and
 * role list, and a separate field holds the small token. Setting the login token also saves it to
 * the phone and username preference stores through PlayerAccountManager.
 */
package com.norrazo.plugin.core.lib.game;

import android.text.TextUtils;

import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.data.JYUserInfo;
import com.norrazo.plugin.core.data.LoginResult;
import com.norrazo.plugin.core.data.SmallRole;

import java.util.List;

public class JYLoginManager {
    private static LoginResult loginResult = new LoginResult();
    public static LoginResult getLoginResult()
    {
        return loginResult;
    }

    public static String getLoginToken() {
       return loginResult.getToken();
    }

    public static void setLoginToken(String token) {
        loginResult.setToken(token);

        // Needs SDK007 to have an activity; the same token overwrites the stored token for both
        // login methods.
        PlayerAccountManager.saveToken(SDK007.getInstance().getActivity(), token);
        PlayerAccountManager.saveUsernameToken(SDK007.getInstance().getActivity(),token);

    }

    public static JYUserInfo getUserInfo() {
        return loginResult.getUserInfo();
    }

    public static void setUserInfo(JYUserInfo userInfo) {
        loginResult.setJYUserInfo(userInfo);
    }

    public static List<SmallRole> getSmallList() {
        return loginResult.getLists();
    }

    public static void setSmallList(List<SmallRole> smallList) {
        loginResult.setLists(smallList);
    }

    private static String smallToken;

    public static void setSmallToken(String smallToken) {
        JYLoginManager.smallToken = smallToken;
    }

    public static String getSmallToken() {
        // Null and empty both come back as "", so callers never receive null.
        if (TextUtils.isEmpty(smallToken)) {
            return "";
        }
        return smallToken;
    }
}
