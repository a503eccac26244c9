/*
 * HTTP JSON request message that writes its constant request type into the inherited field once,
 * in the constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class QueryRealTimeWeatherReq extends HttpJsonRequestMessage {
	private static final String reqType="SSTQ";

	public QueryRealTimeWeatherReq() {
		super();
		setRequest_type(reqType);
	}
}
