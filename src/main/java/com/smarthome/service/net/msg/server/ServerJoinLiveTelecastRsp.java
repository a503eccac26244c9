/*
 * Reply to the relayed join notice, holding one result byte at order 1 that reads 0 until set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

// 加入直播通知应答
public class ServerJoinLiveTelecastRsp extends ServerResponseMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
