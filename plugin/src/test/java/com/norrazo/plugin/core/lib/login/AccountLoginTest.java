/*
 * Exercises the account page of the login dialog through LoginScreens' helpers: field checks and
 * consent, a password login leading to the sub-account choice, the automatic login after a saved
 * login, logout, adding a sub-account and picking a saved account from the popup. Each test adds
 * accounts to the local SdkServer, then opens the dialog with the host's login event. Counting the
 * shown AccountChooseDialogs tells how many logins really got through, since each successful
 * password login opens one.
 */
package com.norrazo.plugin.core.lib.login;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.core.lib.game.JYLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account page of the login dialog, the sub-account choice, the saved accounts and auto login. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends LoginScreens {

    @Test
    public void passwordLoginChecksFieldsThenChoosesSubAccount() throws Exception {
        // short01's 5-character password is accepted by the server, so a refusal can only come
        // from the page's length check.
        server.addAccount("short01", "12345", null, null);
        server.addAccount("player01", "pass1234", null, null);
        GameLoginDialog login = loginEvent();
        // the consent box starts unticked: a toast, and the login goes nowhere
        type(login, R.id.sdk007_et_account, "player01");
        type(login, R.id.sdk007_et_password, "pass1234");
        assertEquals("请先同意用户协议", toastOf(login, R.id.sdk007_btn_login));
        // Lets the click window pass and posted work run, showing the dialog stays open after the
        // refused login.
        later();
        assertTrue(login.isShowing());
        // With both fields emptied and consent ticked, the empty-field check is the next one hit.
        type(login, R.id.sdk007_et_account, "");
        type(login, R.id.sdk007_et_password, "");
        agree(login, R.id.sdk007_privacy_username);
        assertEquals("账号密码不能为空", toastOf(login, R.id.sdk007_btn_login));
        // the server would take this 5-character password: only the page's own check stops it
        type(login, R.id.sdk007_et_account, "short01");
        type(login, R.id.sdk007_et_password, "12345");
        assertEquals("账号密码应该长度应该大于6位", toastOf(login, R.id.sdk007_btn_login));

        AccountChooseDialog choose = passwordLogin(login, "player01", "pass1234");
        assertFalse(login.isShowing());
        // A fresh account comes with one default sub-account.
        assertEquals(Arrays.asList("小号1"), smallNames(choose));

        Bundle result = choose(choose, 0);
        // The returned user id is the chosen sub-account's id, and the token is the one
        // JYLoginManager kept from this login.
        assertEquals(String.valueOf(JYLoginManager.getSmallList().get(0).getId()), result.getString("plugin_userId"));
        assertFalse(result.getString("plugin_auth").isEmpty());
        assertEquals(JYLoginManager.getLoginToken(), result.getString("plugin_token"));
        assertFalse(choose.isShowing());
        // Had the short password got through, a second choice dialog would have been shown.
        long chooses = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AccountChooseDialog).count();
        assertEquals("only player01 reached the server", 1, chooses);
    }

    @Test
    public void nextLoginIsAutomaticUntilLogoutThenAddSubAccount() throws Exception {
        server.addAccount("player01", "pass1234", null, null);
        Bundle first = choose(passwordLogin(loginEvent(), "player01", "pass1234"), 0);

        // The same login event again: with a saved login, an AutoLoginDialog shows instead of the
        // full dialog.
        host.notifyObservers("{\"eventName\":\"Loginsdk007\"}");
        AutoLoginDialog auto = TestSupport.awaitDialog(AutoLoginDialog.class);
        assertEquals("player01，欢迎回来", ((TextView) view(auto, R.id.sdk007_auto_account_tv)).getText().toString());
        // Advances the main looper 2.5 s so the auto dialog's wait runs out and the login goes on
        // by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        AccountChooseDialog choose = TestSupport.awaitDialog(AccountChooseDialog.class);
        assertFalse(auto.isShowing());
        // The last used sub-account is now marked in the list, and choosing it yields the same
        // user id as the first login.
        assertEquals(Arrays.asList("小号1（上次登录）"), smallNames(choose));
        assertEquals(first.getString("plugin_userId"), choose(choose, 0).getString("plugin_userId"));

        // after a logout the full dialog comes back, filled with the saved account; a new sub-account
        host.notifyObservers("{\"eventName\":\"Logoutsdk007\"}");
        // Waits for the logout result before the next login event, so the full dialog rather than
        // the auto one is expected.
        TestSupport.await("logout", () -> others.contains("logout 注销成功"));
        GameLoginDialog login = loginEvent();
        // The account page comes up filled with the saved name; the login click succeeds with no
        // password typed.
        click(login, R.id.sdk007_username_login);
        assertEquals("player01", ((TextView) view(login, R.id.sdk007_et_account)).getText().toString());
        click(login, R.id.sdk007_btn_login);
        AccountChooseDialog again = TestSupport.awaitDialog(AccountChooseDialog.class);
        type(again, R.id.sdk007_et_small_name, "战士号");
        click(again, R.id.sdk007_btn_add_small);
        // The list updates asynchronously, so the test waits until it holds two names; the new one
        // follows the default.
        TestSupport.await("new sub-account", () -> smallNames(again).size() == 2);
        assertEquals(Arrays.asList("小号1", "战士号"), smallNames(again));
        Bundle third = choose(again, 1);
        assertEquals(String.valueOf(JYLoginManager.getSmallList().get(1).getId()), third.getString("plugin_userId"));
        // Each sub-account gets its own user id.
        assertNotEquals(first.getString("plugin_userId"), third.getString("plugin_userId"));
    }

    @Test
    public void savedAccountsPopupListsThePreviousLogin() throws Exception {
        server.addAccount("player01", "pass1234", null, null);
        server.addAccount("player02", "pass5678", null, null);
        GameLoginDialog login = loginEvent();
        // Before any login, the saved-accounts button only shows a toast.
        assertEquals("您目前暂无其他账号", toastOf(login, R.id.sdk007_btn_account_more));
        Bundle first = choose(passwordLogin(login, "player01", "pass1234"), 0);

        // the next login starts automatically; the player switches account instead
        host.notifyObservers("{\"eventName\":\"Loginsdk007\"}");
        AutoLoginDialog auto = TestSupport.awaitDialog(AutoLoginDialog.class);
        // Switching away from the auto login brings back the full login dialog.
        view(auto, R.id.sdk007_auto_switch_tv).performClick();
        login = TestSupport.awaitDialog(GameLoginDialog.class);
        click(login, R.id.sdk007_username_login);
        // Fields are emptied so the popup's choice is seen to fill both of them.
        type(login, R.id.sdk007_et_account, "");
        type(login, R.id.sdk007_et_password, "");
        click(login, R.id.sdk007_btn_account_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Only player01 has logged in so far, so the popup lists just that name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("player01", list.getAdapter().getItem(0));
        // performItemClick needs the row view; position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(popup.isShowing());
        assertEquals("player01", ((TextView) view(login, R.id.sdk007_et_account)).getText().toString());
        assertEquals("pass1234", ((TextView) view(login, R.id.sdk007_et_password)).getText().toString());

        // another account: the abandoned automatic login does not go on by itself
        Bundle second = choose(passwordLogin(login, "player02", "pass5678"), 0);
        assertNotEquals(first.getString("plugin_userId"), second.getString("plugin_userId"));
        // Runs the looper past any pending auto-login wait, sleeps in real time for background
        // work, then idles again to deliver what it posted; a resumed auto login would add a third
        // login result and choice dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, logins.size());
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AccountChooseDialog).count());
    }
}
