/*
 * Checks the pay presenter's required-field rule and the order it builds. First it signs in the
 * way the login flow would: init, password login, the sub-account list, saved user info, the login
 * token and a saved role. It then creates an order and reads back the fields the server stored for
 * it. Every callback writes into the single slot got and await drains it, so the steps must run
 * one at a time. Finally the server's tokens are invalidated, and the same order request must fail
 * with a TokenException.
 */
package com.norrazo.plugin.core.lib.pay;

import android.app.Activity;

import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.data.JYOrderResult;
import com.norrazo.plugin.core.data.JYWanToken;
import com.norrazo.plugin.core.data.SmallLists;
import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.game.PlayerRoleManager;
import com.norrazo.plugin.core.lib.listener.JYCreateOrderListenner;
import com.norrazo.plugin.core.lib.listener.OnInitListener;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.server.SdkServer;
import com.suny.libs.net.exception.TokenException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order rules of pay: required fields, and how the game's pay map reaches the server's order. */
@RunWith(RobolectricTestRunner.class)
public class JYWanPayPresenterTest {
    private SdkServer server;
    private Activity activity;
    /**
     * One result slot shared by all callbacks; await waits for it to fill, then clears it so the
     * next step waits for its own result.
     */
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pairs keys and values in order; an odd count throws on the missing value.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private Object await(String what) throws Exception {
        TestSupport.await(what, () -> got[0] != null);
        Object result = got[0];
        got[0] = null;
        return result;
    }

    private final JYCreateOrderListenner listener = new JYCreateOrderListenner() {
        @Override
        public void callBack(JYOrderResult result) {
            got[0] = result;
        }

        @Override
        public void error(Exception e) {
            got[0] = e;
        }
    };

    /**
     * Reads a private field declared on the object's own class; getDeclaredField does not search
     * superclasses and throws NoSuchFieldException when the name is absent.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void orderFieldsReachTheServerRenamed() throws Exception {
        Map<String, String> pay = map("cpOrderId", "cp-1", "productId", "p6", "productName", "60元宝", "money", "600");
        assertTrue(JYWanPayPresenter.checkParams(pay));
        // Each required key fails the check both when it is removed and when it is present but
        // empty; working on a copy keeps pay complete for the order below.
        for (String key : pay.keySet()) {
            Map<String, String> missing = new HashMap<>(pay);
            missing.remove(key);
            assertFalse(key, JYWanPayPresenter.checkParams(missing));
            missing.put(key, "");
            assertFalse(key, JYWanPayPresenter.checkParams(missing));
        }

        // signed in as the login does: init, token, sub-account, then the game's role (no role name)
        SDK007.getInstance().init(activity.getApplication());
        SDK007.getInstance().initSDK(activity, new OnInitListener() {
            public void onSuccess() {
                got[0] = "init";
            }

            public void onFail(String msg) {
                got[0] = msg;
            }
        });
        assertEquals("init", await("init"));
        server.addAccount("player01", "secret01", null, null);
        NetApi.loginByPwd("player01", "secret01", new JsonCallback<JYWanToken>() {
            public void onError(Exception e) {
                got[0] = e;
            }

            public void onResponse(JYWanToken token) {
                got[0] = token;
            }
        });
        String token = ((JYWanToken) await("login")).getToken();
        NetApi.get007SmallList(token, new JsonCallback<SmallLists>() {
            public void onError(Exception e) {
                got[0] = e;
            }

            public void onResponse(SmallLists lists) {
                got[0] = lists;
            }
        });
        UserInfo user = new UserInfo();
        // Saves the first sub-account's id as the signed-in sub-account.
        user.small_id = String.valueOf(((SmallLists) await("small list")).getLists().get(0).getId());
        JYWanUserInfo.saveUserInfo(activity, user);
        JYLoginManager.setLoginToken(token);
        // The role map carries no role_name; the stored order below shows role_name filled with
        // the role id 1001.
        PlayerRoleManager.savePlayerRole(PlayerRoleManager.map2role(
                map("role_id", "1001", "server_id", "7", "server_name", "七区", "role_level", "35")));

        JYWanPayPresenter.instance().createOrder(activity, pay, listener);
        JYOrderResult order = (JYOrderResult) await("order");
        assertEquals(server.lastOrderSn(), order.getOrder_sn());
        // money is in fen, so 600 becomes 6.00 in the reply's total.
        assertEquals("6.00", order.getTotal_amount());
        // Looks up this order number in the server's private orders map, then takes that order's
        // private fields map.
        Map<String, String> fields = field(((Map<String, ?>) field(server, "orders")).get(order.getOrder_sn()), "fields");
        // The game's keys arrive renamed: cpOrderId becomes cp_order_sn, productId becomes
        // product_id, productName becomes props_name and money becomes amount. The saved role's
        // fields are added to them.
        assertEquals(map("cp_order_sn", "cp-1", "product_id", "p6", "props_name", "60元宝", "amount", "600",
                "role_id", "1001", "role_name", "1001", "role_level", "35", "server_id", "7", "server_name", "七区"),
                new HashMap<>(fields));

        // Once every token is rejected, the same request must reach the listener's error, not its
        // callBack.
        server.invalidateTokens();
        JYWanPayPresenter.instance().createOrder(activity, pay, listener);
        assertTrue(await("refused order") instanceof TokenException);
    }
}
