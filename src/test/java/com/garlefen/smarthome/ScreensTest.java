/*
 * Drives real screens under Robolectric against StandInServer. Most tests register or log in a
 * user, bind devices through Service and select one, then build activities directly and check what
 * they show or keep. DEVICES is published as the standin.devices system property before begin()
 * runs. It also tells select which bound serial to pick for each screen. Login, bind, intent and
 * wait helpers come from LoginActivityTest, and looper and window helpers from AppStarter. waitFor
 * polls conditions that turn true only after asynchronous replies arrive.
 */
package com.garlefen.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmActivityV2;
import com.garlefen.smarthome.ui.device.watch.AddNewClockActivity;
import com.garlefen.smarthome.ui.device.watch.ClockManageActivity;
import com.garlefen.smarthome.ui.device.watch.HistoryLocationActivity;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.login.LoginActivityTest;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.usercenter.AboutActivity;
import com.garlefen.smarthome.ui.usercenter.UserInfoActivity;
import com.garlefen.smarthome.ui.view.mengwacamera.CustomCalendar;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.ui.view.widget.SwitchView;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.SnapData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static com.garlefen.smarthome.AppStarter.itemTexts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.login;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One test opens every declared activity. Each of the others follows one flow and checks that its
 * result shows up again in a freshly built screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Screen package (or class) → serial of a device of the type whose screens live there, with its stand-in type. */
    private static final String[][] DEVICES = {
            {".ui.device.gasalarm.GasAlarmNBActivity", "GN20260100", "17"},
            {".ui.device.smokealarm.SmokeAlarmActivityV2", "SN20260100", "15"},
            {".ui.device.smokealarm.", "SM20260100", "7"},
            {".ui.device.gateway.", "GW20260100", "8"},
            {".ui.devicecenter.SmokeAlarmUnderGatewayBindActivity", "GW20260100", "8"},
            {".ui.device.majestonedoorlock.", "DL20260100", "101"},
            {".ui.device.majestonedoormagnetic.", "DM20260100", "102"},
            {".ui.device.mengwacamera.", "MW0000000000000000T9", "11"},
            {".ui.device.watch.", "WK20260100", "13"},
            {".ui.device.ieyelf.", "IE000000000000000001", "3"},
            {".", "GA20260100", "5"},
    };

    /**
     * Declared but never started as they are: BDMapUtilActivity is the base of ChooseLocationActivity (which sets its
     * map view); SettingByUpdateActivity opens TermUpgradeActivity only once the server has offered the selected
     * terminal a firmware package, which the server stand-in never does.
     */
    private static final List<String> NOT_STARTED = Arrays.asList(
            ".ui.device.common.BDMapUtilActivity", ".ui.device.ieyelf.TermUpgradeActivity");

    @Before
    public void startServer() throws Exception {
        // One serial=type pair per row, ending with a comma: GN20260100=17,SN20260100=15,…
        // GW20260100 appears twice, because two rows share it.
        StringBuilder types = new StringBuilder();
        for (String[] d : DEVICES) {
            types.append(d[1]).append('=').append(d[2]).append(',');
        }
        System.setProperty("standin.devices", types.toString());
        // The property is set before begin() so it is already in place when the server starts.
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
        // Clearing the property after end() keeps later test classes from seeing these devices.
        System.clearProperty("standin.devices");
    }

    @Test
    public void everyDeclaredScreenOpensWithItsDeviceSelected() throws Exception {
        registerAndLogin("13800000020", "secret12");
        List<String> serials = new ArrayList<>();
        // Duplicates are dropped. bind waits until the terminal list size equals the number of
        // serials passed, so a repeated gateway serial would make that count unreachable.
        for (String[] d : DEVICES) {
            if (!serials.contains(d[1])) {
                serials.add(d[1]);
            }
        }
        bind(serials.toArray(new String[0]));
        Activity keeper = openMain(); // kept on AppManager's stack, so destroying each screen below leaves the app running

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The package manager lists every activity the manifest declares, by fully qualified name.
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : screens) {
            // Stripping the package leaves a name starting with '.', which is the form DEVICES and
            // NOT_STARTED use. com.garlefen.smarthome.ui.device.watch.WatchActivity becomes
            // .ui.device.watch.WatchActivity.
            String name = info.name.substring(pkg.length());
            if (NOT_STARTED.contains(name)) {
                continue;
            }
            // The screen's device is selected before the screen is built, the order My devices
            // uses. An AssertionError from select or extras is raised outside the try and ends the
            // whole test.
            TermInfo term = select(name);
            Intent intent = extras(name, term, new Intent().setClassName(pkg, info.name));
            try {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                // settle runs the screen's startup work and replies. Any activity the screen
                // starts is taken off the queue and never built.
                AppStarter.settle();
                // Putting keeper back after settling covers a screen that removed it while
                // starting. It is removed first so it is not added twice.
                AppManager.getAppManager().removeActivity(keeper);
                AppManager.getAppManager().addActivity(keeper);
                screen.pause().stop().destroy(); // drops the screen's Service listeners, as leaving it does
            } catch (Throwable t) {
                // Throwable is caught, not just Exception, so an Error thrown while a screen
                // starts is recorded with its top stack frame, and the loop goes on.
                failed.add(name + ": " + t + " at " + t.getStackTrace()[0]);
            }
        }
        // Every screen is tried first; all failures are then reported together, one per line.
        assertTrue(failed.size() + " screens fail:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** Binds the devices through the service as the bind screen does and waits for the terminal list to hold them. */
    private static void bind(final String... serials) throws Exception {
        for (String sn : serials) {
            LoginActivityTest.bind(sn);
        }
        // The list is requested again once every bind is done. Its reply is asynchronous, so
        // waitFor polls until the count matches. This holds only if the serials are distinct and
        // the user has no other devices.
        Service.getInstance().refreshTermList();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Service.getInstance().getTermList().size() == serials.length;
            }
        });
    }

    /** The extras each screen's caller adds: My devices gives each device's screen its name; the bind screen gives the gateway's its number. */
    private static Intent extras(String screen, TermInfo term, Intent intent) {
        // Switches on the simple class name after the last dot: .ui.device.watch.WatchActivity
        // gives WatchActivity. Unlisted screens get the intent unchanged.
        switch (screen.substring(screen.lastIndexOf('.') + 1)) {
            case "GasAlarmActivityV2":
            case "GasAlarmNBActivity":
            case "SmokeAlarmActivity":
            case "SmokeAlarmActivityV2":
            case "DevicesUnderGatewayActivity":
            case "DoorLockActivity":
            case "DoorMagneticActivity":
            case "MengwaCameraActivity":
            case "WatchActivity":
            case "IeyelfCenterActivity":
                return intent.putExtra("name", term.getDeviceName());
            case "GasAlarmLightActivity":
            case "GasAlarmLightRestActivity":
                return intent.putExtra("termVariety", TermInfo.TermVariety.GAS_ALARM_WIFI);
            case "GateWayBindActivity":
                // getUserName holds the device serial, the value select matches DEVICES against,
                // so the gateway screen gets its serial as name.
                return intent.putExtra("termVariety", TermInfo.TermVariety.MAJE_GATEWAY).putExtra("name", term.getUserName());
            case "PlaybackActivity":
                return intent.putExtra("FILE_PATH", "/sdcard/video1.mp4");
            case "PhotoGalleryActivity":
                SnapData photo = new SnapData();
                photo.setFilePath("/sdcard/snap1.jpg");
                ExpandSnapData item = new ExpandSnapData();
                item.setSnapData(photo);
                // The gallery gets a one-item list whose snap has a file path. Position 0 points
                // at that item.
                return intent.putExtra("postion", 0).putExtra("imagelist", new ArrayList<>(Arrays.asList(item)));
            default:
                return intent;
        }
    }

    /** Selects the bound device whose screens include this one ("." gives the gas alarm), as My devices does before opening it. */
    private static TermInfo select(String screen) {
        // Rows are tried in order, and the first prefix match wins, so a specific class is listed
        // before its package and '.' comes last. .ui.device.smokealarm.SmokeAlarmActivityV2 picks
        // SN20260100, not SM20260100. If a matching row's serial is not bound, later rows are
        // tried.
        for (String[] d : DEVICES) {
            if (screen.startsWith(d[0])) {
                List<TermInfo> terms = Service.getInstance().getTermList();
                for (int i = 0; i < terms.size(); i++) {
                    if (d[1].equals(terms.get(i).getUserName())) {
                        // The index refers to the list just read, and the selection must succeed.
                        assertTrue(Service.getInstance().selectTerminal(i));
                        return terms.get(i);
                    }
                }
            }
        }
        // Reached only when no matching row has a bound serial, such as when the '.' device is
        // unbound.
        throw new AssertionError("no device for " + screen);
    }

    @Test
    public void theAlarmTipSwitchOnAboutIsSavedAndShownOnTheNextVisit() {
        // No server is involved. The click must write the choice through SDKSPManager, and a
        // second AboutActivity must read it back.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        SwitchButton tip = about.findViewById(R.id.alarm_info_tip_btn);
        assertTrue("alarm tips start on", tip.isChecked());
        tip.performClick();
        assertFalse(SDKSPManager.isEnvironmentalTipShow());
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(((SwitchButton) about.findViewById(R.id.alarm_info_tip_btn)).isChecked());
    }

    @Test
    public void messagePushTurnedOffInUserInfoIsKeptByTheServer() throws Exception {
        registerAndLogin("13800000021", "secret12");
        openMainUntilTheUserInfoIsLoaded("13800000021");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        SwitchView push = info.findViewById(R.id.switch_setting_msg);
        // A newly registered user starts with pushes accepted.
        assertTrue("pushes start accepted", push.getSwitchStatus());
        push.performClick();
        final String shielded = info.getString(R.string.shield_message_notification_hint);
        // Polls until the latest toast is the shield hint, the screen's response to the switch
        // change.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shielded.equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The second UserInfoActivity is built only after a fresh login and user-info load, so its
        // switch shows what was loaded then.
        Service.getInstance().logoutServer();
        login("13800000021", "secret12");
        openMainUntilTheUserInfoIsLoaded("13800000021");
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertFalse(((SwitchView) info.findViewById(R.id.switch_setting_msg)).getSwitchStatus());
    }

    /** MainActivity loads the user's text info (nickname, push choice) from the server after a login. */
    private static void openMainUntilTheUserInfoIsLoaded(final String nickname) throws Exception {
        // The user info loads asynchronously after MainActivity opens. The tests pass the login
        // number as the expected nickname and use it to tell that the load has finished.
        openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nickname.equals(Service.getInstance().getUserData().getNickname());
            }
        });
    }

    @Test
    public void aClockSetOnTheWatchsPickersIsListedInItsClocks() throws Exception {
        registerAndLogin("13800000028", "secret12");
        bind("WK20260100");
        select(".ui.device.watch.");
        Activity clocks = Robolectric.buildActivity(ClockManageActivity.class).setup().get();
        // settle lets the clock list load before the add button is clicked.
        AppStarter.settle();
        clocks.findViewById(R.id.textview_add_new_clock).performClick();
        // The click only queues AddNewClockActivity. It is built from that queued intent, so it
        // gets the extras the list passed.
        Intent next = nextIntent();
        assertEquals(AddNewClockActivity.class.getName(), next.getComponent().getClassName());
        final Activity add = Robolectric.buildActivity(AddNewClockActivity.class, next).setup().get();
        ((NumberPicker) add.findViewById(R.id.numberpicker_first)).setValue(7);
        ((NumberPicker) add.findViewById(R.id.numberpicker_second)).setValue(5);
        // The right title-bar icon saves the clock. The wait ends when the add screen finishes
        // itself.
        add.findViewById(R.id.common_titlebar_img_right_one).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });

        // A fresh ClockManageActivity must reload the clocks. Pickers set to 7 and 5 appear as
        // 07:05, found through the adapter so off-screen rows count.
        final Activity again = Robolectric.buildActivity(ClockManageActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return itemTexts(again.findViewById(R.id.listview_clock)).contains("07:05");
            }
        });
    }

    @Test
    public void aDayTappedInTheWatchsHistoryCalendarBecomesTheShownDateAndAFutureDayIsRefused() throws Exception {
        registerAndLogin("13800000029", "secret12");
        bind("WK20260100");
        select(".ui.device.watch.");
        HistoryLocationActivity history = Robolectric.buildActivity(HistoryLocationActivity.class).setup().get();
        // The centre title opens a date popup. After settle, rootViews index 1 is that popup,
        // since index 0 is the activity window.
        history.findViewById(R.id.common_titlebar_tv_center).performClick();
        AppStarter.settle();
        CustomCalendar calendar = AppStarter.rootViews(history).get(1).findViewById(R.id.cal);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // first is the 1st of this month. Its column counts from Sunday as 0: a month starting on
        // Wednesday gives 4 - 1 = 3. Row 2 is where this test taps for that day.
        tap(calendar, first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, 2);
        AppStarter.settle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()),
                ((TextView) history.findViewById(R.id.common_titlebar_tv_center)).getText().toString());

        history.findViewById(R.id.common_titlebar_tv_center).performClick();
        AppStarter.settle();
        // The tap at column 6, row 0 comes before the next month's 1st is tapped. That date lies
        // after today, so the expected result is the invalid-date toast.
        tap(calendar, 6, 0);
        first.add(Calendar.MONTH, 1);
        tap(calendar, first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, 2);
        AppStarter.settle();
        assertEquals(history.getString(R.string.rail_choose_date_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the middle of a cell of the calendar's 7-column grid, 40 dp a row. */
    public static void tap(View calendar, int column, int row) {
        // x is the centre of one of seven equal columns: on a 700 px view, column 3 gives 700 / 7
        // × 3.5 = 350. y turns 40 dp rows into pixels: density 2 and row 2 give 80 × 2.5 = 200.
        float x = calendar.getWidth() / 7f * (column + 0.5f);
        float y = 40 * calendar.getResources().getDisplayMetrics().density * (row + 0.5f);
        // A DOWN then an UP at the same point reach the view as one tap. Times and meta state are
        // 0, since only position matters here.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
