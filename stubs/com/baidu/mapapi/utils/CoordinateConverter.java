// Stand-in for the Baidu map SDK: coordinate conversion; this stand-in converts by identity
// (the map and the searches here all work in the same plain WGS84 degrees).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        source = latLng;
        return this;
    }

    public LatLng convert() {
        return source == null ? null : new LatLng(source.latitude, source.longitude);
    }
}
