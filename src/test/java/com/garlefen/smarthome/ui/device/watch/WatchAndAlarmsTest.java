/*
 * Robolectric tests that drive the watch, gas alarm and smoke alarm screens against a server that
 * begin() starts and end() stops around each test. Each test registers its own account, then binds
 * a serial, or binds and selects it. Data that another family phone would set is added through
 * Service calls, with waitFor blocking until each callback flips a flag. Screens are then built
 * again to show that values came back from the server. Helpers poll the saved watch settings, work
 * the date pickers and calendar, tap the map through its listener, fake the phone's Wi-Fi, and
 * build adapter rows.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.garlefen.smarthome.utils.map.MapUtil;
import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.common.AddDeviceCompleteActivity;
import com.garlefen.smarthome.ui.device.common.DialogActivity;
import com.garlefen.smarthome.ui.device.common.DistributionNetworkActivity;
import com.garlefen.smarthome.ui.device.common.ModifyDeviceNickNameActivity;
import com.garlefen.smarthome.ui.device.gasalarm.AlarmSimManagerActivity;
import com.garlefen.smarthome.ui.device.gasalarm.BuyServiceActivity2;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmActivityV2;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmLightRestActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmLogActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmSettingActivity;
import com.garlefen.smarthome.ui.device.watch.kidwatch.RemoteRecordActivity;
import com.garlefen.smarthome.ui.login.LoginActivityTest;
import com.garlefen.smarthome.ui.device.gasalarm.SelectWiFiActivity;
import com.garlefen.smarthome.ui.device.smokealarm.SmokeAlarmActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.data.WatchSettingData;
import com.smarthome.service.service.param.WatchAddAlarmParam;
import com.smarthome.service.service.param.WatchAddRailParam;
import com.smarthome.service.service.param.WatchModifyDeviceSettingParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static com.garlefen.smarthome.AppStarter.itemTexts;
import static com.garlefen.smarthome.AppStarter.popup;
import static com.garlefen.smarthome.ui.device.mengwacamera.MengwaSettingsTest.assertVisiblePicture;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bindAndSelect;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openFromMyDevices;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.requestsAnswered;
import static com.garlefen.smarthome.ScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watches (position and track, photos, health, SOS numbers, fences, clocks, settings) and the gas alarm's log, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchAndAlarmsTest {

    @Before
    public void startServer() throws Exception {
        // Each serial is paired with a number after "=". The property is set before begin() and
        // cleared after end(), so no test keeps another's devices.
        System.setProperty("standin.devices", "WK20260401=13,WK20260402=13,WA20260403=12,GA20260404=5,SM20260406=7,GF20260407=4");
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
        System.clearProperty("standin.devices");
    }

    @Test
    public void sosNumbersAddedInThePopupAreListedAndAFourthIsRefused() throws Exception {
        registerAndLogin("13800000401", "secret12");
        bindAndSelect("WK20260401");
        Activity sos = Robolectric.buildActivity(SosSettingActivity.class).setup().get();
        // For i from 1 to 3, the digit is added to a fixed prefix. The test waits until each
        // number is listed before it adds the next.
        for (int i = 1; i <= 3; i++) {
            String number = "1390000040" + i;
            sos.findViewById(R.id.textview_add_new_sos).performClick();
            View popup = popup(sos);
            ((TextView) popup.findViewById(R.id.edittext_name)).setText("家人" + i);
            ((TextView) popup.findViewById(R.id.edittext_tel)).setText(number);
            popup.findViewById(R.id.textview_add_new_tel).performClick();
            waitFor(() -> itemTexts(sos.findViewById(R.id.listview_sos)).contains(number));
        }
        // A fourth tap is refused by a toast, before any popup is filled.
        sos.findViewById(R.id.textview_add_new_sos).performClick();
        assertEquals(sos.getString(R.string.watch_sos_overflow_hint), ShadowToast.getTextOfLatestToast());

        Activity reopened = Robolectric.buildActivity(SosSettingActivity.class).setup().get();
        // A new screen must read all three numbers back from the server. Each row shows the name
        // and the number on separate lines.
        waitFor(() -> ((AdapterView<?>) reopened.findViewById(R.id.listview_sos)).getAdapter().getCount() == 3);
        assertTrue(itemTexts(reopened.findViewById(R.id.listview_sos)).contains("家人2\n13900000402"));
    }

    @Test
    public void anSosNumberEditedFromItsRowMenuIsKeptAndADeletedOneIsGone() throws Exception {
        registerAndLogin("13800000406", "secret12");
        bindAndSelect("WK20260401");
        for (String number : new String[] {"13900000411", "13900000412"}) { // set by another phone of the family
            boolean[] added = {false};
            // The callback only sets a flag. The one-element array lets the lambda write to it,
            // and waitFor polls it.
            Service.getInstance().watchAddContact("WK20260401", "家人", number, true, "Watches", "1.0", r -> added[0] = true);
            waitFor(() -> added[0]);
        }
        Activity sos = Robolectric.buildActivity(SosSettingActivity.class).setup().get();
        AdapterView<?> list = sos.findViewById(R.id.listview_sos);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0's more button opens a menu; edit replaces that menu with a form already filled
        // with the row's number.
        row(list, 0).findViewById(R.id.img_more).performClick();
        popup(sos).findViewById(R.id.textview_edit).performClick();
        View edit = popup(sos);
        assertEquals("13900000411", text(edit, R.id.edittext_tel));
        ((TextView) edit.findViewById(R.id.edittext_tel)).setText("13900000419");
        edit.findViewById(R.id.textview_add_new_tel).performClick();
        waitFor(() -> itemTexts(list).contains("13900000419"));

        // Row 1 is the second contact, which the test deletes.
        row(list, 1).findViewById(R.id.img_more).performClick();
        popup(sos).findViewById(R.id.textview_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        AdapterView<?> again = Robolectric.buildActivity(SosSettingActivity.class).setup().get().findViewById(R.id.listview_sos);
        waitFor(() -> again.getAdapter().getCount() == 1);
        // itemTexts ends every row with a line break, so the single row left reads the name, a
        // line break, the edited number and a final line break.
        assertEquals("家人\n13900000419\n", itemTexts(again));
    }

    @Test
    public void monitoringCallsTheTypedNumberWhichIsOfferedNextTimeAndAnEmptyOneIsRefused() throws Exception {
        registerAndLogin("13800000409", "secret12");
        bindAndSelect("WK20260401");
        // The "name" extra carries the watch's serial.
        Activity watch = Robolectric.buildActivity(WatchActivity.class, new Intent().putExtra("name", "WK20260401")).setup().get();
        watch.findViewById(R.id.layout_audio_tutelage_kid).performClick();
        // Monitoring with no number typed gives the empty toast. The toast can come later, so the
        // test waits for it.
        popup(watch).findViewById(R.id.textview_audio_tutelage).performClick();
        waitFor(() -> watch.getString(R.string.watch_audio_tutelage_empty).equals(ShadowToast.getTextOfLatestToast()));

        watch.findViewById(R.id.layout_audio_tutelage_kid).performClick();
        ((TextView) popup(watch).findViewById(R.id.textview_audio_tutelage_tel)).setText("13900000421");
        popup(watch).findViewById(R.id.textview_audio_tutelage).performClick();
        waitFor(() -> watch.getString(R.string.watch_audio_tutelage_success).equals(ShadowToast.getTextOfLatestToast()));
        watch.findViewById(R.id.layout_audio_tutelage_kid).performClick();
        // Opening the popup again offers the number used last time.
        assertEquals("13900000421", text(popup(watch), R.id.textview_audio_tutelage_tel));
    }

    @Test
    public void callingTheWatchDialsTheNumberInItsSettingsAndWithoutOneIsRefused() throws Exception {
        registerAndLogin("13800000413", "secret12");
        bindAndSelect("WK20260401");
        Activity watch = Robolectric.buildActivity(WatchActivity.class, new Intent().putExtra("name", "WK20260401")).setup().get();
        watch.findViewById(R.id.layout_call_kid).performClick();
        popup(watch).findViewById(R.id.textview_call).performClick();
        // No number is set in the watch's settings yet, so calling is refused.
        waitFor(() -> watch.getString(R.string.watch_tel_empty_hint).equals(ShadowToast.getTextOfLatestToast()));

        WatchModifyDeviceSettingParam number = new WatchModifyDeviceSettingParam(); // set by another phone of the family
        number.getReq().setPhone_number("13900000431");
        boolean[] saved = {false};
        Service.getInstance().watchModifyDeviceSetting("WK20260401", number, "Watches", "1.0", r -> saved[0] = true);
        waitFor(() -> saved[0]);
        Activity again = Robolectric.buildActivity(WatchActivity.class, new Intent().putExtra("name", "WK20260401")).setup().get();
        // Each pass taps the row again, because the popup only shows the number the screen had
        // when it was opened.
        waitFor(() -> {
            again.findViewById(R.id.layout_call_kid).performClick();
            return "13900000431".equals(text(popup(again), R.id.textview_call_tel));
        });
        popup(again).findViewById(R.id.textview_call).performClick();
        // settle() returns the intent the tap started. It must be a dial action on the number with
        // a "tel:" scheme.
        Intent dial = AppStarter.settle();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000431", dial.getDataString());
    }

    @Test
    public void aFutureBirthdayIsRefusedAndAPastOneIsSavedForTheKidsWatch() throws Exception {
        registerAndLogin("13800000410", "secret12");
        bindAndSelect("WK20260401");
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // edit
        settings.findViewById(R.id.layout_birthday).performClick();
        // Next year's date is refused, and the birthday stays empty.
        pickYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        waitFor(() -> settings.getString(R.string.watch_date_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(settings.getWindow().getDecorView(), R.id.textview_birthday));
        settings.findViewById(R.id.layout_birthday).performClick();
        pickYear(2015);
        // After 2015 is picked, the screen shows a date that starts with "2015-". The same text is
        // then expected on the server and on a new screen.
        String birthday = text(settings.getWindow().getDecorView(), R.id.textview_birthday);
        assertTrue(birthday, birthday.startsWith("2015-"));
        // The same title bar text that switched on edit mode now saves.
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // save

        saved("WK20260401", d -> birthday.equals(d.getUserinfo().getBirthday()));
        Activity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        waitFor(() -> birthday.equals(text(again.getWindow().getDecorView(), R.id.textview_birthday)));
    }

    /** Waits until the server holds the watch's settings as saved: the save shows no reply on screen. */
    private static void saved(String sn, Predicate<WatchSettingData> saved) throws Exception {
        // read[0] keeps the last reply. Each pass tests that reply first, then sends another
        // query, and returns false so that a later pass checks the answer.
        WatchSettingData[] read = {null};
        waitFor(() -> {
            if (read[0] != null && saved.test(read[0])) {
                return true;
            }
            Service.getInstance().watchQueryDeviceSetting(sn, "Watches", "1.0", r -> {
                // Only a GeneralHttpResult that carries WatchSettingData is kept; other replies
                // leave the last reading in place.
                if (r instanceof GeneralHttpResult && ((GeneralHttpResult) r).getGeneralHttpData() instanceof WatchSettingData) {
                    read[0] = (WatchSettingData) ((GeneralHttpResult) r).getGeneralHttpData();
                }
            });
            return false;
        });
    }

    /** Turns the year wheel of the date picker dialog and confirms. */
    private static void pickYear(int year) {
        // The date picker's dialog is found as the most recent one shown.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(picker, found);
        ((NumberPicker) found.stream().filter(v -> v instanceof NumberPicker).findFirst().get()).setValue(year);
        // The confirm button is found by its text, 确定.
        found.stream().filter(v -> v instanceof Button && "确定".contentEquals(((Button) v).getText())).findFirst().get().performClick();
    }

    private static void collect(View view, List<View> found) {
        // The view is added before its children, which gives a depth-first order.
        found.add(view);
        // For a view that is not a ViewGroup the loop never runs, so a leaf ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void aClockTappedInTheListIsRetimedAndStaysOn() throws Exception {
        registerAndLogin("13800000411", "secret12");
        bindAndSelect("WK20260402");
        WatchAddAlarmParam clock = new WatchAddAlarmParam(); // set by another phone of the family
        clock.setName("起床");
        // The time is given as four digits, hours then minutes; 0705 shows in the list as 07:05.
        clock.setTime("0705");
        clock.setCycle(clock.getOnce());
        clock.setEnable(true);
        boolean[] added = {false};
        Service.getInstance().watchAddAlarm("WK20260402", clock, "Watches", "1.0", r -> added[0] = true);
        waitFor(() -> added[0]);

        Activity clocks = Robolectric.buildActivity(ClockManageActivity.class).setup().get();
        AdapterView<?> list = clocks.findViewById(R.id.listview_clock);
        waitFor(() -> itemTexts(list).contains("07:05"));
        // The row is tapped with its position and id, like a real item click.
        list.performItemClick(row(list, 0), 0, 0);
        Intent started = AppStarter.settle();
        Activity edit = Robolectric.buildActivity(AddNewClockActivity.class, started).setup().get();
        assertEquals(7, ((NumberPicker) edit.findViewById(R.id.numberpicker_first)).getValue());
        ((NumberPicker) edit.findViewById(R.id.numberpicker_first)).setValue(8);
        edit.findViewById(R.id.common_titlebar_img_right_one).performClick();
        waitFor(edit::isFinishing);
        // The edit screen's result goes back to the list as an activity result, which makes it
        // read the clocks again.
        shadowOf(clocks).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> itemTexts(list).contains("08:05"));
        // There is still one clock, so the edit changed it and added none.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((SwitchButton) row(list, 0).findViewById(R.id.switchbtn_clock)).isChecked());
    }

    @Test
    public void aFenceDrawnOnTheMapIsSavedAndListedWithItsRadius() throws Exception {
        registerAndLogin("13800000402", "secret12");
        bindAndSelect("WK20260402");
        Activity rails = Robolectric.buildActivity(RailActivity.class).setup().get();
        rails.findViewById(R.id.textview_add_new_rail).performClick();
        Activity add = open(AddNewRailActivity.class).get();
        ((TextView) add.findViewById(R.id.edittext_rail_name)).setText("学校");
        // A map tap places the fence's centre; the test enters no radius.
        tapMap(add, new LatLng(31.230416, 121.473701));
        add.findViewById(R.id.textview_save).performClick();
        waitFor(add::isFinishing);

        Activity again = Robolectric.buildActivity(RailActivity.class).setup().get();
        AdapterView<?> list = again.findViewById(R.id.listview_rail);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The row's radius text is the formatted string with 200, although no radius was typed.
        assertEquals(again.getString(R.string.watch_rail_radius_textview, "200"), text(row(list, 0), R.id.textview_radius));
    }

    @Test
    public void aFenceSwitchedOffStaysOffAndADeletedFenceIsGone() throws Exception {
        registerAndLogin("13800000403", "secret12");
        bindAndSelect("WK20260402");
        addFence("公园", true); // set by another phone of the family

        Activity rails = Robolectric.buildActivity(RailActivity.class).setup().get();
        AdapterView<?> list = rails.findViewById(R.id.listview_rail);
        waitFor(() -> list.getAdapter().getCount() == 1);
        SwitchButton on = row(list, 0).findViewById(R.id.switchbtn_rail);
        assertTrue(on.isChecked());
        // Tapping the switch turns the fence off. The screens built next must read it back as off.
        on.performClick();
        requestsAnswered(); // the server keeps the switch before the list is read again
        Activity again = Robolectric.buildActivity(RailActivity.class).setup().get();
        AdapterView<?> list2 = again.findViewById(R.id.listview_rail);
        waitFor(() -> list2.getAdapter().getCount() == 1 && !((SwitchButton) row(list2, 0).findViewById(R.id.switchbtn_rail)).isChecked());

        again.findViewById(R.id.common_titlebar_tv_right).performClick(); // edit
        View row = row(list2, 0);
        // In edit mode each row shows a delete icon, which is visible only there.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_delete).getVisibility());
        row.findViewById(R.id.img_delete).performClick();
        waitFor(() -> list2.getAdapter().getCount() == 0); // listed again from the server after the delete
    }

    @Test
    public void aFenceRowShownAgainForAnotherFenceSwitchesNeither() throws Exception {
        registerAndLogin("13800000420", "secret12");
        bindAndSelect("WK20260402");
        addFence("公园", true); // both set by another phone of the family
        addFence("学校", false);
        AdapterView<?> list = Robolectric.buildActivity(RailActivity.class).setup().get().findViewById(R.id.listview_rail);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0's view is passed as the view to reuse, so the adapter binds the second fence into
        // it, as scrolling does.
        list.getAdapter().getView(1, row(list, 0), (ViewGroup) list); // scrolled: the first row's view now shows the second fence
        requestsAnswered();
        AdapterView<?> again = Robolectric.buildActivity(RailActivity.class).setup().get().findViewById(R.id.listview_rail);
        waitFor(() -> again.getAdapter().getCount() == 2);
        // One fence was added on and one off. Rebinding a row must leave them different, which
        // would not hold if the rebinding had switched either fence.
        assertTrue(((SwitchButton) row(again, 0).findViewById(R.id.switchbtn_rail)).isChecked() != ((SwitchButton) row(again, 1).findViewById(R.id.switchbtn_rail)).isChecked());
    }

    @Test
    public void theOldWatchsNicknameAndCallRestrictionSavedInEditModeShowOnTheNextVisit() throws Exception {
        registerAndLogin("13800000404", "secret12");
        bindAndSelect("WA20260403");
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        requestsAnswered(); // the screen shows the watch's settings before they are edited
        settings.findViewById(R.id.layout_nickname).performClick();
        // Tapping the nickname before edit mode is refused with a toast.
        assertEquals(settings.getString(R.string.watch_setting_cannot_modify_hint), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // edit
        settings.findViewById(R.id.layout_nickname).performClick();
        View edit = popup(settings);
        ((TextView) edit.findViewById(R.id.edittext_content)).setText("爷爷");
        edit.findViewById(R.id.textview_commit_edit).performClick();
        // The call restriction switch is toggled while still in edit mode, so the save below sends
        // it together with the nickname.
        settings.findViewById(R.id.switchbtn_call_restriction).performClick();
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // save

        // The nickname and the call restriction are read back from the server. The restriction is
        // checked through the DND switcher's text containing "true".
        saved("WA20260403", d -> "爷爷".equals(d.getDeviceinfo().getNickname()) && d.getSwitchers().getDND().contains("true"));
        Activity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        waitFor(() -> "爷爷".equals(text(again.getWindow().getDecorView(), R.id.textview_nickname)));
        // The nickname's value must be a direct child of its label's row.
        assertSame("the value sits in its label's row", again.findViewById(R.id.layout_nickname), again.findViewById(R.id.textview_nickname).getParent());
        assertTrue(((SwitchButton) again.findViewById(R.id.switchbtn_call_restriction)).isChecked());
    }

    @Test
    public void theGasAlarmsLogFromItsMenuListsTheSelfCheckAndClearingEmptiesIt() throws Exception {
        registerAndLogin("13800000405", "secret12");
        bindAndSelect("GA20260404");
        // The self-check is made before the log opens, and selfCheck waits over a second after it.
        selfCheck("GA20260404");
        Activity gas = Robolectric.buildActivity(GasAlarmActivityV2.class).setup().get();
        ((TitleBarView) gas.findViewById(R.id.title_view)).getRight1View().performClick();
        popup(gas).findViewById(R.id.term_log).performClick();
        Activity log = open(GasAlarmLogActivity.class).get();
        AdapterView<?> logs = logList(log);
        waitFor(() -> itemTexts(logs).contains("设备自检"));

        log.findViewById(R.id.clear).performClick();
        // Clearing asks for confirmation through AlertTool's dialog, and the positive button
        // confirms.
        AlertTool.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !itemTexts(logs).contains("设备自检"));
        selfCheck("GA20260404");
        AdapterView<?> again = logList(Robolectric.buildActivity(GasAlarmLogActivity.class).setup().get());
        // With limit -1, split keeps trailing empty pieces, so n matches give n+1 pieces; "a设备自检"
        // gives 2, which is one match.
        waitFor(() -> itemTexts(again).split("设备自检", -1).length == 2); // only the new one is left
    }

    @Test
    public void aHomeAddressTypedOnItsPageIsSavedWithTheSettingsAndOfferedWhenEditedAgain() throws Exception {
        registerAndLogin("13800000412", "secret12");
        bindAndSelect("WA20260403");
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // edit
        settings.findViewById(R.id.layout_home_address).performClick();
        // settle() returns the intent that started the address page, which is also needed to pass
        // its result back.
        Intent started = AppStarter.settle();
        Activity address = Robolectric.buildActivity(DeviceSettingContentActivity.class, started).setup().get();
        assertEquals(settings.getString(R.string.watch_home_address), text(address.getWindow().getDecorView(), R.id.common_titlebar_tv_center));
        ((TextView) address.findViewById(R.id.edittext_content)).setText("上海市徐汇区漕溪北路1号");
        address.findViewById(R.id.textview_commit).performClick();
        // The typed address comes back to the settings screen as an activity result before the
        // save.
        shadowOf(settings).receiveResult(started, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // save

        saved("WA20260403", d -> "上海市徐汇区漕溪北路1号".equals(d.getUserinfo().getAddress()));
        Activity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        // A non-empty sex field is the sign that the server's settings have been loaded into the
        // new screen.
        waitFor(() -> !text(again.getWindow().getDecorView(), R.id.textview_sex).isEmpty()); // the saved settings are shown
        again.findViewById(R.id.common_titlebar_tv_right).performClick();
        again.findViewById(R.id.layout_home_address).performClick();
        // Editing the address again passes the saved address to the page in its "content" extra.
        assertEquals("上海市徐汇区漕溪北路1号", AppStarter.settle().getStringExtra("content"));
    }

    @Test
    public void poweringTheWatchOffAfterConfirmingIsReportedAsUnderway() throws Exception {
        registerAndLogin("13800000407", "secret12");
        bindAndSelect("WA20260403");
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_poweroff).performClick();
        // The confirmation text comes from the dialog's standard message view.
        assertEquals(settings.getString(R.string.watch_poweroff_hint),
                ((TextView) AlertTool.alertDialog.findViewById(android.R.id.message)).getText().toString());
        AlertTool.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getString(R.string.watch_poweroff_ing).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingTheGasAlarmInItsSettingsUnbindsItAndReturnsToTheMainScreen() throws Exception {
        registerAndLogin("13800000408", "secret12");
        bindAndSelect("GA20260404");
        Activity gas = Robolectric.buildActivity(GasAlarmActivityV2.class).setup().get();
        ((TitleBarView) gas.findViewById(R.id.title_view)).getRight1View().performClick();
        popup(gas).findViewById(R.id.setting).performClick();
        Activity settings = open(GasAlarmSettingActivity.class).get();
        settings.findViewById(R.id.delete_deivce).performClick();
        AlertTool.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String[] started = {null};
        // settle() can return null before the start happens. The last class name seen is kept, and
        // the wait ends once there is one.
        waitFor(() -> {
            Intent next = AppStarter.settle();
            started[0] = next != null ? next.getComponent().getClassName() : started[0];
            return started[0] != null;
        });
        assertEquals(MainActivity.class.getName(), started[0]);
        // The device list is fetched again, and it must end up empty once the alarm is unbound.
        Service.getInstance().refreshTermList();
        waitFor(() -> Service.getInstance().getTermList().isEmpty());
    }

    @Test
    public void theWatchsHomeShowsNoPositionUntilALocateAddsTodaysPointToItsTrackAndThenShowsItsCity() throws Exception {
        registerAndLogin("13800000414", "secret12");
        LoginActivityTest.bind("WK20260401");
        boolean[] placed = {false};
        // The coordinates are in millionths of a degree: 22540000 is 22.54 and 113940000 is
        // 113.94, the point checked at the end.
        Service.getInstance().ModifyTermLocation("WK20260401", 22540000, 113940000, "广东省深圳市南山区", "", r -> placed[0] = true); // as binding does, in western Shenzhen
        waitFor(() -> placed[0]);
        ActivityController<WatchActivity> home = openFromMyDevices("WK20260401", WatchActivity.class);
        Activity watch = home.get();
        requestsAnswered();
        // Before the watch reports a position, both the location and the date are empty.
        assertEquals("no position before the watch reports one", "", text(watch.getWindow().getDecorView(), R.id.textview_location));
        assertEquals("", text(watch.getWindow().getDecorView(), R.id.textview_date));
        ViewGroup tiles = watch.findViewById(R.id.gridlayout_kid);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            assertTrue("tile " + i + " shows", tiles.getChildAt(i).isShown() && tiles.getChildAt(i).getHeight() > 0);
        }
        // The first and fourth tiles have the same top, so four fit in a row.
        assertEquals("four tiles a row", tiles.getChildAt(0).getTop(), tiles.getChildAt(3).getTop());

        // A tap on the home's map opens the map screen, where locating starts.
        tapMap(watch, new LatLng(22.5, 113.9));
        Activity map = open(MapActivity.class).get();
        map.findViewById(R.id.layout_locate).performClick();
        waitFor(() -> map.getString(R.string.watch_locate_ing).equals(ShadowToast.getTextOfLatestToast()));
        map.findViewById(R.id.layout_history_location).performClick();
        Activity history = open(HistoryLocationActivity.class).get();
        // The history date must start with today's date in year-month-day form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> text(history.getWindow().getDecorView(), R.id.textview_date).startsWith(today + " "));
        BaiduMap track = ((MapView) ((ViewGroup) history.findViewById(R.id.mapView)).getChildAt(0)).getMap();
        // Today's track has one point, so the map holds one overlay.
        assertEquals("today's one point", 1, track.getOverlays().size());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday has no points, so the overlays empty out.
        pickDay(history, yesterday);
        waitFor(() -> track.getOverlays().isEmpty());

        home.pause().resume(); // back on the watch's home: the position it reported, named by its city
        // The watch's fix in GPS coordinates is converted into the map's coordinates, which the
        // home shows.
        LatLng shown = MapUtil.getInstance().gpsLatLngTransForm(new LatLng(22.54, 113.94)); // the map's coordinates of the watch's fix
        // Locale.US gives a dot as the decimal mark, with six decimals after the province and
        // city.
        waitFor(() -> text(watch.getWindow().getDecorView(), R.id.textview_location).equals(
                String.format(Locale.US, "广东省深圳市%.6f,%.6f", shown.latitude, shown.longitude)));
        assertTrue(text(watch.getWindow().getDecorView(), R.id.textview_date).startsWith(today + " "));
    }

    @Test
    public void aPhotoTakenByTheKidsWatchIsListedAsAVisiblePicture() throws Exception {
        registerAndLogin("13800000415", "secret12");
        LoginActivityTest.bind("WK20260401");
        Activity watch = openFromMyDevices("WK20260401", WatchActivity.class).get();
        watch.findViewById(R.id.layout_remote_record_kid).performClick();
        Activity photos = open(RemoteRecordActivity.class).get();
        // Taking a photo adds one day to the list, and that day's grid has the photo first.
        photos.findViewById(R.id.textview_take_photo).performClick();
        AdapterView<?> days = photos.findViewById(R.id.listview_photo);
        waitFor(() -> days.getAdapter().getCount() == 1);
        ((ViewGroup) row(days, 0).findViewById(R.id.gridlayout_photo)).getChildAt(0).performClick();
        assertVisiblePicture(AppStarter.settle().getStringExtra("path").substring("file://".length()));
    }

    @Test
    public void aMeasurementByTheOldWatchShowsOnItsHealthScreenAndInTheDaysHistory() throws Exception {
        registerAndLogin("13800000416", "secret12");
        LoginActivityTest.bind("WA20260403");
        Activity watch = openFromMyDevices("WA20260403", WatchActivity.class).get();
        watch.findViewById(R.id.layout_health_manage_old).performClick();
        ActivityController<HealthManageActivity> screen = open(HealthManageActivity.class);
        Activity health = screen.get();
        health.findViewById(R.id.layout_measure).performClick();
        waitFor(() -> health.getString(R.string.watch_measuring).equals(ShadowToast.getTextOfLatestToast()));
        screen.pause().resume(); // reads the readings again, as its polling does every 30 s
        // After the readings are read again, the screen shows the measurement: 120 and 80 for
        // blood pressure, 75 for heart rate and 6000 steps.
        waitFor(() -> "120".equals(text(health.getWindow().getDecorView(), R.id.textview_high_pressure)));
        assertEquals("80", text(health.getWindow().getDecorView(), R.id.textview_low_pressure));
        assertEquals("75", text(health.getWindow().getDecorView(), R.id.textview_heart_rate));
        assertEquals("6000", text(health.getWindow().getDecorView(), R.id.textview_step_count));
        health.findViewById(R.id.layout_blood_prssure_and_heart_rate).performClick();
        AdapterView<?> list = open(HistoryHealthActivity.class).get().findViewById(R.id.listview_health);
        // The day's history lists the pressure as high and low in one row.
        waitFor(() -> itemTexts(list).contains("高压：120/低压：80"));
        screen.pause(); // ends its polling
    }

    @Test
    public void aDayTickedOnTheRepetitionScreenBecomesTheNewClocksRepetition() throws Exception {
        registerAndLogin("13800000417", "secret12");
        bindAndSelect("WK20260402");
        Activity clocks = Robolectric.buildActivity(ClockManageActivity.class).setup().get();
        clocks.findViewById(R.id.textview_add_new_clock).performClick();
        Activity add = open(AddNewClockActivity.class).get();
        add.findViewById(R.id.layout_repetition).performClick();
        Intent started = AppStarter.settle();
        Activity days = Robolectric.buildActivity(ClockRepetitionActivity.class, started).setup().get();
        days.findViewById(R.id.layout_monday).performClick();
        // A tick beside Monday shows that the day is selected.
        assertEquals(View.VISIBLE, days.findViewById(R.id.textview_right_monday).getVisibility());
        // The left title bar item closes the screen. Its result is then passed back to the clock
        // screen by hand.
        days.findViewById(R.id.common_titlebar_tv_left).performClick();
        shadowOf(add).receiveResult(started, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        // AppStarter.texts joins the row's label and the chosen days with a line break.
        assertEquals("the days show in the row tapped, beside its label", add.getString(R.string.watch_repetition) + "\n" + add.getString(R.string.watch_every_monday),
                AppStarter.texts(add.findViewById(R.id.layout_repetition)).trim());
        // A new clock gets the default name in its name row.
        assertEquals(add.getString(R.string.watch_clock_name) + "\n" + add.getString(R.string.watch_clock_default_name),
                AppStarter.texts(add.findViewById(R.id.layout_clock_name)).trim());
    }

    /** Taps the screen's map, as the user does. */
    private static void tapMap(Activity screen, LatLng at) throws Exception {
        // mapClickListener is private, so reflection reads it.
        Field click = BaiduMap.class.getDeclaredField("mapClickListener");
        click.setAccessible(true);
        // The map view's first child is the MapView that holds the BaiduMap.
        BaiduMap map = ((MapView) ((ViewGroup) screen.findViewById(R.id.mapView)).getChildAt(0)).getMap();
        ((BaiduMap.OnMapClickListener) click.get(map)).onMapClick(at);
    }

    /** Picks the day in the screen's date calendar (opened from the title): arrows on the first 40 dp row, weeks from the third. */
    private static void pickDay(Activity screen, Calendar day) throws Exception {
        screen.findViewById(R.id.common_titlebar_tv_center).performClick();
        View calendar = popup(screen).findViewById(R.id.cal);
        // Only one step back is taken, so the day must fall in the current month or the one
        // before.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tap(calendar, 0, 0); // the month before
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell counts from the first week's Sunday. If the month starts on a Wednesday, the
        // offset is 4-1=3, so day 10 is cell 3+9=12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Cell 12 is column 12%7=5 and row 2+12/7=3; the weeks start at row 2, below the arrows
        // and a second row.
        tap(calendar, cell % 7, 2 + cell / 7);
    }

    @Test
    public void aGasAlarmOpenedFromMyDevicesShowsItsReadingsAndTheWeatherOfItsCity() throws Exception {
        registerAndLogin("13800000414", "secret12");
        bind("GA20260404");
        boolean[] located = {false}; // where it was put when it was added
        // The coordinates are in millionths of a degree, which places the alarm in the same city
        // as the title's city name.
        Service.getInstance().ModifyTermLocation("GA20260404", 22543100, 114057900, "广东省深圳市南山区", "科技园1号", r -> located[0] = true);
        waitFor(() -> located[0]);
        Activity gas = openFromMyDevices("GA20260404", GasAlarmActivityV2.class).get();
        View screen = gas.getWindow().getDecorView();
        TextView title = ((TitleBarView) gas.findViewById(R.id.title_view)).getCenterContent();
        waitFor(() -> "深圳市".equals(title.getText().toString()));
        // The outside temperature and PM2.5 show as their labels, each followed by a full-width
        // colon and the value.
        assertEquals(gas.getString(R.string.gas_alarm_info_current_outside_temp) + "：26℃", text(screen, R.id.gas_alarm_info_current_outside_temp));
        assertEquals(gas.getString(R.string.gas_alarm_info_current_outside_pm2) + "：25mg", text(screen, R.id.gas_alarm_info_current_outside_pm2));
        // The CH4 status comes in a separate answer, so the test waits for it on its own.
        waitFor(() -> gas.getString(R.string.gas_alarm_info_ch4_normal2).equals(text(screen, R.id.ch4_text02))); // from the alarm's own readings, a separate answer
        // Each reading's view must be shown and have a width and a height greater than zero.
        for (int id : new int[] {R.id.ch4_text02, R.id.first_circle_layout, R.id.temp_circle, R.id.tvoc_circle, R.id.humidity_circle, R.id.co_circle}) {
            View shown = gas.findViewById(id);
            assertTrue(gas.getResources().getResourceEntryName(id), shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
    }

    @Test
    public void aSmokeAlarmOpenedFromMyDevicesNamesEachOfItsReadingsAndOfTheWeatherOfItsCity() throws Exception {
        registerAndLogin("13800000419", "secret12");
        bind("SM20260406");
        boolean[] located = {false};
        Service.getInstance().ModifyTermLocation("SM20260406", 22543100, 114057900, "广东省深圳市南山区", "科技园1号", r -> located[0] = true);
        waitFor(() -> located[0]);
        ActivityController<SmokeAlarmActivity> smoke = openFromMyDevices("SM20260406", SmokeAlarmActivity.class);
        View screen = smoke.get().getWindow().getDecorView();
        // The test waits until the weather has arrived before checking the labels.
        waitFor(() -> "26℃".equals(text(screen, R.id.gas_alarm_info_current_outside_temp)));
        // Each pair holds a view id and the label string that its parent row must start with.
        int[][] labels = {{R.id.tvoc_circle, R.string.tvoc_textview}, {R.id.temp_circle, R.string.temperature_textview},
                {R.id.humidity_circle, R.string.humidity_textview}, {R.id.fire_circle, R.string.smoke_textview},
                {R.id.gas_alarm_info_current_outside_temp, R.string.gas_alarm_info_current_outside_temp},
                {R.id.gas_alarm_info_current_outside_humidity, R.string.gas_alarm_info_current_outside_humidity},
                {R.id.gas_alarm_info_current_outside_pm2, R.string.gas_alarm_info_current_outside_pm2},
                {R.id.gas_alarm_info_current_outside_so2, R.string.gas_alarm_info_current_outside_so2}};
        for (int[] label : labels) {
            View shown = screen.findViewById(label[0]);
            // The parent's texts must start with the label and a line break, so the label comes
            // first in its row.
            assertTrue(screen.getResources().getResourceEntryName(label[0]), shown.isShown() && shown.getHeight() > 0
                    && AppStarter.texts((View) shown.getParent()).startsWith(screen.getResources().getString(label[1]) + "\n"));
        }
        smoke.pause(); // ends its polling
    }

    @Test
    public void renamingTheFirstOfTwoGasAlarmsOpenedFromMyDevicesRenamesThatOne() throws Exception {
        registerAndLogin("13800000415", "secret12");
        bind("GA20260404");
        bind("GA20260405");
        // Of the two alarms, the first is opened. Only it must be renamed.
        Activity gas = openFromMyDevices("GA20260404", GasAlarmActivityV2.class).get();
        ((TitleBarView) gas.findViewById(R.id.title_view)).getRight1View().performClick();
        popup(gas).findViewById(R.id.setting).performClick();
        open(GasAlarmSettingActivity.class).get().findViewById(R.id.modify_device_nick_name).performClick();
        Activity name = open(ModifyDeviceNickNameActivity.class).get();
        ((TextView) name.findViewById(R.id.main_edit_view)).setText("厨房");
        name.findViewById(R.id.main_button).performClick();
        waitFor(name::isFinishing);
        Service.getInstance().refreshTermList();
        MainActivity main = openMain();
        // The main list shows the new name. The first serial is gone, and the second alarm keeps
        // its serial.
        waitFor(() -> itemTexts(main.findViewById(R.id.devices_list)).contains("厨房"));
        assertFalse(itemTexts(main.findViewById(R.id.devices_list)).contains("GA20260404"));
        assertTrue(itemTexts(main.findViewById(R.id.devices_list)).contains("GA20260405"));
    }

    @Test
    public void theGasAlarmsAlarmServiceIsShownAndPayingForItsRenewalWithAlipayFailsUnpaid() throws Exception {
        registerAndLogin("13800000416", "secret12");
        bind("GA20260404");
        Activity gas = openFromMyDevices("GA20260404", GasAlarmActivityV2.class).get();
        ((TitleBarView) gas.findViewById(R.id.title_view)).getRight1View().performClick();
        popup(gas).findViewById(R.id.sim_manager).performClick();
        ActivityController<AlarmSimManagerActivity> sim = open(AlarmSimManagerActivity.class);
        // The contract screen is the next intent started. It is built as its own activity and
        // accepted with its right button.
        Intent contract = nextIntent(); // shown until it is accepted
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, contract).setup().get();
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        // The contract's result code goes back to the SIM screen without any data.
        shadowOf(sim.get()).receiveResult(contract, shadowOf(dialog).getResultCode(), null);
        assertEquals("报警服务", text(sim.get().getWindow().getDecorView(), R.id.textview_top_name));

        sim.get().findViewById(R.id.textview_top_renew).performClick();
        Activity buy = open(BuyServiceActivity2.class).get();
        ViewGroup periods = buy.findViewById(R.id.layout_service_type);
        // The service periods load as three children, and the second one is the one-year period.
        waitFor(() -> periods.getChildCount() == 3);
        assertEquals("1年报警服务", text(periods.getChildAt(1), R.id.textview_name));
        periods.getChildAt(1).performClick();
        buy.findViewById(R.id.layout_pay_buy_ali).performClick();
        buy.findViewById(R.id.textview_pay_now).performClick();
        // The payment fails and gives the failed toast. The buy screen stays open.
        waitFor(() -> buy.getString(R.string.alarm_buy_service_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
    }

    @Test
    public void aWifiGasAlarmIsHandedThePhonesWifiOnceBothAreOnOneNetworkAndIsThenBound() throws Exception {
        registerAndLogin("13800000418", "secret12");
        // The network name stays the same in both calls; only the address changes.
        onWifi("家里的WiFi", "127.0.1.2"); // a network the alarm is not on
        Activity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        ((TextView) bind.findViewById(R.id.main_edit_view)).setText("GF20260407");
        bind.findViewById(R.id.main_button).performClick();
        Activity reset = open(GasAlarmLightRestActivity.class).get();
        reset.findViewById(R.id.main_checkbox).performClick();
        reset.findViewById(R.id.next_btn).performClick();
        Activity wifi = open(SelectWiFiActivity.class).get();
        assertEquals(wifi.getString(R.string.current_wifi, "家里的WiFi"), text(wifi.getWindow().getDecorView(), R.id.current_wifi_name));
        ((TextView) wifi.findViewById(R.id.edit)).setText("pass1234");
        wifi.findViewById(R.id.next_btn).performClick();
        Activity setup = open(DistributionNetworkActivity.class).get();
        // After 61 simulated seconds, the network setup has shown its failure text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(setup.getString(R.string.distribution_network_failed), text(setup.getWindow().getDecorView(), R.id.main_text_view));

        // Only the phone's address changes, and the retry then goes on to the completion screen.
        onWifi("家里的WiFi", "127.0.0.2");
        setup.findViewById(R.id.main_button).performClick();
        Intent next = nextIntent();
        assertEquals(AddDeviceCompleteActivity.class.getName(), next.getComponent().getClassName());
        // The completion screen is given the Wi-Fi gas alarm's name in its "name" extra.
        assertEquals(setup.getString(R.string.gas_alarm_wifi), next.getStringExtra("name"));
        assertTrue(setup.isFinishing());
    }

    /** Puts the phone on a Wi-Fi network with the address. */
    private static void onWifi(String ssid, String ip) throws Exception {
        // A WifiInfo with the network's name and the address becomes the Wi-Fi manager's
        // connection info.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The connectivity manager also reports a connected Wi-Fi network, so the phone appears to
        // be on Wi-Fi as well as having its name and address.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A self-check of the alarm, which the server logs; the log screen lists what is older than its opening second. */
    private static void selfCheck(String sn) throws Exception {
        boolean[] checked = {false};
        Service.getInstance().gasAlarmDetection(sn, r -> checked[0] = true);
        waitFor(() -> checked[0]);
        // Sleeping 1100 ms puts the self-check in an earlier second than the log screen opened
        // next.
        Thread.sleep(1100);
    }

    private static AdapterView<?> logList(Activity log) {
        // The log list is in the activity's first fragment, not in the activity's own layout.
        return ((FragmentActivity) log).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.load_more_list);
    }

    /** A 500 m fence in Beijing on watch WK20260402, added through the service and kept by the server. */
    private static void addFence(String name, boolean enable) throws Exception {
        WatchAddRailParam fence = new WatchAddRailParam();
        fence.setName(name);
        // The coordinates are in millionths of a degree, 39.915 and 116.404, with a 500 m radius.
        fence.setLatitude(39915000);
        fence.setLongitude(116404000);
        fence.setRadius(500);
        fence.setEnable(enable);
        // The thumbnail is a short data URI.
        fence.setThumnail("data:image/png;base64,AA==");
        boolean[] added = {false};
        Service.getInstance().watchAddRail("WK20260402", fence, "Watches", "1.0", r -> added[0] = true);
        waitFor(() -> added[0]);
    }

    private static View row(AdapterView<?> list, int position) {
        // With no view to reuse, the adapter builds a new row view from its current data each
        // call, separate from the rows on screen.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static String text(View view, int id) {
        // Any view can be the root, such as a row, a popup or a decor view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
