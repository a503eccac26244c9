/*
 * Checks that a newer app version published on the local server is offered in a dialog over the
 * main screen, and that accepting it downloads the package. startServer writes a small file as the
 * new package and passes its version and path through the standin.app property before begin()
 * starts the server; stopServer ends the server through end(), then clears the property and
 * deletes the file. The test first accepts the terms on the start screen, then registers, logs in
 * and opens the main screen. It waits with its own longer loop because the update check runs in
 * the background.
 */
package com.garlefen.smarthome.ui.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.start.StartActivity;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.upgrade.AppUpgradeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    /**
     * Package file the server publishes as version 2; it is made fresh in a new temporary
     * directory for each test and deleted in stopServer.
     */
    private File apk;

    @Before
    public void startServer() throws Exception {
        apk = new File(Files.createTempDirectory("app").toFile(), "smarthome_2.apk");
        Files.write(apk.toPath(), "PK new version".getBytes("UTF-8"));
        // Set before begin() so the server sees it when it starts; the value is the published
        // version and the package path joined by a colon.
        System.setProperty("standin.app", "2:" + apk); // the installed app is version 1
        SDKSPManager.context = null; // this test's preferences, not an earlier test's consent
        begin();
    }

    @After
    public void stopServer() throws Exception {
        // end() stops the server first, so it can no longer read the property or the file when
        // they are removed below.
        end();
        System.clearProperty("standin.app");
        apk.delete();
    }

    @Test
    public void aNewerAppPublishedOnTheServerIsOfferedAndItsPackageDownloadedForInstalling() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppStarter.settle();
        // The settle before this click lets the start screen show its second root view; the settle
        // after it lets the start screen act on the consent before the login.
        AppStarter.rootViews(start).get(1).findViewById(R.id.textview_rightbtn).performClick(); // agrees to the terms
        AppStarter.settle();
        registerAndLogin("13800000701", "secret12");
        openMain();
        final View[] update = {null};
        // The lambda stores the OK button in update[0] as it checks, so the click below goes to
        // the same button the condition saw shown. An array is used because a lambda can only
        // capture effectively final locals.
        waitLong(() -> ShadowDialog.getLatestDialog() != null
                && (update[0] = ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_ok)) != null && update[0].isShown());
        update[0].performClick();

        AppUpgradeManager upgrade = Service.getInstance().getAppUpgradeManager();
        // The download URL must point at the local server's host, so the version info shown in the
        // dialog came from that server.
        assertEquals(StandInServer.HOST, Uri.parse(upgrade.getNewestVersionInfo().getApp_url()).getHost());
        waitLong(() -> upgrade.getAppUpgradeState() == AppUpgradeManager.AppUpgradeState.UpgradeAPP
                || upgrade.getAppUpgradeState() == AppUpgradeManager.AppUpgradeState.WaitingForUserUpgradeAPP); // downloaded, handed to the installer
    }

    /** The app checks for updates every few seconds in the background: waits up to 30 s. */
    private static void waitLong(Callable<Boolean> condition) throws Exception {
        // 300 turns at 100 ms of looper clock each give 30 s of app time, and the 50 ms sleep per
        // turn lets background threads run (about 15 s of real time if the condition is never
        // met). Unlike waitFor, there is no real-time floor.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is checked once more so that the result of the last turn counts, and a
        // timeout fails with a clear message.
        assertTrue("condition not met in time", condition.call());
    }
}
