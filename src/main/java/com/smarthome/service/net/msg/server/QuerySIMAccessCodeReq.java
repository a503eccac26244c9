/*
 * Request for a SIM access code, carrying a devName string of length 21 at order 1, stored without
 * checks.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 查询SIM卡接入码请求
public class QuerySIMAccessCodeReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 21)
	private String devName;

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}
}
