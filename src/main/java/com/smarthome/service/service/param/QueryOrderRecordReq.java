/*
 * HTTP JSON request message that sets its request type to getOrderRecord when it is built.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class QueryOrderRecordReq extends HttpJsonRequestMessage {

	public QueryOrderRecordReq() {
		super();
		setRequest_type("getOrderRecord");
	}
}
