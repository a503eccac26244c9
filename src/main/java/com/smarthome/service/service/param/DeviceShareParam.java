/*
 * Forwards the share type, serial number and account straight into the request returned by getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.DeviceShareReq;
import com.smarthome.service.service.ServiceParam;

public class DeviceShareParam extends ServiceParam {
	DeviceShareReq req = new DeviceShareReq();

	public DeviceShareReq getReq() {
		return req;
	}

	/**
	 * Replaces the target of the forwarding setters; earlier values stay in the old object.
	 */
	public void setReq(DeviceShareReq req) {
		this.req = req;
	}
	public void setType(byte type) {
		req.setType(type);
	}
	public void setSn(String sn) {
		req.setSn(sn);
	}
	public void setAccount(String account) {
		req.setAccount(account);
	}
}
