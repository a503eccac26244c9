/*
 * Robolectric tests that open device screens, the QR scanner and the menu's public page as the app
 * opens them, and check what they show from the local server's answers. Before each test the
 * standin.devices property gives four device ids their kinds, and begin() starts the server; end()
 * stops it and the property is cleared after. Most tests register, bind and select a device, then
 * build or open a screen and use waitFor until asynchronous replies arrive. When a screen is
 * started for a result, nextIntent takes the Intent, openWith builds the screen from it, and
 * receiveResult returns its result to the caller by hand.
 */
package com.garlefen.smarthome.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmActivityV2;
import com.garlefen.smarthome.ui.device.gasalarm.TermInfoDetailActivity;
import com.garlefen.smarthome.ui.device.ieyelf.EquipNightVisionActivity;
import com.garlefen.smarthome.ui.device.ieyelf.OfflineMapActivity;
import com.garlefen.smarthome.ui.device.ieyelf.RechargeActivity;
import com.garlefen.smarthome.ui.device.ieyelf.SettingByTerminalActivity;
import com.garlefen.smarthome.ui.device.ieyelf.UpdateByTerminalNickNameActivity;
import com.garlefen.smarthome.ui.device.smokealarm.SmokeAlarmActivity;
import com.garlefen.smarthome.ui.device.smokealarm.SmokeHistoryFragment;
import com.garlefen.smarthome.ui.device.watch.AudioChatActivity;
import com.garlefen.smarthome.ui.device.watch.WatchActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.qrcode.CaptureActivity;
import com.garlefen.smarthome.ui.start.MenuActivity;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.widget.RadioButtonLayout;
import com.garlefen.smarthome.ui.view.widget.RoundProgressBar;
import com.garlefen.smarthome.ui.webview.GUDE_WebApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.service.Configuartion;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bindAndSelect;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openFromMyDevices;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device screens (and the scanner and public-account page) opened from the screen that starts them, showing what the stand-ins answer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    @Before
    public void startServer() throws Exception {
        // Set before begin() so the server sees these kinds when it starts. GA20260901 and
        // GA20260906 are not listed, so they are bound without an entry here.
        System.setProperty("standin.devices", "SM20260901=7,WK20260901=13,IE000000000000000901=3,IE000000000000000903=3");
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
        System.clearProperty("standin.devices");
    }

    @Test
    public void aGasAlarmCircleOpensItsDetailWithTheReadingTheServerReports() throws Exception {
        registerAndLogin("13800000901", "secret12");
        bindAndSelect("GA20260901");
        ActivityController<GasAlarmActivityV2> screen = Robolectric.buildActivity(GasAlarmActivityV2.class).setup();
        Activity gas = screen.get();
        // The temperature circle reads 0.0 once the first poll's answer has been shown.
        waitFor(() -> "0.0".equals(circle(gas, R.id.temp_circle)));
        gas.findViewById(R.id.temp_circle).performClick();
        Activity detail = open(TermInfoDetailActivity.class).get();
        // The detail shows the same reading with a degree sign, and its first description entry,
        // which is the temperature one.
        assertEquals("0.0℃", text(detail, R.id.detail_value));
        assertEquals(detail.getString(R.string.temperature_textview), text(detail, R.id.common_titlebar_tv_center));
        assertEquals(detail.getResources().getStringArray(R.array.term_info_detail_desc)[0], text(detail, R.id.detail_desc));
        screen.pause(); // ends its polling
    }

    @Test
    public void theSmokeAlarmsHistoryShowsTheNewestPageOfItsOwnEventsAndLoadingMoreRepeatsNone() throws Exception {
        registerAndLogin("13800000902", "secret12");
        bind("SM20260901");
        // Ten self-checks and then one disarm, each awaited before the next, give the device 11
        // events, with the disarm as the newest.
        for (int i = 0; i < 10; i++) {
            boolean[] checked = {false};
            Service.getInstance().gasAlarmDetection("SM20260901", r -> checked[0] = true);
            waitFor(() -> checked[0]);
        }
        boolean[] disarmed = {false};
        Service.getInstance().termDetectionCancel("SM20260901", r -> disarmed[0] = true);
        waitFor(() -> disarmed[0]);
        Thread.sleep(1100); // the history lists what is older than the second it opens in

        Activity smoke = openFromMyDevices("SM20260901", SmokeAlarmActivity.class).get();
        ((RadioButtonLayout) smoke.findViewById(R.id.radiobuttonlayout)).getBtnMid().performClick();
        // Finds the history fragment among the attached ones; get() throws if it has not been
        // added.
        LoadMoreListView list = ((FragmentActivity) smoke).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SmokeHistoryFragment).findFirst().get().getView().findViewById(R.id.load_more_list);
        // The footer is subtracted, so only event rows are counted. The first page shows 10 of the
        // 11 events.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 10);
        // Newest first: row 0 is the disarm, and row 9 is the ninth-newest self-check.
        assertTrue(list.getItemAtPosition(0).toString().endsWith(" 撤防"));
        assertTrue(list.getItemAtPosition(9).toString().endsWith(" 设备自检"));
        // Moves to the last row and reports an idle scroll, which makes the list start loading the
        // next page.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(list.isLoading());
        waitFor(() -> !list.isLoading());
        assertTrue(list.getCount() - list.getFooterViewsCount() <= 11); // at most the one older than the last row's second
    }

    @Test
    public void theDashCamsNameOpensForEditingAndTheSavedNameIsWhatTheCameraReportsAfter() throws Exception {
        registerAndLogin("13800000903", "secret12");
        bindAndSelect("IE000000000000000903");
        // The settings screen reads the camera's name only after the terminal has reached the
        // LOGIN state.
        Service.getInstance().loginToTerminalSyncState(); // as the camera tab's connect button does
        waitFor(() -> Service.getInstance().getTermManager().getSelectedTermState() == ConnectionModule.ConnectionState.LOGIN);
        Activity settings = Robolectric.buildActivity(SettingByTerminalActivity.class).setup().get();
        waitFor(() -> "IE000000000000000903".equals(text(settings, R.id.tv_terminal_nickname)));
        settings.findViewById(R.id.ly_terminal_nickname).performClick();
        // Takes the Intent that the click started, so it can be handed to the edit screen and
        // later returned with its result.
        Intent started = nextIntent();
        Activity edit = openWith(UpdateByTerminalNickNameActivity.class, started);
        assertEquals("IE000000000000000903", text(edit, R.id.et_nickname));
        type(edit, R.id.et_nickname, "车载记录仪");
        edit.findViewById(R.id.complete).performClick();
        waitFor(edit::isFinishing);
        // Hands the edit screen's result back to settings, which updates its name row from it.
        shadowOf(settings).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("车载记录仪", text(settings, R.id.tv_terminal_nickname));
        // The saved name must also be in the terminal parameters that the service holds.
        assertEquals("车载记录仪", Service.getInstance().getTermParam().getTermName());
    }

    @Test
    public void buyingNightVisionOpensTheServersRechargePageForTheDashCam() throws Exception {
        registerAndLogin("13800000904", "secret12");
        bindAndSelect("IE000000000000000901");
        Configuartion config = Service.getInstance().getConfigurationManager().getConfiguartion();
        // Waits at most 60 × 500 ms = 30 s for the recharge URL.
        for (int i = 0; i < 60 && config.getRechargeURL() == null; i++) { // the service asks the server for it every 10 s until it has it
            Thread.sleep(500);
            config = Service.getInstance().getConfigurationManager().getConfiguartion();
        }
        Activity night = Robolectric.buildActivity(EquipNightVisionActivity.class).setup().get();
        TextView buy = night.findViewById(R.id.night_vision_buy);
        ((Spanned) buy.getText()).getSpans(0, buy.length(), ClickableSpan.class)[0].onClick(buy);
        Activity recharge = open(RechargeActivity.class).get();
        assertEquals(recharge.getString(R.string.buy_night_vision), text(recharge, R.id.common_titlebar_tv_center));
        // The URL is also passed as the failure message, so a wrong address shows up in the
        // report.
        assertTrue(config.getRechargeURL(), config.getRechargeURL().startsWith("http://127.0.0.1:"));
        // The recharge page loads the configured URL with the device id as the userName query.
        assertEquals(config.getRechargeURL() + "?userName=IE000000000000000901",
                shadowOf((WebView) recharge.findViewById(R.id.webview_recharge)).getLastLoadedUrl());
    }

    @Test
    public void aVoiceSentToTheWatchsChatIsListedInTheChatOpenedFromTheWatch() throws Exception {
        registerAndLogin("13800000905", "secret12");
        bindAndSelect("WK20260901");
        boolean[] sent = {false}; // by another phone of the family, as its chat screen sends it
        Service.getInstance().watchSendAudioAction("WK20260901", "IyFBTVIKPJEXFr5meeHgAeev8AAAAIA=", "Watches", "1.0", r -> sent[0] = true);
        waitFor(() -> sent[0]);
        Activity watch = Robolectric.buildActivity(WatchActivity.class).setup().get();
        watch.findViewById(R.id.layout_audio_chat_kid).performClick();
        Activity chat = open(AudioChatActivity.class).get();
        AdapterView<?> list = chat.findViewById(R.id.listview_audio);
        // The chat list has the one clip that was sent before the screen opened.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The clip's row shows its left-side content layout, the side the test expects for a clip
        // sent by another phone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_chat_content_left).getVisibility());
    }

    @Test
    public void theOfflineMapListsTheCitiesOnOfferAndATappedCityStartsDownloading() throws Exception {
        // No login is needed here; the city list comes from the screen itself.
        Activity maps = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> cities = maps.findViewById(R.id.lv_map_city);
        // Builds the last row, which is expected to be 成都市 with the download action.
        View last = cities.getAdapter().getView(cities.getAdapter().getCount() - 1, null, cities);
        assertEquals("成都市", text(last, R.id.tv_map_city));
        assertEquals(maps.getString(R.string.download), text(last, R.id.tv_map_city_status));
        last.findViewById(R.id.tv_map_city_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is built again because the tap changed its state, and the earlier view still
        // shows the old text.
        last = cities.getAdapter().getView(cities.getAdapter().getCount() - 1, null, cities);
        assertEquals(maps.getString(R.string.downloading), text(last, R.id.tv_map_city_status));
    }

    @Test
    public void aQrCodeSeenByTheScannerFillsTheBindScreensDeviceNumber() throws Exception {
        registerAndLogin("13800000906", "secret12");
        Activity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.findViewById(R.id.scan).performClick();
        Intent started = nextIntent();
        Activity capture = openWith(CaptureActivity.class, started);
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // Iterates over a copy, so a callback that changes the holder's callback list does not
        // break the loop. Calling surfaceCreated is what opens the camera.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(preview.getHolder());
        }
        // The camera is in a private field, so reflection is the only way to reach it.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("GA20260906", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 preview frame takes width × height × 3 / 2 bytes, e.g. 640 × 480 gives
        // 460800. Only the first 307200 bytes, the luminance plane, are filled, and the chroma
        // stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Byte i is pixel (i % width, i / width), row by row. A dark module becomes 0 and a
            // light one 255, which is stored as the byte -1.
            frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(capture::isFinishing);
        // The scanner's result goes back to the bind screen, which fills in the device number from
        // it.
        shadowOf(bind).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("GA20260906", text(bind, R.id.main_edit_view));
    }

    @Test
    public void thePublicAccountEntryOfTheMenuOpensThePageOnTheServer() throws Exception {
        // The menu screen opens without any login.
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.layout_public).performClick();
        Activity page = open(GUDE_WebApp.class).get();
        String url = shadowOf((WebView) page.findViewById(R.id.gude_webview)).getLastLoadedUrl();
        // The public page is the data API URL with its /api/data path replaced by the page's path
        // and query.
        assertEquals(ServerClient.dataapi_url.replace("/api/data", "/wechat.php?m=Home&c=Index&a=index"), url);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
    }

    /** Opens the screen from an Intent already taken with nextIntent(), which must be for the expected one. */
    private static Activity openWith(Class<? extends Activity> expected, Intent next) {
        // Fails before anything is built if the Intent targets another class. Building from the
        // Intent hands its extras to the screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String circle(Activity screen, int id) {
        // Returns the text that the progress circle draws, not a TextView's text.
        return ((RoundProgressBar) screen.findViewById(id)).getTextString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, including views outside the content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
