/*
 * Saves login data in private SharedPreferences files: a JSON list of saved accounts, the last
 * phone login with its token, the last username login with its token, and a welcome account name.
 * To change the account list, the code reads the whole list, builds a new one and writes it back
 * as a single JSON string. Each write uses apply(), so the new value shows in memory at once and
 * reaches disk in the background.
 */
package com.norrazo.plugin.core.lib.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrazo.plugin.core.lib.bean.JYWanAccount;
import com.norrazo.plugin.core.lib.bean.JYWanPhone;
import com.norrazo.plugin.core.lib.bean.JYWanUserName;
import com.norrazo.plugin.core.lib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerAccountManager {



    /**
     * The stored JSON is "" when nothing has been saved yet; GsonUtil.jsonToArray does the
     * parsing.
     */
    public static List<JYWanAccount> getAccountList(Context context) {
        String json = getAccountJson(context);
        return GsonUtil.jsonToArray(json);
    }

    /**
     * Accounts match by their getAccount() string, so saving an existing account replaces it and
     * moves it to the front.
     */
    public static void savaAccount(Context context, JYWanAccount account) {
        List<JYWanAccount> lists = getAccountList(context);
        lists = addAccount(lists,account);
        String json = GsonUtil.beanToJSONString(lists);
        saveAccountJson(context,json);
    }

    public static void deleteAccount(Context context, JYWanAccount account)
    {
        List<JYWanAccount> lists = getAccountList(context);
        lists = removeAccount(lists,account);
        String json = GsonUtil.beanToJSONString(lists);
        saveAccountJson(context,json);
    }

    /**
     * Builds a new list with the given account first, then copies each entry whose account string
     * differs. Example: [A, B, C] plus a new B gives [new B, A, C], so the list stays
     * most-recent-first with one entry per account. The input list itself is not changed.
     */
    public static List<JYWanAccount> addAccount(List<JYWanAccount> lists, JYWanAccount account) {
        List<JYWanAccount> alls = new ArrayList<>();
        alls.add(account);
        for(JYWanAccount oneAcount : lists)
        {
            if(oneAcount.getAccount().equals(account.getAccount()))
            {
                //remove
            }
            else{
                //add
                alls.add(oneAcount);
            }
        }
        return alls;
    }

    public static List<JYWanAccount> removeAccount(List<JYWanAccount> lists, JYWanAccount account) {

        List<JYWanAccount> all = new ArrayList<>();
        // A null or empty list gives a fresh empty list, not the input.
        if(lists == null || lists.size() <= 0)
        {
            return all;
        }
        // Keeps the order and drops each entry whose account string equals the argument's;
        // removing B from [A, B, C] gives [A, C].
        for(JYWanAccount one : lists)
        {
            if(one.getAccount().equals(account.getAccount()))
            {
                //delete
            }
            else {
                //add
                all.add(one);
            }
        }
        return all;
    }




    private static void saveAccountJson(Context context,String json)
    {
        // The "JYWAN_ACCOUNT_LIST" file holds the list under the single key "AccountList";
        // getAccountJson reads the same names.
        SharedPreferences sp = context.getSharedPreferences("JYWAN_ACCOUNT_LIST", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("AccountList", json);
        edit.apply();
    }

    private static String getAccountJson(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_ACCOUNT_LIST", Context.MODE_PRIVATE);
        return sp.getString("AccountList", "");
    }


    //phone
    public static void savaPhone(Context context, JYWanPhone account) {
        // The phone file keeps the number and its token side by side; saveToken later overwrites
        // only the token key.
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_PHONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("jyWanPhone", account.getPhone());
        edit.putString("jyWanPhone_token",account.getToken());
        edit.apply();
    }

    public static String getPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_PHONE", Context.MODE_PRIVATE);
        return sp.getString("jyWanPhone", "");
    }

    public static String getPhoneToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_PHONE", Context.MODE_PRIVATE);
        return sp.getString("jyWanPhone_token", "");
    }
    /**
     * Writes only "jyWanPhone_token" and leaves the stored phone number untouched.
     */
    public static void saveToken(Context context, String token) {

        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_PHONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("jyWanPhone_token", token);
        edit.apply();
    }

    /**
     * Same layout as the phone store but in its own file, so phone and username logins keep
     * separate values.
     */
    public static void savaUsername(Context context, JYWanUserName account) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_USERNAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("jyWanAccount", account.getAccount());
        edit.putString("jyWanAccount_token", account.getToken());
        edit.apply();
    }

    public static String getUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_USERNAME", Context.MODE_PRIVATE);
        return sp.getString("jyWanAccount", "");
    }

    public static String getUsernameToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_USERNAME", Context.MODE_PRIVATE);
        return sp.getString("jyWanAccount_token", "");
    }


    /**
     * Replaces only the username token; JYLoginManager.setLoginToken calls this together with
     * saveToken.
     */
    public static void saveUsernameToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_USERNAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("jyWanAccount_token", token);
        edit.apply();
    }


    /**
     * Returns "" when no welcome account has been saved.
     */
    public static String getWelcomeAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_WELCOME", Context.MODE_PRIVATE);
        return sp.getString("jyWanWelcom_account", "");
    }

    public static void saveWelcomeAccount(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences("JYWAN_LOGIN_WELCOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("jyWanWelcom_account", account);
        edit.apply();
    }

}
