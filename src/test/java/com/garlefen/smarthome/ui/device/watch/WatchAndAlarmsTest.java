package com.garlefen.smarthome.ui.device.watch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmActivityV2;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmLogActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmSettingActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import static com.garlefen.smarthome.AppStarter.itemTexts;
import static com.garlefen.smarthome.AppStarter.popup;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bindAndSelect;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kid's watch (SOS numbers, fences, settings) and the gas alarm's log, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchAndAlarmsTest {

    @Before
    public void startServer() throws Exception {
        System.setProperty("standin.devices", "WK20260401=13,WK20260402=13,WA20260403=12,GA20260404=5");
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
        for (int i = 1; i <= 3; i++) {
            String number = "1390000040" + i;
            sos.findViewById(R.id.textview_add_new_sos).performClick();
            View popup = popup(sos);
            ((TextView) popup.findViewById(R.id.edittext_name)).setText("家人" + i);
            ((TextView) popup.findViewById(R.id.edittext_tel)).setText(number);
            popup.findViewById(R.id.textview_add_new_tel).performClick();
            waitFor(() -> itemTexts(sos.findViewById(R.id.listview_sos)).contains(number));
        }
        sos.findViewById(R.id.textview_add_new_sos).performClick();
        assertEquals(sos.getString(R.string.watch_sos_overflow_hint), ShadowToast.getTextOfLatestToast());

        Activity reopened = Robolectric.buildActivity(SosSettingActivity.class).setup().get();
        waitFor(() -> ((AdapterView<?>) reopened.findViewById(R.id.listview_sos)).getAdapter().getCount() == 3);
        assertTrue(itemTexts(reopened.findViewById(R.id.listview_sos)).contains("家人2\n13900000402"));
    }

    @Test
    public void anSosNumberEditedFromItsRowMenuIsKeptAndADeletedOneIsGone() throws Exception {
        registerAndLogin("13800000406", "secret12");
        bindAndSelect("WK20260401");
        for (String number : new String[] {"13900000411", "13900000412"}) { // set by another phone of the family
            boolean[] added = {false};
            Service.getInstance().watchAddContact("WK20260401", "家人", number, true, "Watches", "1.0", r -> added[0] = true);
            waitFor(() -> added[0]);
        }
        Activity sos = Robolectric.buildActivity(SosSettingActivity.class).setup().get();
        AdapterView<?> list = sos.findViewById(R.id.listview_sos);
        waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 0).findViewById(R.id.img_more).performClick();
        popup(sos).findViewById(R.id.textview_edit).performClick();
        View edit = popup(sos);
        assertEquals("13900000411", text(edit, R.id.edittext_tel));
        ((TextView) edit.findViewById(R.id.edittext_tel)).setText("13900000419");
        edit.findViewById(R.id.textview_add_new_tel).performClick();
        waitFor(() -> itemTexts(list).contains("13900000419"));

        row(list, 1).findViewById(R.id.img_more).performClick();
        popup(sos).findViewById(R.id.textview_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        AdapterView<?> again = Robolectric.buildActivity(SosSettingActivity.class).setup().get().findViewById(R.id.listview_sos);
        waitFor(() -> again.getAdapter().getCount() == 1);
        assertEquals("家人\n13900000419\n", itemTexts(again));
    }

    @Test
    public void monitoringCallsTheTypedNumberWhichIsOfferedNextTimeAndAnEmptyOneIsRefused() throws Exception {
        registerAndLogin("13800000409", "secret12");
        bindAndSelect("WK20260401");
        Activity watch = Robolectric.buildActivity(WatchActivity.class, new Intent().putExtra("name", "WK20260401")).setup().get();
        watch.findViewById(R.id.layout_audio_tutelage_kid).performClick();
        popup(watch).findViewById(R.id.textview_audio_tutelage).performClick();
        waitFor(() -> watch.getString(R.string.watch_audio_tutelage_empty).equals(ShadowToast.getTextOfLatestToast()));

        watch.findViewById(R.id.layout_audio_tutelage_kid).performClick();
        ((TextView) popup(watch).findViewById(R.id.textview_audio_tutelage_tel)).setText("13900000421");
        popup(watch).findViewById(R.id.textview_audio_tutelage).performClick();
        waitFor(() -> watch.getString(R.string.watch_audio_tutelage_success).equals(ShadowToast.getTextOfLatestToast()));
        watch.findViewById(R.id.layout_audio_tutelage_kid).performClick();
        assertEquals("13900000421", text(popup(watch), R.id.textview_audio_tutelage_tel));
    }

    @Test
    public void callingTheWatchDialsTheNumberInItsSettingsAndWithoutOneIsRefused() throws Exception {
        registerAndLogin("13800000413", "secret12");
        bindAndSelect("WK20260401");
        Activity watch = Robolectric.buildActivity(WatchActivity.class, new Intent().putExtra("name", "WK20260401")).setup().get();
        watch.findViewById(R.id.layout_call_kid).performClick();
        popup(watch).findViewById(R.id.textview_call).performClick();
        waitFor(() -> watch.getString(R.string.watch_tel_empty_hint).equals(ShadowToast.getTextOfLatestToast()));

        WatchModifyDeviceSettingParam number = new WatchModifyDeviceSettingParam(); // set by another phone of the family
        number.getReq().setPhone_number("13900000431");
        boolean[] saved = {false};
        Service.getInstance().watchModifyDeviceSetting("WK20260401", number, "Watches", "1.0", r -> saved[0] = true);
        waitFor(() -> saved[0]);
        Activity again = Robolectric.buildActivity(WatchActivity.class, new Intent().putExtra("name", "WK20260401")).setup().get();
        waitFor(() -> {
            again.findViewById(R.id.layout_call_kid).performClick();
            return "13900000431".equals(text(popup(again), R.id.textview_call_tel));
        });
        popup(again).findViewById(R.id.textview_call).performClick();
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
        pickYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        waitFor(() -> settings.getString(R.string.watch_date_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(settings.getWindow().getDecorView(), R.id.textview_birthday));
        settings.findViewById(R.id.layout_birthday).performClick();
        pickYear(2015);
        String birthday = text(settings.getWindow().getDecorView(), R.id.textview_birthday);
        assertTrue(birthday, birthday.startsWith("2015-"));
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // save

        saved("WK20260401", d -> birthday.equals(d.getUserinfo().getBirthday()));
        Activity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        waitFor(() -> birthday.equals(text(again.getWindow().getDecorView(), R.id.textview_birthday)));
    }

    /** Waits until the server holds the watch's settings as saved: the save shows no reply on screen. */
    private static void saved(String sn, Predicate<WatchSettingData> saved) throws Exception {
        WatchSettingData[] read = {null};
        waitFor(() -> {
            if (read[0] != null && saved.test(read[0])) {
                return true;
            }
            Service.getInstance().watchQueryDeviceSetting(sn, "Watches", "1.0", r -> {
                if (r instanceof GeneralHttpResult && ((GeneralHttpResult) r).getGeneralHttpData() instanceof WatchSettingData) {
                    read[0] = (WatchSettingData) ((GeneralHttpResult) r).getGeneralHttpData();
                }
            });
            return false;
        });
    }

    /** Turns the year wheel of the date picker dialog and confirms. */
    private static void pickYear(int year) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(picker, found);
        ((NumberPicker) found.stream().filter(v -> v instanceof NumberPicker).findFirst().get()).setValue(year);
        found.stream().filter(v -> v instanceof Button && "确定".contentEquals(((Button) v).getText())).findFirst().get().performClick();
    }

    private static void collect(View view, List<View> found) {
        found.add(view);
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
        clock.setTime("0705");
        clock.setCycle(clock.getOnce());
        clock.setEnable(true);
        boolean[] added = {false};
        Service.getInstance().watchAddAlarm("WK20260402", clock, "Watches", "1.0", r -> added[0] = true);
        waitFor(() -> added[0]);

        Activity clocks = Robolectric.buildActivity(ClockManageActivity.class).setup().get();
        AdapterView<?> list = clocks.findViewById(R.id.listview_clock);
        waitFor(() -> itemTexts(list).contains("07:05"));
        list.performItemClick(row(list, 0), 0, 0);
        Intent started = AppStarter.settle();
        Activity edit = Robolectric.buildActivity(AddNewClockActivity.class, started).setup().get();
        assertEquals(7, ((NumberPicker) edit.findViewById(R.id.numberpicker_first)).getValue());
        ((NumberPicker) edit.findViewById(R.id.numberpicker_first)).setValue(8);
        edit.findViewById(R.id.common_titlebar_img_right_one).performClick();
        waitFor(edit::isFinishing);
        shadowOf(clocks).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> itemTexts(list).contains("08:05"));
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
        Field click = BaiduMap.class.getDeclaredField("mapClickListener");
        click.setAccessible(true);
        BaiduMap map = ((MapView) ((ViewGroup) add.findViewById(R.id.mapView)).getChildAt(0)).getMap();
        ((BaiduMap.OnMapClickListener) click.get(map)).onMapClick(new LatLng(31.230416, 121.473701)); // the user taps the map
        add.findViewById(R.id.textview_save).performClick();
        waitFor(add::isFinishing);

        Activity again = Robolectric.buildActivity(RailActivity.class).setup().get();
        AdapterView<?> list = again.findViewById(R.id.listview_rail);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(again.getString(R.string.watch_rail_radius_textview, "200"), text(row(list, 0), R.id.textview_radius));
    }

    @Test
    public void aFenceSwitchedOffStaysOffAndADeletedFenceIsGone() throws Exception {
        registerAndLogin("13800000403", "secret12");
        bindAndSelect("WK20260402");
        WatchAddRailParam fence = new WatchAddRailParam(); // set by another phone of the family
        fence.setName("公园");
        fence.setLatitude(39915000);
        fence.setLongitude(116404000);
        fence.setRadius(500);
        fence.setEnable(true);
        fence.setThumnail("data:image/png;base64,AA==");
        boolean[] added = {false};
        Service.getInstance().watchAddRail("WK20260402", fence, "Watches", "1.0", r -> added[0] = true);
        waitFor(() -> added[0]);

        Activity rails = Robolectric.buildActivity(RailActivity.class).setup().get();
        AdapterView<?> list = rails.findViewById(R.id.listview_rail);
        waitFor(() -> list.getAdapter().getCount() == 1);
        SwitchButton on = row(list, 0).findViewById(R.id.switchbtn_rail);
        assertTrue(on.isChecked());
        on.performClick();
        Activity again = Robolectric.buildActivity(RailActivity.class).setup().get();
        AdapterView<?> list2 = again.findViewById(R.id.listview_rail);
        waitFor(() -> list2.getAdapter().getCount() == 1 && !((SwitchButton) row(list2, 0).findViewById(R.id.switchbtn_rail)).isChecked());

        again.findViewById(R.id.common_titlebar_tv_right).performClick(); // edit
        View row = row(list2, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_delete).getVisibility());
        row.findViewById(R.id.img_delete).performClick();
        waitFor(() -> list2.getAdapter().getCount() == 0); // listed again from the server after the delete
    }

    @Test
    public void theOldWatchsNicknameAndCallRestrictionSavedInEditModeShowOnTheNextVisit() throws Exception {
        registerAndLogin("13800000404", "secret12");
        bindAndSelect("WA20260403");
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_nickname).performClick();
        assertEquals(settings.getString(R.string.watch_setting_cannot_modify_hint), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // edit
        settings.findViewById(R.id.layout_nickname).performClick();
        View edit = popup(settings);
        ((TextView) edit.findViewById(R.id.edittext_content)).setText("爷爷");
        edit.findViewById(R.id.textview_commit_edit).performClick();
        settings.findViewById(R.id.switchbtn_call_restriction).performClick();
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // save

        saved("WA20260403", d -> "爷爷".equals(d.getDeviceinfo().getNickname()) && d.getSwitchers().getDND().contains("true"));
        Activity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        waitFor(() -> "爷爷".equals(text(again.getWindow().getDecorView(), R.id.textview_nickname)));
        assertTrue(((SwitchButton) again.findViewById(R.id.switchbtn_call_restriction)).isChecked());
    }

    @Test
    public void theGasAlarmsLogFromItsMenuListsTheSelfCheckAndClearingEmptiesIt() throws Exception {
        registerAndLogin("13800000405", "secret12");
        bindAndSelect("GA20260404");
        selfCheck("GA20260404");
        Activity gas = Robolectric.buildActivity(GasAlarmActivityV2.class).setup().get();
        ((TitleBarView) gas.findViewById(R.id.title_view)).getRight1View().performClick();
        popup(gas).findViewById(R.id.term_log).performClick();
        Activity log = open(GasAlarmLogActivity.class).get();
        AdapterView<?> logs = logList(log);
        waitFor(() -> itemTexts(logs).contains("设备自检"));

        log.findViewById(R.id.clear).performClick();
        AlertTool.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !itemTexts(logs).contains("设备自检"));
        selfCheck("GA20260404");
        AdapterView<?> again = logList(Robolectric.buildActivity(GasAlarmLogActivity.class).setup().get());
        waitFor(() -> itemTexts(again).split("设备自检", -1).length == 2); // only the new one is left
    }

    @Test
    public void aHomeAddressTypedOnItsPageIsSavedWithTheSettingsAndOfferedWhenEditedAgain() throws Exception {
        registerAndLogin("13800000412", "secret12");
        bindAndSelect("WA20260403");
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // edit
        settings.findViewById(R.id.layout_home_address).performClick();
        Intent started = AppStarter.settle();
        Activity address = Robolectric.buildActivity(DeviceSettingContentActivity.class, started).setup().get();
        assertEquals(settings.getString(R.string.watch_home_address), text(address.getWindow().getDecorView(), R.id.common_titlebar_tv_center));
        ((TextView) address.findViewById(R.id.edittext_content)).setText("上海市徐汇区漕溪北路1号");
        address.findViewById(R.id.textview_commit).performClick();
        shadowOf(settings).receiveResult(started, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        settings.findViewById(R.id.common_titlebar_tv_right).performClick(); // save

        saved("WA20260403", d -> "上海市徐汇区漕溪北路1号".equals(d.getUserinfo().getAddress()));
        Activity again = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        waitFor(() -> !text(again.getWindow().getDecorView(), R.id.textview_sex).isEmpty()); // the saved settings are shown
        again.findViewById(R.id.common_titlebar_tv_right).performClick();
        again.findViewById(R.id.layout_home_address).performClick();
        assertEquals("上海市徐汇区漕溪北路1号", AppStarter.settle().getStringExtra("content"));
    }

    @Test
    public void poweringTheWatchOffAfterConfirmingIsReportedAsUnderway() throws Exception {
        registerAndLogin("13800000407", "secret12");
        bindAndSelect("WA20260403");
        Activity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_poweroff).performClick();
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
        waitFor(() -> {
            Intent next = AppStarter.settle();
            started[0] = next != null ? next.getComponent().getClassName() : started[0];
            return started[0] != null;
        });
        assertEquals(MainActivity.class.getName(), started[0]);
        Service.getInstance().refreshTermList();
        waitFor(() -> Service.getInstance().getTermList().isEmpty());
    }

    /** A self-check of the alarm, which the server logs; the log screen lists what is older than its opening second. */
    private static void selfCheck(String sn) throws Exception {
        boolean[] checked = {false};
        Service.getInstance().gasAlarmDetection(sn, r -> checked[0] = true);
        waitFor(() -> checked[0]);
        Thread.sleep(1100);
    }

    private static AdapterView<?> logList(Activity log) {
        return ((FragmentActivity) log).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.load_more_list);
    }

    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
