/*
 * Third-party account bind request: bind and type bytes at orders 1 and 2, a short length at order
 * 3, and a uid string marked length -1 at order 4.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 第三方账号绑定请求
public class ThirdPartBindReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	private byte bind;

	@DefinitionOrder(order = 2)
	private byte type;

	/**
	 * length is a separate field that setUid never updates, so the two must be set together.
	 */
	@DefinitionOrder(order = 3)
	private short length;

	@DefinitionOrder(order = 4)
	@VarStringAnnotation(length = -1)
	private String uid;

	public byte getBind() {
		return bind;
	}

	public void setBind(byte bind) {
		this.bind = bind;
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
