/*
 * Reply to the monitor-disconnect notification, holding a single byte result code at position 1.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

// 监控断开应答
public class MonitorDisconnectRsp extends P2PResponseMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
