/*
 * Drives a dash camera through the app's screens under Robolectric: login and binding, the main
 * screen's device list, the camera tab, a remote or Wi-Fi connection, then drive-video lists, the
 * track map, snap videos and sharing, recording, settings, flow plans, firmware upgrade, the log
 * tab and on-screen layout. The static helpers chain: cameraTab logs in and opens the tab, connect
 * and overWifi build on it to reach ConnectTermActivity, and settings builds on that camera
 * screen. onScreen and tapRow check that a view shows, fits the window and carries words before a
 * tap. Each test uses its own phone number and serial, and Wi-Fi tests reset the Wi-Fi state in a
 * finally block. Results arrive after taps return, so steps poll with waitFor.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshListView;
import com.garlefen.smarthome.ui.view.widget.ProgressWheelView;
import com.garlefen.smarthome.ui.view.widget.UISegmentControl;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.RecordData;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.BlockingQueueUtils;
import com.tutk.IOTC.IOTCTerminal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static com.garlefen.smarthome.ui.device.ieyelf.TermFilesTest.confirm;
import static com.garlefen.smarthome.ui.device.ieyelf.TermFilesTest.dialog;
import static com.garlefen.smarthome.ui.device.ieyelf.TermFilesTest.fragment;
import static com.garlefen.smarthome.ui.device.ieyelf.TermFilesTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dash camera driven from the main screen: my devices → its row → the camera tab → connect → the camera's screens. */
@RunWith(RobolectricTestRunner.class)
public class DashCameraTest {
    @Before
    public void startServer() throws Exception {
        // Set before begin() and cleared after end(), so each test starts from the same two
        // entries. The type-2 map test appends to this value instead of replacing it.
        System.setProperty("standin.devices", "IE000000000000001801=3:1,IE000000000000001802=2");
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
        // standin.flow is cleared here although only the flow tests set it, so a value from one
        // test cannot reach the next.
        System.clearProperty("standin.devices");
        System.clearProperty("standin.flow");
    }

    @Test
    public void aSleepingCameraIsWokenFromItsCameraTabAndThenOpens() throws Exception {
        IeyelfCenterActivity center = cameraTab("13800001801", "IE000000000000001801").get();
        center.findViewById(R.id.network_connect).performClick();
        confirm(text(R.string.wake_up_term_hint)); // state 1 as the server reports it, not the list's 9
        // The wake-up confirmation leads on to the camera screen, and the selected terminal's
        // state then reads LOGIN.
        open(ConnectTermActivity.class);
        assertEquals(ConnectionModule.ConnectionState.LOGIN, Service.getInstance().getTermManager().getSelectedTermState());
    }

    @Test
    public void aVideoDownloadedFromTheDriveVideoListPlaysFromThePhone() throws Exception {
        try {
            overWifi("13800001803", "IE000000000000001803").findViewById(R.id.drive_video).performClick(); // shown over Wi-Fi only
            ActivityController<RecorderByCarActivity> screen = open(RecorderByCarActivity.class);
            screen.windowFocusChanged(true);
            // The list sits inside the fragment's pull-to-refresh wrapper. getRefreshableView
            // gives the plain ListView whose adapter holds the RecordData rows.
            ListView list = ((PullToRefreshListView) fragment(screen.get().getSupportFragmentManager().getFragments(),
                    RecorderListFragment.class).getView().findViewById(R.id.list_video_record)).getRefreshableView();
            // The camera lists two files, a recording and an event, and the test does not rely on
            // their order.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            int at = ((RecordData) list.getAdapter().getItem(0)).isEvent() ? 1 : 0; // the recorded video, not the event
            RecordData video = (RecordData) list.getAdapter().getItem(at);
            list.getAdapter().getView(at, null, list).findViewById(R.id.download).performClick();
            waitFor(video::isExistOnLocal);
            // 1 - at picks the other row: with at = 0 it is row 1, with at = 1 it is row 0.
            RecordData event = (RecordData) list.getAdapter().getItem(1 - at);
            list.getAdapter().getView(1 - at, null, list).findViewById(R.id.download).performClick();
            waitFor(event::isExistOnLocal);
            // The event's path on the phone is kept now so its file can be checked after the list
            // has switched sources and its rows are replaced.
            File eventOnPhone = new File(TermDataManager.getInstance().getLocalVideoPath(event));
            // Tapping the recording's thumbnail starts PlaybackActivity with the downloaded file's
            // path in FILE_PATH.
            list.getAdapter().getView(at, null, list).findViewById(R.id.header_img).performClick();
            Intent play = nextIntent();
            assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
            File local = new File(play.getStringExtra("FILE_PATH"));
            // Only a file of exactly 40000 bytes passes, so a cut-short download fails here.
            assertTrue(local + " is on the phone", local.isFile() && local.length() == 40000);
            // Both controls must show and be usable before the storage source is switched.
            onScreen(screen.get(), R.id.closed);
            onScreen(screen.get(), R.id.edit);
            tapRow(screen.get(), R.id.local_storage, "本地存储"); // the videos on the phone: the two downloaded
            waitFor(() -> list.getAdapter().getCount() == 2 && new File(((RecordData) list.getAdapter().getItem(0)).getPlayFilePath()).isFile());
            deleteRow(list, local.getName()); // the recording: only the event is left on the phone
            waitFor(() -> !local.exists() && list.getAdapter().getCount() == 1);
            tapRow(screen.get(), R.id.remote_storage, "远程存储"); // the camera's again
            // Remote storage lists the camera's two files again, whatever the phone now holds.
            waitFor(() -> list.getAdapter().getCount() == 2);
            tapRow(screen.get(), R.id.local_storage, "本地存储"); // a phone holding only an event lists it
            waitFor(() -> list.getAdapter().getCount() == 1 && ((RecordData) list.getAdapter().getItem(0)).isEvent());
            deleteRow(list, eventOnPhone.getName());
            waitFor(() -> !eventOnPhone.exists()); // its last row deleted, the list loads again
            waitFor(() -> list.getAdapter().getCount() == 0 && screen.get().findViewById(R.id.no_file).isShown()); // without the event
        } finally {
            // Resets the Wi-Fi state set by overWifi even when an assertion above fails.
            Service.getInstance().wifiChanged(null, null);
        }
    }

