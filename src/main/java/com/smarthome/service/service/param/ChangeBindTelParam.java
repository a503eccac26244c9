/*
 * Passes a phone number and code into the request returned by getReq.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ChangeBindTelReq;
import com.smarthome.service.service.ServiceParam;

public class ChangeBindTelParam extends ServiceParam {
	ChangeBindTelReq req = new ChangeBindTelReq();
	public ChangeBindTelReq getReq() {
		return req;
	}
	/**
	 * After this call, setTel and setCode write into the replacing object.
	 */
	public void setReq(ChangeBindTelReq req) {
		this.req = req;
	}
	public void setTel(String tel) {
		req.setTel(tel);
	}
	public void setCode(String code) {
		req.setCode(code);
	}
}
