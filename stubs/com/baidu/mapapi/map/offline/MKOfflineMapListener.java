// Stand-in for the Baidu map SDK: told of offline package events (type, city id for downloads).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
