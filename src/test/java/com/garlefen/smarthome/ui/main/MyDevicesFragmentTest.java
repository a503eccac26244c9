package com.garlefen.smarthome.ui.main;

import android.content.Intent;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.common.AddDeviceCompleteActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesFragmentTest {
    private static final String GAS_ALARM = "GA20260001";

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void aDeviceBoundOnTheBindScreenShowsInMyDevices() throws Exception {
        registerAndLogin("13800000003", "secret12");
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        type(bind, R.id.main_edit_view, GAS_ALARM);
        bind.findViewById(R.id.main_button).performClick();
        Intent next = nextIntent();
        assertEquals(AddDeviceCompleteActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(main.findViewById(R.id.devices_list)).contains(GAS_ALARM);
            }
        });
        assertEquals(View.GONE, main.findViewById(R.id.layout_no_device).getVisibility());
    }

    @Test
    public void aDeviceBoundByAnotherAccountIsRefusedOnTheBindScreen() throws Exception {
        registerAndLogin("13800000006", "secret12");
        bind(GAS_ALARM);
        Service.getInstance().logoutServer();

        registerAndLogin("13800000007", "secret12");
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        type(bind, R.id.main_edit_view, GAS_ALARM);
        bind.findViewById(R.id.main_button).performClick();
        final String refused = bind.getString(R.string.term_has_bind_by_other);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return refused.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(bind.isFinishing());
        assertTrue(Service.getInstance().getTermList().isEmpty());
    }
}
