/*
 * Server response holding a single result byte, meant to be compared with the RET_ constants
 * declared here, such as RET_OK (0x00).
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 *
 * @业务名称: bind or cancel bind terminal response
 */
public class BindTermRsp extends ServerResponseMessage {

	public BindTermRsp() {
		super();
	}

	/**
	 * result code
	 */
	public static final byte RET_OK = 0x00;

	public static final byte RET_ALREADY_BIND_BY_YOU = 0x0A;

	public static final byte RET_ALREADY_BIND_BY_OTHER = 0x0B;

	public static final byte RET_NOT_EXIST = 0x01;

	public static final byte RET_NOT_SAME_GROUP = 0x02;

	/**
	 * Declared as int, unlike the byte codes above, so comparing it with getResult() widens the
	 * byte first. The value 20 still fits in a byte.
	 */
	public static final int RET_NOT_BIND_BY_YOU = 20;

	@DefinitionOrder(order = 1)
	private byte result;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public String getUid() {
		return null;
	}

	public void setUid(String uid) {
	}
}
