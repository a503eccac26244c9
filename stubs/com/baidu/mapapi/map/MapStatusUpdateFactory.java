// Stand-in for the Baidu map SDK: builds MapStatusUpdates (centre, zoom, fit to bounds).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN, 0);
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom, 0);
    }

    /** Centres on the box; the zoom is the level whose ~1000 px view spans the box's larger side, at most 19. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span > 0 ? (float) Math.min(19, Math.floor(Math.log(1406 / span) / Math.log(2))) : 19;
        return new MapStatusUpdate(bounds.getCenter(), zoom, 0);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(null, Float.NaN, 1);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, Float.NaN, -1);
    }
}
