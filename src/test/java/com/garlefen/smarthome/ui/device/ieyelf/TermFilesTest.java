/*
 * Drives the app's dash-camera screens under Robolectric, checking results through the screens'
 * views, toasts, dialogs, files on the phone and the camera's TF-card contents read back with
 * IOTCTerminal.tfCardFile. Every test first calls connect, which registers and logs in, binds one
 * serial, selects it and presses the camera tab's connect button until the selected terminal
 * reaches LOGIN. Photo and video tests then open the list screens and read rows straight from the
 * adapters. Settings tests open SettingByTerminalActivity, wait for a row to show a value read
 * from the camera, follow a row into its screen with open, change something and reopen settings to
 * read it back.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshListView;
import com.garlefen.smarthome.ui.view.widget.SwitchView;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.ListSnapData;
import com.smarthome.service.service.termdata.RecordData;
import com.tutk.IOTC.IOTCTerminal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dash camera, reached through its camera tab: photos and videos listed from its TF card, downloaded and deleted; firmware uploaded; settings changed on their screens and read back from it. */
@RunWith(RobolectricTestRunner.class)
public class TermFilesTest {
    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void photosSnappedOnTheDashCameraFillThePhotoList() throws Exception {
        // Each test in this class uses its own phone number and camera serial.
        connect("13800000711", "IE0000000000000TF711");
        final ListView list = openPhotoList();
        // photos flattens every group's snapshots, so this counts photo paths, not rows; it
        // returns an empty list while no adapter is set, so polling can start before the fragment
        // loads.
        waitFor(() -> photos(list).size() == 2);
        for (String photo : photos(list)) {
            // Reading the path from disk proves each listed photo is a real file on the phone, not
            // just a list entry.
            byte[] jpeg = Files.readAllBytes(new File(photo).toPath());
            // Requires at least three bytes and the two-byte marker a JPEG file opens with; the
            // path is the failure message, so a failure names the bad file.
            assertTrue(photo, jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        }
    }

    @Test
    public void aPhotoTakenOnTheCameraScreenJoinsThePhotoList() throws Exception {
        connect("13800000714", "IE0000000000000TF714");
        // The camera screen is built with no intent, relying on the terminal connect just
        // selected.
        ConnectTermActivity camera = Robolectric.buildActivity(ConnectTermActivity.class).setup().get();
        camera.findViewById(R.id.button_take_photo).performClick();
        final String taken = camera.getString(R.string.snap_success);
        // The expected text comes from the activity's own resources, so the check follows whatever
        // locale the app is running in.
        waitFor(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
        final ListView list = openPhotoList();
        // The snap taken above must appear as a third entry once the snapshot screen lists the
        // phone's photos.
        waitFor(() -> photos(list).size() == 3);
    }

    @Test
    public void aVideoDownloadedFromTheDashCameraListLandsOnThePhone() throws Exception {
        connect("13800000712", "IE0000000000000TF712");
        final ListView list = openVideoList();
        // Picks the first row that is not an event, so the event row is left alone.
        final RecordData video = row(list, false);
        // Checked before the click, so the later wait proves the download button did the work.
        assertFalse(video.isExistOnLocal());
        // getView builds a fresh row view for the item's position and its download button is
        // clicked there; indexOf finds that position in a list rebuilt from the adapter's items.
        list.getAdapter().getView(rows(list).indexOf(video), null, list).findViewById(R.id.download).performClick();
        // Polls the same RecordData object the adapter holds, which changes once the file is saved
        // locally.
        waitFor(() -> video.isExistOnLocal());
        // The local copy is expected under external storage in homecam/phone/serial/record/, named
        // like the last part of the item's download path.
        File local = new File(Environment.getExternalStorageDirectory(), "homecam/13800000712/IE0000000000000TF712/record/"
                + new File(video.getDownloadFilePath()).getName());
        // The whole file must arrive, compared by its byte length.
        assertEquals(40000, local.length());
    }

    @Test
    public void aVideoDeletedFromTheDashCameraListIsGoneFromTheCamera() throws Exception {
        connect("13800000713", "IE0000000000000TF713");
        final ListView list = openVideoList();
        // openVideoList already waited for two rows; this pins the count before deleting.
        assertEquals(2, rows(list).size());
        RecordData video = row(list, false);
        // The delete button of a freshly built row view for the chosen video's position is
        // clicked.
        list.getAdapter().getView(rows(list).indexOf(video), null, list).findViewById(R.id.delete).performClick();
        confirm(text(R.string.ensure_delete));
        // The row disappears once the deletion is confirmed, leaving a single row.
        waitFor(() -> rows(list).size() == 1);

        // Kept to tell a reloaded row from the one already in the list.
        final RecordData event = rows(list).get(0);
        // The pull gesture goes to the list's parent view.
        pullDown((View) list.getParent());
        // A single row that is a new object shows the adapter was refilled from the camera after
        // the pull, not merely left as it was.
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0) != event);
        assertTrue("only the event is left on the camera", rows(list).get(0).isEvent());
    }

