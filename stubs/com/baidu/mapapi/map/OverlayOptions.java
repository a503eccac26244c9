// Stand-in for the Baidu map SDK: options from which BaiduMap.addOverlay builds an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
