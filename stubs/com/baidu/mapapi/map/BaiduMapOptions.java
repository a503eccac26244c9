// Stand-in for the Baidu map SDK: options for a map view built in code (no zoom buttons are drawn anyway).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
