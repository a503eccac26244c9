/*
 * Reports whether the phone has a connected WiFi network, using the connectivity service of the
 * application context.
 */
package com.garlefen.smarthome.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /** True when the phone is connected to a WiFi network. */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service no connection is reported.
        if (manager == null) {
            return false;
        }
        // Only the WiFi network is checked, so a phone on mobile data alone still gets false.
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }
}
