// Stand-in for the Baidu map SDK: a change of map status, applied to the current status by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current) {
        float z = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        z = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, z));
        return new MapStatus(target != null ? target : current.target, z);
    }
}
