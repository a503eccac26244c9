/*
 * Robolectric tests of the user-center screens against the test server, which is started before
 * each test and stopped after it. Each test registers its own phone number, then drives screens
 * the way a user reaches them, most through fromMe from the main screen's 我的 tab. When a change
 * must be kept on the server (nickname, avatar), the test logs out, logs in again and checks the
 * value that comes back. Polling with waitFor covers replies that arrive on other threads.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.image.CropUtil;
import com.smarthome.service.service.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bindAndSelect;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.login;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.type;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void startServer() throws Exception {
        begin();
    }

    /**
     * Runs even after a failed test, so the next test starts with its own server.
     */
    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void aNewNicknameIsKeptByTheServerAndShownInUserInfoAfterLoggingInAgain() throws Exception {
        registerAndLogin("13800000005", "secret12");
        final ModifyNickNameActivity modify = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        type(modify, R.id.et_nickname, "小明的家");
        modify.findViewById(R.id.complete).performClick();
        // The screen finishes only after the server replies, and it then shows the success toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return modify.isFinishing();
            }
        });
        assertEquals(modify.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

        // Logging out and back in means the nickname seen below must have come from the server,
        // not from the earlier local change.
        Service.getInstance().logoutServer();
        login("13800000005", "secret12");
        openMain();
        // The main screen loads the user data in the background, so the nickname is polled for
        // before the info screen reads it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "小明的家".equals(Service.getInstance().getUserData().getNickname());
            }
        });
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("小明的家", ((TextView) info.findViewById(R.id.tv_home_nickname)).getText().toString());
        assertEquals("13800000005", ((TextView) info.findViewById(R.id.tv_home_phone)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding, as on a phone
    public void aCroppedAvatarIsUploadedAndShownOnTheMeTabAfterTheNextLogin() throws Exception {
        registerAndLogin("13800000011", "secret12");
        final UserInfoActivity info = fromMe(R.id.user_info_layout, UserInfoActivity.class);
        // Tapping the head row starts the photo screen. Instead of running it, the test writes a
        // crop file and returns RESULT_OK to the info screen, as that screen would on a phone.
        info.findViewById(R.id.ly_home_head).performClick();
        Intent photo = nextIntent();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, where the crop screen saves
        CropUtil.cropDir = Environment.getExternalStorageDirectory() + "/ling/cropImg/"; // as it is set when the app loads it on such a phone
        // A 60×60 bitmap: the width of 60 is what the final check looks for on the 我的 tab.
        assertTrue(CropUtil.saveBitmap2Crop(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888))); // as the crop screen leaves it
        // Delivers the result for the photo intent to the info screen, which then uploads the
        // cropped file.
        shadowOf(info).receiveResult(photo, Activity.RESULT_OK, null);
        waitFor(() -> info.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));

        Service.getInstance().logoutServer();
        login("13800000011", "secret12");
        openMain(); // fetches the avatar from the server into a file
        waitFor(() -> Service.getInstance().getUserData().getHeadPortraitFile() != null);
        MainActivity main = openMain(); // decodes that file
        main.findViewById(R.id.user_info).performClick();
        // A width of 60 shows that the uploaded picture came back from the server and is the one
        // displayed.
        waitFor(() -> shown(main.findViewById(R.id.header_img)) == 60);
    }

    @Test
    public void aWechatAccountBoundUnderAccountAndSecurityShowsAsBoundAndCanBeUnbound() throws Exception {
        registerAndLogin("13800000012", "secret12");
        fromMe(R.id.accountandsecurity, AccountAndSecurityActivity.class).findViewById(R.id.bindthirdpartaccount).performClick();
        final Activity bindings = open(BindThirdPartAppActivity.class).get();
        final TextView wechat = bindings.findViewById(R.id.wechatbindstatus);
        assertEquals(bindings.getString(R.string.unbinded), wechat.getText().toString());
        bindings.findViewById(R.id.bind_wechat).performClick();
        waitFor(() -> bindings.getString(R.string.binded).equals(wechat.getText().toString()));
        // Binding WeChat leaves the QQ entry unbound.
        assertEquals(bindings.getString(R.string.unbinded), ((TextView) bindings.findViewById(R.id.qqbindstatus)).getText().toString());

        // Tapping an entry that is already bound asks for confirmation through AlertTool's static
        // dialog; its positive button confirms the unbind.
        bindings.findViewById(R.id.bind_wechat).performClick();
        AlertTool.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> bindings.getString(R.string.unbinded).equals(wechat.getText().toString()));
    }

    @Test
    public void feedbackNeedsContentAndIsConfirmedOnceTheServerTakesIt() throws Exception {
        registerAndLogin("13800000013", "secret12");
        final FeedBackActivity feedback = fromMe(R.id.userfeedback, FeedBackActivity.class);
        // With an empty field, submitting only shows the please-input toast.
        feedback.findViewById(R.id.commit).performClick();
        assertEquals(feedback.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.content).onCheckIsTextEditor());
        type(feedback, R.id.content, "希望增加夜间模式");
        feedback.findViewById(R.id.commit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFaqAndTheManualEachListTheirOwnPagesAndAManualPageOpens() throws Exception {
        registerAndLogin("13800000014", "secret12");
        // The lists fill from the server asynchronously, so each is polled until a known title
        // appears.
        final ListView faq = fromMe(R.id.commonquestion, FAQActivity.class).findViewById(R.id.faqllist);
        waitFor(() -> texts(faq).contains("设备离线怎么办"));
        final ListView manuals = fromMe(R.id.product_manual, ProductManualActivity.class).findViewById(R.id.manual_list);
        waitFor(() -> texts(manuals).contains("智慧烟感说明书"));
        // A FAQ title missing from the manual list shows that the two screens load different
        // lists.
        assertFalse(texts(manuals).contains("设备离线怎么办"));
        // Clicks position 1, the second row; the row view is not needed, so null is passed.
        manuals.performItemClick(null, 1, 1);
        Intent page = nextIntent();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The \A delimiter makes the Scanner return the whole page as one token.
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("按测试键"));
        }
    }

    @Test
    public void historyDevicesNameEachDevicesType() throws Exception {
        registerAndLogin("13800000015", "secret12");
        bindAndSelect("GA20260015");
        final ListView history = fromMe(R.id.findhistorydevices, HistoryDevicesActivity.class).findViewById(R.id.historydeviceslist);
        waitFor(() -> texts(history).contains("GA20260015"));
        // The row for the bound device shows the name of its type, the gas-alarm string.
        assertTrue(texts(history), texts(history).contains(history.getContext().getString(R.string.gasalarmgsm)));
    }

    /** Opens the main screen's 我的 tab and the screen behind one of its entries. */
    private static <T extends Activity> T fromMe(int entry, Class<T> expected) throws Exception {
        // Each call opens a new main screen; clicking user_info switches to the 我的 tab, and the
        // entry's click starts the screen returned by open(expected).
        MainActivity main = openMain();
        main.findViewById(R.id.user_info).performClick();
        main.findViewById(entry).performClick();
        return open(expected).get();
    }

    /** The width of the bitmap an image view shows (0 if it shows none). */
    private static int shown(ImageView view) {
        // Also 0 when the drawable exists but is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }
}
