/*
 * HTTP JSON request message that assigns its constant request type in the constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class QuerySimUsageReq extends HttpJsonRequestMessage {
	private static final String reqType="CXLL";

	public QuerySimUsageReq() {
		super();
		setRequest_type(reqType);
	}
}
