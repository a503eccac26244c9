package com.garlefen.smarthome.ui.device.ieyelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshListView;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dash camera's photos and videos: listed from its TF card, downloaded to the phone and deleted on it; its firmware uploaded to it. */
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
        connect("13800000711", "IE0000000000000TF711");
        final ListView list = openPhotoList();
        waitFor(() -> photos(list).size() == 2);
        for (String photo : photos(list)) {
            byte[] jpeg = Files.readAllBytes(new File(photo).toPath());
            assertTrue(photo, jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        }
    }

    @Test
    public void aPhotoTakenOnTheCameraScreenJoinsThePhotoList() throws Exception {
        connect("13800000714", "IE0000000000000TF714");
        ConnectTermActivity camera = Robolectric.buildActivity(ConnectTermActivity.class).setup().get();
        camera.findViewById(R.id.button_take_photo).performClick();
        final String taken = camera.getString(R.string.snap_success);
        waitFor(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
        final ListView list = openPhotoList();
        waitFor(() -> photos(list).size() == 3);
    }

    @Test
    public void aVideoDownloadedFromTheDashCameraListLandsOnThePhone() throws Exception {
        connect("13800000712", "IE0000000000000TF712");
        final ListView list = openVideoList();
        final RecordData video = row(list, false);
        assertFalse(video.isExistOnLocal());
        list.getAdapter().getView(rows(list).indexOf(video), null, list).findViewById(R.id.download).performClick();
        waitFor(() -> video.isExistOnLocal());
        File local = new File(Environment.getExternalStorageDirectory(), "homecam/13800000712/IE0000000000000TF712/record/"
                + new File(video.getDownloadFilePath()).getName());
        assertEquals(40000, local.length());
    }

    @Test
    public void aVideoDeletedFromTheDashCameraListIsGoneFromTheCamera() throws Exception {
        connect("13800000713", "IE0000000000000TF713");
        final ListView list = openVideoList();
        assertEquals(2, rows(list).size());
        RecordData video = row(list, false);
        list.getAdapter().getView(rows(list).indexOf(video), null, list).findViewById(R.id.delete).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list).size() == 1);

        final RecordData event = rows(list).get(0);
        pullDown((View) list.getParent());
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0) != event);
        assertTrue("only the event is left on the camera", rows(list).get(0).isEvent());
    }

    @Test
    public void firmwarePublishedOnTheServerIsDownloadedAndUploadedToTheDashCamerasUpgradeFolder() throws Exception {
        File firmware = File.createTempFile("ie_fw", ".bin");
        byte[] bytes = new byte[30000];
        new Random(7).nextBytes(bytes);
        Files.write(firmware.toPath(), bytes);
        System.setProperty("standin.firmware", "3:2:" + firmware); // the camera reports firmware 1 to the server
        try {
            connect("13800000715", "IE0000000000000TF715");
            // The phone joins the camera's Wi-Fi (as WifiChangeReceiver reports it): firmware goes up only there.
            Service.getInstance().wifiChanged("IE0000000000000TF715", "127.0.0.2");
            waitFor(() -> Service.getInstance().getTermManager().getSelectedTerminal().isWifi());
            Activity settings = Robolectric.buildActivity(SettingByTerminalActivity.class).setup().get();
            settings.findViewById(R.id.rl_terminal_upgrade).performClick();
            Activity update = Robolectric.buildActivity(SettingByUpdateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            TextView hint = update.findViewById(R.id.tv_term_version_hint);
            waitFor(() -> update.getString(R.string.new_version_hint).equals(hint.getText().toString()));
            update.findViewById(R.id.ly_term).performClick();
            confirm(); // download the package
            waitFor(() -> update.getString(R.string.newest_version_has_download_hint).equals(hint.getText().toString()));
            update.findViewById(R.id.ly_term).performClick();
            confirm(); // upgrade the camera
            waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
            Activity log = Robolectric.buildActivity(TermUpgradeActivity.class, shadowOf(update).getNextStartedActivity()).setup().get();
            log.findViewById(R.id.btn_upgrade_term).performClick();
            Activity upload = Robolectric.buildActivity(TermUploadActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
            TextView progress = upload.findViewById(R.id.tv_term_upload_num);
            waitFor(() -> upload.getString(R.string.term_upload_success).equals(progress.getText().toString()));
            assertArrayEquals(bytes, IOTCTerminal.tfCardFile("IE0000000000000TF715", "/mnt/sdcard/upgrade/" + firmware.getName()));
        } finally {
            Service.getInstance().wifiChanged(null, null);
            System.clearProperty("standin.firmware");
            firmware.delete();
        }
    }

    private static void confirm() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Binds the dash camera, selects it and connects to it as the camera tab does. */
    private static void connect(String phone, String sn) throws Exception {
        registerAndLogin(phone, "secret12");
        BindTermParam param = new BindTermParam();
        param.setTermName(sn);
        param.setType((byte) 0);
        assertEquals(BindTermResult.RET_OK, Service.getInstance().bind(param).getResult());
        Service.getInstance().refreshTermList();
        waitFor(() -> Service.getInstance().getTermList().size() == 1);
        assertTrue(Service.getInstance().selectTerminal(0));
        // What the camera tab's connect button does once its checks pass.
        Service.getInstance().loginToTerminalSyncState();
        waitFor(() -> Service.getInstance().getTermManager().getSelectedTermState() == ConnectionModule.ConnectionState.LOGIN);
    }

    /** The snapshot screen (as the camera screen opens it) showing the photos on the phone. */
    private static ListView openPhotoList() {
        SnapShotActivity screen = Robolectric.buildActivity(SnapShotActivity.class).setup().get();
        return fragment(screen.getSupportFragmentManager().getFragments(), SnapPhotoFragment.class)
                .getView().findViewById(R.id.main_list_view);
    }

    /** The driving-record screen (as the camera screen opens it) showing the camera's videos. */
    private static ListView openVideoList() throws Exception {
        ActivityController<RecorderByCarActivity> screen = Robolectric.buildActivity(RecorderByCarActivity.class,
                new Intent().putExtra("isEvent", false)).setup();
        screen.windowFocusChanged(true);
        final ListView list = ((PullToRefreshListView) fragment(screen.get().getSupportFragmentManager().getFragments(),
                RecorderListFragment.class).getView().findViewById(R.id.list_video_record)).getRefreshableView();
        waitFor(() -> rows(list).size() == 2);
        return list;
    }

    private static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> photos(ListView list) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            for (ExpandSnapData item : ((ListSnapData) list.getAdapter().getItem(i)).getSnapDatas()) {
                paths.add(item.getSnapData().getFilePath());
            }
        }
        return paths;
    }

    private static List<RecordData> rows(ListView list) {
        List<RecordData> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add((RecordData) list.getAdapter().getItem(i));
        }
        return rows;
    }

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
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {1, 600, 1800, 1800};
        for (int i = 0; i < actions.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0));
        }
    }
}
