/*
 * Robolectric tests that drive the camera's screens and check what the camera keeps, against a
 * server that begin() starts before each test and end() stops after it. There are two ways in.
 * selectCamera puts a camera straight into a temporary account through Service. openCamera
 * registers a new account, binds a serial and opens the camera from My devices. Settings tests
 * change a value, save it, then build a fresh screen to read it back. Popups are found through
 * popupView, which searches every root view, and tappable checks a row's size, placement, text and
 * background.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.login.LoginActivityTest;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openFromMyDevices;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mengwa camera: recordings, snapshots, replay and firmware from its screen opened in My devices; its setting screens show what is saved on it; Wi-Fi distribution by QR code. */
@RunWith(RobolectricTestRunner.class)
public class MengwaSettingsTest {

    @Before
    public void startServer() throws Exception {
        // The property is set before begin() and cleared in stopServer, so every test starts with
        // the same four serials and none carries over to other test classes. Each serial is paired
        // with 11, the value selectCamera gives as the term type.
        System.setProperty("standin.devices", "MW0000000000000019A1=11,MW0000000000000019A2=11,MW0000000000000019A3=11,MW0000000000000019A4=11");
        begin();
    }

    @After
    public void stopServer() throws Exception {
        // The server is stopped before the properties are cleared. The firmware property is
        // cleared even in tests that never set it; clearing an absent key changes nothing.
        end();
        System.clearProperty("standin.devices");
        System.clearProperty("standin.firmware");
    }

