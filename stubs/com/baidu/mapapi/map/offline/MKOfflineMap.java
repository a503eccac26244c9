// Stand-in for the Baidu map SDK: offline map packages. The "server" offers a fixed list of
// cities; started packages are kept for the whole process (all instances share them, like the
// SDK's files on disk) and download 25% per 500 ms on the main thread, each step reported to the
// listeners with TYPE_DOWNLOAD_UPDATE and the city id.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0, TYPE_NEW_OFFLINE = 6, TYPE_VER_UPDATE = 4;

    private static final Object[][] CITIES = {{131, "北京市", 58720256}, {289, "上海市", 41943040},
            {257, "广州市", 35651584}, {340, "深圳市", 27262976}, {179, "杭州市", 31457280}, {75, "成都市", 37748736}};
    private static final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<Integer, MKOLUpdateElement>();
    private static final List<MKOfflineMapListener> listeners = new ArrayList<MKOfflineMapListener>();
    private final List<MKOfflineMapListener> own = new ArrayList<MKOfflineMapListener>();

    public boolean init(MKOfflineMapListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            own.add(listener);
        }
        return true;
    }

    /** Stops reporting to the listeners this instance was given; the packages stay. */
    public void destroy() {
        listeners.removeAll(own);
        own.clear();
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (Object[] c : CITIES) {
            MKOLSearchRecord r = new MKOLSearchRecord();
            r.cityID = (Integer) c[0];
            r.cityName = (String) c[1];
            r.size = (Integer) c[2];
            list.add(r);
        }
        return list;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return local.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(local.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return local.get(cityID);
    }

    public boolean start(int cityID) {
        MKOLUpdateElement e = local.get(cityID);
        if (e == null) {
            for (MKOLSearchRecord r : getOfflineCityList()) {
                if (r.cityID == cityID) {
                    e = new MKOLUpdateElement();
                    e.cityID = cityID;
                    e.cityName = r.cityName;
                    e.serversize = r.size;
                    local.put(cityID, e);
                }
            }
        }
        if (e == null || e.status == MKOLUpdateElement.FINISHED) {
            return false;
        }
        if (e.status != MKOLUpdateElement.DOWNLOADING) {
            e.status = MKOLUpdateElement.DOWNLOADING;
            step(cityID);
        }
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement e = local.get(cityID);
        if (e == null || (e.status != MKOLUpdateElement.DOWNLOADING && e.status != MKOLUpdateElement.WAITING)) {
            return false;
        }
        e.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityID) {
        return local.remove(cityID) != null;
    }

    private static void step(final int cityID) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            MKOLUpdateElement e = local.get(cityID);
            if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
                return;
            }
            e.ratio = Math.min(100, e.ratio + 25);
            e.size = (int) ((long) e.serversize * e.ratio / 100);
            if (e.ratio == 100) {
                e.status = MKOLUpdateElement.FINISHED;
            } else {
                step(cityID);
            }
            for (MKOfflineMapListener l : new ArrayList<MKOfflineMapListener>(listeners)) {
                l.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
            }
        }, 500);
    }
}
