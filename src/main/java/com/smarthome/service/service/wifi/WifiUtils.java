/*
 * Reads Wi-Fi state through the platform WifiManager, fetched from the given Context on every
 * call: the SSIDs of the latest scan results, the current connection info, and whether the radio
 * is enabled. The methods share no state and need no call order. The last two return null or false
 * when no WifiManager is available.
 */
package com.smarthome.service.service.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiUtils {

    /**
     * Returns a new list of SSIDs in scan order, empty when there are no results. Several access
     * points with the same name each add an entry, so names can repeat.
     */
    public static List<String> getWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        List<ScanResult> list = wifiManager.getScanResults();
        List<String> wifiList;
        if (list == null || list.size() == 0) {
            wifiList = new ArrayList<>();
        } else {
            wifiList = new ArrayList<>();
            for (ScanResult sc : list) {
                wifiList.add(sc.SSID);
            }
        }
        return wifiList;
    }

    public static WifiInfo getCurrentWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager == null) return null;
        android.net.wifi.WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo;
    }

    public static boolean getCurrentWifiStatus(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager == null) return false;
        return wifiManager.isWifiEnabled();
    }
}
