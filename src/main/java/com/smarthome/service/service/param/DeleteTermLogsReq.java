/*
 * Stamps a fixed request type on every new instance, so callers need not set it.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class DeleteTermLogsReq extends HttpJsonRequestMessage {
	
	private static final String reqType = "QCRZ";
	
	public DeleteTermLogsReq() {
		this.setRequest_type(reqType);
	}

	
}
