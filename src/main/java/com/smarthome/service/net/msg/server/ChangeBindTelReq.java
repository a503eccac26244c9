/*
 * Request carrying a new phone number and its code as two string fields, marked order 1 and order
 * 2.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 更换绑定手机号请求
public class ChangeBindTelReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String tel;

	/**
	 * code is declared with length 7 against tel's 12; both setters store values unchecked, and
	 * nothing in this class compares a value with those lengths.
	 */
	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 7)
	private String code;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
