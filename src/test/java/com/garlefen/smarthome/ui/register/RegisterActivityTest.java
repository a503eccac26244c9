/*
 * Drives the register screen through three outcomes for one number: refused without the agreement
 * ticked, refused with a wrong code, accepted with CODE and sent on to login, then refused as
 * already taken on a second screen. fill types the phone number, requests a code and waits for the
 * sent toast, then types the code and the password twice. Toasts that depend on a server answer
 * are awaited through toast(); the agreement toast is checked at once.
 */
package com.garlefen.smarthome.ui.register;

import android.content.Intent;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.CODE;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String PHONE = "13800000001";

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void registeringWithTheTextedCodeOpensLoginAndTheNumberIsThenTaken() throws Exception {
        // "000000" differs from CODE, so the server will reject it once the agreement is ticked.
        RegisterActivity screen = fill(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "000000");
        screen.findViewById(R.id.btn_comfirm).performClick();
        // Checked without waiting, so this toast must appear at once, before anything is sent to
        // the server.
        assertEquals(screen.getString(R.string.register_agree_pact_hint), ShadowToast.getTextOfLatestToast());

        // fill never touches the checkbox, so each new register screen needs its own click.
        screen.findViewById(R.id.main_checkbox).performClick();
        screen.findViewById(R.id.btn_comfirm).performClick();
        toast(screen.getString(R.string.authcode_error));
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_input_code, CODE);
        screen.findViewById(R.id.btn_comfirm).performClick();
        Intent next = nextIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The same number with the right code must now be refused as taken.
        RegisterActivity again = fill(Robolectric.buildActivity(RegisterActivity.class).setup().get(), CODE);
        again.findViewById(R.id.main_checkbox).performClick();
        again.findViewById(R.id.btn_comfirm).performClick();
        toast(again.getString(R.string.register_user_exist));
    }

    /** Types the phone, asks for a code (sent once the server answers), then types code and password twice. */
    private static RegisterActivity fill(RegisterActivity screen, String code) throws Exception {
        type(screen, R.id.phone_number, PHONE);
        screen.findViewById(R.id.btn_get_code).performClick();
        // After the sent toast, the code button must be disabled.
        toast(screen.getString(R.string.authcode_has_send));
        assertFalse(screen.findViewById(R.id.btn_get_code).isEnabled());
        type(screen, R.id.et_input_code, code);
        type(screen, R.id.et_register_passwd, "secret12");
        type(screen, R.id.et_register_passwd_again, "secret12");
        return screen;
    }

    /**
     * Waits because these toasts come after a server answer; only the latest toast is compared, so
     * an earlier toast with the same text also passes.
     */
    private static void toast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
