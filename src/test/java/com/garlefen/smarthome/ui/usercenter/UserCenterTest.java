package com.garlefen.smarthome.ui.usercenter;

import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.login;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void aNewNicknameIsKeptByTheServerAndShownInUserInfoAfterLoggingInAgain() throws Exception {
        registerAndLogin("13800000005", "secret12");
        final ModifyNickNameActivity modify = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        type(modify, R.id.et_nickname, "小明的家");
        modify.findViewById(R.id.complete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return modify.isFinishing();
            }
        });
        assertEquals(modify.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

        Service.getInstance().logoutServer();
        login("13800000005", "secret12");
        openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "小明的家".equals(Service.getInstance().getUserData().getNickname());
            }
        });
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("小明的家", ((TextView) info.findViewById(R.id.tv_home_nickname)).getText().toString());
        assertEquals("13800000005", ((TextView) info.findViewById(R.id.tv_home_phone)).getText().toString());
    }
}
