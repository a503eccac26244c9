// Stand-in for the Baidu location SDK: start() reports one fix to the registered listeners on the
// main thread (posted), taken from the system properties baidu.lat / baidu.lng (default Shenzhen
// 22.543, 114.058) and baidu.address (default: the formatted coordinates). The scan span is not
// repeated: one fix per start.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                return;
            }
            double lat = Double.parseDouble(System.getProperty("baidu.lat", "22.543"));
            double lng = Double.parseDouble(System.getProperty("baidu.lng", "114.058"));
            String addr = System.getProperty("baidu.address", String.format(Locale.US, "%.6f,%.6f", lat, lng));
            BDLocation location = new BDLocation(lat, lng, option.isNeedAddress ? addr : null);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