    @Test
    public void cancellingEditOnTheVideoListHidesTheRowsCheckBoxes() throws Exception {
        connect("13800000725", "IE0000000000000TF725");
        final ListView list = openVideoList();
        // The edit button lives on the activity hosting the list, reached through the list's
        // context.
        View edit = ((Activity) list.getContext()).findViewById(R.id.edit);
        edit.performClick(); // 编辑
        // Row 0 is rebuilt through getView, so its check box reflects the adapter's current edit
        // mode.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.main_checkbox).getVisibility());
        edit.performClick(); // 取消
        // INVISIBLE, not GONE, is what the row must show once editing is cancelled.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.main_checkbox).getVisibility());
    }

    @Test
    public void aPhotoTakenAfterTheCameraIsConnectedAgainJoinsThePhotoList() throws Exception {
        connect("13800000726", "IE0000000000000TF726");
        Service.getInstance().getTermManager().disconnRemoteTerminal(); // as when the app goes to the background
        // Disconnecting raises the offline dialog, which must be confirmed before reconnecting.
        confirm(text(R.string.term_offline_hint));
        // A new camera tab for the same serial is opened and its connect button pressed, as the
        // user would after coming back.
        Robolectric.buildActivity(IeyelfCenterActivity.class, new Intent().putExtra("name", "IE0000000000000TF726")).setup().get()
                .findViewById(R.id.network_connect).performClick();
        // The photo is taken only after the selected terminal reaches LOGIN again.
        waitFor(() -> Service.getInstance().getTermManager().getSelectedTermState() == ConnectionModule.ConnectionState.LOGIN);
        ConnectTermActivity camera = Robolectric.buildActivity(ConnectTermActivity.class).setup().get();
        camera.findViewById(R.id.button_take_photo).performClick();
        waitFor(() -> camera.getString(R.string.snap_success).equals(ShadowToast.getTextOfLatestToast()));
        final ListView list = openPhotoList();
        waitFor(() -> photos(list).size() == 3);
    }