    @Test
    public void microphoneTurnedOffAndSavedStaysOffWhenTheAudioSettingsOpenAgain() {
        // Each test selects a uid that no other test in this class uses.
        selectCamera("MENGWAUID00000000001");
        AudioSettingActivity screen = open(AudioSettingActivity.class);
        SwitchButton microphone = screen.findViewById(R.id.switchbtn_microphone);
        assertTrue("the camera's microphone starts on", microphone.isChecked());
        // Clicking the switch turns the microphone off; the title bar's right text then saves, and
        // idle() lets the reply be handled before the screen is checked.
        microphone.performClick();
        screen.findViewById(R.id.common_titlebar_tv_right).performClick();
        idle();
        assertTrue("the screen closes once the camera confirms", screen.isFinishing());

        // A newly built screen reads the settings again instead of keeping the first screen's
        // state. The speaker was never touched, so it must still be on.
        AudioSettingActivity again = open(AudioSettingActivity.class);
        assertFalse(((SwitchButton) again.findViewById(R.id.switchbtn_microphone)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.switchbtn_speaker)).isChecked());
    }

    @Test
    public void recordScheduleSwitchedOffWithANewStartTimeIsReadBackFromTheCamera() throws Exception {
        selectCamera("MENGWAUID00000000002");
        RecordSettingActivity screen = open(RecordSettingActivity.class);
        SwitchButton record = screen.findViewById(R.id.switchbtn_switch);
        assertTrue(record.isChecked());
        assertEquals("23:59", text(screen, R.id.textview_endtime));
        // Tapping the start time opens a popup with two pickers, hour then minute. Setting 8 and
        // 30 must read back zero-padded as "08:30".
        screen.findViewById(R.id.textview_starttime).performClick();
        ((NumberPicker) popupView(screen, R.id.numberpicker_first)).setValue(8);
        ((NumberPicker) popupView(screen, R.id.numberpicker_second)).setValue(30);
        popupView(screen, R.id.textview_affirm).performClick();
        // The record switch is turned off only after the time is chosen, so the save sends both
        // changes together.
        record.performClick();
        screen.findViewById(R.id.common_titlebar_tv_right).performClick();
        idle();
        assertTrue(screen.isFinishing());

        RecordSettingActivity again = open(RecordSettingActivity.class);
        assertFalse(((SwitchButton) again.findViewById(R.id.switchbtn_switch)).isChecked());
        assertEquals("08:30", text(again, R.id.textview_starttime));
        // The end time was not edited, so it keeps the camera's "23:59".
        assertEquals("23:59", text(again, R.id.textview_endtime));
    }

    @Test
    public void motionAlarmTurnedOnWithHighSensitivityIsReadBackFromTheCamera() throws Exception {
        selectCamera("MENGWAUID00000000003");
        WarningSettingActivity screen = open(WarningSettingActivity.class);
        // The sensitivity shown before any change is the mid one.
        assertEquals(screen.getString(R.string.mengwa_camera_mid), text(screen, R.id.textview_sensity));
        SwitchButton alarm = screen.findViewById(R.id.switchbtn_switch);
        assertFalse(alarm.isChecked());
        alarm.performClick();
        // The sensitivity text opens a popup of levels; picking high closes it before the save.
        screen.findViewById(R.id.textview_sensity).performClick();
        popupView(screen, R.id.textview_high).performClick();
        screen.findViewById(R.id.common_titlebar_tv_right).performClick();
        idle();
        assertTrue(screen.isFinishing());

        WarningSettingActivity again = open(WarningSettingActivity.class);
        assertTrue(((SwitchButton) again.findViewById(R.id.switchbtn_switch)).isChecked());
        assertEquals(screen.getString(R.string.mengwa_camera_high), text(again, R.id.textview_sensity));
        assertTrue("settings not on the screen keep the camera's values", ((SwitchButton) again.findViewById(R.id.switchbtn_touchMes)).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, as on a phone
    public void theTimeAndSensitivityPopupsLieOnTheirOwnBackgroundWithFingerHighChoices() throws Exception {
        selectCamera("MENGWAUID00000000006");
        RecordSettingActivity record = open(RecordSettingActivity.class);
        record.findViewById(R.id.textview_endtime).performClick();
        idle(); // lays the popup out
        // The time popup's cancel and affirm rows must each pass the size, placement, text and
        // background checks.
        for (int id : new int[] {R.id.textview_cancel, R.id.textview_affirm}) {
            tappable(record, id);
        }
        // The popup is closed by its cancel row before the alarm screen is opened.
        popupView(record, R.id.textview_cancel).performClick();
        WarningSettingActivity alarm = open(WarningSettingActivity.class);
        alarm.findViewById(R.id.textview_sensity).performClick();
        idle();
        // All five sensitivity levels are checked, from very high down to very low.
        for (int id : new int[] {R.id.textview_veryhigh, R.id.textview_high, R.id.textview_mid, R.id.textview_low, R.id.textview_verylow}) {
            tappable(alarm, id);
        }
    }

    @Test
    public void formattingTheTfCardFreesItsWholeCapacity() {
        selectCamera("MENGWAUID00000000004");
        TFCardSettingActivity screen = open(TFCardSettingActivity.class);
        // AppStarter.texts of the row's parent gives the label and the value on separate lines;
        // trim drops the trailing line break. The card starts at 30.00G total with 20.00G free.
        assertEquals("总容量\n30.00G", AppStarter.texts((View) screen.findViewById(R.id.textview_total_capacity).getParent()).trim());
        assertEquals("可用容量\n20.00G", AppStarter.texts((View) screen.findViewById(R.id.textview_available_capacity).getParent()).trim());
        screen.findViewById(R.id.button_format).performClick();
        idle();
        assertEquals(screen.getString(R.string.mengwa_formating), ShadowToast.getTextOfLatestToast());
        // After the format, the free space equals the whole 30.00G capacity.
        assertEquals("30.00G", text(screen, R.id.textview_available_capacity));
    }

    @Test
    public void wifiPickedFromTheCamerasListIsSentOnlyWithAPassword() throws Exception {
        selectCamera("MENGWAUID00000000005");
        WiFiSettingActivity screen = open(WiFiSettingActivity.class);
        ListView list = screen.findViewById(R.id.listview_wifi);
        // The camera reports two networks. Row 1 is the second one, and it is tapped through the
        // adapter's own view.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("HomeWiFi-5G", ((TextView) row.findViewById(R.id.textview_wifi_ssid)).getText().toString());
        list.performItemClick(row, 1, 0);
        assertEquals("HomeWiFi-5G", ((TextView) popupView(screen, R.id.textview_ssid)).getText().toString());
        // Confirming with an empty password gives a hint toast, and the screen stays open.
        popupView(screen, R.id.button_confirm).performClick();
        idle();
        assertEquals(screen.getString(R.string.mengwa_camera_input_password_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The same row is tapped again to reopen the popup, and this time a password is typed
        // before confirming.
        list.performItemClick(row, 1, 0);
        ((EditText) popupView(screen, R.id.textview_pwssword)).setText("wifipass1");
        popupView(screen, R.id.button_confirm).performClick();
        idle();
        assertEquals(screen.getString(R.string.mengwa_camera_set_wifi_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, as on a phone
    public void wifiDistributionNeedsAPasswordThenShowsNetworkAndPasswordAsAQrCodeForTheCamera() throws Exception {
        // This test binds through BindDeviceActivity instead of selectCamera, so the account and
        // the bind are real.
        registerAndLogin("13800001905", "secret12");
        Activity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        ((TextView) bind.findViewById(R.id.main_edit_view)).setText("MW0000000000000019A4");
        bind.findViewById(R.id.main_button).performClick();
        Activity ways = LoginActivityTest.open(DistributionNetworkActivity.class).get();
        // Both ways of connecting the camera, wired and Wi-Fi, must be rows a finger can tap.
        tappable(ways, R.id.textview_wired);
        tappable(ways, R.id.textview_wifi);
        ways.findViewById(R.id.textview_wifi).performClick();
        DistributionWifiStepOneActivity step = LoginActivityTest.open(DistributionWifiStepOneActivity.class).get();
        assertEquals("WiFi名称", String.valueOf(((EditText) step.findViewById(R.id.textview_ssid)).getHint()));
        assertEquals("WiFi密码", String.valueOf(((EditText) step.findViewById(R.id.textview_password)).getHint()));
        ((EditText) step.findViewById(R.id.textview_ssid)).setText("HomeWiFi");
        // Only the network name is filled in, so the next step is refused with the empty-password
        // toast.
        step.findViewById(R.id.textview_nextstep).performClick();
        assertEquals(step.getString(R.string.mengwa_distribution_pwd_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) step.findViewById(R.id.textview_password)).setText("wifipass1");
        step.findViewById(R.id.textview_nextstep).performClick();
        // Step two is built from the intent that step one started, so it receives the name and
        // password typed there.
        Activity two = Robolectric.buildActivity(DistributionWifiStepTwoActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) two.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied row by row into one array, with the row stride equal
        // to the width. RGBLuminanceSource and HybridBinarizer turn them into the black and white
        // image that QRCodeReader decodes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The decoded text joins the name and the password with colons, followed by 7 and a
        // closing colon.
        assertEquals("HomeWiFi:wifipass1:7:", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void aRecordingAndASnapshotOnTheCameraScreenAreListedWithVisiblePictures() throws Exception {
        Activity camera = openCamera("13800001901", "MW0000000000000019A1");
        // A dp value times the display density gives pixels; at density 1, the video must be at
        // least 150 px high.
        assertTrue("the video shows", camera.findViewById(R.id.play_glview).getHeight() >= 150 * camera.getResources().getDisplayMetrics().density);
        // The first tap starts recording and the second stops it; after idle(), the latest toast
        // must be the stop message.
        camera.findViewById(R.id.layout_record).performClick();
        camera.findViewById(R.id.layout_record).performClick();
        idle();
        assertEquals("停止录像", ShadowToast.getTextOfLatestToast());
        camera.findViewById(R.id.layout_snap).performClick();
        idle();
        assertEquals(camera.getString(R.string.mengwa_camera_snap_success), ShadowToast.getTextOfLatestToast());

        camera.findViewById(R.id.layout_video).performClick();
        // The video list's first picture opens a screen whose "path" extra is the recording's
        // file.
        String recording = tapFirstPicture(LoginActivityTest.open(VideoActivity.class).get()).getStringExtra("path");
        // The recording file is read as UTF-8 text, which must contain 结束.
        assertTrue(new String(Files.readAllBytes(new File(recording).toPath()), StandardCharsets.UTF_8).contains("结束"));
        // The recording's preview picture sits at the recording's path followed by
        // MengwaCameraActivity.snapSuffix.
        assertVisiblePicture(recording + MengwaCameraActivity.snapSuffix);
        camera.findViewById(R.id.layout_photo).performClick();
        assertVisiblePicture(tapFirstPicture(LoginActivityTest.open(PhotoActivity.class).get()).getStringExtra("path").substring("file://".length()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, as on a phone
    public void aPresetPointTappedInItsPopupIsCalledUp() throws Exception {
        Activity camera = openCamera("13800001904", "MW0000000000000019A4");
        camera.findViewById(R.id.img_showpop).performClick();
        idle(); // lays the popup out
        // Only the first and last rows, 1 and 8, are measured; the tap then goes to row 8.
        for (int id : new int[] {R.id.textview_preset_point1, R.id.textview_preset_point8}) {
            tappable(camera, id);
        }
        popupView(camera, R.id.textview_preset_point8).performClick();
        idle();
        assertEquals("调用预置点: 8成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replayListsTheDaysRecordingsFromTheCardPlaysTheFirstFromItsStartAndSnapsIt() throws Exception {
        Activity camera = openCamera("13800001902", "MW0000000000000019A2");
        camera.findViewById(R.id.layout_replay).performClick();
        ReplayActivity replay = LoginActivityTest.open(ReplayActivity.class).get();
        idle();
        // timeSlot is private, so reflection reads how many recordings the time bar holds.
        Field slots = ReplayActivity.class.getDeclaredField("timeSlot");
        slots.setAccessible(true);
        assertEquals("today's two of the card's five recordings are on the time bar", 2, ((List<?>) slots.get(replay)).size());
        TextView time = replay.findViewById(R.id.textview_date);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150)); // the first, from 00:00, plays; the screen reads its time every 5 s
        // The date text ends with two spaces and then the played time, which shows 00:02 after 150
        // simulated seconds.
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("  00:02"));
        replay.findViewById(R.id.img_play).performClick(); // paused
        // After pausing, 60 more seconds pass, and the shown time must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("  00:02"));
        replay.findViewById(R.id.img_snap).performClick();
        idle();
        assertEquals(replay.getString(R.string.mengwa_camera_snap_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, as on a phone
    public void firmwareInfoFromTheCamerasSettingsOffersTheNewerFirmwarePublishedForIt() throws Exception {
        // A three-byte temporary file serves as the firmware file.
        File firmware = File.createTempFile("mengwa", ".bin");
        Files.write(firmware.toPath(), new byte[] {1, 2, 3});
        // The property holds three fields separated by colons: 11, 101 and the file's path.
        System.setProperty("standin.firmware", "11:101:" + firmware); // V1.0.1, the camera has V1.0.0
        Activity camera = openCamera("13800001903", "MW0000000000000019A3");
        // Setting the dialog to null means the wait below only passes for a dialog shown after
        // this point.
        AlertTool.alertDialog = null;
        camera.findViewById(R.id.common_titlebar_tv_right).performClick();
        idle(); // lays the popup out
        // The title bar's popup must offer both the Wi-Fi and the firmware rows as tappable.
        for (int id : new int[] {R.id.textview_wifi_setting, R.id.textview_firmware_setting}) {
            tappable(camera, id);
        }
        popupView(camera, R.id.textview_firmware_setting).performClick();
        Activity info = LoginActivityTest.open(FirmwareSettingActivity.class).get();
        // The info screen shows the camera's serial and its current version.
        assertEquals("MW0000000000000019A3", text(info, R.id.textview_id));
        assertEquals("V1.0.0", text(info, R.id.switchbtn_version));
        // The upgrade dialog appears some time after the screen opens, so the test waits for it to
        // show.
        waitFor(() -> AlertTool.alertDialog != null && AlertTool.alertDialog.isShowing());
        assertEquals(info.getString(R.string.upgrade_hint2), ((TextView) AlertTool.alertDialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the dialog starts the upgrade, which the latest toast reports.
        AlertTool.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(info.getString(R.string.mengwa_upgradeing_hint), ShadowToast.getTextOfLatestToast());
    }

    /** A new account binds the camera and opens it from My devices; the camera's screen once it is connected. */
    private static Activity openCamera(String phone, String sn) throws Exception {
        // The graphics natives look up their Java classes on first use: here, not in the camera's video thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Every account uses the same password; only the phone number differs between tests.
        registerAndLogin(phone, "secret12");
        bind(sn);
        Activity camera = openFromMyDevices(sn, MengwaCameraActivity.class).get();
        // idle() runs the main thread's queued work, so the screen is returned only after that
        // work has been done.
        idle();
        return camera;
    }

    /** Taps the first picture of a photo or video list and returns the Intent of the screen it opens. */
    private static Intent tapFirstPicture(Activity list) throws Exception {
        // The list must hold exactly one day; that day's grid has the picture as its first child.
        ListView days = list.findViewById(R.id.listview_photo);
        waitFor(() -> days.getAdapter().getCount() == 1);
        ((ViewGroup) days.getAdapter().getView(0, null, days).findViewById(R.id.gridlayout_photo)).getChildAt(0).performClick();
        // nextIntent gives the intent that the picture's tap started.
        return nextIntent();
    }

    /** The file is a picture that shows something: opaque and not one flat colour. */
    public static void assertVisiblePicture(String path) throws Exception {
        // Only two pixels are checked, the top-left and the bottom-left corners.
        BufferedImage picture = ImageIO.read(new File(path));
        int top = picture.getRGB(0, 0), bottom = picture.getRGB(0, picture.getHeight() - 1);
        // Shifting the ARGB value right by 24 bits keeps only the alpha; 0xFF102030 >>> 24 is
        // 0xFF, which means fully opaque.
        assertEquals(0xFF, top >>> 24);
        assertEquals(0xFF, bottom >>> 24);
        // If both corners have the same colour, the picture counts as flat and the check fails.
        assertNotEquals(top, bottom);
    }

    /** Puts a Mengwa camera with this uid in the (temporary) account's device list and selects it, as My devices does. */
    private static void selectCamera(String uid) {
        Service service = Service.getInstance();
        // The temporary account needs no server login. The device list is set directly below.
        service.loginAsTmpAccount();
        BindInfo camera = new BindInfo();
        camera.setUserName("MW0000000000000000T1");
        camera.setUid(uid);
        // The term type is 11, the same value every serial in the device property is given.
        camera.setTermType((byte) 11);
        List<BindInfo> binds = new ArrayList<>();
        binds.add(camera);
        // A one-element list replaces the account's binds, so the camera is terminal 0.
        service.getUserData().setBindList(binds);
        // The term list is rebuilt from the binds, so selectTerminal(0) has the camera to pick;
        // the assertion fails if it cannot.
        service.getTermManager().updateTermList(false);
        assertTrue(service.selectTerminal(0));
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and visible.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // The main looper does not run on its own in these tests. This runs every task due now,
        // such as posted replies, toasts and layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        // The search covers the window's whole decor view, not just the content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row shows its words inside the 320x470 window, at least 40 dp high; a popup's rows lie on the popup's own drawn background, not over the screen. */
    private static void tappable(Activity screen, int id) throws Exception {
        // The row may sit in a popup. The window is the screen's own decor view, which gives the
        // bounds.
        View row = popupView(screen, id), window = screen.getWindow().getDecorView();
        String name = screen.getResources().getResourceEntryName(id);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // A dp value times the density gives pixels; at density 2, the row must be at least 80 px
        // high.
        assertTrue(name + " is a finger high", row.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density);
        // Every edge of the row, on screen, must lie inside the window: left and top at least 0,
        // right and bottom no more than its width and height.
        assertTrue(name + " fits the window", at[0] >= 0 && at[1] >= 0 && at[0] + row.getWidth() <= window.getWidth() && at[1] + row.getHeight() <= window.getHeight());
        assertFalse(name + " has its words", AppStarter.texts(row).trim().isEmpty());
        // A root different from the window's means the row is in a popup. The popup's first child
        // must then draw a background that is not fully transparent.
        if (row.getRootView() != window) {
            Drawable background = ((ViewGroup) row.getRootView()).getChildAt(0).getBackground();
            assertTrue(name + "'s popup has a background", background != null && background.getOpacity() != PixelFormat.TRANSPARENT);
        }
    }

    private static View popupView(Activity screen, int id) throws Exception {
        // The first shown view with the id wins, in the order rootViews lists the roots, so a
        // hidden view with the same id is passed over.
        for (View root : AppStarter.rootViews(screen)) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // The message gives the id's resource name, so a failing test names the missing row.
        throw new AssertionError("no popup shows " + screen.getResources().getResourceEntryName(id));
    }
}
