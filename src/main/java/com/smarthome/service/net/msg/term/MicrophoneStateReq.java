/*
 * Notification from the terminal reporting its microphone state as a single byte at position 1.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

// 终端麦克风状态通知
public class MicrophoneStateReq extends P2PRequestMessage {
	@DefinitionOrder(order = 1)
	private byte state;

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
