// Stand-in for the Baidu map SDK: a marker built from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean draggable;

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
