/*
 * Wraps a StartPageAdvData for a start-page advert query. The data stays null until set, and
 * result codes and descriptions come unchanged from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.StartPageAdvData;

/**
 * 获取启动图广告查询结果
 */
public class QueryStartPageAdvResult extends ServerMessageResult {
	
	/**
	 * 启动页面广告内容
	 */
	private StartPageAdvData startPageAdvData;

	public StartPageAdvData getStartPageAdvData() {
		return startPageAdvData;
	}

	public void setStartPageAdvData(StartPageAdvData startPageAdvData) {
		this.startPageAdvData = startPageAdvData;
	}
	
}
