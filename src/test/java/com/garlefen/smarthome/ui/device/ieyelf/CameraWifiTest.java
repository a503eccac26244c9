/*
 * Checks under Robolectric that a logged-in user with a bound, selected camera gets the camera
 * tab's Wi-Fi button enabled by a Wi-Fi broadcast alone, with no remote connection made. The
 * broadcast uses the camera's serial as the network's SSID. begin() and end() bracket each test.
 * The teardown also resets the Wi-Fi state so the shared Service does not keep it. Tapping the
 * enabled button must start ConnectTermActivity.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bindAndSelect;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraWifiTest {
    /**
     * The camera's serial, used three ways: as the bound device, as the tab's name extra and as
     * the joined network's SSID.
     */
    private static final String CAMERA = "IE0000000000000TF830";

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        // Resets the Wi-Fi state the test's broadcast set before end() runs, so the Service
        // singleton does not keep it.
        Service.getInstance().wifiChanged(null, null);
        end();
    }

    @Test
    public void joiningTheCamerasWifiFindsItWithoutARemoteConnectionFirst() throws Exception {
        registerAndLogin("13800000830", "secret12");
        bindAndSelect(CAMERA);
        IeyelfCenterActivity center = Robolectric.buildActivity(IeyelfCenterActivity.class, new Intent().putExtra("name", CAMERA)).setup().get();
        View wifi = center.findViewById(R.id.wifi_connect);
        // With no Wi-Fi event yet the button starts disabled, the baseline the later wait compares
        // against.
        assertFalse(wifi.isEnabled());

        // The phone joins the camera's Wi-Fi: Android's broadcast reaches WifiChangeReceiver.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(CAMERA);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        // All three must hold at once: the Wi-Fi button enabled, the remote-connect button still
        // disabled (no remote connection made), and the selected terminal bound by this user.
        waitFor(() -> wifi.isEnabled() && !center.findViewById(R.id.network_connect).isEnabled()
                && Service.getInstance().getTermManager().getSelectedTerminal().getBindState() == TermInfo.BindState.BIND_BY_YOU);

        wifi.performClick();
        // The start can come after performClick returns, so the test polls with peek before
        // consuming the intent with getNextStartedActivity.
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        assertEquals(ConnectTermActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
