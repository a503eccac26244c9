/*
 * Request switching the terminal to home mode, carrying the network name and password as two
 * ordered strings with declared lengths 33 and 64.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 设置终端为家居模式
public class SetTermHomeModelReq extends P2PRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 33)
	private String wifiName;

	/**
	 * Ordered after the network name, at position 2.
	 */
	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 64)
	private String wifiPassword;

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}
}
