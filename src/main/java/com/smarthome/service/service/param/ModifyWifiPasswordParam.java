/*
 * Prepares a ModifyWifiPasswordReq whose auth type and encryption fields are fixed once in the
 * constructor, leaving only the password for callers to set.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyWifiPasswordReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyWifiPasswordParam extends ServiceParam {
	private ModifyWifiPasswordReq req = new ModifyWifiPasswordReq();

	public ModifyWifiPasswordParam() {
		super();
		req.setAuthType((byte) 2);
		req.setEncryptArithmetic((byte) 0);
	}

	public ModifyWifiPasswordReq getReq() {
		return req;
	}

	public void setPassword(String password) {
		req.setPassword(password);
	}
}
