/*
 * Robolectric tests that hand pushes to the app through JPushInterface.deliverPush and check what
 * the receiver does with them. They cover which notification channel a push is posted on, which
 * raw sound each channel plays, and that a payment push leads to a "pay.alarm.service.success"
 * broadcast. Work the receiver queues on the main looper only runs when a test idles that looper,
 * so each test does that before it asserts. tone turns a channel's sound URI back into a raw
 * resource, checks that the resource is a WAV file and returns its entry name.
 */
package com.garlefen.smarthome.receiver;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    @Test
    public void anAlarmPushSoundsTheAlarmToneAndOtherPushesTheMessageTone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two pushes differ only in the type field of their JSON extras. The test expects the
        // one typed 1-5 on channel "2" with the alarm tone, and the one typed 3-1 on channel "3"
        // with the message tone.
        JPushInterface.deliverPush(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "燃气报警", "", "{\"type\":\"1-5\",\"content\":\"厨房燃气浓度超标\"}");
        JPushInterface.deliverPush(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "系统消息", "", "{\"type\":\"3-1\",\"content\":\"新版本已发布\"}");
        // Runs what the deliveries queued on the main looper, so both notifications are posted
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // The channels are looked up by fixed id. A missing channel or a channel without a sound
        // fails inside tone instead of comparing names.
        assertEquals("push_alarm", tone(app.getResources(), nm.getNotificationChannel("2")));
        assertEquals("push_message", tone(app.getResources(), nm.getNotificationChannel("3")));
    }

    @Test
    public void aPushWithoutATypeIsPostedOnTheMessageChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras have content but no type field, so the expected fall-through is the message
        // channel "3", the same one the 3-1 push uses.
        JPushInterface.deliverPush(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "系统消息", "", "{\"content\":\"欢迎使用\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("3", shadowOf(nm).getAllNotifications().get(0).getChannelId()); // Android 8+ posts nothing without a channel
    }

    @Test
    public void aPaymentPushWhileNoScreenIsOpenStillAnnouncesThePayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver set a flag that the test method can
        // still read.
        final boolean[] paid = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                paid[0] = true;
            }
        }, new IntentFilter("pay.alarm.service.success"), Context.RECEIVER_NOT_EXPORTED);
        JPushInterface.deliverPush(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "支付成功", "", "{\"type\":\"15-1-1\",\"content\":\"报警服务已开通\"}");
        // Polls at most 30 times at 100 ms, about 3 s, and idles the looper on each pass so a
        // delayed post can run. The loop ends early once the flag is set.
        for (int i = 0; i < 30 && !paid[0]; i++) { // the receiver announces it 1 s later
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(paid[0]);
    }

    /** The raw sound that the channel's android.resource URI names by number; it must be a WAV file. */
    private static String tone(Resources res, NotificationChannel channel) throws Exception {
        int id = Integer.parseInt(channel.getSound().getLastPathSegment());
        byte[] head = new byte[4];
        try (InputStream in = res.openRawResource(id)) {
            // A file shorter than four bytes fails here, before the header check.
            assertEquals(4, in.read(head));
        }
        // WAV files start with the ASCII bytes RIFF, so any other format of sound fails.
        assertEquals("RIFF", new String(head, "US-ASCII"));
        return res.getResourceEntryName(id);
    }
}
