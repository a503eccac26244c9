/*
 * Checks the message centre and the device message box against the local server. The first test
 * binds two devices so that the server sends two bind messages; it then waits for an unread count
 * of 2 in the centre, marks all messages read in the box, and expects the centre to show 0 once it
 * resumes. The second test closes a message box with back and destroys it, then pushes a server
 * message straight into the message box manager. It expects neither the closed box's banner nor a
 * notification to react.
 */
package com.garlefen.smarthome.ui.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.smarthome.service.net.msg.server.ServerMessageNotifyReq;
import com.smarthome.service.net.type.MessageNotification;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.MessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void markingAllDeviceMessagesReadLeavesNoneUnreadInTheMessageCentre() throws Exception {
        registerAndLogin("13800000601", "secret12");
        bind("GA20260601"); // the server sends a "设备绑定" message for each
        bind("GA20260602");
        MainActivity main = openMain();
        main.findViewById(R.id.common_titlebar_tv_left).performClick(); // 消息中心
        ActivityController<MessageCenterActivity> center = open(MessageCenterActivity.class);
        TextView unread = center.get().findViewById(R.id.unread_count);
        // The zero-count text is built now and compared after the resume; the 2 in the wait below
        // matches the two binds.
        String none = String.format(center.get().getString(R.string.message_center_unread), 0);
        waitFor(() -> String.format(unread.getContext().getString(R.string.message_center_unread), 2).equals(unread.getText().toString()));

        center.get().findViewById(R.id.layout_device_message).performClick();
        Activity box = open(MessageBoxActivity2.class).get();
        ListView list = box.findViewById(R.id.load_more_list);
        // The -1 limit keeps trailing empty pieces, so two occurrences always give three pieces:
        // "a设备绑定b设备绑定" splits into "a", "b" and "", which is 3.
        waitFor(() -> texts(list).split("设备绑定", -1).length == 3);
        box.findViewById(R.id.common_titlebar_tv_right).performClick(); // 全部标为已读
        // A disabled image_oval marks a row as read; only rows 0 and 1 are checked, one for each
        // bound device.
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.image_oval).isEnabled() && !list.getChildAt(1).findViewById(R.id.image_oval).isEnabled());

        // Pausing and resuming the same centre makes it refresh its unread count without building
        // a new screen.
        center.pause().resume(); // back in the message centre
        waitFor(() -> none.equals(unread.getText().toString()));
    }

    @Test
    public void aClosedMessageBoxNoLongerReactsToNewMessages() throws Exception {
        registerAndLogin("13800000602", "secret12");
        openMain().findViewById(R.id.common_titlebar_tv_left).performClick(); // 消息中心
        ActivityController<MessageCenterActivity> center = open(MessageCenterActivity.class);
        // The box is built on its own rather than opened from the centre; its banner view is kept
        // so it can be checked after the box is destroyed.
        ActivityController<MessageBoxActivity> box = Robolectric.buildActivity(MessageBoxActivity.class).setup();
        View banner = box.get().findViewById(R.id.new_message);
        box.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(box.get().isFinishing());
        // The box goes through its full lifecycle to destroy, so its teardown has run before the
        // push arrives.
        box.pause().stop().destroy();
        center.pause().resume(); // back in the message centre

        MessageNotification n = new MessageNotification(); // a message pushed by the server
        n.setTime(new Date());
        n.setType(MessageNotification.TYPE_VIBRATION);
        n.setDesc("门被打开");
        ServerMessageNotifyReq push = new ServerMessageNotifyReq();
        push.setMessageNotification(n);
        // The request is handed straight to the manager, as if the server had pushed it, without
        // going through the network.
        Service.getInstance().getMessageBoxManager().handleMessage(push);
        // Runs whatever handleMessage posted to the main looper before the banner and
        // notifications are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        NotificationManager nm = (NotificationManager) box.get().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // This is done here because end() deregisters only UserLoginEvent.
        Service.getInstance().deRegisterServiceEventProcessor(MessageEvent.class); // drops the event kept for the next box
    }
}
