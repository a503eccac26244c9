/*
 * Relayed result notice: a userName of length 12 at order 1 and a result byte at order 2, so
 * unlike LiveTelecastResultNotifyReq it also names the user.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 服务器转发的直播结果通知
public class ServerLiveTelecastResultNotifyReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String userName;

	@DefinitionOrder(order = 2)
	private byte result;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
