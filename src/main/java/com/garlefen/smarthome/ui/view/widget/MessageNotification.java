/*
 * Posts an app notification whose custom layout shows the app name and a message, and whose tap
 * opens the message centre screen. The constructor builds one Notification and fetches the
 * NotificationManager once; each showNotification call swaps in a fresh RemoteViews and posts that
 * shared object under a random ID, so messages stack as separate entries rather than replacing one
 * another.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.message.MessageCenterActivity;

import java.util.Random;

/**
 * <p>消息 通知 类
 */
public class MessageNotification {

    private NotificationManager nm;
    private Notification notification;
    public MessageNotification()
    {
        initNotification();
    }
    private void initNotification()
    {
        if (notification == null)
        {
            // A random request code with FLAG_UPDATE_CURRENT; the intent carries no extras, so
            // every tap opens the same screen.
            int requestCode = new Random().nextInt();
            Class clazz =MessageCenterActivity.class;
            Intent notificationIntnet = new Intent(App.getCurActivity(), clazz);
            PendingIntent intent = PendingIntent.getActivity(App.getContext(),
                    requestCode, notificationIntnet,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification.Builder(App.getContext())
                    .setContentTitle(App.getContext().getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(intent).build();
            // Dismisses the entry when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        if (nm==null){
            nm = (NotificationManager) App.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
    public void showNotification(String content)
    {

        int notificationID = new Random().nextInt();
        Context context =App.getContext();
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.message_notification);
        rv.setTextViewText(R.id.iv_notification_name,
                context.getResources().getString(R.string.app_name));
        rv.setTextViewText(R.id.iv_notification_content, content);
        notification.contentView = rv;
        nm.notify(notificationID,notification);
    }
}
