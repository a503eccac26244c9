/*
 * Receives the push SDK's broadcasts, logs each one with all of its extras, and acts only on
 * custom messages. For those, processCustomMessage parses the EXTRA JSON into JpushExtraData and
 * lets sendBroadcast record payment results. It then has initNotification pick a channel and sound
 * from the message type, posts a notification that opens MainActivity, and may show an in-app
 * dialog through showDialog. The message type is a dash-separated string, and its first part
 * drives each choice. The NotificationManager is static and created once, while the builder field
 * is rebuilt for every message.
 */
package com.garlefen.smarthome.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.device.gasalarm.BuyServiceActivity2;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.JpushIntentUtil;
import com.garlefen.smarthome.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.data.JpushExtraData;
import com.smarthome.service.util.Logger;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    /**
     * Rebuilt by every initNotification call; processCustomMessage relies on it holding the
     * current message's builder when it sets content and posts.
     */
    NotificationCompat.Builder builder;
    /**
     * Static so it outlives the receiver instance that handles a single broadcast; looked up once
     * from the application context and reused for channels and posting.
     */
    private static NotificationManager nm;
    private static Notification notification;

    static final private String TAG = "JPush";
    static final private int BACKGROUND = 0;
    static final private int SHOW = 1;
    static final private int KILL = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is logged here so onReceive itself never throws, for example printBundle
        // failing when the intent carries no extras and bundle is null.
        try {
            Bundle bundle = intent.getExtras();
            Logger.verbose("[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Only MESSAGE_RECEIVED leads to app work; every other action, including the
            // registration ID, is just logged.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.verbose("[JpushReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.verbose("[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.verbose("JPush" + "[JpushReceiver] 接收到推送下来的通知");

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.verbose("JPush" + "[JpushReceiver] 用户点击打开了通知");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.verbose("JPush" + "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing, so an absent flag is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.log("JPush" + "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.log("JPush" + "[JpushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.verbose("JPush"+"error"+e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key gets its own line; the two keys below are read with typed getters because they
        // hold an int and a boolean, which getString would report as null.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA adds no line, only a log entry.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.log("JPush" + "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON field becomes its own line under the EXTRA key, e.g.
                    // {"type":"1-2-3"} gives "key:cn.jpush.android.EXTRA, value: [type - 1-2-3]";
                    // malformed JSON logs once and the loop moves on to the next key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.log("JPush" + "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Steps run in a fixed order. Payment state is stored, then initNotification replaces builder,
     * and only then is content set on the fresh builder. Any exception ends processing and is logged.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        try {
            Gson gson = new Gson();
            // Gson returns null for a null EXTRA, so a message without extras fails at getContent
            // and is only logged below, with no notification or dialog.
            JpushExtraData jpushExtraData = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"),JpushExtraData.class);
            String msg = jpushExtraData.getContent();

            String title = bundle.getString("cn.jpush.android.TITLE");

            // Runs before the notification is built, so payment fields are stored even if building
            // or posting the notification fails afterwards.
            sendBroadcast(jpushExtraData.getType(),title,msg);

            initNotification(context, jpushExtraData.getType());
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);

            // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
            // cannot overwrite the extras of a notification already posted for an earlier message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), getIntent(context, bundle), PendingIntent.FLAG_UPDATE_CURRENT);
            // These values override the title and icons initNotification put on the builder; a
            // null title falls back to the app name and a null message to an empty line.
            builder.setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentText(msg == null ? "" : msg)
                    .setContentTitle(title == null ? context.getResources()
                            .getString(R.string.app_name) : title)
                    .setSmallIcon(R.mipmap.logo)
                    .setLargeIcon(bitmap);

            // Notifications are keyed by tag plus id; with the current time in milliseconds as
            // tag, each message gets its own entry instead of replacing the last, though two
            // posted in the same millisecond share a key and the second replaces the first.
            nm.notify(System.currentTimeMillis() + "", 3, builder.build());


            showDialog(title, msg,bundle, context);

        } catch (Exception e) {
            Log.d(TAG, "error:" + e);
        }
    }


    private void sendBroadcast(String type,String title,String msg){
        // Only a type of exactly three dash-separated parts starting with "15" counts: "15-4-1"
        // passes, while "15-4" (two parts) and "1-4-1" are ignored. Title, message and full type
        // are stored in APPSPManager before the broadcast is scheduled, so listeners can read them
        // when it arrives.
        if(null != type  && !type.isEmpty()){
            String[] types = type.split("-");
            if(3 == types.length && types[0] != null && types[0].equals("15")){
                APPSPManager.setPayTitle(title);
                APPSPManager.setPayMessage(msg);
                APPSPManager.setPayType(type);
                // Waits 1 s on a separate thread, then broadcasts "pay.alarm.service.success" from
                // the application context, so the receiver is not blocked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{Thread.sleep(1000);}catch (InterruptedException e){e.printStackTrace();}
                        App.getContext().sendBroadcast(new Intent("pay.alarm.service.success"));
                    }
                }).start();
            }
        }
    }
    /**
     * Builds the notification's tap target, MainActivity carrying the push extras, with CLEAR_TOP
     * so an existing MainActivity is brought forward with activities above it closed. The catch
     * path returns the same target without the extras.
     */
    private Intent getIntent(Context context, Bundle bundle) {
        if (!Service.getInstance().getRunningStateManager().isForeground() && AppManager.getAppManager().findActivity(MainActivity.class) == null) {
            Intent launch = new Intent(context, MainActivity.class);
            launch.putExtras(bundle);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return launch;
        } else {
            try {
                //启动应用
                Intent launch = new Intent(context, MainActivity.class);
                launch.putExtras(bundle);
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return launch;
            } catch (Exception e) {
                Log.d(TAG, "error:" + e);
                Intent launch = new Intent(context, MainActivity.class);
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return launch;
            }
        }

    }

    /**
     * Shows the dialog only when there is a current activity, the running-state manager (fed by
     * BaseActivity's onStart and onStop) reports the foreground, and neither WXPayEntryActivity
     * nor BuyServiceActivity2 is open; otherwise only the system notification appears.
     */
    private void showDialog(String title, String content, final Bundle bundle,final Context context) {
        if (App.getCurActivity() != null && Service.getInstance().getRunningStateManager().isForeground()
                && null == AppManager.getAppManager().findActivity(WXPayEntryActivity.class)
                && null == AppManager.getAppManager().findActivity(BuyServiceActivity2.class)) {
            AlertTool.dialog(App.getCurActivity(), title, content,
                    App.getCurActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AlertTool.dismiss();
                        }
                    }, App.getCurActivity().getResources().getString(R.string.alarm_check_detail), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AlertTool.dismiss();
                            try {
                                // The detail button parses EXTRA again and asks JpushIntentUtil
                                // for the screen matching the type; a null intent means the button
                                // only closes the dialog, and errors are logged after it is
                                // dismissed.
                                if(bundle.containsKey("cn.jpush.android.EXTRA")) {
                                    if(null != bundle.getString("cn.jpush.android.EXTRA")){
                                        Gson gson = new Gson();
                                        JpushExtraData jpushExtraData = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), JpushExtraData.class);
                                            Intent intentActivity = JpushIntentUtil.getInstance().getIntent(jpushExtraData.getType(),context);
                                            if(null != intentActivity){
                                                intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                App.getCurActivity().startActivity(intentActivity);
                                            }
                                    }
                                }
                            }catch (Exception e) {
                                Log.d(TAG, "error:" + e);
                            }
                        }
                    });
        }

    }

    // 初始化通知栏
    private void initNotification(Context context, String type) {
        // Created once per process and shared by later messages through the static field.
        if (null == nm) {
            nm = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // A fresh builder per message, so settings from a previous message, such as its sound,
        // never carry over.
        builder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            String channelID = "";
            // On Android 8+, a null or empty type uses the message channel.
            {
                // Only the part before the first dash matters: "11-3-0" gives "11" and the alarm
                // channel "2", while "15-4-1" gives "15" and the message channel "3".
                String[] types = (null == type ? "" : type).split("-");
                Logger.verbose("types "+types[0]);
                if ((types[0] != null && types[0].equals("1")) || (types[0] != null && types[0].equals("11"))) {
                    channelID = "2";
                    String channelName = "alarm";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    channel = new NotificationChannel(channelID, channelName, importance);
                    channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230720"), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }else {
                    channelID = "3";
                    String channelName = "message";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    channel = new NotificationChannel(channelID, channelName, importance);
                    channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230727"), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }Logger.verbose("types + channelID "+channelID);
                // Creating a channel that already exists does not change its sound, so a different
                // sound resource here only applies where channel "2" or "3" has not been created
                // yet.
                nm.createNotificationChannel(channel);
                builder.setContentText("");
                builder.setContentTitle(App.getContext().getResources().getString(R.string.app_name));
                builder.setSmallIcon(R.mipmap.logo);
                Bitmap icon = BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.logo);
                builder.setLargeIcon(icon);
                // Ties the notification to the channel chosen above; the title and icons set here
                // are replaced later in processCustomMessage.
                builder.setChannelId(channelID);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //分组通知
                    builder.setGroupSummary(false).setGroup("group");
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //分组通知
                builder.setGroupSummary(false).setGroup("group");
            }Logger.verbose("types  0000000");

            // Below Android 8 the sound goes on the builder instead of a channel, using the same
            // first-part rule; with a null or empty type no sound is set.
            if(null != type  && !type.isEmpty()) {

            String[] types = type.split("-");
                if ((types[0] != null && types[0].equals("1")) || (types[0] != null && types[0].equals("11"))) {
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230720"));
                }else{
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230727"));
                }
                notification = builder.setContentTitle(App.getContext().getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.logo)
                        .setWhen(System.currentTimeMillis())
                        .build();

            }
        }
    }


}
