/*
 * HTTP JSON request message whose only added behaviour is to set a fixed request type when it is
 * constructed.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

public class NotifyPushServiceStateMsgReq extends HttpJsonRequestMessage {

	public NotifyPushServiceStateMsgReq() {
		super();
		setRequest_type("getServicePush");
	}
}
