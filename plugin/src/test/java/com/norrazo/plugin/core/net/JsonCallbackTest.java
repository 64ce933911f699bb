/*
 * Posts to server paths through NetApi.post and checks what reaches the callback: a bean, plain
 * text or an exception. A failed reply becomes an exception that carries the server's message, and
 * an invalid token becomes a TokenException. The same path gives JSON text or a bean, depending
 * only on the callback's type argument.
 */
package com.norrazo.plugin.core.net;

import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.core.data.JYUserInfo;
import com.norrazo.plugin.core.data.JYWanToken;
import com.norrazo.plugin.core.data.OrderTipsResult;
import com.norrazo.server.SdkServer;
import com.suny.libs.net.exception.TokenException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reply envelope as every NetApi request reads it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    private SdkServer server;

    /** Records what reached the callback on the main looper: the result or the exception. */
    abstract static class Rec<T> extends JsonCallback<T> {
        /**
         * Set by whichever callback runs; post polls it until it is not null.
         */
        Object got;

        @Override
        public void onError(Exception e) {
            got = e;
        }

        @Override
        public void onResponse(T result) {
            got = result;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends the pairs as form parameters and waits for the callback, returning whatever it
     * recorded.
     */
    private Object post(final Rec<?> callback, String path, String... kv) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        NetApi.post(params, server.url() + path, callback);
        TestSupport.await(path, () -> callback.got != null);
        return callback.got;
    }

    @Test
    public void repliesBecomeBeansTextOrErrors() throws Exception {
        // Each call uses an anonymous subclass, so its type argument is kept in the class's
        // generic superclass, the only place the reply type can be read at run time.
        Object failed = post(new Rec<JYWanToken>() {}, "/user/login", "account", "nobody1", "password", "secret1");
        assertEquals("账号或密码错误", ((Exception) failed).getMessage());
        // A wrong password is a plain failure, not a token failure.
        assertFalse(failed instanceof TokenException);

        Object invalid = post(new Rec<JYUserInfo>() {}, "/user/userInfo", "token", "unknown-token");
        assertTrue(invalid instanceof TokenException);
        assertEquals("token失效，请重新登录", ((Exception) invalid).getMessage());

        assertEquals("验证码已发送", post(new Rec<String>() {}, "/user/sendSms", "phone", "13800138000"));
        // an object reply asked for as String arrives as its JSON text (JYOrderPAY's pay-url reply)
        Object text = post(new Rec<String>() {}, "/order/tips");
        assertEquals(server.tips, new JSONObject((String) text).getString("tips"));
        // The same path as above, now parsed into a bean because the callback asks for
        // OrderTipsResult.
        OrderTipsResult tips = (OrderTipsResult) post(new Rec<OrderTipsResult>() {}, "/order/tips");
        assertEquals(server.couponTips, tips.getCoupon_tips());
    }
}
