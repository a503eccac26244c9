/*
 * Drives the add-device and promotion parts of the main screen against the local server, which
 * begin() starts and end() stops around each test. One test walks from the title bar through the
 * device kinds, serial entry and the completion screen back to the device list. Another logs in
 * through the login screen and follows the server's promotion banner to its web page and to the
 * promotion list. The third checks that a serial already bound by one account is refused for
 * another. Each test registers its own phone number, because register() asserts that registering
 * succeeds.
 */
package com.garlefen.smarthome.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.common.AddDeviceCompleteActivity;
import com.garlefen.smarthome.ui.device.common.ChooseLocationActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.promotion.PromotionCenterActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.ui.devicecenter.DeviceCenterActivity;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static com.garlefen.smarthome.AppStarter.itemTexts;
import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.register;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesFragmentTest {
    /**
     * This serial is accepted by the bind screen, while "12345" is refused as an unknown kind.
     */
    private static final String GAS_ALARM = "GA20260001";

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void anUnknownSnIsRefusedAndABoundDeviceIsNamedOnTheCompleteScreenAndListedWithItsActionsHidden() throws Exception {
        registerAndLogin("13800000003", "secret12");
        MainActivity main = openMain();
        main.findViewById(R.id.common_titlebar_tv_right).performClick(); // 添加设备
        GridView kinds = open(DeviceCenterActivity.class).get().findViewById(R.id.main_gridview);
        // Clicks the first kind, position 0, passing no view; the open() below fails unless this
        // click starts BindDeviceActivity.
        kinds.performItemClick(null, 0, 0);
        final BindDeviceActivity bind = open(BindDeviceActivity.class).get();
        type(bind, R.id.main_edit_view, "12345");
        bind.findViewById(R.id.main_button).performClick();
        // The unknown serial must end in the term_type_inexistence toast; the same bind screen
        // then takes the good serial.
        waitFor(() -> bind.getString(R.string.term_type_inexistence).equals(ShadowToast.getTextOfLatestToast()));

        type(bind, R.id.main_edit_view, GAS_ALARM);
        bind.findViewById(R.id.main_button).performClick();
        // open() asserts the started screen's class and builds the screen from that intent, so its
        // extras reach the completion screen.
        final AddDeviceCompleteActivity complete = open(AddDeviceCompleteActivity.class).get();
        complete.findViewById(R.id.location).performClick();
        // This only checks that the location chooser is requested; it is never opened, and the
        // area field is filled by the location fix instead.
        assertEquals(ChooseLocationActivity.class.getName(), nextIntent().getComponent().getClassName());
        waitFor(() -> texts(complete.findViewById(R.id.location)).trim().length() > 0); // the location fix fills the area
        type(complete, R.id.main_edit_view, "厨房燃气");
        type(complete, R.id.housenumber, "3号楼502");
        complete.findViewById(R.id.main_button).performClick();
        // nextIntent settles until an intent with a component appears, so this waits for the
        // server to accept the completed device.
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(complete.isFinishing());

        // A new main screen loads the device list again; end() pauses both main screens this test
        // opened.
        final MainActivity again = openMain();
        final ListView list = again.findViewById(R.id.devices_list);
        waitFor(() -> texts(list).contains("厨房燃气"));
        assertEquals(View.GONE, again.findViewById(R.id.layout_no_device).getVisibility());
        View share = list.getChildAt(0).findViewById(R.id.txtv_share); // share and delete wait past the edge for a swipe
        // The share button's left edge in list coordinates (its own left plus its parent's) must
        // be at or past the list's width, so it sits off screen until a swipe. A width above zero
        // rules out a button that was simply never laid out.
        assertTrue(share.getWidth() > 0 && share.getLeft() + ((View) share.getParent()).getLeft() >= list.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone, for the page's title
    public void theServersPromotionShowsUnderMyDevicesAfterLoginAndOpensItsPage() throws Exception {
        // The account is registered through the service, and then logged in through the login
        // screen with the same steps as LoginActivityTest.
        register("13800000012", "secret12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_account, "13800000012");
        type(login, R.id.input_password, "secret12");
        login.findViewById(R.id.main_checkbox).performClick();
        login.findViewById(R.id.login).performClick();
        // Only the started class is checked; openMain then builds its own main screen without this
        // intent.
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        final MainActivity main = openMain();
        assertEquals("我的设备", ((TextView) main.findViewById(R.id.my_devices)).getText().toString());

        final ImageView banner = main.findViewById(R.id.promotion_img);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The banner must be shown, hold an image and be laid out at least 48 high, so a
                // view that is merely visible does not pass.
                return banner.isShown() && banner.getDrawable() != null && banner.getHeight() >= 48;
            }
        });
        banner.performClick();
        Intent page = nextIntent();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL must lie under the local server's page path; on failure the URL itself is the
        // assertion message.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("http://127.0.0.1:13280/page/"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // Runs the work the web screen posted to the main looper, so the title bar is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView heading = web.findViewById(R.id.common_titlebar_tv_center); // the page's long title: after 返回/关闭, on one line, cut short
        View close = web.findViewById(R.id.common_titlebar_tv_left_three);
        assertEquals(page.getStringExtra("title"), heading.getText().toString());
        assertTrue(close.isShown() && heading.getLeft() >= close.getRight() && heading.getRight() <= ((View) heading.getParent()).getWidth());
        assertTrue(heading.getLineCount() == 1 && heading.getLayout().getEllipsisCount(0) > 0);

        // Built without an intent, the promotion centre fetches the list itself; the wait ends
        // once the banner page's title shows among the items.
        final PromotionCenterActivity centre = Robolectric.buildActivity(PromotionCenterActivity.class).setup().get();
        final String title = page.getStringExtra("title");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return itemTexts(centre.findViewById(R.id.load_more_list)).contains(title);
            }
        });
        ListView promotions = centre.findViewById(R.id.load_more_list); // the server's promotion is an hour old: its day, not its seconds
        String time = ((TextView) promotions.getAdapter().getView(0, null, promotions).findViewById(R.id.promotion_time)).getText().toString();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // Today's or yesterday's date passes, 86400000 ms being 24 hours: run just after midnight,
        // a promotion posted an hour earlier shows the previous day.
        assertTrue(time, time.equals(day.format(new Date(now))) || time.equals(day.format(new Date(now - 86400000L))));
    }

    @Test
    public void aDeviceBoundByAnotherAccountIsRefusedOnTheBindScreen() throws Exception {
        registerAndLogin("13800000006", "secret12");
        // The first account binds through the service and then logs out, so the second login
        // starts a separate session.
        bind(GAS_ALARM);
        Service.getInstance().logoutServer();

        registerAndLogin("13800000007", "secret12");
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        type(bind, R.id.main_edit_view, GAS_ALARM);
        bind.findViewById(R.id.main_button).performClick();
        final String refused = bind.getString(R.string.term_has_bind_by_other);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return refused.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(bind.isFinishing());
        // After the refusal the second account still has no terminals, and the bind screen stays
        // open.
        assertTrue(Service.getInstance().getTermList().isEmpty());
    }
}
