/*
 * Third-party login reply: a resultCode byte at order 1, an int id at order 2 and a tel string of
 * length 12 at order 3.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 第三方账号登录应答
public class ThirdPartLoginRsp extends ServerResponseMessage {
	/**
	 * Unlike the other replies, the status field is named resultCode; all fields read 0 or null
	 * until set.
	 */
	@DefinitionOrder(order = 1)
	private byte resultCode;

	@DefinitionOrder(order = 2)
	private int id;

	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 12)
	private String tel;

	public byte getResultCode() {
		return resultCode;
	}

	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
