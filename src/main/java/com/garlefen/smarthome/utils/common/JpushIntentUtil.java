/*
 * Turns a push type string into an Intent for the message box screen. When the first part of the
 * type is "15", it also sends a delayed payment-success broadcast.
 */
package com.garlefen.smarthome.utils.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.message.MessageBoxActivity2;

public class JpushIntentUtil {
    private static final String TAG="JpushIntentUtil";

    private static JpushIntentUtil jpushIntentUtil;

    public static JpushIntentUtil getInstance(){
        if (jpushIntentUtil==null){
            jpushIntentUtil = new JpushIntentUtil();
        }
        return jpushIntentUtil;
    }

    private int index=1;

    public Intent getIntent(String type,Context context){
        Intent intent = null;
        if (type == null || type.isEmpty())
            return null;
        // The type must split on "-" into exactly three parts; otherwise the result is null.
        String[] types = type.split("-");
        if (3 != types.length)
            return  null;
        // The broadcast goes out from a new thread after a one-second sleep, whatever the second
        // part yields. For example, "15-2-x" both broadcasts and returns an intent.
        if (types[0] != null && types[0].equals("15")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG,"send broadcast");
                    App.getContext().sendBroadcast(new Intent(BroadcastUtil.PAY_ALARM_SERVICE_SUCCESS));
                }
            }).start();

        }
        if (types[1] != null ){
            // "1" to "4" map to byte extras 0 to 3 under "type", so "15-2-x" gives type 1. Any
            // other value returns null.
            switch (types[1]){
                case "1":
                    intent = new Intent(context, MessageBoxActivity2.class).putExtra("type",(byte) 0);
                    break;
                case "2":
                    intent = new Intent(context, MessageBoxActivity2.class).putExtra("type",(byte) 1);
                    break;
                case "3":
                    intent = new Intent(context, MessageBoxActivity2.class).putExtra("type",(byte) 2);
                    break;
                case "4":
                    intent = new Intent(context, MessageBoxActivity2.class).putExtra("type",(byte) 3);
                    break;
            }
            if (intent!=null){
                return intent;
            }
        }
        return null;
    }
}
