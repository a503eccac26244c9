/*
 * Callback that passes an MKOfflineMap to its receiver for offline map downloads.
 */
package com.garlefen.smarthome.ui.baidumap;

import com.baidu.mapapi.map.offline.MKOfflineMap;

/**
 * 百度离线下载地图接口，
 * 回调方法中可获得MKOfflineMap，进行地图下载的相关操作
 */
public interface BMapMKListener {
	public void transferMK(MKOfflineMap mOffline);
}
