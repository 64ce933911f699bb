/*
 * Runs password login with the server requiring real-name checks and phone binding, and follows
 * what happens after the first sub-account is picked. configure switches both rules on, and each
 * test seeds an account. choose taps the sub-account and waits for the dialog expected next, not
 * for a login result. A minor ends at ProhibitPlayDialog with no login result, whether the ID
 * number is typed in or already on record. An adult gets the login result and then a phone-binding
 * dialog that stays up until a phone is bound by SMS code.
 */
package com.norrazo.plugin.core.lib.login;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.core.certificate.CertificateDialog;
import com.norrazo.plugin.core.certificate.ProhibitPlayDialog;
import com.norrazo.plugin.windows.BindPhoneDialog;
import com.norrazo.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server asks for real names and forces phone binding: what follows the sub-account choice. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAndBindPhoneTest extends LoginScreens {
    /**
     * Two ID numbers that the server classifies differently: MINOR must lead to the play ban and
     * ADULT to a login, as the tests below assert.
     */
    static final String MINOR = "110101201501010014", ADULT = "110101199001010016";

    @Override
    void configure(SdkServer server) {
        server.realNameAuth = 1;
        server.bindPhone = 1;
    }

    @Test
    public void minorIsBlockedAtTheRealNameCheck() throws Exception {
        server.addAccount("kid00001", "pass1234", "13900000001", null);
        choose(passwordLogin(loginEvent(), "kid00001", "pass1234"), 0, CertificateDialog.class);
        CertificateDialog cert = TestSupport.awaitDialog(CertificateDialog.class);
        // Submitting while both fields are still empty shows this toast, before the real values
        // are typed.
        assertEquals("请填写身份证号", toastOf(cert, R.id.btn_platform_realname));
        type(cert, R.id.et_name, "小明");
        type(cert, R.id.et_id_card, MINOR);
        click(cert, R.id.btn_platform_realname);
        TestSupport.awaitDialog(ProhibitPlayDialog.class);
        assertFalse(cert.isShowing());
        // After a minor's check the server stores "3" as the account's age status; the adult case
        // below stores "1".
        assertEquals("3", server.ageStatus("kid00001"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void verifiedMinorIsBlockedWithoutAsking() throws Exception {
        // The last argument is the ID number already on record, so the real-name dialog is skipped
        // and the ban follows at once.
        server.addAccount("kid00002", "pass1234", "13900000002", MINOR);
        choose(passwordLogin(loginEvent(), "kid00002", "pass1234"), 0, ProhibitPlayDialog.class);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CertificateDialog));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void adultLogsInThenMustBindAPhone() throws Exception {
        String phone = "13900000003";
        server.addAccount("adult001", "pass1234", null, null);
        choose(passwordLogin(loginEvent(), "adult001", "pass1234"), 0, CertificateDialog.class);
        CertificateDialog cert = TestSupport.awaitDialog(CertificateDialog.class);
        type(cert, R.id.et_name, "张三");
        type(cert, R.id.et_id_card, ADULT);
        click(cert, R.id.btn_platform_realname);
        TestSupport.await("loginResult", () -> logins.size() == 1);
        assertEquals("1", server.ageStatus("adult001"));

        BindPhoneDialog bind = TestSupport.awaitDialog(BindPhoneDialog.class);
        // The close button is hidden and back is ignored, so binding cannot be skipped; idling the
        // looper lets any posted dismiss run before the check.
        assertEquals(View.GONE, view(bind, R.id.sdk007_btn_bind_close).getVisibility());
        bind.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue("cannot be skipped", bind.isShowing());
        type(bind, R.id.sdk007_et_bind_phone, phone);
        click(bind, R.id.sdk007_btn_bind_code);
        // The server keeps the code it sent for each phone, so the code can be read here instead
        // of from an SMS.
        TestSupport.await("SMS code", () -> server.smsCode(phone) != null);
        type(bind, R.id.sdk007_et_bind_code, server.smsCode(phone));
        click(bind, R.id.sdk007_btn_bind_phone);
        TestSupport.await("bound", () -> !bind.isShowing());
        assertEquals(phone, server.phoneOf("adult001"));
    }

    /** taps a sub-account where no login result follows but the dialog of this class */
    static void choose(AccountChooseDialog dialog, int position, Class<? extends Dialog> next) throws Exception {
        // Clicks the item view that the adapter builds for that position; callers rely on the wait
        // being for next, not for a login result.
        ListView list = (ListView) view(dialog, R.id.sdk007_lv_small);
        later();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.awaitDialog(next);
    }
}
