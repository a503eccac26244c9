/*
 * The constructor sets the fixed request type "getAvailableService", so callers never set it.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class GetAvailableServiceReq extends HttpJsonRequestMessage {
	private static final String reqType = "getAvailableService";
	public GetAvailableServiceReq() {
		setRequest_type(reqType);
	}
}