    @Test
    public void firmwarePublishedOnTheServerIsDownloadedAndUploadedToTheDashCamerasUpgradeFolder() throws Exception {
        // The temporary firmware file's name is what the download dialog and the TF-card path both
        // use.
        File firmware = File.createTempFile("ie_fw", ".bin");
        byte[] bytes = new byte[30000];
        // The fixed seed gives the same 30000 bytes on every run, which are later compared byte
        // for byte with the camera's copy.
        new Random(7).nextBytes(bytes);
        Files.write(firmware.toPath(), bytes);
        // The property is set before connecting and cleared in the finally block, so later tests
        // never see it.
        System.setProperty("standin.firmware", "3:2:" + firmware); // the camera reports firmware 1 to the server
        try {
            connect("13800000715", "IE0000000000000TF715");
            // The phone joins the camera's Wi-Fi (as WifiChangeReceiver reports it): firmware goes up only there. The camera
            // found there is the selected one at once, but the user's own only a moment later: until then the upgrade is refused.
            Service.getInstance().wifiChanged("IE0000000000000TF715", "127.0.0.2");
            // Both conditions must hold before the settings screen opens.
            waitFor(() -> Service.getInstance().getTermManager().getSelectedTerminal().isWifi()
                    && Service.getInstance().getTermManager().getSelectedTerminal().getBindState() == TermInfo.BindState.BIND_BY_YOU);
            Activity settings = Robolectric.buildActivity(SettingByTerminalActivity.class).setup().get();
            settings.findViewById(R.id.rl_terminal_upgrade).performClick();
            // The update screen is built from the intent the settings screen started, so it gets
            // the same extras.
            Activity update = Robolectric.buildActivity(SettingByUpdateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            TextView hint = update.findViewById(R.id.tv_term_version_hint);
            // The hint must first say a newer version exists before the row is tapped.
            waitFor(() -> update.getString(R.string.new_version_hint).equals(hint.getText().toString()));
            update.findViewById(R.id.ly_term).performClick();
            // The dialog's message is formatted with the firmware file's name, so its text matches
            // only for this package.
            confirm(String.format(text(R.string.new_term_package_hint), firmware.getName())); // download the package
            // Tapping the same row again only upgrades once the hint says the newest version is
            // downloaded.
            waitFor(() -> update.getString(R.string.newest_version_has_download_hint).equals(hint.getText().toString()));
            update.findViewById(R.id.ly_term).performClick();
            confirm(text(R.string.new_term_upgrade_hint)); // upgrade the camera
            // Confirming the upgrade starts the next screen, which is awaited before it is read.
            waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
            Activity log = Robolectric.buildActivity(TermUpgradeActivity.class, shadowOf(update).getNextStartedActivity()).setup().get();
            // The upgrade button starts the upload screen, which is built from that started
            // intent.
            log.findViewById(R.id.btn_upgrade_term).performClick();
            Activity upload = Robolectric.buildActivity(TermUploadActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
            TextView progress = upload.findViewById(R.id.tv_term_upload_num);
            // The progress text turns into the success string once the upload finishes.
            waitFor(() -> upload.getString(R.string.term_upload_success).equals(progress.getText().toString()));
            // The camera's copy in its upgrade folder must hold exactly the bytes written to the
            // temporary file.
            assertArrayEquals(bytes, IOTCTerminal.tfCardFile("IE0000000000000TF715", "/mnt/sdcard/upgrade/" + firmware.getName()));
        } finally {
            // Clears the Wi-Fi state, the property and the temporary file even when an assertion
            // above fails.
            Service.getInstance().wifiChanged(null, null);
            System.clearProperty("standin.firmware");
            firmware.delete();
        }
    }

    @Test
    public void videoQualityChosenOnItsScreenIsWhatTheSettingsReadBackFromTheCamera() throws Exception {
        connect("13800000716", "IE0000000000000TF716");
        // settings waits for the quality row to read 1080P before the row is clicked and its
        // screen opened.
        Activity quality = open(settings(R.id.tv_terminal_quality, "1080P"), R.id.rl_terminal_quality, ModifyVideoQualityActivity.class);
        // The mark must both show and sit inside the 1080P row, not just exist somewhere on the
        // screen.
        assertTrue("the mark shows in the 1080P row", quality.findViewById(R.id.txt_1080).isShown()
                && quality.findViewById(R.id.txt_1080).getParent() == quality.findViewById(R.id.rl_1080));
        assertFalse(quality.findViewById(R.id.txt_720).isShown());
        // The 720P row is tapped through DashCameraTest's tapRow helper.
        DashCameraTest.tapRow(quality, R.id.rl_720, "720P");
        // The quality screen finishing marks the end of the change.
        waitFor(quality::isFinishing);
        // A fresh settings screen waits for the row to read 720P as read back from the camera.
        settings(R.id.tv_terminal_quality, "720P");
    }

    @Test
    public void recordDurationChosenOnItsScreenIsWhatTheSettingsReadBackFromTheCamera() throws Exception {
        connect("13800000717", "IE0000000000000TF717");
        // The expected text joins the digit with the app's own minute string, as the settings row
        // shows it.
        Activity duration = open(settings(R.id.tv_terminal_duration, "1" + text(R.string.minute)),
                R.id.rl_terminal_shooting_time, ModifyShootingTimeActivity.class);
        assertTrue("the mark shows in the 1-minute row", duration.findViewById(R.id.txt_one_min).isShown()
                && duration.findViewById(R.id.txt_one_min).getParent() == duration.findViewById(R.id.rl_one_min));
        assertFalse(duration.findViewById(R.id.txt_three_min).isShown());
        // The row is tapped through DashCameraTest's helper, with the row's label text passed as
        // it appears.
        DashCameraTest.tapRow(duration, R.id.rl_three_min, "3分钟");
        waitFor(duration::isFinishing);
        // The reopened settings screen must read three minutes back from the camera.
        settings(R.id.tv_terminal_duration, "3" + text(R.string.minute));
    }

    @Test
    public void vibrationMessageTypeChosenOnItsScreenIsWhatTheSettingsReadBackFromTheCamera() throws Exception {
        connect("13800000718", "IE0000000000000TF718");
        Activity vibration = open(settings(R.id.tv_terminal_vibration, text(R.string.vibration_type_one)),
                R.id.rl_terminal_vibration, ModifyVibrationMessageActivity.class);
        // Choosing the second type finishes the screen, which is awaited before settings are read
        // again.
        vibration.findViewById(R.id.vibration_two).performClick();
        waitFor(vibration::isFinishing);
        settings(R.id.tv_terminal_vibration, text(R.string.vibration_type_two));
    }

    @Test
    public void onOffPromptTurnedOffStaysOffWhenThePromptScreenOpensAgain() throws Exception {
        connect("13800000719", "IE0000000000000TF719");
        // Waiting on the quality row only ensures the settings have been read before the prompt
        // row is clicked.
        Activity prompt = open(settings(R.id.tv_terminal_quality, "1080P"), R.id.rl_terminal_prompt, PromptToneActivity.class);
        SwitchView onOff = prompt.findViewById(R.id.switch_setting_on_off);
        // The on/off prompt starts switched on.
        assertTrue(onOff.getSwitchStatus());
        onOff.performClick();
        // The toast confirms the change before the screen is reopened.
        waitFor(() -> text(R.string.rec_on_off_prompt_closed).equals(ShadowToast.getTextOfLatestToast()));
        prompt = open(settings(R.id.tv_terminal_quality, "1080P"), R.id.rl_terminal_prompt, PromptToneActivity.class);
        assertFalse(((SwitchView) prompt.findViewById(R.id.switch_setting_on_off)).getSwitchStatus());
        // The remote-connect switch stays on, so turning one prompt off leaves the other alone.
        assertTrue(((SwitchView) prompt.findViewById(R.id.switch_setting_remote_connect)).getSwitchStatus());
    }

    @Test
    public void recordAudioSwitchedOffInTheSettingsStaysOffUntilTheCameraIsReset() throws Exception {
        connect("13800000720", "IE0000000000000TF720");
        SettingByTerminalActivity settings = settings(R.id.tv_terminal_quality, "1080P");
        SwitchView audio = settings.findViewById(R.id.switch_setting_rec_audio);
        // Record audio starts switched on.
        assertTrue(audio.getSwitchStatus());
        audio.performClick();
        waitFor(() -> text(R.string.rec_viode_mode_closed).equals(ShadowToast.getTextOfLatestToast()));
        settings = settings(R.id.tv_terminal_quality, "1080P");
        // The reopened settings screen reads it back as off from the camera.
        assertFalse(((SwitchView) settings.findViewById(R.id.switch_setting_rec_audio)).getSwitchStatus());

        settings.findViewById(R.id.rl_terminal_reset).performClick();
        // Reset needs two dialogs: the reset warning first, then the success message.
        confirm(text(R.string.terminal_reset));
        confirm(text(R.string.reset_term_success));
        // Copied into a variable that is not reassigned, because the lambda below needs an
        // effectively final one while settings is reassigned later.
        SettingByTerminalActivity reset = settings;
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        // A reset sends the user back to the camera tab.
        assertEquals(IeyelfCenterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings = settings(R.id.tv_terminal_quality, "1080P");
        // After the reset, record audio reads as on again.
        assertTrue(((SwitchView) settings.findViewById(R.id.switch_setting_rec_audio)).getSwitchStatus());
    }

    @Test
    public void nightVisionUnequippedOnItsScreenShowsAsUnequippedNextTime() throws Exception {
        connect("13800000723", "IE0000000000000TF723");
        Activity night = open(settings(R.id.tv_terminal_quality, "1080P"), R.id.rl_terminal_night_vision, EquipNightVisionActivity.class);
        TextView button = night.findViewById(R.id.equit_night_vision);
        // The button offers to unequip, meaning night vision starts equipped.
        assertEquals(text(R.string.unequip_night_vision), button.getText().toString());
        button.performClick();
        waitFor(() -> text(R.string.unequit_night_vision_success).equals(ShadowToast.getTextOfLatestToast()));
        night = open(settings(R.id.tv_terminal_quality, "1080P"), R.id.rl_terminal_night_vision, EquipNightVisionActivity.class);
        // After unequipping, the reopened screen offers to equip instead.
        assertEquals(text(R.string.equip_night_vision), ((TextView) night.findViewById(R.id.equit_night_vision)).getText().toString());
    }

    @Test
    public void pairingTheRemoteControlReportsTheCamerasMatch() throws Exception {
        connect("13800000724", "IE0000000000000TF724");
        settings(R.id.tv_terminal_quality, "1080P").findViewById(R.id.ly_terminal_control).performClick();
        // The success toast is the only sign the pairing is checked by.
        waitFor(() -> text(R.string.match_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wifiPasswordIsChangedOnlyWhenBothEntriesMatch() throws Exception {
        connect("13800000721", "IE0000000000000TF721");
        Activity password = open(settings(R.id.tv_terminal_quality, "1080P"), R.id.ly_terminal_password, ModifyWIFIPasswdActivity.class);
        ((EditText) password.findViewById(R.id.et_passwd_new)).setText("newpass88");
        ((EditText) password.findViewById(R.id.et_passwd_again)).setText("newpass89");
        // With different entries the toast is read at once, without waiting, so the check happens
        // before any request.
        password.findViewById(R.id.complete).performClick();
        assertEquals(text(R.string.password_disaffinity_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_passwd_again)).setText("newpass88");
        password.findViewById(R.id.complete).performClick();
        // Matching entries lead to a success dialog, found by its message.
        waitFor(() -> dialog(text(R.string.modify_wifi_password_success)) != null);
        // The new password is what the service's terminal parameters now hold.
        assertEquals("newpass88", Service.getInstance().getTermParam().getWifiPassword());
    }

    @Test
    public void formattingTheTfCardEmptiesItAfterTheConfirmDialog() throws Exception {
        connect("13800000722", "IE0000000000000TF722");
        settings(R.id.tv_terminal_quality, "1080P").findViewById(R.id.ly_format_tfcard).performClick();
        // Formatting starts only after the warning dialog is confirmed.
        confirm(text(R.string.format_tfcard_warn));
        waitFor(() -> text(R.string.format_tfcard_success).equals(ShadowToast.getTextOfLatestToast()));
        // Reading each folder from the camera yields no bytes once the card is formatted.
        assertEquals("", new String(IOTCTerminal.tfCardFile("IE0000000000000TF722", "/mnt/sdcard/record/")));
        assertEquals("", new String(IOTCTerminal.tfCardFile("IE0000000000000TF722", "/mnt/sdcard/snap/")));
    }

    /** Waits for the dialog asking this and confirms it (other screens may show dialogs meanwhile, so not just the latest one). */
    static void confirm(String message) throws Exception {
        // Searches all shown dialogs by message, so a dialog from another screen showing later
        // does not hide this one.
        waitFor(() -> dialog(message) != null);
        // The dialog is looked up a second time here, and its positive button is clicked.
        dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The showing dialog with this message, or null. */
    static AlertDialog dialog(String message) {
        // getShownDialogs also keeps dismissed dialogs, so isShowing filters them out; the first
        // showing match wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns the message into text even when it is not a String.
            if (shown instanceof AlertDialog && shown.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    /** Binds the dash camera, selects it and connects to it with the camera tab's button, which opens the camera screen. */
    private static void connect(String phone, String sn) throws Exception {
        // Every account in this class uses the same password.
        registerAndLogin(phone, "secret12");
        bind(sn);
        // The list is refreshed and must hold exactly the one bound camera before index 0 is
        // selected.
        Service.getInstance().refreshTermList();
        waitFor(() -> Service.getInstance().getTermList().size() == 1);
        // The selection must succeed, since connecting works on the selected terminal.
        assertTrue(Service.getInstance().selectTerminal(0));
        IeyelfCenterActivity center = Robolectric.buildActivity(IeyelfCenterActivity.class, new Intent().putExtra("name", sn)).setup().get();
        // Runs work queued on the main looper so the connect button's state is settled before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View remote = center.findViewById(R.id.network_connect);
        // Fails early if the button is hidden or disabled, where a click would do nothing.
        assertTrue("the camera tab offers the remote connection", remote.isShown() && remote.isEnabled());
        remote.performClick();
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        assertEquals(ConnectTermActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // The camera screen is started, and the selected terminal is already logged in when
        // connect returns.
        assertEquals(ConnectionModule.ConnectionState.LOGIN, Service.getInstance().getTermManager().getSelectedTermState());
    }

    /** Opens the camera's settings screen and waits until the given row shows the text read from the camera. */
    private static SettingByTerminalActivity settings(int row, String text) throws Exception {
        // The settings screen is built with no intent and reads from the selected camera.
        SettingByTerminalActivity screen = Robolectric.buildActivity(SettingByTerminalActivity.class).setup().get();
        TextView view = screen.findViewById(row);
        // Polls the row's text until it equals the expected value read from the camera.
        waitFor(() -> text.equals(view.getText().toString()));
        return screen;
    }

    /** Clicks a row of a screen and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        // Only the most recently started intent is taken, and it must target the expected screen
        // class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from that intent, so the new screen gets whatever extras the clicked row passed.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(int id) {
        // Reads the string from the application's resources, for comparing with dialogs, toasts
        // and views.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The snapshot screen (as the camera screen opens it) showing the photos on the phone. */
    private static ListView openPhotoList() {
        SnapShotActivity screen = Robolectric.buildActivity(SnapShotActivity.class).setup().get();
        // The photo list is the ListView inside the SnapPhotoFragment on the screen.
        return fragment(screen.getSupportFragmentManager().getFragments(), SnapPhotoFragment.class)
                .getView().findViewById(R.id.main_list_view);
    }

    /** The driving-record screen (as the camera screen opens it) showing the camera's videos. */
    private static ListView openVideoList() throws Exception {
        // The isEvent extra is set to false before the screen is created.
        ActivityController<RecorderByCarActivity> screen = Robolectric.buildActivity(RecorderByCarActivity.class,
                new Intent().putExtra("isEvent", false)).setup();
        // Sends the window-focus change a shown screen gets on a device.
        screen.windowFocusChanged(true);
        final ListView list = ((PullToRefreshListView) fragment(screen.get().getSupportFragmentManager().getFragments(),
                RecorderListFragment.class).getView().findViewById(R.id.list_video_record)).getRefreshableView();
        // Returns only after two rows are listed, so every caller starts from two rows.
        waitFor(() -> rows(list).size() == 2);
        return list;
    }

    /**
     * Returns the first fragment of the given type; with none, the test fails naming the missing
     * type.
     */
    static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each adapter item is a group of snapshots; their file paths are flattened in adapter order.
     */
    private static List<String> photos(ListView list) {
        List<String> paths = new ArrayList<>();
        // The null check lets callers poll before the adapter is set and get an empty list instead
        // of an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            for (ExpandSnapData item : ((ListSnapData) list.getAdapter().getItem(i)).getSnapDatas()) {
                paths.add(item.getSnapData().getFilePath());
            }
        }
        return paths;
    }

    /**
     * Copies the adapter's items in order; with no adapter the result is empty.
     */
    private static List<RecordData> rows(ListView list) {
        List<RecordData> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add((RecordData) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Returns the first row whose event flag matches, or fails naming what was missing.
     */
    private static RecordData row(ListView list, boolean event) {
        for (RecordData r : rows(list)) {
            if (r.isEvent() == event) {
                return r;
            }
        }
        throw new AssertionError("no " + (event ? "event" : "video") + " listed");
    }

    /** Pulls the list down past its refresh height and lets go. */
    private static void pullDown(View pull) {
        // One time value serves as the gesture's down time and the base for each event's time.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Goes down at y 1, moves to 600 then 1800, and lifts at 1800, all at x 10.
        float[] ys = {1, 600, 1800, 1800};
        for (int i = 0; i < actions.length; i++) {
            // Each event comes 50 ms after the last, with metaState 0, dispatched straight to the
            // view.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0));
        }
    }
}
