/*
 * Notice of a live stream result, holding one result byte at order 1 that reads 0 until set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

// 直播结果通知请求
public class LiveTelecastResultNotifyReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
