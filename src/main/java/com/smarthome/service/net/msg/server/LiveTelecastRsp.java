/*
 * Reply to starting a live stream, with the same layout as the join reply: a result byte at order
 * 1 and a nick of length 41 at order 2.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 发起直播应答
public class LiveTelecastRsp extends ServerResponseMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 41)
	private String nick;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
