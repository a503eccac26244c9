/*
 * Pairs one track video entry with the Baidu map coordinate where it is placed as a marker.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import com.baidu.mapapi.model.LatLng;

public class TrackMarkerInfo {
    private TrackVideoInfo trackVideoInfo;
    private LatLng latLng;

    public TrackVideoInfo getTrackVideoInfo() {
        return trackVideoInfo;
    }

    public void setTrackVideoInfo(TrackVideoInfo trackVideoInfo) {
        this.trackVideoInfo = trackVideoInfo;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