    @Test
    public void closingTheDeleteDialogKeepsTheDriveVideoScreenOnLocalStorage() throws Exception {
        // The phone's videos for a camera live under homecam/phone/serial/record on external
        // storage. mkdirs must create the folder, so a folder left from an earlier run fails this
        // assert.
        File dir = new File(Environment.getExternalStorageDirectory(), "homecam/13800001814/IE000000000000001814/record");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "20260101_083000.mp4").toPath(), new byte[1000]); // one video on the phone
        try {
            overWifi("13800001814", "IE000000000000001814").findViewById(R.id.drive_video).performClick();
            ActivityController<RecorderByCarActivity> screen = open(RecorderByCarActivity.class);
            screen.windowFocusChanged(true);
            ListView list = ((PullToRefreshListView) fragment(screen.get().getSupportFragmentManager().getFragments(),
                    RecorderListFragment.class).getView().findViewById(R.id.list_video_record)).getRefreshableView();
            // With this one file on the phone, the remote list (2) and the local list (1) can be
            // told apart by count alone.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the camera's
            tapRow(screen.get(), R.id.local_storage, "本地存储");
            waitFor(() -> list.getAdapter().getCount() == 1); // the phone's
            // Editing turns the edit button's text into cancel, which the assert below uses to
            // tell that editing is still on.
            screen.get().findViewById(R.id.edit).performClick();
            screen.get().findViewById(R.id.delete).performClick();
            waitFor(() -> dialog(text(R.string.ensure_delete)) != null);
            screen.windowFocusChanged(false); // the dialog takes the focus
            dialog(text(R.string.ensure_delete)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            screen.windowFocusChanged(true); // and gives it back as it closes
            // Runs the work the focus changes and the dialog's close posted to the main thread
            // before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("still 本地存储", ((RadioButton) screen.get().findViewById(R.id.local_storage)).isChecked());
            assertEquals("still editing", text(R.string.cancel), ((TextView) screen.get().findViewById(R.id.edit)).getText().toString());
            // The one row left is still the phone's file, so cancelling did not fall back to the
            // camera's list.
            assertEquals("20260101_083000.mp4", new File(((RecordData) list.getAdapter().getItem(0)).getPlayFilePath()).getName());
            screen.pause().stop().destroy(); // its fragments leave EventBus, so the next screen's loads are its own
        } finally {
            Service.getInstance().wifiChanged(null, null);
        }
    }

    @Test
    public void aType2CamerasDriveVideosOpenTheirMapWithTheTrack() throws Exception {
        // Adds a third camera to the entries startServer set, keeping the other two.
        System.setProperty("standin.devices", System.getProperty("standin.devices") + ",IE000000000000001810=2");
        try {
            overWifi("13800001810", "IE000000000000001810").findViewById(R.id.drive_video).performClick(); // the camera's Wi-Fi answer says type 2
            ActivityController<RecorderByCarActivity> screen = open(RecorderByCarActivity.class);
            screen.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView model = screen.get().findViewById(R.id.model);
            // getLocationInWindow fills at with x then y. The checks below require the button to
            // start inside the window and end above the decor view's bottom.
            int[] at = new int[2];
            model.getLocationInWindow(at);
            // Converts the dp minimums into pixels for this display: at density 2.0 the button
            // must be at least 80 px each way, and the map at least 160 px high.
            float dp = model.getResources().getDisplayMetrics().density;
            assertTrue("the map button shows", model.isShown() && model.getWidth() >= 40 * dp && model.getHeight() >= 40 * dp);
            assertTrue("the map button fits the window", at[0] >= 0 && at[1] >= 0
                    && at[1] + model.getHeight() <= screen.get().getWindow().getDecorView().getHeight());
            // Drawables are compared by constant state, which matches when both were loaded from
            // the same resource.
            assertEquals("it says 地图", model.getContext().getDrawable(R.drawable.icon_map_model).getConstantState(), model.getDrawable().getConstantState());
            View map = fragment(screen.get().getSupportFragmentManager().getFragments(), RecorderMapFragment.class).getView();
            // The MapView is the first child of the main_map container, and its BaiduMap holds the
            // overlays the fragment draws.
            BaiduMap baidu = ((MapView) ((ViewGroup) map.findViewById(R.id.main_map)).getChildAt(0)).getMap();
            waitFor(() -> !baidu.getOverlays().isEmpty()); // the hidden map has loaded the list's videos too
            // Keeps the first drawing's overlays so the wait below can tell that the redraw
            // replaced every one of them.
            List<Overlay> hidden = baidu.getOverlays();
            model.performClick(); // loads them again and draws them anew
            // disjoint means no overlay from the first drawing survives. A polyline and at least
            // one marker must both be present in the new drawing.
            waitFor(() -> Collections.disjoint(hidden, baidu.getOverlays()) && baidu.getOverlays().stream().anyMatch(o -> o instanceof Polyline)
                    && baidu.getOverlays().stream().anyMatch(o -> o instanceof Marker));
            assertTrue("the map shows", map.isShown() && map.findViewById(R.id.main_map).getHeight() >= 80 * dp);
            tapRow(screen.get(), R.id.ib_recorder_offline, text(R.string.offline_map));
            assertEquals(OfflineMapActivity.class.getName(), nextIntent().getComponent().getClassName());
        } finally {
            Service.getInstance().wifiChanged(null, null);
        }
    }

    @Test
    public void aSnapVideoShowsWhereItWasTakenAndIsSharedThroughTheServer() throws Exception {
        ActivityController<IeyelfCenterActivity> tab = cameraTab("13800001804", "IE000000000000001804");
        tab.get().findViewById(R.id.network_connect).performClick();
        ConnectTermActivity camera = open(ConnectTermActivity.class).get();
        tab.pause().resume(); // back on the camera tab: 相册 › 短视频 names the same place, before any address is kept
        tab.get().findViewById(R.id.photo).performClick();
        PhotoAlbumFragment album = fragment(tab.get().getSupportFragmentManager().getFragments(), PhotoAlbumFragment.class);
        album.getView().findViewById(R.id.photo_album_short_video).performClick();
        ListView shorts = fragment(album.getChildFragmentManager().getFragments(), ShortVideoFragment.class).getView().findViewById(R.id.main_list_view);
        // The album's short-video list names the place as province, city and coordinates before
        // the camera screen's snap list is opened.
        waitFor(() -> AppStarter.itemTexts(shorts).contains("广东省深圳市22.540000,113.940000"));
        camera.findViewById(R.id.snap_photo).performClick();
        SnapShotActivity snaps = open(SnapShotActivity.class).get();
        ((UISegmentControl) snaps.findViewById(R.id.segment_capture)).getBtnRight().performClick();
        View videos = fragment(snaps.getSupportFragmentManager().getFragments(), SnapVideoFragment.class).getView();
        ListView list = videos.findViewById(R.id.main_list_view);
        waitFor(() -> AppStarter.itemTexts(list).contains("广东省深圳市22.540000,113.940000")); // the place of its GPS track, in western Shenzhen
        // The first row's SnapData gives the local file whose bytes the shared copy is compared
        // with at the end.
        SnapData video = ((ExpandSnapData) list.getAdapter().getItem(0)).getSnapData();
        // the share address comes with the configuration, which the server gives once logged in (its loader asks every 10 s)
        waitFor(() -> Service.getInstance().getConfigurationManager().getConfiguartion().getShareURL() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
        // shared() stays null until the upload's success line has been logged.
        waitFor(() -> shared() != null);
        // No toast was shown at all, so the share raised no message to the user.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Appending /video to the returned address fetches the uploaded file from the server,
        // which must match the local file byte for byte.
        try (InputStream in = new URL(shared() + "/video").openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(video.getFilePath()).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aBulkDeleteInTheAlbumAfterDeletingAnEarlierDriveVideoDeletesTheOneChecked() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "homecam/13800001811/IE000000000000001811/record");
        File[] videos = {new File(dir, "20260101_083000.mp4"), new File(dir, "20260101_082000.mp4"), new File(dir, "20260101_081000.mp4")}; // newest first, as listed
        assertTrue(dir.mkdirs());
        for (File video : videos) {
            Files.write(video.toPath(), new byte[1000]);
        }
        ActivityController<IeyelfCenterActivity> tab = cameraTab("13800001811", "IE000000000000001811");
        tab.get().findViewById(R.id.photo).performClick();
        PhotoAlbumFragment album = fragment(tab.get().getSupportFragmentManager().getFragments(), PhotoAlbumFragment.class);
        album.getView().findViewById(R.id.photo_album_drive_video).performClick();
        ListView list = fragment(album.getChildFragmentManager().getFragments(), DriveVideoFragment.class).getView().findViewById(R.id.main_list_view);
        // The drive-video list reads the three files written above from the phone's folder.
        waitFor(() -> list.getAdapter().getCount() == 3);
        album.getView().findViewById(R.id.custom_edit).performClick(); // 编辑
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.main_checkbox)).setChecked(true);
        // Row 0 is deleted on its own while row 1 is checked. Once row 0 is gone, the checked
        // video moves up to row 0, and the bulk delete must follow the file, not the position.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        confirm(text(R.string.ensure_delete));
        waitFor(() -> !videos[0].exists() && list.getAdapter().getCount() == 2);
        tab.get().findViewById(R.id.delete).performClick();
        confirm(text(R.string.ensure_delete));
        // Waits for either file to go and then checks which one went, so deleting the wrong file
        // fails the assert instead of timing out.
        waitFor(() -> !videos[1].exists() || !videos[2].exists());
        assertTrue("the checked video is deleted, the other kept", !videos[1].exists() && videos[2].exists());
    }

    @Test
    public void theAlbumsCameraPathOffersTheCamerasToChooseFrom() throws Exception {
        ActivityController<IeyelfCenterActivity> tab = cameraTab("13800001813", "IE000000000000001813");
        tab.get().findViewById(R.id.photo).performClick();
        PhotoAlbumFragment album = fragment(tab.get().getSupportFragmentManager().getFragments(), PhotoAlbumFragment.class);
        album.getView().findViewById(R.id.path_layout).performClick();
        // The path row opens a PopupWindow, and Robolectric's application shadow keeps the latest
        // one shown.
        PopupWindow popup = shadowOf(tab.get().getApplication()).getLatestPopupWindow();
        assertTrue("the camera list shows", popup != null && popup.isShowing());
        // The popup must list the name of the first camera in the service's term list.
        assertTrue(AppStarter.itemTexts(popup.getContentView()).contains(Service.getInstance().getTermList().get(0).getTermName()));
    }

    /** The address the share upload handed back, as the app logs it. */
    private static String shared() {
        // Scans every log line ShadowLog captured and returns the text after "url:" in the first
        // matching message, or null when none matches yet.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("share succeed, url:")) {
                // Adding 4 skips the four characters of "url:", and trim drops any surrounding
                // spaces.
                return item.msg.substring(item.msg.indexOf("url:") + 4).trim();
            }
        }
        return null;
    }

    @Test
    public void aVideoRecordedOnTheCameraScreenCarriesTheCamerasSound() throws Exception {
        ConnectTermActivity camera = connect("13800001809", "IE000000000000001809");
        // Waits until the P2P client reports its media thread alive before the surface step and
        // the recording.
        waitFor(() -> Service.getInstance().getP2PClient().isMediaThreadAlive());
        // Android makes the live view's surface once it shows; Robolectric's holder tells its callbacks only when asked.
        ((ShadowSurfaceView) Shadow.extract(camera.findViewById(R.id.main_surfaceview))).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 640, 480);
        camera.findViewById(R.id.take_video).performClick();
        // Seconds since the epoch when recording was asked for, used by the wait for more than 2 s
        // below.
        long started = System.currentTimeMillis() / 1000;
        camera.findViewById(R.id.button_take_video).performClick();
        waitFor(() -> Service.getInstance().getP2PClient().isRecordingVideo());
        waitFor(() -> System.currentTimeMillis() / 1000 - started > 2); // the screen takes a second tap after 2 s only
        camera.findViewById(R.id.button_take_video).performClick();
        File videos = new File(Environment.getExternalStorageDirectory(), "homecam/13800001809/IE000000000000001809/snap_videos");
        // Recording has stopped and no upload is in progress, so the .mov file is complete before
        // it is read.
        waitFor(() -> !Service.getInstance().getP2PClient().isRecordingVideo() && !BlockingQueueUtils.getInstance().isUploading());
        File[] recorded = videos.listFiles((dir, name) -> name.endsWith(".mov"));
        // One start and one stop must leave exactly one .mov file in the snap_videos folder.
        assertEquals(1, recorded.length);
        // Robolectric's AAC encoder hands the PCM on as it is, and its muxer writes the samples one after another.
        byte[] file = Files.readAllBytes(recorded[0].toPath()), sound = IOTCTerminal.sound();
        // indexOfSubList finds the sound's bytes as one unbroken run in the file. A result of -1
        // means the sound is absent or split.
        assertTrue("the recording holds the camera's sound", Collections.indexOfSubList(bytes(file), bytes(sound)) >= 0);
    }

    /**
     * Boxes each byte so Collections.indexOfSubList can search the arrays. The list ends with
     * data.length entries.
     */
    private static List<Byte> bytes(byte[] data) {
        List<Byte> list = new ArrayList<>();
        for (byte b : data) {
            list.add(b);
        }
        return list;
    }

    @Test
    public void theShootingTimeChosenShowsInTheSettingsRowOnReturn() throws Exception {
        SettingByTerminalActivity settings = settings(connect("13800001805", "IE000000000000001805"));
        TextView row = settings.findViewById(R.id.tv_terminal_duration);
        settings.findViewById(R.id.rl_terminal_shooting_time).performClick();
        // The settings screen starts the duration screen for a result. The test builds that screen
        // from the same intent and later hands its result back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        ModifyShootingTimeActivity duration = Robolectric.buildActivity(ModifyShootingTimeActivity.class, asked.intent).setup().get();
        tapRow(duration, R.id.rl_three_min, "3分钟");
        // Choosing a row makes the duration screen set its result and finish itself.
        waitFor(duration::isFinishing);
        shadowOf(settings).receiveResult(asked.intent, shadowOf(duration).getResultCode(), shadowOf(duration).getResultIntent());
        // The row shows the chosen 3 followed by the minute string, so the result reached the
        // settings screen.
        assertEquals("3" + text(R.string.minute), row.getText().toString());
    }

    @Test
    public void flowManagementShowsTheSimsUsedAndTotalFlowAndRechargeOpensThePayPage() throws Exception {
        // Two plans for the same SIM. Summed, 262144 + 1024 = 263168 KB shows as 257.00MB used,
        // and 1048576 + 524288 = 1572864 KB shows as 1.50GB total.
        System.setProperty("standin.flow", "IE000000000000001802=基础流量:1048576:262144,IE000000000000001802=夜间流量:524288:1024");
        SettingByTerminalActivity settings = settings(connect("13800001802", "IE000000000000001802", "IE000000000000001812")); // the second of two cameras
        settings.findViewById(R.id.rl_terminal_flow).performClick();
        SettingByFlowActivity flow = open(SettingByFlowActivity.class).get();
        Field usedFlow = SettingByFlowActivity.class.getDeclaredField("usedFlow"); // the screen's, not a plan row's of the same id
        usedFlow.setAccessible(true);
        waitFor(() -> "257.00MB".equals(((TextView) usedFlow.get(flow)).getText().toString()));
        assertEquals("1.50GB", ((TextView) flow.findViewById(R.id.tv_flow_total)).getText().toString());
        ListView plans = flow.findViewById(R.id.list_flow_info);
        assertTrue(AppStarter.itemTexts(plans).contains("基础流量"));
        View plan = plans.getAdapter().getView(0, null, plans);
        String validUntil = ((TextView) plan.findViewById(R.id.tv_flow_validity)).getText().toString();
        // Each value view is paired by index with the label that must appear among its parent's
        // texts, so both arrays must stay the same length and order.
        View[] values = {(View) usedFlow.get(flow), flow.findViewById(R.id.tv_flow_total),
                plan.findViewById(R.id.tv_flow_surplus), plan.findViewById(R.id.tv_flow_used), plan.findViewById(R.id.tv_flow_validity)};
        int[] labels = {R.string.flow_used, R.string.flow_total, R.string.flow_surplus, R.string.flow_used, R.string.flow_validity};
        for (int i = 0; i < values.length; i++) {
            assertTrue(text(labels[i]) + " beside its value", texts((View) values[i].getParent()).contains(text(labels[i])));
        }
        // The configuration (with the pay page) comes from the server once logged in: its loader asks every 10 s.
        for (long end = System.currentTimeMillis() + 25000; Service.getInstance().getConfigurationManager().getConfiguartion().getRechargeURL() == null
                && System.currentTimeMillis() < end; ) {
            // Advances the main looper's clock as well as real time, so posted reloads run while
            // the loop waits up to 25 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Once the recharge address is loaded, the title bar's right button opens the pay page.
        flow.findViewById(R.id.common_titlebar_tv_right).performClick();
        RechargeActivity recharge = open(RechargeActivity.class).get();
        String page = shadowOf((WebView) recharge.findViewById(R.id.webview_recharge)).getLastLoadedUrl();
        // The pay page address carries the SIM's serial as userName.
        assertEquals("http://127.0.0.1:13280/pay?userName=IE000000000000001802", page);
        try (InputStream in = new URL(page).openStream()) { // the page the web view shows: the SIM's plans
            String shown = new String(in.readAllBytes(), "UTF-8");
            // Each plan row shows its total and used amounts in the flow screen's format, with the
            // validity read from the list's first row, e.g. 524288 KB as 512.00MB and 1024 KB as
            // 1.00MB.
            assertTrue(shown, shown.contains("<tr><td>基础流量</td><td>1.00GB</td><td>256.00MB</td><td>" + validUntil + "</td></tr>"));
            assertTrue(shown, shown.contains("<tr><td>夜间流量</td><td>512.00MB</td><td>1.00MB</td><td>" + validUntil + "</td></tr>"));
        }
    }

    @Test
    public void aLargePlanShowsTheShareOfItsFlowUsedOnTheWheel() throws Exception {
        System.setProperty("standin.flow", "IE000000000000001811=大流量:41943040:31457280"); // 40 GB, 30 GB used
        settings(connect("13800001811", "IE000000000000001811")).findViewById(R.id.rl_terminal_flow).performClick();
        SettingByFlowActivity flow = open(SettingByFlowActivity.class).get();
        waitFor(() -> "40.00GB".equals(((TextView) flow.findViewById(R.id.tv_flow_total)).getText().toString()));
        Field hint = ProgressWheelView.class.getDeclaredField("textLines");
        hint.setAccessible(true);
        // 75% is 30 GB used of 40 GB. The wheel's textLines field is read by reflection.
        assertArrayEquals(new String[] {"75%"}, (String[]) hint.get(flow.findViewById(R.id.progress_bar_two)));
        // 75% of a full 360-degree wheel: 0.75 × 360 = 270.
        assertEquals(270, flow.wheelPercent);
    }

    @Test
    public void theUpdateScreenShowsTheCamerasFirmwareAndTheVersionAnUploadInstalled() throws Exception {
        // A temp file of 20000 zero bytes is the package the standin.firmware property names.
        File firmware = File.createTempFile("ie_fw", ".bin");
        Files.write(firmware.toPath(), new byte[20000]);
        System.setProperty("standin.firmware", "3:2:" + firmware);
        try {
            SettingByTerminalActivity settings = settings(overWifi("13800001806", "IE000000000000001806")); // firmware goes up over Wi-Fi only
            settings.findViewById(R.id.rl_terminal_upgrade).performClick();
            Activity update = open(SettingByUpdateActivity.class).get();
            // Before the upgrade the camera reports V1.0.
            assertEquals("V1.0", ((TextView) update.findViewById(R.id.tv_term_version)).getText().toString());
            TextView hint = update.findViewById(R.id.tv_term_version_hint);
            waitFor(() -> text(R.string.new_version_hint).equals(hint.getText().toString()));
            assertFalse("no app version beside the camera's", update.findViewById(R.id.tv_app_version).isShown());
            tapRow(update, R.id.ly_term, text(R.string.about_term_version), "V1.0", text(R.string.new_version_hint));
            // The download prompt names the package by its temp-file name, so the expected text is
            // built from firmware.getName().
            confirm(String.format(text(R.string.new_term_package_hint), firmware.getName())); // download the package
            waitFor(() -> text(R.string.newest_version_has_download_hint).equals(hint.getText().toString()));
            tapRow(update, R.id.ly_term, text(R.string.newest_version_has_download_hint));
            confirm(text(R.string.new_term_upgrade_hint)); // upgrade the camera
            open(TermUpgradeActivity.class).get().findViewById(R.id.btn_upgrade_term).performClick();
            Activity upload = open(TermUploadActivity.class).get();
            // The upload screen's counter turns to the success string once the package has gone to
            // the camera.
            waitFor(() -> text(R.string.term_upload_success).equals(((TextView) upload.findViewById(R.id.tv_term_upload_num)).getText().toString()));
            settings.findViewById(R.id.rl_terminal_upgrade).performClick();
            Activity updated = open(SettingByUpdateActivity.class).get();
            // Reopening the update screen shows V2.0, the version the upload installed, and the
            // hint then turns to the newest-version text.
            assertEquals("V2.0", ((TextView) updated.findViewById(R.id.tv_term_version)).getText().toString());
            waitFor(() -> text(R.string.newest_version_hint).equals(((TextView) updated.findViewById(R.id.tv_term_version_hint)).getText().toString()));
        } finally {
            Service.getInstance().wifiChanged(null, null);
            // Clears the property and removes the temp file even when the test fails.
            System.clearProperty("standin.firmware");
            firmware.delete();
        }
    }

    @Test
    public void theLogTabListsTheOperationsCarriedOutOnTheCamera() throws Exception {
        SettingByTerminalActivity settings = settings(connect("13800001807", "IE000000000000001807"));
        settings.findViewById(R.id.ly_format_tfcard).performClick();
        confirm(text(R.string.format_tfcard_warn));
        // Formatting counts as done once its success toast has been shown.
        waitFor(() -> ShadowToast.showedToast(text(R.string.format_tfcard_success)));
        settings.findViewById(R.id.rl_terminal_reboot).performClick();
        confirm(text(R.string.terminal_reboot));
        waitFor(() -> dialog(text(R.string.reboot_term_success)) != null); // the camera has rebooted
        long rebooted = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > rebooted); // the log tab lists what is older than its opening second
        confirm(text(R.string.reboot_term_success));
        // Confirming the reboot dialog returns to the camera tab, whose log tab must then list
        // both operations.
        IeyelfCenterActivity center = open(IeyelfCenterActivity.class).get();
        center.findViewById(R.id.log).performClick();
        ListView logs = fragment(center.getSupportFragmentManager().getFragments(), IeyelfLogFragment.class).getView().findViewById(R.id.main_list_view);
        waitFor(() -> AppStarter.itemTexts(logs).contains("重启设备") && AppStarter.itemTexts(logs).contains("格式化TF卡"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCameraScreensShowEachControlWithItsLabelOn320x470() throws Exception {
        // The graphics natives look up their Java classes on first use: here, not in a loader thread that outlives the test.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Each png call saves the screen to look at; only the assertions decide whether the test
        // passes.
        IeyelfCenterActivity tab = cameraTab("13800001808", "IE000000000000001808").get();
        png(tab, "camera_tab");
        onScreen(tab, R.id.network_connect);
        tab.findViewById(R.id.network_connect).performClick();
        ConnectTermActivity camera = open(ConnectTermActivity.class).get();
        // Runs the camera screen's pending layout so heights and positions are final before they
        // are measured.
        shadowOf(Looper.getMainLooper()).idle();
        png(camera, "camera");
        // The live view must be at least 150 px high in this window.
        assertTrue("the live view shows", camera.findViewById(R.id.main_surfaceview).getHeight() >= 150);
        // Each control listed must pass onScreen: shown, at least 24 px each way, inside the
        // window and carrying a word.
        for (int id : new int[] {R.id.main_top_menu_text_operation, R.id.main_top_menu_view_operation, R.id.camera_turn_left,
                R.id.camera_turn_reset, R.id.camera_turn_right, R.id.change_scrren_status, R.id.take_photo, R.id.take_video, R.id.take_voice,
                R.id.button_take_photo, R.id.snap_photo, R.id.setting, R.id.more_operation, R.id.term_voice}) {
            onScreen(camera, id);
        }
        camera.findViewById(R.id.take_voice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pages scroll over
        png(camera, "camera_talk"); // drawing moves the pages to where their scroll ends
        onScreen(camera, R.id.button_take_voice);

        SettingByTerminalActivity settings = settings(camera);
        png(settings, "settings");
        for (int id : new int[] {R.id.tv_terminal_termname, R.id.tv_terminal_nickname, R.id.tv_terminal_quality, R.id.tv_terminal_duration,
                R.id.tv_terminal_sleep, R.id.tv_terminal_vibration, R.id.tv_terminal_vibration_sens_num, R.id.switch_setting_rec_audio,
                R.id.switch_setting_watermark, R.id.switch_setting_night_vision, R.id.switch_setting_equip_night_vision,
                R.id.switch_setting_remote_connect, R.id.switch_setting_remote_snap, R.id.seekBar_terminal, R.id.seekbar_vibration_sens}) {
            View value = settings.findViewById(id);
            if (!((View) value.getParent()).isShown()) {
                continue; // a row the camera's type hides
            }
            // A shown value needs a size, and label() must find words beside it among its row's
            // other texts.
            assertTrue(value.getResources().getResourceEntryName(id) + " has a size", value.getWidth() > 0 && value.getHeight() > 0);
            assertTrue(value.getResources().getResourceEntryName(id) + " has its label", !label(value).isEmpty());
        }

        camera.findViewById(R.id.snap_photo).performClick();
        SnapShotActivity snaps = open(SnapShotActivity.class).get();
        // The select-all/delete bar stays GONE until 编辑 is tapped, and turns VISIBLE afterwards.
        assertEquals("no select-all/delete bar before editing", View.GONE, snaps.findViewById(R.id.operation_layout).getVisibility());
        ((UISegmentControl) snaps.findViewById(R.id.segment_capture)).getBtnRight().performClick();
        ListView list = fragment(snaps.getSupportFragmentManager().getFragments(), SnapVideoFragment.class).getView().findViewById(R.id.main_list_view);
        // getChildCount counts laid-out rows, so this waits until the one snap video's row is on
        // screen.
        waitFor(() -> list.getChildCount() == 1);
        snaps.findViewById(R.id.common_titlebar_tv_right).performClick(); // 编辑
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, snaps.findViewById(R.id.operation_layout).getVisibility());
        CheckBox check = list.getChildAt(0).findViewById(R.id.main_checkbox);
        // In edit mode the checkbox shows with no text of its own, and the row's texts serve as
        // its label.
        assertTrue(check.isShown() && check.getText().length() == 0);
        png(snaps, "snap_videos");
        onScreen(snaps, R.id.select_all);
        onScreen(snaps, R.id.delete);
    }

    /** The row's 删除, confirmed. */
    private static void deleteRow(ListView list, String fileName) throws Exception {
        // Walks the rows by index until one's play file name matches. With no match, getItem is
        // called past the last row and throws, failing the test.
        int row = 0;
        while (!fileName.equals(new File(((RecordData) list.getAdapter().getItem(row)).getPlayFilePath()).getName())) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.delete).performClick();
        confirm(text(R.string.ensure_delete));
    }

    /** The view shows inside the window, at a size a finger can use, and says what it is. */
    private static void onScreen(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String name = view.getResources().getResourceEntryName(id);
        // The 24 minimum is in raw pixels, unlike tapRow's 40 dp height check.
        assertTrue(name + " shows", view.isShown() && view.getWidth() >= 24 && view.getHeight() >= 24);
        assertTrue(name + " fits the window", at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= activity.getWindow().getDecorView().getWidth()
                && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight());
        // A TextView needs text, a ViewGroup needs non-blank text among its descendants, and any
        // other view needs a content description.
        assertTrue(name + " has a word", view instanceof TextView ? ((TextView) view).getText().length() > 0
                : view instanceof ViewGroup ? !texts(view).trim().isEmpty() : view.getContentDescription() != null);
    }

    /** Taps a row as a finger does, once it shows inside the window, at least 40 dp high, with the given words in it. */
    static void tapRow(Activity activity, int id, String... words) {
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        onScreen(activity, id);
        View row = activity.findViewById(id);
        assertTrue(row.getResources().getResourceEntryName(id) + " is at least 40 dp high", row.getHeight() >= 40 * row.getResources().getDisplayMetrics().density);
        for (String word : words) {
            assertTrue(row.getResources().getResourceEntryName(id) + " says " + word, texts(row).contains(word));
        }
        // The click's listener runs only after every check above has passed.
        row.performClick();
    }

    /** The label beside a value: the texts of its row other than its own. */
    private static String label(View value) {
        // Joins the texts of the value's parent and grandparent, then drops the value's own text,
        // so what is left is the row's other words. A value that is not a TextView has nothing
        // removed.
        String row = texts((View) value.getParent()) + texts((View) value.getParent().getParent());
        return value instanceof TextView ? row.replace(((TextView) value).getText(), "").trim() : row.trim();
    }

    /** Logs in, binds the camera and opens its row in my devices on the main screen: the camera tab. */
    static ActivityController<IeyelfCenterActivity> cameraTab(String phone, String sn, String... boundBefore) throws Exception {
        registerAndLogin(phone, "secret12");
        // The cameras in boundBefore are bound first, so sn is bound last and the list ends with 1
        // + boundBefore.length rows.
        for (String other : boundBefore) {
            bind(other);
        }
        bind(sn);
        Service.getInstance().refreshTermList(); // as the bind screen does once bound
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.devices_list);
        int rows = 1 + boundBefore.length;
        // Both the adapter count and the laid-out children must match, so the row clicked below
        // exists as a view.
        waitFor(() -> list.getChildCount() == rows && list.getCount() == rows); // the cameras' rows
        int row = 0;
        // Finds sn's row by the TermInfo user name instead of assuming the order of the rows.
        while (!sn.equals(((TermInfo) list.getItemAtPosition(row)).getUserName())) {
            row++;
        }
        // performItemClick with the row's child view runs the list's item listener as a tap would,
        // which opens the camera tab.
        list.performItemClick(list.getChildAt(row), row, 0);
        ActivityController<IeyelfCenterActivity> center = open(IeyelfCenterActivity.class);
        // Runs the tab's posted work before callers read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return center;
    }

    /** The camera tab's remote connection: the camera screen. */
    static ConnectTermActivity connect(String phone, String sn, String... boundBefore) throws Exception {
        cameraTab(phone, sn, boundBefore).get().findViewById(R.id.network_connect).performClick();
        return open(ConnectTermActivity.class).get();
    }

    /** The camera screen's settings, once they show what the camera holds. */
    static SettingByTerminalActivity settings(ConnectTermActivity camera) throws Exception {
        camera.findViewById(R.id.setting).performClick();
        SettingByTerminalActivity settings = open(SettingByTerminalActivity.class).get();
        // The duration row reading 1 plus the minute string shows that the camera's settings have
        // arrived. The shooting-time test starts from this value.
        waitFor(() -> ("1" + text(R.string.minute)).equals(((TextView) settings.findViewById(R.id.tv_terminal_duration)).getText().toString()));
        return settings;
    }

    /** Connects remotely, then the phone joins the camera's Wi-Fi (as WifiChangeReceiver reports it) and the camera tab's Wi-Fi button opens the camera screen. */
    static ConnectTermActivity overWifi(String phone, String sn) throws Exception {
        ActivityController<IeyelfCenterActivity> tab = cameraTab(phone, sn);
        IeyelfCenterActivity center = tab.get();
        // A remote connection comes first, before the Wi-Fi change.
        center.findViewById(R.id.network_connect).performClick();
        open(ConnectTermActivity.class);
        // Reports the phone on the camera's network, with sn as the SSID, as the Wi-Fi receiver
        // would.
        Service.getInstance().wifiChanged(sn, "127.0.0.2");
        // The selected terminal must be marked Wi-Fi, the tab's Wi-Fi button enabled and the bind
        // state BIND_BY_YOU before the tab is used again.
        waitFor(() -> Service.getInstance().getTermManager().getSelectedTerminal().isWifi() && center.findViewById(R.id.wifi_connect).isEnabled()
                && Service.getInstance().getTermManager().getSelectedTerminal().getBindState() == TermInfo.BindState.BIND_BY_YOU);
        tab.pause().resume(); // back on the camera tab
        center.findViewById(R.id.wifi_connect).performClick();
        return open(ConnectTermActivity.class).get();
    }

    /** Saves the screen as target/NAME.png, to look at. */
    static void png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // One bitmap the size of the decor view. Each root view is drawn onto it in turn, so later
        // windows paint over earlier ones.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (View v : AppStarter.rootViews(activity)) {
            v.draw(new Canvas(bitmap));
        }
        // The file goes under target relative to the working directory, and FileOutputStream
        // throws if that folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
