/*
 * Fault notification from the terminal made of two bytes, a type at position 1 followed by a state
 * at position 2, with plain accessors.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

// 终端故障通知
public class TermFaultNotifyReq extends P2PRequestMessage {
	@DefinitionOrder(order = 1)
	private byte type;

	@DefinitionOrder(order = 2)
	private byte state;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
