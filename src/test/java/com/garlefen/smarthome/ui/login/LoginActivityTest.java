package com.garlefen.smarthome.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.UserLoginEvent;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.param.RegisterParam;
import com.smarthome.service.service.result.BindTermResult;
import com.smarthome.service.service.result.RegisterResult;
import com.smarthome.service.service.user.UserIdentity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    public static final String CODE = "246810";
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void wrongPasswordIsRejectedAndTheRightOneOpensMain() throws Exception {
        register("13800000002", "secret12");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.input_account, "13800000002");
        type(screen, R.id.input_password, "wrong123");
        TextView password = screen.findViewById(R.id.input_password);
        assertTrue("the password shows as dots", password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.show).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse("the show button reveals it", password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.main_checkbox).performClick();
        screen.findViewById(R.id.login).performClick();
        final String reject = screen.getString(R.string.login_failed_reject_hint);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reject.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(AppStarter.settle());
        assertFalse(screen.isFinishing());

        type(screen, R.id.input_password, "secret12");
        screen.findViewById(R.id.login).performClick();
        Intent next = nextIntent();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(UserIdentity.ONLINE, Service.getInstance().getUserIdentity());
    }

    /** Starts the server stand-in with a fixed verify code; forgets the toast ToastUtils keeps from an earlier test's application. */
    public static void begin() throws Exception {
        Field toast = ToastUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        System.setProperty("standin.verifycode", CODE);
        StandInServer.start();
    }

    /** Opens the main screen; end() pauses it again. */
    public static MainActivity openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        return main.get();
    }

    /** Opens the main screen, taps the device that my devices shows with the text and opens the screen the tap starts. */
    public static <T extends Activity> ActivityController<T> openFromMyDevices(final String shown, Class<T> screen) throws Exception {
        final ListView list = openMain().findViewById(R.id.devices_list);
        final int[] row = {-1};
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; row[0] < 0 && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    row[0] = AppStarter.texts(list.getAdapter().getView(i, null, list)).contains(shown) ? i : -1;
                }
                return row[0] >= 0;
            }
        });
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], 0);
        return open(screen);
    }

    /** Pauses the main screens a test opened and waits for their status polling to end, so it can't reach into the next test. */
    public static void end() throws Exception {
        for (ActivityController<MainActivity> main : opened) {
            main.pause();
            Field thread = MainActivity.class.getDeclaredField("thread");
            thread.setAccessible(true);
            if (thread.get(main.get()) != null) {
                ((Thread) thread.get(main.get())).join(10000);
            }
        }
        opened.clear();
        Service.getInstance().deRegisterServiceEventProcessor(UserLoginEvent.class);
        Service.getInstance().logoutServer();
        StandInServer.stop();
        System.clearProperty("standin.verifycode");
    }

    /** The next activity started with a component (skips permission requests), or null. */
    public static String nextScreen() throws Exception {
        Intent next = started();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The Intent of the next activity started with a component; one must start. */
    public static Intent nextIntent() throws Exception {
        Intent next = started();
        assertNotNull("no screen started", next);
        return next;
    }

    /** Settles up to five times (10 s at least): a screen may start only once the server has answered. */
    private static Intent started() throws Exception {
        for (int i = 0; i < 5; i++) {
            for (Intent next; (next = AppStarter.settle()) != null; ) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
        }
        return null;
    }

    /** Opens the screen that was started next, which must be the expected one. */
    public static <T extends Activity> ActivityController<T> open(Class<T> expected) throws Exception {
        Intent next = nextIntent();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Binds the device through the service as the bind screen does. */
    public static void bind(String sn) {
        BindTermParam param = new BindTermParam();
        param.setTermName(sn);
        param.setType((byte) 0);
        assertEquals(sn, BindTermResult.RET_OK, Service.getInstance().bind(param).getResult());
    }

    /** Binds the account's only device and selects it once the terminal list holds it (a gateway's devices follow it into the list). */
    public static void bindAndSelect(String sn) throws Exception {
        bind(sn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !Service.getInstance().getTermList().isEmpty();
            }
        });
        assertTrue(Service.getInstance().selectTerminal(0));
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper, 100 ms of its clock a turn, until the condition holds: 100 turns, and 20 s of real time at least (a busy machine is slow). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        for (int i = 0; (i < 100 || System.nanoTime() < end) && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Waits until the Service has answered the requests that a screen sent and the screen has shown the answers: the Service
     * answers each request on an ActionThread of its own, whose result the screen posts to its handler.
     */
    public static void requestsAnswered() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.isAlive() && thread.getClass().getName().endsWith("Service$ActionThread")) {
                        return false;
                    }
                }
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an account through the service as the register screen does (verify code fixed by standin.verifycode). */
    public static void register(String phone, String passwd) {
        GetVerifyCodeParam code = new GetVerifyCodeParam();
        code.setPhoneNum(phone);
        Service.getInstance().getVerifyCode(code);
        RegisterParam param = new RegisterParam();
        param.setUserName(phone);
        param.setPasswd(passwd);
        param.setVerifyCode(CODE);
        param.setNickname(phone);
        assertEquals(RegisterResult.RET_OK, Service.getInstance().register(param).getResult());
    }

    public static void registerAndLogin(String phone, String passwd) throws Exception {
        register(phone, passwd);
        login(phone, passwd);
    }

    /** Logs the service in as the login screen does, waiting until it is online. */
    public static void login(String phone, String passwd) throws Exception {
        Service.getInstance().loginToServer(phone, passwd);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Service.getInstance().getUserIdentity() == UserIdentity.ONLINE;
            }
        });
    }
}
