/*
 * End-to-end Robolectric tests that drive screens by clicks and typing against a server that
 * begin() starts before each test and end() stops after it. Helpers from LoginActivityTest
 * register and log in a phone number, bind and select a device, type into fields, and open the
 * Activity that the last click started. The server answers asynchronously, so every check that
 * depends on its reply goes through waitFor with a Callable that is polled until it returns true.
 * Tests that need another kind of device set the standin.devices property only around the bind and
 * clear it in finally, so it never reaches later tests.
 */
package com.garlefen.smarthome.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.common.AddShareAccountActivity;
import com.garlefen.smarthome.ui.device.common.AddShareAccountStep2Activity;
import com.garlefen.smarthome.ui.device.common.DeviceDetectionActivity;
import com.garlefen.smarthome.ui.device.common.DevicesShareActivity;
import com.garlefen.smarthome.ui.device.common.ModifyDeviceLocationActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmActivityV2;
import com.garlefen.smarthome.ui.device.gateway.DevicesUnderGatewayActivity;
import com.garlefen.smarthome.ui.device.majestonedoorlock.DoorLockActivity;
import com.garlefen.smarthome.ui.device.majestonedoorlock.DoorLockPwdTempAddActivity;
import com.garlefen.smarthome.ui.device.majestonedoorlock.DoorLockPwdTempManageActivity;
import com.garlefen.smarthome.ui.device.watch.ContactSettingActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.message.MessageBoxActivity2;
import com.garlefen.smarthome.ui.message.MessageCenterActivity;
import com.garlefen.smarthome.ui.message.MessageDetailActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.AppStarter.popup;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bindAndSelect;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.login;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.register;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens added for "UI layer: the missing screens", opened as the app opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
    /**
     * The device id bound by the tests that need a gas alarm; it is bound without setting
     * standin.devices.
     */
    private static final String GAS_ALARM = "GA20260101";

    /**
     * Pairs with stopServer, so each test runs between its own begin() and end().
     */
    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void theMessageCenterCountsTheServersUnreadMessageAndItsDetailShowsWhenOpened() throws Exception {
        registerAndLogin("13800000101", "secret12");
        bindAndSelect(GAS_ALARM); // the server sends the owner a "设备绑定" message
        MainActivity main = openMain();
        // withText finds the visible entry on the main screen whose text is exactly the message
        // center label. It returns null if the label is hidden or different, and the click then
        // throws.
        withText(main.getWindow().getDecorView(), main.getString(R.string.message_center)).performClick();
        // open returns a controller for the Activity that the click started, and the cast fixes
        // which screen that must be.
        final MessageCenterActivity center = (MessageCenterActivity) open(MessageCenterActivity.class).get();
        // The expected label is the message_center_unread format filled with 1, the binding
        // message being the only unread one.
        final String unread = String.format(center.getString(R.string.message_center_unread), 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return unread.equals(((TextView) center.findViewById(R.id.unread_count)).getText().toString());
            }
        });

        // The device message row is the way into the list screen that holds the binding message.
        center.findViewById(R.id.layout_device_message).performClick();
        final Activity box = open(MessageBoxActivity2.class).get();
        final ListView list = box.findViewById(R.id.load_more_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("设备绑定");
            }
        });
        // Clicks the first row, taking for granted that the binding message is listed first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = open(MessageDetailActivity.class).get();
        assertEquals("设备绑定", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
        // The detail's content is the fixed text followed by the bound device's id.
        assertEquals("已绑定设备 " + GAS_ALARM, ((TextView) detail.findViewById(R.id.message_content)).getText().toString());
    }

    @Test
    public void anAccountSharedThroughTheTwoAddStepsAppearsInTheShareList() throws Exception {
        // The account to share with is only registered. The owner registers and logs in after it,
        // so the session belongs to 13800000103.
        register("13800000104", "secret12");
        registerAndLogin("13800000103", "secret12");
        bindAndSelect(GAS_ALARM);
        Activity shares = fromGasAlarmMenu(R.id.share, DevicesShareActivity.class);
        // The share list starts empty, so the later entry can only come from the two add steps.
        assertTrue(texts(shares.findViewById(R.id.listview_share)).isEmpty());

        shares.findViewById(R.id.add_share_account).performClick();
        Activity step1 = open(AddShareAccountActivity.class).get();
        type(step1, R.id.account_text, "13800000104");
        step1.findViewById(R.id.add_new_share_account).performClick();
        final Activity step2 = open(AddShareAccountStep2Activity.class).get();
        // Step 2 loads the target account's nickname from the server, and for this account that
        // nickname is its phone number.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "13800000104".equals(((TextView) step2.findViewById(R.id.nickname)).getText().toString());
            }
        });
        // Confirming in step 2 goes back to the share list as a new Activity and finishes step 2
        // itself.
        step2.findViewById(R.id.add_new_share_account).performClick();
        final Activity again = open(DevicesShareActivity.class).get();
        assertTrue(step2.isFinishing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(again.findViewById(R.id.listview_share)).contains("13800000104");
            }
        });
        // Besides the account, the row shows the share_received status text.
        assertTrue(texts(again.findViewById(R.id.listview_share)).contains(again.getString(R.string.share_received)));
    }

    @Test
    public void selfCheckReportsTheServersAnswerAndASavedLocationReadsBackAfterLoggingInAgain() throws Exception {
        registerAndLogin("13800000105", "secret12");
        bindAndSelect(GAS_ALARM);
        final Activity check = fromGasAlarmMenu(R.id.term_detection, DeviceDetectionActivity.class);
        // Starting detection sends the request, and the state text changes once the server
        // answers.
        check.findViewById(R.id.detection_start).performClick();
        final String normal = check.getString(R.string.device_detection_success);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return normal.equals(((TextView) check.findViewById(R.id.detection_state)).getText().toString());
            }
        });

        // The location screen is built directly, not reached by a click, and works on the terminal
        // that bindAndSelect selected.
        final ModifyDeviceLocationActivity modify = Robolectric.buildActivity(ModifyDeviceLocationActivity.class).setup().get();
        type(modify, R.id.location, "上海市浦东新区");
        type(modify, R.id.housenumber, "3号楼502");
        modify.findViewById(R.id.main_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return modify.isFinishing();
            }
        });
        // The success toast is checked only after the screen has finished, which happens after the
        // save returns.
        assertEquals(modify.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

        // Logging out and back in makes the reopened screen read the location back from the
        // server.
        Service.getInstance().logoutServer();
        login("13800000105", "secret12");
        openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The terminal list refills asynchronously after login. selectTerminal(0) is
                // called only once it holds the one bound device.
                return Service.getInstance().getTermList().size() == 1;
            }
        });
        assertTrue(Service.getInstance().selectTerminal(0));
        ModifyDeviceLocationActivity reopened = Robolectric.buildActivity(ModifyDeviceLocationActivity.class).setup().get();
        assertEquals("上海市浦东新区", ((TextView) reopened.findViewById(R.id.location)).getText().toString());
        assertEquals("3号楼502", ((TextView) reopened.findViewById(R.id.housenumber)).getText().toString());
    }

    @Test
    public void aWatchContactAddedInThePopupIsKeptByTheServerAndListedWhenReopened() throws Exception {
        // Binds WA20260101 as the device kind given after the equals sign, and only for this one
        // bind.
        System.setProperty("standin.devices", "WA20260101=12");
        try {
            registerAndLogin("13800000106", "secret12");
            bindAndSelect("WA20260101");
        } finally {
            System.clearProperty("standin.devices");
        }
        final ContactSettingActivity contacts = Robolectric.buildActivity(ContactSettingActivity.class).setup().get();
        contacts.findViewById(R.id.textview_add_new_tel).performClick();
        // popup returns the content view of the popup that the click opened. Its confirm control
        // has the same id as the screen's add link.
        View popup = popup(contacts);
        ((TextView) popup.findViewById(R.id.edittext_name)).setText("妈妈");
        ((TextView) popup.findViewById(R.id.edittext_tel)).setText("13900000001");
        popup.findViewById(R.id.textview_add_new_tel).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(contacts.findViewById(R.id.listview_contact)).contains("13900000001");
            }
        });

        // A second instance of the screen has to list the contact from the server's copy, not from
        // the first instance's memory.
        final Activity reopened = Robolectric.buildActivity(ContactSettingActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = texts(reopened.findViewById(R.id.listview_contact));
                return shown.contains("妈妈") && shown.contains("13900000001");
            }
        });
    }

    @Test
    public void aTemporaryDoorLockPasswordAddedForTheGatewaysLockIsListedOnTheManageScreen() throws Exception {
        // Binds GW20260101 as the device kind given after the equals sign, and only for this one
        // bind.
        System.setProperty("standin.devices", "GW20260101=8");
        try {
            registerAndLogin("13800000107", "secret12");
            bindAndSelect("GW20260101");
        } finally {
            System.clearProperty("standin.devices");
        }
        final Activity gateway = Robolectric.buildActivity(DevicesUnderGatewayActivity.class).setup().get();
        final ListView devices = gateway.findViewById(R.id.listview_devices);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(devices).contains("门锁");
            }
        });
        // The first row is the lock listed under the gateway, and clicking it must start
        // DoorLockActivity.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertEquals(DoorLockActivity.class.getName(), AppStarter.settle().getComponent().getClassName());

        final Activity manage = Robolectric.buildActivity(DoorLockPwdTempManageActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The empty layout shows only when the server lists no temporary passwords, and
                // clicking it starts the add screen.
                return manage.findViewById(R.id.layout_pwd_empty).isShown();
            }
        });
        manage.findViewById(R.id.layout_pwd_empty).performClick();
        final Activity add = open(DoorLockPwdTempAddActivity.class).get();
        type(add, R.id.edittext_password, "135790");
        add.findViewById(R.id.layout_use_time).performClick();
        // Chooses the unlimited option in the use-time popup before the validity is typed.
        popup(add).findViewById(R.id.textview_unlimited).performClick();
        type(add, R.id.textview_validity, "2049-12-31 23:59");
        // The title bar's right control asks for the lock's manager password in a popup before it
        // saves.
        add.findViewById(R.id.common_titlebar_tv_right).performClick();
        View managerPwd = popup(add);
        ((TextView) managerPwd.findViewById(R.id.edittext_unlock)).setText("123456");
        managerPwd.findViewById(R.id.text_affirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });

        final Activity again = Robolectric.buildActivity(DoorLockPwdTempManageActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The manage list shows the validity with seconds added, so "2049-12-31 23:59" is
                // listed as "2049-12-31 23:59:00".
                return texts(again.findViewById(R.id.listview_pwd)).contains("2049-12-31 23:59:00");
            }
        });
    }

    /** Opens the selected gas alarm's screen and picks the item from its title bar menu. */
    private static <T extends Activity> T fromGasAlarmMenu(int item, Class<T> expected) throws Exception {
        // Builds a fresh gas alarm screen for the selected device and opens the popup menu from
        // the title bar's right control.
        Activity gas = Robolectric.buildActivity(GasAlarmActivityV2.class).setup().get();
        ((TitleBarView) gas.findViewById(R.id.title_view)).getRight1View().performClick();
        popup(gas).findViewById(item).performClick();
        // Fails inside open if the chosen item started a different Activity from the expected one.
        return open(expected).get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly and which is shown, or null if none is. A match inside a hidden parent is skipped,
     * because isShown also checks the ancestors.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
