/*
 * A Robolectric test that takes a gas alarm through a firmware upgrade on the local server and
 * checks that the device then reports the newest version. Before begin(), a small temporary file
 * is written and its path is passed in the standin.firmware property; after end(), the property is
 * cleared and the file deleted. The test opens the device's settings, starts the upgrade, closes
 * the upgrade screen, reopens the device from the main screen and waits for the newest-version
 * toast. settings opens the settings screen through the menu of the device screen.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.AlertTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.garlefen.smarthome.AppStarter.popup;
import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bindAndSelect;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GasAlarmUpgradeTest {
    private File firmware;

    @Before
    public void startServer() throws Exception {
        // Three bytes are enough for a firmware image here, since the test checks only versions
        // and never the content.
        firmware = File.createTempFile("gas_fw", ".bin");
        Files.write(firmware.toPath(), new byte[] {1, 2, 3});
        System.setProperty("standin.firmware", "5:2:" + firmware); // GSM gas alarms report firmware 1
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
        System.clearProperty("standin.firmware");
        firmware.delete();
    }

    @Test
    public void anUpgradeToThePublishedFirmwareSticksAndIsThenReportedAsNewest() throws Exception {
        registerAndLogin("13800000501", "secret12");
        bindAndSelect("GA20260501");
        final Activity settings = settings(Robolectric.buildActivity(GasAlarmActivityV2.class).setup().get());
        // The new-version hint shows once the settings know that firmware newer than the device's
        // is published.
        waitFor(() -> settings.findViewById(R.id.hasnewversionhint).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.update_device).performClick();
        // The confirm dialog is reached through AlertTool's static field, which holds the last
        // dialog it showed.
        AlertTool.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getString(R.string.term_firmware_upgrade_start).equals(ShadowToast.getTextOfLatestToast()));
        Activity upgrade = open(GasAlarmUpgradeActivity.class).get(); // says that the upgrade has started; its one control closes it and the settings
        assertTrue(texts(upgrade.getWindow().getDecorView()).contains(upgrade.getString(R.string.term_firmware_upgrade_start)));
        TextView done = upgrade.findViewById(R.id.upgrade_btn);
        assertEquals(upgrade.getString(R.string.gas_alarm_upgrade_btn), done.getText().toString());
        done.performClick();
        // One click of the upgrade screen's button finishes both it and the settings screen.
        assertTrue(upgrade.isFinishing() && settings.isFinishing());

        MainActivity main = openMain(); // back on the main screen, which reads the device list from the server
        final ListView devices = main.findViewById(R.id.devices_list);
        // Waits until the main screen lists the one bound device before clicking it.
        waitFor(() -> devices.getChildCount() == 1);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        final Activity again = settings(open(GasAlarmActivityV2.class).get());
        // Clicks the update control on each poll, because the newest-version toast shows only
        // after the device reports the new firmware.
        waitFor(() -> {
            again.findViewById(R.id.update_device).performClick();
            return again.getString(R.string.term_upgrade_newest).equals(ShadowToast.getTextOfLatestToast());
        });
        // With nothing newer published, the hint is hidden again.
        assertEquals(View.GONE, again.findViewById(R.id.hasnewversionhint).getVisibility());
    }

    /** The selected gas alarm's settings, from the menu of its screen. */
    private static Activity settings(Activity gas) throws Exception {
        ((TitleBarView) gas.findViewById(R.id.title_view)).getRight1View().performClick();
        // The setting item of the popup menu starts the settings screen, and open fails if another
        // screen was started.
        popup(gas).findViewById(R.id.setting).performClick();
        return open(GasAlarmSettingActivity.class).get();
    }
}
