/*
 * Request message naming, by a phone string, the user whose connection is to be dropped; the one
 * field uses a plain getter and setter.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 断开指定用户的连接
public class DiscardSpecificConnectionReq extends P2PRequestMessage {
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
