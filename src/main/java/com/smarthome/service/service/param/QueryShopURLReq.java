/*
 * HTTP JSON request message that assigns its constant request type in the constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class QueryShopURLReq extends HttpJsonRequestMessage {
	private static final String reqType="HQURLS";

	public QueryShopURLReq() {
		super();
		setRequest_type(reqType);
	}
}
