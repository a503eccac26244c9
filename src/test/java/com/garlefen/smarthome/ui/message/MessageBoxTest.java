package com.garlefen.smarthome.ui.message;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.garlefen.smarthome.AppStarter.texts;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;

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
        String none = String.format(center.get().getString(R.string.message_center_unread), 0);
        waitFor(() -> String.format(unread.getContext().getString(R.string.message_center_unread), 2).equals(unread.getText().toString()));

        center.get().findViewById(R.id.layout_device_message).performClick();
        Activity box = open(MessageBoxActivity2.class).get();
        ListView list = box.findViewById(R.id.load_more_list);
        waitFor(() -> texts(list).split("设备绑定", -1).length == 3);
        box.findViewById(R.id.common_titlebar_tv_right).performClick(); // 全部标为已读
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.image_oval).isEnabled() && !list.getChildAt(1).findViewById(R.id.image_oval).isEnabled());

        center.pause().resume(); // back in the message centre
        waitFor(() -> none.equals(unread.getText().toString()));
    }
}
