/*
 * Wraps a RealTimeWeatherData for a real-time weather query. The data stays null until set, and
 * result codes and descriptions come unchanged from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.RealTimeWeatherData;

/**
 * 获取实时天气
 */
public class QueryRealTimeWeatherResult extends ServerMessageResult {

	/**
	 * 实时天气数据
	 */
	private RealTimeWeatherData queryRealTimeWeatherData;
	
	public RealTimeWeatherData getQueryRealTimeWeatherData() {
		return queryRealTimeWeatherData;
	}

	public void setQueryRealTimeWeatherData(RealTimeWeatherData queryRealTimeWeatherData) {
		this.queryRealTimeWeatherData = queryRealTimeWeatherData;
	}
	
}
