/*
 * Reply to a camera rotation request, carrying only a byte result code at position 1.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

// 转动摄像头应答
public class RotateCameraRsp extends P2PResponseMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
