// Stand-in for the Baidu map SDK: something drawn on a BaiduMap; remove() takes it off the map.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
