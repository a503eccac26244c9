/*
 * Request to join a live stream, carrying only a phone string marked order 1 with length 12, which
 * stays null until set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 加入直播请求
public class JoinLiveTelecastReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
