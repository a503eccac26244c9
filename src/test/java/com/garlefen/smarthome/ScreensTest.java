package com.garlefen.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlefen.smarthome.ui.device.common.DeviceDetectionActivity;
import com.garlefen.smarthome.ui.device.common.ModifyDeviceLocationActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmSettingActivity;
import com.garlefen.smarthome.ui.device.common.DevicesShareActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmActivityV2;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.main.MyDevicesFragment;
import com.garlefen.smarthome.ui.message.MessageCenterActivity;
import com.garlefen.smarthome.ui.usercenter.ProductManualActivity;
import com.garlefen.smarthome.ui.usercenter.AboutActivity;
import com.garlefen.smarthome.ui.usercenter.UserInfoActivity;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.ui.view.widget.SwitchView;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.login;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.register;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        StringBuilder types = new StringBuilder();
        for (String[] d : DEVICES) {
            types.append(d[1]).append('=').append(d[2]).append(',');
        }
        System.setProperty("standin.devices", types.toString());
        begin();
    }

    @After
    public void stopServer() {
        end();
        System.clearProperty("standin.devices");
    }

    @Test
    public void everyDeclaredScreenOpensWithItsDeviceSelected() throws Exception {
        registerAndLogin("13800000020", "secret12");
        List<String> serials = new ArrayList<>();
        for (String[] d : DEVICES) {
            if (!serials.contains(d[1])) {
                serials.add(d[1]);
            }
        }
        bind(serials.toArray(new String[0]));

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : screens) {
            String name = info.name.substring(pkg.length());
            if (NOT_STARTED.contains(name)) {
                continue;
            }
            TermInfo term = select(name);
            Intent intent = extras(name, new Intent().setClassName(pkg, info.name).putExtra("name", term.getDeviceName()));
            try {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                AppStarter.settle();
                screen.pause().stop();
            } catch (Throwable t) {
                failed.add(name + ": " + t);
                System.out.println("SCREENFAIL " + name);
                t.printStackTrace(System.out);
            }
        }
        assertTrue(failed.size() + " screens fail:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** Binds the devices through the service as the bind screen does and waits for the terminal list to hold them. */
    private static void bind(final String... serials) throws Exception {
        for (String sn : serials) {
            BindTermParam param = new BindTermParam();
            param.setTermName(sn);
            param.setType((byte) 0);
            assertEquals(sn, BindTermResult.RET_OK, Service.getInstance().bind(param).getResult());
        }
        Service.getInstance().refreshTermList();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Service.getInstance().getTermList().size() == serials.length;
            }
        });
    }

    /** The extras each screen's caller adds to "name" (the device screens' own extra, from MyDevicesFragment). */
    private static Intent extras(String screen, Intent intent) {
        switch (screen) {
            case ".ui.device.gasalarm.GasAlarmLightActivity":
            case ".ui.device.gasalarm.GasAlarmLightRestActivity":
                return intent.putExtra("termVariety", TermInfo.TermVariety.GAS_ALARM_WIFI);
            case ".ui.device.gateway.GateWayBindActivity":
                return intent.putExtra("termVariety", TermInfo.TermVariety.MAJE_GATEWAY);
            case ".ui.device.ieyelf.PhotoGalleryActivity":
                SnapData photo = new SnapData();
                photo.setFilePath("/sdcard/snap1.jpg");
                ExpandSnapData item = new ExpandSnapData();
                item.setSnapData(photo);
                return intent.putExtra("postion", 0).putExtra("imagelist", new ArrayList<>(Arrays.asList(item)));
            default:
                return intent;
        }
    }

    private static TermInfo select(String screen) {
        for (String[] d : DEVICES) {
            if (screen.startsWith(d[0])) {
                List<TermInfo> terms = Service.getInstance().getTermList();
                for (int i = 0; i < terms.size(); i++) {
                    if (d[1].equals(terms.get(i).getUserName())) {
                        assertTrue(Service.getInstance().selectTerminal(i));
                        return terms.get(i);
                    }
                }
            }
        }
        throw new AssertionError("no device for " + screen);
    }

    @Test
    public void theAlarmTipSwitchOnAboutIsSavedAndShownOnTheNextVisit() {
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
        assertTrue("pushes start accepted", push.getSwitchStatus());
        push.performClick();
        final String shielded = info.getString(R.string.shield_message_notification_hint);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shielded.equals(ShadowToast.getTextOfLatestToast());
            }
        });

        Service.getInstance().logoutServer();
        login("13800000021", "secret12");
        openMainUntilTheUserInfoIsLoaded("13800000021");
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertFalse(((SwitchView) info.findViewById(R.id.switch_setting_msg)).getSwitchStatus());
    }

    /** MainActivity loads the user's text info (nickname, push choice) from the server after a login. */
    private static void openMainUntilTheUserInfoIsLoaded(final String nickname) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nickname.equals(Service.getInstance().getUserData().getNickname());
            }
        });
    }

    @Test
    public void theGasAlarmsShareMenuOpensTheListOfAccountsItIsSharedWith() throws Exception {
        register("13800000023", "secret12");
        registerAndLogin("13800000022", "secret12");
        bind("GA20260100");
        TermInfo gas = select(".");
        final List<Byte> shared = new ArrayList<>();
        Service.getInstance().deviceShare((byte) 1, gas.getUserName(), "13800000023", new ServiceResultProcessor() {
            public void process(ServiceResult result) {
                shared.add(result.getResult());
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shared.isEmpty();
            }
        });
        assertEquals("shared", 0, (int) shared.get(0));

        final Activity share = openFromTheGasAlarmMenu(gas, R.id.share, DevicesShareActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(share.findViewById(R.id.listview_share)).contains("13800000023");
            }
        });
    }

    @Test
    public void theGasAlarmsSelfCheckIsAcceptedByTheDevice() throws Exception {
        registerAndLogin("13800000026", "secret12");
        bind("GA20260100");
        final Activity check = openFromTheGasAlarmMenu(select("."), R.id.term_detection, DeviceDetectionActivity.class);
        check.findViewById(R.id.detection_start).performClick();
        final String success = check.getString(R.string.device_detection_success);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return success.equals(((TextView) check.findViewById(R.id.detection_state)).getText().toString());
            }
        });
    }

    @Test
    public void aLocationChangedFromTheGasAlarmSettingsIsKeptByTheServer() throws Exception {
        registerAndLogin("13800000027", "secret12");
        bind("GA20260100");
        select(".");
        Activity settings = Robolectric.buildActivity(GasAlarmSettingActivity.class).setup().get();
        settings.findViewById(R.id.modify_device_location).performClick();
        Intent next = nextScreen();
        assertEquals(ModifyDeviceLocationActivity.class.getName(), next.getComponent().getClassName());
        final Activity modify = Robolectric.buildActivity(ModifyDeviceLocationActivity.class, next).setup().get();
        type(modify, R.id.location, "广东省深圳市南山区");
        type(modify, R.id.housenumber, "3栋502");
        modify.findViewById(R.id.main_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return modify.isFinishing();
            }
        });

        Service.getInstance().logoutServer();
        login("13800000027", "secret12");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Service.getInstance().getTermList().size() == 1;
            }
        });
        select(".");
        Activity again = Robolectric.buildActivity(ModifyDeviceLocationActivity.class).setup().get();
        assertEquals("广东省深圳市南山区", ((TextView) again.findViewById(R.id.location)).getText().toString());
        assertEquals("3栋502", ((TextView) again.findViewById(R.id.housenumber)).getText().toString());
    }

    /** Opens the selected gas alarm's screen as My devices does, picks the item in its menu and opens the screen it starts. */
    private static Activity openFromTheGasAlarmMenu(TermInfo gas, int item, Class<? extends Activity> screen) throws Exception {
        Activity alarm = Robolectric.buildActivity(GasAlarmActivityV2.class,
                new Intent().putExtra("name", gas.getDeviceName())).setup().get();
        alarm.findViewById(R.id.common_titlebar_img_right_one).performClick();
        AppStarter.rootViews(alarm).get(1).findViewById(item).performClick();
        Intent next = nextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theUserCentresManualEntryOpensTheManualsTheServerLists() throws Exception {
        registerAndLogin("13800000024", "secret12");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.user_info).performClick();
        main.findViewById(R.id.product_manual).performClick();
        Intent next = nextScreen();
        assertEquals(ProductManualActivity.class.getName(), next.getComponent().getClassName());
        final Activity manuals = Robolectric.buildActivity(ProductManualActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(manuals.findViewById(R.id.manual_list)).contains("产品说明书");
            }
        });
    }

    @Test
    public void theMessageCentreOpenedFromMyDevicesCountsTheUnreadMessages() throws Exception {
        registerAndLogin("13800000025", "secret12");
        bind("GA20260100", "SM20260100");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyDevicesFragment devices = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            devices = f instanceof MyDevicesFragment ? (MyDevicesFragment) f : devices;
        }
        devices.getView().findViewById(R.id.common_titlebar_tv_left).performClick();
        Intent next = nextScreen();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        final Activity messages = Robolectric.buildActivity(MessageCenterActivity.class, next).setup().get();
        final String two = messages.getString(R.string.message_center_unread, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return two.equals(((TextView) messages.findViewById(R.id.unread_count)).getText().toString());
            }
        });
    }

    /** The next activity started with a component (skips permission requests). */
    private static Intent nextScreen() throws Exception {
        for (Intent next; (next = AppStarter.settle()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        throw new AssertionError("no screen started");
    }

    /** The texts of a list's rows, laid out by its adapter. */
    private static String texts(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                s.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
