/*
 * Forwards a device name into a Query808DevNumReq that is created with the param and handed out
 * through getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.Query808DevNumReq;
import com.smarthome.service.service.ServiceParam;

public class Query808DevNumParam extends ServiceParam{
	private Query808DevNumReq req=new Query808DevNumReq();

	/**
	 * 设备名称
	 * @param devName
	 */
	public void setDevName(String devName) {
		this.req.setDevName(devName);
	}

	public Query808DevNumReq getReq() {
		return req;
	}
}
