/*
 * Wraps a native library that runs LAN device search and sends Wi-Fi parameters, and works out the
 * broadcast address to search on. The static initializer loads the library and calls native_init
 * once per class load; any failure there is logged and swallowed. Each instance hands a weak
 * reference to itself to native code when constructed, and release or finalize pass teardown back
 * to native code. Search results arrive through CBScanEvent callbacks given to lanSearchStart.
 */
package com.vs98.vscore;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {
    private static final String TAG = NetUtils.class.getSimpleName();
    private long mJniData = 0;
    public interface CBScanEvent {
        public void onEvent(String ip, String mode, int port, String sn, String info);
    }
    static {
        try {
            Log.i(TAG, "Start loadLibrary(libvs98core.so)");
            System.loadLibrary("vs98core");
            NetUtils.native_init();
        } catch (Throwable e) {
            Log.e(TAG, "The load problem: " + e.getMessage());
        }

    }
    public static native int lanSearchStart(String hostip, int portindex, CBScanEvent pCallback);

    public static native void lanSearchStop();

    public static native int lanSetWifiParam(String ssid, int encode, String pass, String rssid);

    public static native void lanSetPortIndex(int portindex);

    /**
     * Calls isWifiApEnabled through reflection; any reflection failure, including a missing
     * method, yields false.
     */
    private static Boolean isWifiApEnabled(WifiManager wifi) {
        try {
            Method method = wifi.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifi);
        } catch (NoSuchMethodException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }
    /**
     * Starts from the limited broadcast address and keeps it when DHCP info is null or the
     * conversion fails; with the access point on, a fixed address is returned instead.
     */
    public static String getBroadcastAddr(Context pContext) {
        WifiManager wifi = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
        String broadcast = "255.255.255.255";
        if(isWifiApEnabled(wifi)) {
            broadcast = "192.168.43.255";
        } else {
            DhcpInfo dhcpInfo = wifi.getDhcpInfo();
            if(dhcpInfo != null) {
                // Subnet broadcast address; DhcpInfo stores the address little-endian
                int broadcastbyte = (dhcpInfo.ipAddress&dhcpInfo.netmask)|~dhcpInfo.netmask;
                byte[] quads = new byte[4];
                for(int k = 0; k < 4; k++) {
                    quads[k] = (byte) ((broadcastbyte >> k*8) & 0xFF);
                }
                try {
                    broadcast = InetAddress.getByAddress(quads).getHostAddress();
                } catch(UnknownHostException ex) {
                }
            }
        }
        return broadcast;
    }

    public void release() {
        Log.i(TAG, "release()");
        native_release();
    }

    protected void finalize() {
        Log.i(TAG, "finalize()");
        native_finalize();
    }

    public NetUtils() {
        Log.i(TAG, "Initialization()");
        // A weak reference lets native code hold this object without keeping it from garbage
        // collection and finalize.
        native_setup(new WeakReference<NetUtils>(this));
    }
    private native static void native_init();

    private native void native_finalize();
    private native void native_release();
    private native int native_setup(Object weak_this);
}
