/*
 * Request to start monitoring whose only field is a byte type at position 1.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

// 开始监控请求
public class StartMonitorReq extends P2PRequestMessage {
	@DefinitionOrder(order = 1)
	private byte type;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
}
