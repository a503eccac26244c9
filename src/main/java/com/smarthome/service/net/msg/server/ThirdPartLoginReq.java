/*
 * Third-party login request holding a type byte, a short length and a uid marked length -1, at
 * orders 1 to 3.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 第三方账号登录请求, length为uid长度加1
public class ThirdPartLoginReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	private byte type;

	@DefinitionOrder(order = 2)
	private short length;

	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = -1)
	private String uid;

	public ThirdPartLoginReq() {
	}

	/**
	 * The constructor stores length as passed and does not derive it from uid, so for uid "abc123"
	 * the caller must pass 7 itself.
	 */
	public ThirdPartLoginReq(byte type, short length, String uid) {
		this.type = type;
		this.length = length;
		this.uid = uid;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public short getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
