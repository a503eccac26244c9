/*
 * Shows, updates and cancels download-progress notifications built from a custom RemoteViews
 * layout, and reports whether the app may post notifications. showAppNotification and
 * showTermNotification pick a title and an ID and hand off to showNotification. showNotification
 * rebuilds the shared static Notification through initNotification, attaches a newly filled layout
 * and posts it through the shared NotificationManager. Both statics are set only inside
 * initNotification, so cancel calls made before any notification was shown do nothing.
 * isNotificationEnabled works on the Context it is given rather than the app-wide one.
 */
package com.garlefen.smarthome.utils.common;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class NotificationUtil {
    /**
     * The app ID is read from the clock once, at class load, and the term ID is the next value. The
     * cast keeps only the low 32 bits of the millisecond time, so either ID can be negative.
     */
    public static int DEFAULT_APP_NOTIFICATION_ID = (int) System.currentTimeMillis();
    public static int DEFAULT_TERM_NOTIFICATION_ID = DEFAULT_APP_NOTIFICATION_ID + 1;

    /**
     * Created on the first showNotification and reused after that; stays null until then, which
     * cancelNotification relies on.
     */
    private static NotificationManager nm;
    /**
     * Rebuilt on every showNotification call and then given a new content view, so the same object
     * is posted under whichever ID the caller passes.
     */
    private static Notification notification;

    private static void initNotification() {
        if (nm == null)
            nm = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification has to name a channel, so a low-importance channel with ID
        // "1" and no sound is registered on each call. Registering an ID that already exists does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            String id = "1";
            String name = "update";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setSound(null, null);
            nm.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(App.getContext());
            builder.setContentText("");
            builder.setContentTitle(App.getContext().getResources()
                    .getString(R.string.app_name));
            builder.setSmallIcon(R.mipmap.logo);
            Bitmap icon = BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.logo);
            builder.setLargeIcon(icon);
            builder.setChannelId(id);
            notification = builder.build();
        }else {
            // Older versions have no channels; the ongoing flag keeps the notification from being
            // swiped away while progress is shown.
            notification = new Notification.Builder(App.getContext())
                    .setContentTitle(App.getContext().getResources()
                            .getString(R.string.app_name))
                    .setSmallIcon(R.drawable.logo)
                    .setWhen(System.currentTimeMillis()).build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
    }

    /**
     * notiNum is used as the notification ID as it is; cancelTermNotification only clears
     * DEFAULT_TERM_NOTIFICATION_ID, so any other value has to be cleared with cancelNotification.
     */
    public static void showTermNotification(int notiNum, long current, long total) {
        showNotification(notiNum, current, total, App.getContext().getResources().getString(R.string.term_name));
    }

    public static void showAppNotification(long current, long total) {
        showNotification(DEFAULT_APP_NOTIFICATION_ID, current, total, App.getContext().getResources().getString(R.string.app_name));
    }

    public static void showNotification(int notificationID, long current, long total, String title) {
        initNotification();
        Context context = App.getContext();
        // Percentage truncated toward zero: current 512 and total 2048 give 0.25 * 100 = 25, which
        // shows as 25 on the 0..100 bar and as "25%". With total 0 the float division gives NaN or
        // infinity instead of throwing.
        long progress = (long) (((float) current / (float) total) * 100);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification);
        rv.setTextViewText(R.id.iv_notification_name, title);
        // Stamps the time of this update, not the time of the first post.
        rv.setTextViewText(R.id.iv_notification_time, new SimpleDateFormat("yyyy年MM月dd日    HH:mm ", Locale.getDefault()).format(System.currentTimeMillis()));
        rv.setProgressBar(R.id.notification_progress, 100, (int) progress, true);
        // The resource string fills its format slot with the downloaded size; the total, also run
        // through CommonUtils.convertFileSize, is appended after a slash.
        rv.setTextViewText(R.id.iv_notification_content, String.format(context.getResources().getString(R.string.download_progress_hint), CommonUtils.convertFileSize(current)) + "/" + CommonUtils.convertFileSize(total));
        rv.setTextViewText(R.id.iv_notification_progress, progress + "%");
        notification.contentView = rv;
        nm.notify(notificationID, notification);
    }


    public static void cancelNotification(int notificationID) {
        // nm is only set by initNotification, so before any notification has been shown there is
        // nothing to cancel.
        if (nm == null) return;
        nm.cancel(notificationID);
    }

    public static void cancelTermNotification() {
        cancelNotification(DEFAULT_TERM_NOTIFICATION_ID);
    }

    public static void cancelAppNotification() {
        cancelNotification(DEFAULT_APP_NOTIFICATION_ID);
    }

    /**
     * 当前通知可用
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        // On API 26 and later, an app whose notifications the user has fully blocked is reported
        // as disabled without the reflective check.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = notificationManager.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        // checkOpNoThrow and OP_POST_NOTIFICATION are not part of the public SDK, so they are
        // reached by reflection; the field is static, so the argument given to get is ignored.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Allowed only when the op mode equals MODE_ALLOWED; any reflection or invocation
            // failure lands in the catch and the method returns false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
