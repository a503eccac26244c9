/*
 * Sharing request with three marked fields: a type byte at order 1, then sn and account strings
 * with lengths 21 and 12.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 设备分享请求
public class DeviceShareReq extends ServerRequestMessage {
	/**
	 * type is a raw byte defaulting to 0; setType accepts any value from -128 to 127 without
	 * checks.
	 */
	@DefinitionOrder(order = 1)
	private byte type;

	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 21)
	private String sn;

	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 12)
	private String account;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
