/*
 * Registers a number, sets a new password through the two retrieve screens using the fixed code
 * that begin() hands to the server, then logs in with the new password on the login screen. The
 * first screen asks the server to send a code and starts the second; the second sends the code and
 * the password twice, then finishes with a success toast.
 */
package com.garlefen.smarthome.ui.passwordretrieve;

import android.content.Intent;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.main.MainActivity;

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
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextScreen;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.register;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {
    private static final String PHONE = "13800000004";

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void aNewPasswordSetWithTheTextedCodeLogsIn() throws Exception {
        register(PHONE, "secret12");
        RetrieveOneActivity one = Robolectric.buildActivity(RetrieveOneActivity.class).setup().get();
        type(one, R.id.et_input_phone, PHONE);
        one.findViewById(R.id.btn_send_authcode).performClick();
        // nextIntent waits for the server to answer the code request before the second screen is
        // started.
        Intent next = nextIntent();
        assertEquals(RetrieveTwoActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so the second screen gets whatever extras the first one
        // set.
        final RetrieveTwoActivity two = Robolectric.buildActivity(RetrieveTwoActivity.class, next).setup().get();
        type(two, R.id.et_input_code, CODE);
        type(two, R.id.et_input_pwd, "newpass34");
        type(two, R.id.et_input_again_pwd, "newpass34");
        two.findViewById(R.id.btn_forget_comfirm).performClick();
        // The screen finishing is the success signal; the toast is checked only afterwards.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return two.isFinishing();
            }
        });
        assertEquals(two.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_account, PHONE);
        type(login, R.id.input_password, "newpass34");
        login.findViewById(R.id.main_checkbox).performClick();
        login.findViewById(R.id.login).performClick();
        // nextScreen returns null when no screen starts, so a failed login shows up as a mismatch
        // here.
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
