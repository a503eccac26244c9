/*
 * Robolectric tests that drive the app's door lock and door magnet screens end to end against a
 * local HTTP server, which begin() starts before each test and end() stops after it. Most tests go
 * through bindGateway, which sets the standin.devices system property so the bound gateway comes
 * with a lock and a magnet. fromGateway or openFromMyDevices then opens a device screen. Each test
 * clicks through screens, picks up every started activity with open(), and polls with waitFor
 * until the asynchronous server replies appear. report and serverKeeps call the server's device
 * API directly with the logged-in session, to feed in what devices send and to read what the
 * server stores.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.common.AddDeviceCompleteActivity;
import com.garlefen.smarthome.ui.device.gateway.DevicesUnderGatewayActivity;
import com.garlefen.smarthome.ui.device.gateway.GateWayBindActivity;
import com.garlefen.smarthome.ui.device.majestonedoormagnetic.DoorMagneticActivity;
import com.garlefen.smarthome.ui.device.majestonedoormagnetic.DoorMagneticDeviceNameActivity;
import com.garlefen.smarthome.ui.device.majestonedoormagnetic.DoorMagneticMoreSettingActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.app.APPSPManager;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import static com.garlefen.smarthome.AppStarter.itemTexts;
import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.AppStarter.popup;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextScreen;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openFromMyDevices;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.requestsAnswered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gateway's door lock and door magnet screens against the server stand-in (gateway type 8 holds one of each). */
@RunWith(RobolectricTestRunner.class)
public class DoorDevicesTest {
    /**
     * Set by fromGateway and left paused once a device screen is opened from it, so the rename
     * test can resume it later and check the list. It stays null in tests that never call
     * fromGateway.
     */
    private ActivityController<DevicesUnderGatewayActivity> gateway;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test starts with a running server; the matching @After
        // stops it even when the test fails.
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void aGatewayBoundThroughItsBindScreenBringsItsLockAndMagnetIntoMyDevices() throws Exception {
        // The account is created first, and the device property is set only around the bind steps.
        // System properties are global to the JVM, so the finally block clears the property and
        // later tests do not get extra devices.
        registerAndLogin("13800000306", "secret12");
        // The value has the form serial=type; type 8 gives the gateway a lock and a magnet, which
        // the list check at the end of this test relies on.
        System.setProperty("standin.devices", "GW20260306=8");
        try {
            // The bind screen is built directly rather than through open(). Typing the serial and
            // pressing the main button starts the gateway bind screen, which open() picks up next.
            Activity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
            type(bind, R.id.main_edit_view, "GW20260306");
            bind.findViewById(R.id.main_button).performClick();
            Activity gatewayBind = open(GateWayBindActivity.class).get();
            // Next stays disabled until the agreement checkbox is ticked, and the click below
            // ticks it.
            assertFalse("Next waits for the agreement", gatewayBind.findViewById(R.id.next_btn).isEnabled());
            gatewayBind.findViewById(R.id.main_checkbox).performClick();
            gatewayBind.findViewById(R.id.next_btn).performClick();
            // The completed flag latches. Once nextScreen() has returned the completion activity,
            // later polls return true without calling nextScreen() again, so the result never
            // depends on it giving the same name twice.
            waitFor(new Callable<Boolean>() {
                boolean completed;

                public Boolean call() throws Exception {
                    return completed || (completed = AddDeviceCompleteActivity.class.getName().equals(nextScreen()));
                }
            });
        } finally {
            System.clearProperty("standin.devices");
        }
        // The main list must show the gateway's serial and both device names before the test
        // passes. This proves that binding through the bind screen added all three devices.
        final MainActivity main = openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = texts(main.findViewById(R.id.devices_list));
                return shown.contains("GW20260306") && shown.contains("门锁") && shown.contains("门磁");
            }
        });
    }

    @Test
    public void aLockOpenedOnlineFromMyDevicesUnlocksOnlyWithTheAdminPasswordShowsTheDoorOpenUntilItLocksAgainAndIsLogged() throws Exception {
        bindGateway("13800000301", "GW20260301");
        final MainActivity main = openMain();
        // The test waits until both devices are listed and no entry shows the offline term. Only
        // then does it open the lock, so the unlock is tried while the lock is online.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = texts(main.findViewById(R.id.devices_list));
                return shown.contains("门锁") && shown.contains("门磁") && !shown.contains(main.getString(R.string.term_status_offline));
            }
        });
        final Activity lock = openFromMyDevices("门锁", DoorLockActivity.class).get();
        final TextView status = lock.findViewById(R.id.text_lockstatus);
        // Tapping the lock image opens the unlock popup. Confirming it empty must give the
        // empty-password toast and leave the popup open for another try.
        lock.findViewById(R.id.img_lock).performClick();
        View pop = popup(lock);
        pop.findViewById(R.id.text_affirm).performClick();
        // Idling the main looper runs the posted toast, so getTextOfLatestToast sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lock.getString(R.string.door_lock_pwd_long_time_add_pwd_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShown());

        ((TextView) pop.findViewById(R.id.edittext_unlock)).setText("654321");
        pop.findViewById(R.id.text_affirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "开锁密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(lock.getString(R.string.door_lock_locked), status.getText().toString());
        lock.findViewById(R.id.img_lock).performClick();
        pop = popup(lock);
        ((TextView) pop.findViewById(R.id.edittext_unlock)).setText("123456");
        pop.findViewById(R.id.text_affirm).performClick();
        final String unlocked = lock.getString(R.string.door_lock_unlocked);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return unlocked.equals(status.getText().toString());
            }
        });
        assertEquals(lock.getString(R.string.door_lock_unlock_success), ShadowToast.getTextOfLatestToast());
        // Idling ten seconds of main-looper time runs the delayed tasks that fall due in that
        // window. The status must be back to locked by then, so the door shows open for ten
        // seconds or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(lock.getString(R.string.door_lock_locked), status.getText().toString());

        // The user log must contain a remote-unlock entry, so the unlock done through the app is
        // recorded on the server.
        lock.findViewById(R.id.text_user_log).performClick();
        final Activity log = open(DoorLockUserLogActivity.class).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(log.findViewById(R.id.load_more_list)).contains("远程开锁");
            }
        });
    }

    @Test
    public void aSecondUnlockWhileTheDoorShowsOpenKeepsItOpenForTheWholeDelayAgain() throws Exception {
        // Position 0 in the gateway's device list is the lock in these tests, since the lock
        // screen opens from it.
        Activity lock = fromGateway("13800000310", "GW20260310", 0, DoorLockActivity.class).get();
        TextView status = lock.findViewById(R.id.text_lockstatus);
        // Two unlocks are made six seconds apart. After the loop, 12 s have passed since the first
        // unlock and 6 s since the second. The door relocks within 10 s, as the test above shows.
        // So it still shows unlocked only if the second unlock restarted the delay.
        for (int i = 0; i < 2; i++) {
            lock.findViewById(R.id.img_lock).performClick();
            managerPassword(lock);
            // Waits until every pending request has been answered, so the status checked next
            // reflects the server's reply.
            requestsAnswered();
            assertEquals(lock.getString(R.string.door_lock_unlocked), status.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        assertEquals("12 s after the first unlock, 6 s after the second", lock.getString(R.string.door_lock_unlocked), status.getText().toString());
    }

    @Test
    public void aRenamedLockShowsItsNewNameInItsSettingsTitleTheGatewaysListAndMyDevices() throws Exception {
        ActivityController<DoorLockActivity> lock = fromGateway("13800000302", "GW20260302", 0, DoorLockActivity.class);
        ((TitleBarView) lock.get().findViewById(R.id.title_view)).getRight1View().performClick();
        // The lock screen is paused here and resumed after the rename, and the test then expects
        // the title to show the new name.
        lock.pause();
        final Activity settings = open(DoorLockMoreSettingActivity.class).get();
        // The settings screen loads the device name asynchronously, so the test polls until the
        // current name is shown.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "门锁".equals(((TextView) settings.findViewById(R.id.text_device_name)).getText().toString());
            }
        });
        // The label is read from the switch's parent row, so the message-push switch must sit in
        // the row labelled for it.
        assertEquals(settings.getString(R.string.door_lock_message_push), texts((View) settings.findViewById(R.id.switch_btn_message_push).getParent()).trim());
        settings.findViewById(R.id.layout_device_name).performClick();
        final Activity name = open(DoorLockDeviceNameActivity.class).get();
        // The name screen opens with the current name already filled in.
        assertEquals("门锁", ((TextView) name.findViewById(R.id.edittext_name)).getText().toString());
        type(name, R.id.edittext_name, "前门");
        // The title bar's right button saves the name, and the screen finishes once the save has
        // gone through.
        name.findViewById(R.id.common_titlebar_tv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.isFinishing();
            }
        });

        lock.resume();
        final TextView title = ((TitleBarView) lock.get().findViewById(R.id.title_view)).getCenterContent();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "前门".equals(title.getText().toString());
            }
        });
        // The gateway list is resumed, and the service is asked to reload its device list. Both
        // the gateway's list and the main screen's list must then show the new name.
        gateway.resume();
        final ListView devices = gateway.get().findViewById(R.id.listview_devices);
        Service.getInstance().refreshTermList();
        final MainActivity main = openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(devices).contains("前门") && texts(main.findViewById(R.id.devices_list)).contains("前门");
            }
        });
    }

    @Test
    public void aLongTimePasswordAddedInASlotTakesARemarkAndDeletingItEmptiesTheSlot() throws Exception {
        Activity lock = fromGateway("13800000303", "GW20260303", 0, DoorLockActivity.class).get();
        // The password image opens password management; the long-time entry leads to the slot
        // list.
        lock.findViewById(R.id.img_pwd).performClick();
        open(DoorLockPwdManageActivity.class).get().findViewById(R.id.layout_pwd_long_time).performClick();
        ActivityController<DoorLockPwdLongTimeManageActivity> manage = open(DoorLockPwdLongTimeManageActivity.class);
        final ListView slots = manage.get().findViewById(R.id.listview_pwd);
        final String empty = lock.getString(R.string.door_lock_pwd_long_time_empty_remark);
        // Before anything is added, the first slot shows the empty-slot remark.
        assertEquals(empty, slot(slots));

        // Tapping an empty slot opens the add screen. The list is paused so that resuming it
        // afterwards reloads the slots.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        manage.pause();
        final Activity add = open(DoorLockPwdLongTimeAddActivity.class).get();
        type(add, R.id.edittext_pwd, "246802");
        add.findViewById(R.id.common_titlebar_tv_right).performClick();
        // Saving asks for the manager password in a popup. The add screen closes with a success
        // toast once the server accepts it.
        managerPassword(add);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        assertEquals(add.getString(R.string.door_lock_pwd_long_time_add_success), ShadowToast.getTextOfLatestToast());
        manage.resume();
        // After the resume, the first slot's remark must change from the empty-slot text, which
        // shows the new password was stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !empty.equals(slot(slots));
            }
        });

        // Tapping a filled slot opens a popup with modify and delete instead of the add screen.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        popup(manage.get()).findViewById(R.id.textview_modify).performClick();
        manage.pause();
        final Activity remark = open(DoorLockPwdLongTimeRemarkActivity.class).get();
        type(remark, R.id.edittext_name, "保姆");
        remark.findViewById(R.id.common_titlebar_tv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return remark.isFinishing();
            }
        });
        // Resuming the list after the remark screen closes must show the new remark in the first
        // slot.
        manage.resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "保姆".equals(slot(slots));
            }
        });

        // Deleting needs the manager password. Afterwards the slot shows the empty-slot remark
        // again.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        popup(manage.get()).findViewById(R.id.textview_delete).performClick();
        managerPassword(manage.get());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.equals(slot(slots));
            }
        });
    }

    @Test
    public void aTemporaryPasswordTakesItsRemarkNeedsTheManagerPasswordToBeDeletedAndItsReplacementLeavesNoOldCode() throws Exception {
        Activity lock = fromGateway("13800000307", "GW20260307", 0, DoorLockActivity.class).get();
        lock.findViewById(R.id.img_pwd).performClick();
        open(DoorLockPwdManageActivity.class).get().findViewById(R.id.layout_pwd_temp).performClick();
        ActivityController<DoorLockPwdTempManageActivity> manage = open(DoorLockPwdTempManageActivity.class);
        // The empty view is shown while no temporary password exists, and clicking it opens the
        // add screen. addTemporaryPassword therefore uses it as the button for the first add.
        final View empty = manage.get().findViewById(R.id.layout_pwd_empty);
        final ListView list = manage.get().findViewById(R.id.listview_pwd);
        addTemporaryPassword(manage, empty, "2048-01-01 08:00", "保洁");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list shows the validity with seconds added to the minutes that were typed.
                return texts(list).contains("2048-01-01 08:00:00");
            }
        });
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The item's popup offers reset, which opens the same add screen. This second add gives a
        // later validity and no remark, and the list must then show the later time.
        addTemporaryPassword(manage, popup(manage.get()).findViewById(R.id.textview_reset), "2050-01-01 08:00", null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("2050-01-01 08:00:00");
            }
        });

        list.performItemClick(list.getChildAt(0), 0, 0);
        popup(manage.get()).findViewById(R.id.textview_delete).performClick();
        // A wrong manager password must produce the wrong-password toast and leave the entry in
        // the list.
        managerPassword(manage.get(), "000000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "管理密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(texts(list).contains("2050-01-01 08:00:00"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        popup(manage.get()).findViewById(R.id.textview_delete).performClick();
        // With the correct manager password the entry is deleted, and the empty view shows again.
        managerPassword(manage.get());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.isShown();
            }
        });
    }

    /** Opens the add screen with the button, names it (if a remark is given), saves a single-use password valid until the time and returns to the list. */
    private static void addTemporaryPassword(ActivityController<?> manage, View button, String validity, String remark) throws Exception {
        // The button opens the add screen. The list is paused first, so the final resume reloads
        // it.
        button.performClick();
        manage.pause();
        final Activity add = open(DoorLockPwdTempAddActivity.class).get();
        if (remark != null) {
            add.findViewById(R.id.layout_remark).performClick();
            // The remark screen is started for a result. The test builds it from the captured
            // intent and passes its result back with receiveResult, because separately built
            // Robolectric activities do not exchange results by themselves.
            Intent started = nextIntent();
            Activity name = Robolectric.buildActivity(DoorLockPwdTempRemarkActivity.class, started).setup().get();
            type(name, R.id.edittext_name, remark);
            name.findViewById(R.id.common_titlebar_tv_right).performClick();
            shadowOf(add).receiveResult(started, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
            assertEquals(remark, ((TextView) add.findViewById(R.id.textview_remark_name)).getText().toString());
        }
        // A fixed password is typed. The use-time popup is set to once, and the validity is typed
        // straight into its field instead of being picked.
        type(add, R.id.edittext_password, "135790");
        add.findViewById(R.id.layout_use_time).performClick();
        popup(add).findViewById(R.id.textview_once).performClick();
        type(add, R.id.textview_validity, validity);
        add.findViewById(R.id.common_titlebar_tv_right).performClick();
        // Saving asks for the manager password, and the test waits until the add screen finishes
        // before resuming the list.
        managerPassword(add);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        manage.resume();
    }

    @Test
    public void aFingerprintChosenAsAnAlertFingerprintIsListedWithItsIndexAndLabelAndCanBeDeleted() throws Exception {
        Activity lock = fromGateway("13800000308", "GW20260308", 0, DoorLockActivity.class).get();
        // The report makes the server hold a fingerprint with index 3 and a note. The list shows
        // the index padded to three digits, so 3 appears as 003.
        report("password/fingerprint/GW20260308L", "{\"pwdIndex\":3,\"pwdNote\":\"爸爸\",\"managerpwd\":\"123456\"}"); // enrolled at the lock
        ActivityController<DoorLockSetAlertFingerPrintActivity> alerts = alertFingerprints(lock);
        // Adding an alert fingerprint opens the fingerprint list. Picking an entry there opens the
        // phone screen, and committing it closes that screen.
        alerts.get().findViewById(R.id.textview_add_alert_finger_print).performClick();
        alerts.pause();
        final ListView fingerprints = open(DoorLockFingerPrintManageActivity.class).get().findViewById(R.id.listview_finger_print);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(fingerprints).contains("爸爸");
            }
        });
        fingerprints.performItemClick(fingerprints.getChildAt(0), 0, 0);
        final Activity tel = open(DoorLockSetAlertTelActivity.class).get();
        type(tel, R.id.edittext_tel, "13900000308");
        tel.findViewById(R.id.textview_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tel.isFinishing();
            }
        });

        alerts.resume();
        final ListView list = alerts.get().findViewById(R.id.listview_finger_print);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The alert list must show exactly the padded index, the note and the phone, each
                // on its own line, in that order.
                return texts(list).equals("003\n爸爸\n13900000308\n");
            }
        });
        // The row's delete icon asks for confirmation in a popup. After confirming, the empty
        // layout shows.
        list.getChildAt(0).findViewById(R.id.img_delete).performClick();
        popup(alerts.get()).findViewById(R.id.text_affirm).performClick();
        final View empty = alerts.get().findViewById(R.id.layout_empty);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.isShown();
            }
        });
    }

    @Test
    public void aPullToRefreshOfTheAlertFingerprintsThatTheServerDoesNotAnswerStopsTheSpinnerAndKeepsTheList() throws Exception {
        Activity lock = fromGateway("13800000310", "GW20260310", 0, DoorLockActivity.class).get();
        // The hijack entry is reported directly, so the alert list already has one row before the
        // refresh.
        report("hijack/GW20260310L", "{\"pwdIndex\":3,\"pwdNote\":\"爸爸\",\"phone\":\"13900000310\"}"); // set earlier
        Activity alerts = alertFingerprints(lock).get();
        final ListView list = alerts.findViewById(R.id.listview_finger_print);
        waitFor(() -> texts(list).equals("003\n爸爸\n13900000310\n"));
        StandInServer.stop(); // the server no longer answers
        final SwipeRefreshLayout swipe = alerts.findViewById(R.id.swipe_container);
        // All events share one down time and are stamped 50 ms apart. The down, two moves and the
        // up run from y=1 to y=900 at x=10.
        long t = SystemClock.uptimeMillis();
        float[] ys = {1, 300, 900, 900}; // pulled down past the refresh height and let go
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0));
        }
        // The layout is refreshing as soon as the finger is released, before any request is made.
        assertTrue(swipe.isRefreshing());
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView"); // the spinner calls onRefresh once it has settled,
        Method settled = View.class.getDeclaredMethod("onAnimationEnd"); // at its animation's end on the view, which only
        circle.setAccessible(true); // drawing delivers and Robolectric doesn't draw
        settled.setAccessible(true);
        settled.invoke(circle.get(swipe));
        // The refresh request finds no server. The spinner must still stop, and the row loaded
        // earlier must stay unchanged.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("003\n爸爸\n13900000310\n", texts(list));
    }

    @Test
    public void aCardEnrolledAtTheLockIsListedWithItsNumberAndRemarkOnly() throws Exception {
        Activity lock = fromGateway("13800000309", "GW20260309", 0, DoorLockActivity.class).get();
        // The server is given a card with index 5 and a note, as if it had been enrolled at the
        // lock.
        report("password/card/GW20260309L", "{\"pwdIndex\":5,\"pwdNote\":\"门卡\",\"managerpwd\":\"123456\"}"); // enrolled at the lock
        ((TitleBarView) lock.findViewById(R.id.title_view)).getRight1View().performClick();
        open(DoorLockMoreSettingActivity.class).get().findViewById(R.id.layout_card_manage).performClick();
        final ListView cards = open(DoorLockCardManageActivity.class).get().findViewById(R.id.listview_card);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one row must appear, starting with the padded index 005 and the note.
                return cards.getChildCount() == 1 && texts(cards).startsWith("005\n门卡\n");
            }
        });
        View row = cards.getChildAt(0);
        assertFalse("a card is no hijack alarm", row.findViewById(R.id.textview_hijack).isShown());
        // The row height in pixels is compared with 40 dp converted by the display density. For
        // example, at density 1.5 the row must be at least 60 px tall.
        assertTrue("a row a finger can tap", row.getHeight() >= 40 * row.getResources().getDisplayMetrics().density);
    }

    /** Sends what a device under the gateway reports to the server's device API (the address the app was configured with). */
    /** From the lock's screen: more settings › tel alert › the hijack reminder on › its alert fingerprints. */
    private static ActivityController<DoorLockSetAlertFingerPrintActivity> alertFingerprints(Activity lock) throws Exception {
        ((TitleBarView) lock.findViewById(R.id.title_view)).getRight1View().performClick();
        // The tel-alert screen's switches are set from a server reply. The test waits for that
        // reply before turning the hijack reminder on, which reveals the alert-fingerprint row
        // that is clicked next.
        open(DoorLockMoreSettingActivity.class).get().findViewById(R.id.layout_tel_alert).performClick();
        Activity alert = open(DoorLockTelAlertActivity.class).get();
        requestsAnswered();
        alert.findViewById(R.id.btn_hijacking_prevention_reminder).performClick();
        alert.findViewById(R.id.layout_set_alert_finger_print).performClick();
        return open(DoorLockSetAlertFingerPrintActivity.class);
    }

    /**
     * The JSON is POSTed to the device API address plus the given path, with the session ID of the
     * logged-in client in the Tp-Session header. Asserting status 200 makes a rejected report fail
     * the test right away.
     */
    private static void report(String path, String json) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(SDKSPManager.getDeviceApiUrl() + path).openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("Tp-Session", String.valueOf(Service.getInstance().getServerClient().getSessionID()));
        post.setDoOutput(true);
        post.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // The body is written first; reading the response code then completes the request.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void theLocksAlarmSwitchesAreKeptByTheServerEachOnItsOwn() throws Exception {
        Activity lock = fromGateway("13800000305", "GW20260305", 0, DoorLockActivity.class).get();
        ((TitleBarView) lock.findViewById(R.id.title_view)).getRight1View().performClick();
        open(DoorLockMoreSettingActivity.class).get().findViewById(R.id.layout_tel_alert).performClick();
        Activity alert = open(DoorLockTelAlertActivity.class).get();
        requestsAnswered(); // a late answer would turn back the switches tapped meanwhile
        // Each switch's parent is its row, so the row texts and positions below check labels and
        // layout together.
        View security = (View) alert.findViewById(R.id.btn_security_reminder).getParent(), hijack = (View) alert.findViewById(R.id.btn_hijacking_prevention_reminder).getParent();
        assertEquals(alert.getString(R.string.door_lock_security_reminder), texts(security).trim()); // each switch in its labelled row
        assertEquals(alert.getString(R.string.door_lock_hijacking_prevention_reminder), texts(hijack).trim());
        // The alert-fingerprint row is hidden while the hijack reminder is off.
        assertFalse(alert.findViewById(R.id.layout_set_alert_finger_print).isShown());
        alert.findViewById(R.id.btn_security_reminder).performClick();
        alert.findViewById(R.id.btn_hijacking_prevention_reminder).performClick();
        View fingerprints = alert.findViewById(R.id.layout_set_alert_finger_print);
        // Idling lets layout run, so the positions compared next are set. The rows must go
        // security, then hijack, then the fingerprint row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fingerprints.isShown() && fingerprints.getTop() >= hijack.getBottom() && hijack.getTop() >= security.getBottom());
        serverKeeps(true, true);

        // Only the security switch is turned off. The server must then keep security off and
        // hijack still on, so each switch is stored on its own.
        alert.findViewById(R.id.btn_security_reminder).performClick();
        serverKeeps(false, true);
        // A fresh screen built after the server check must show security off and hijack on. With
        // hijack on, its fingerprint row is visible.
        final Activity again = Robolectric.buildActivity(DoorLockTelAlertActivity.class).setup().get(); // opened again, it shows what the server keeps
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((SwitchButton) again.findViewById(R.id.btn_security_reminder)).isChecked()
                        && ((SwitchButton) again.findViewById(R.id.btn_hijacking_prevention_reminder)).isChecked();
            }
        });
        assertTrue(again.findViewById(R.id.layout_set_alert_finger_print).isShown());
    }

    /**
     * Waits until the server keeps the lock's alarm switches as given (each switch is sent on its own thread). The screen isn't
     * opened meanwhile: it sends back each state it reads, which could land after a later toggle.
     */
    private static void serverKeeps(final boolean security, final boolean hijack) throws Exception {
        // Polls a GET of the state for the device tag held in APPSPManager, sending the session
        // header. Each flag counts as on only when its field is exactly "1". For example, (false,
        // true) passes once is_steal is not "1" and is_hijack is "1".
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                HttpURLConnection get = (HttpURLConnection) new URL(SDKSPManager.getDeviceApiUrl() + "state/" + APPSPManager.getDeviceSNTag()).openConnection();
                get.setRequestProperty("Tp-Session", String.valueOf(Service.getInstance().getServerClient().getSessionID()));
                String kept = new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                return kept.contains("\"is_steal\":\"1\"") == security && kept.contains("\"is_hijack\":\"1\"") == hijack;
            }
        });
    }

    @Test
    public void aMagnetOpenedFromMyDevicesListsItsOwnLogsShowsItsNewNameAndDeletingItTakesItOffTheGateway() throws Exception {
        bindGateway("13800000304", "GW20260304");
        // The log time is the current time, formatted the way the log list reads it.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); // the screen lists today's
        report("magnet/log/GW20260304M", "{\"logTime\":\"" + now + "\",\"logDesc\":\"后门打开\"}"); // what the magnets report
        // A log reported for a different serial must not appear, so the magnet screen lists only
        // its own device's logs.
        report("magnet/log/GX20260309M", "{\"logTime\":\"" + now + "\",\"logDesc\":\"别处的门打开\"}");
        Activity magnet = openFromMyDevices("门磁", DoorMagneticActivity.class).get();
        final ListView logs = magnet.findViewById(R.id.load_more_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // itemTexts reads the list's items. The check waits for the magnet's own entry.
                return itemTexts(logs).contains("后门打开");
            }
        });
        assertFalse(itemTexts(logs).contains("别处的门打开"));
        ((TitleBarView) magnet.findViewById(R.id.title_view)).getRight1View().performClick();
        ActivityController<DoorMagneticMoreSettingActivity> settings = open(DoorMagneticMoreSettingActivity.class);
        final TextView shown = settings.get().findViewById(R.id.text_device_name);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "门磁".equals(shown.getText().toString());
            }
        });
        // The rename follows the lock test's pattern: pause the settings, save the name, then
        // resume and poll until the new name is shown.
        settings.get().findViewById(R.id.layout_device_name).performClick();
        settings.pause();
        final Activity name = open(DoorMagneticDeviceNameActivity.class).get();
        type(name, R.id.edittext_name, "后门");
        name.findViewById(R.id.common_titlebar_tv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.isFinishing();
            }
        });
        settings.resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "后门".equals(shown.getText().toString());
            }
        });

        // Delete asks for confirmation in a platform AlertDialog. Its positive button confirms,
        // and the settings screen finishes once the device is removed.
        settings.get().findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Activity closing = settings.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return closing.isFinishing();
            }
        });
        // The gateway is reopened from My Devices. Its list must still show the lock but not the
        // magnet, and the lock check confirms the list has loaded.
        final ListView devices = openFromMyDevices("GW20260304", DevicesUnderGatewayActivity.class).get().findViewById(R.id.listview_devices);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(devices).contains("门锁") && !texts(devices).contains("门磁"); // the list has loaded, without the magnet
            }
        });
    }

    /** Registers and logs in and binds a gateway (type 8), which holds a lock and a magnet; waits until all three are listed. */
    private static void bindGateway(String phone, String sn) throws Exception {
        // The property is set before the account is created and is cleared in finally, so it never
        // reaches other tests.
        System.setProperty("standin.devices", sn + "=8");
        try {
            registerAndLogin(phone, "secret12");
            bind(sn);
        } finally {
            System.clearProperty("standin.devices");
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three entries are the gateway, the lock and the magnet. The count reads the
                // service's own list, not any screen.
                return Service.getInstance().getTermList().size() == 3;
            }
        });
    }

    /** Registers and logs in, binds a gateway, opens its device list from my devices and the screen of the device at the position. */
    private <T extends Activity> ActivityController<T> fromGateway(String phone, String sn, int position, Class<T> screen) throws Exception {
        bindGateway(phone, sn);
        // The controller is kept in the field, so tests can resume the gateway list later.
        gateway = openFromMyDevices(sn, DevicesUnderGatewayActivity.class);
        final ListView devices = gateway.get().findViewById(R.id.listview_devices);
        // The device list loads asynchronously, and getChildAt returns only rows already laid out.
        // Waiting for the magnet's name ensures the row at the position exists before it is
        // clicked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(devices).contains("门磁");
            }
        });
        devices.performItemClick(devices.getChildAt(position), position, 0);
        // The gateway list is paused before the device screen opens, as if the new screen covered
        // it.
        gateway.pause();
        return open(screen);
    }

    /** Types the lock's manager password (the stand-in's default) into the popup the screen shows and confirms. */
    private static void managerPassword(Activity screen) throws Exception {
        // Uses the default manager password the server accepts; the two-argument form lets a test
        // send a wrong one.
        managerPassword(screen, "123456");
    }

    private static void managerPassword(Activity screen, String password) throws Exception {
        // The popup is whatever popup the screen shows at this moment. The password goes into its
        // unlock field and its affirm button confirms.
        View pop = popup(screen);
        ((TextView) pop.findViewById(R.id.edittext_unlock)).setText(password);
        pop.findViewById(R.id.text_affirm).performClick();
    }

    /** The remark shown in the first long-time password slot. */
    private static String slot(ListView slots) {
        // Reads only the first row as currently laid out, so callers poll it with waitFor after
        // the list reloads.
        return ((TextView) slots.getChildAt(0).findViewById(R.id.textview_remark)).getText().toString();
    }
}
