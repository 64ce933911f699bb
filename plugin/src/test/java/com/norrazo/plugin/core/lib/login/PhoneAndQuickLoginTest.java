/*
 * Covers the two other ways into an account: a phone number with an SMS code, and one-click
 * registration behind a sliding check. Both end at the sub-account choice and expect
 * plugin_is_reg, since the phone and the quick account are new to the local SdkServer. drag plays
 * a finger on the SeekBar, so the sliding dialog's own touch handling decides the outcome.
 */
package com.norrazo.plugin.core.lib.login;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone + SMS code page and the one-click register behind the sliding check. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndQuickLoginTest extends LoginScreens {

    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        String phone = "13800138000";
        GameLoginDialog login = loginEvent();
        click(login, R.id.sdk007_phone_login);
        agree(login, R.id.sdk007_privacy_phone);
        // Ten digits, one short, is refused by the page before any code is sent, and the button
        // stays usable.
        type(login, R.id.sdk007_et_phone, "1380013800");
        assertEquals("请检查手机号码是否正确", toastOf(login, R.id.sdk007_btn_get_code));
        assertTrue(view(login, R.id.sdk007_btn_get_code).isClickable());

        type(login, R.id.sdk007_et_phone, phone);
        assertEquals("验证码发送成功", toastOf(login, R.id.sdk007_btn_get_code));
        // Once a code is sent, the button stops being clickable while its countdown runs.
        assertFalse("counting down", view(login, R.id.sdk007_btn_get_code).isClickable());
        // The server's code for this phone; a code sure to differ from it is typed first.
        String code = server.smsCode(phone);
        type(login, R.id.sdk007_et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastOf(login, R.id.sdk007_btn_phone_login));
        assertTrue(login.isShowing());

        type(login, R.id.sdk007_et_code, code);
        click(login, R.id.sdk007_btn_phone_login);
        Bundle result = choose(TestSupport.awaitDialog(AccountChooseDialog.class), 0);
        // The server now holds an account for this phone.
        assertEquals(phone, server.phoneOf(phone));
        assertTrue("a new phone is a new registration", result.getBoolean("plugin_is_reg"));
        assertFalse(login.isShowing());
    }

    @Test
    public void quickRegisterBehindTheSlidingCheck() throws Exception {
        GameLoginDialog login = loginEvent();
        agree(login, R.id.sdk007_privacy_username);
        click(login, R.id.sdk007_btn_quick_register);
        SlidingVerificationDialog slide = TestSupport.awaitDialog(SlidingVerificationDialog.class);
        SeekBar bar = (SeekBar) view(slide, R.id.sdk007_sliding_verification_seekbar);

        // Released at 60%, the bar springs back to 0 and, a second later, the dialog is still
        // open.
        drag(bar, 0.6f);
        assertEquals("released short of the end: back to the start", 0, bar.getProgress());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(slide.isShowing());

        // A full drag reaches progress 100; 250 ms of looper time then lets the dialog close and
        // the registration go on.
        drag(bar, 1f);
        assertEquals(100, bar.getProgress());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        AccountChooseDialog choose = TestSupport.awaitDialog(AccountChooseDialog.class);
        assertFalse(slide.isShowing());
        TextView tip = (TextView) view(choose, R.id.sdk007_tv_choose_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Pulls the new account name out of the tip; \w+ stops at the comma that follows it.
        Matcher m = Pattern.compile("注册成功，您的账号：(\\w+)，").matcher(tip.getText());
        assertTrue(tip.getText().toString(), m.find());
        assertNotNull("the account exists on the server", server.ageStatus(m.group(1)));

        Bundle result = choose(choose, 0);
        assertTrue(result.getBoolean("plugin_is_reg"));
        assertFalse(login.isShowing());
    }

    /** the player's finger: down at the left end, across to the fraction of the bar, up */
    static void drag(SeekBar bar, float fraction) {
        // With zero width every x would be 0, so layout is checked first.
        assertTrue("laid out", bar.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f, x = bar.getWidth() * fraction;
        // Down at x = 1 near the left end, then moves to half way and to the target, then up, each
        // 100 ms apart; e.g. width 200 and fraction 0.6 give moves at 60 and 120. The idle
        // afterwards runs what the release posted.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }
}
