/*
 * Phone login request carrying a phone of length 12 at order 1 and a passwd of length 13 at order
 * 2.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 手机登录请求
public class PhoneLoginReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String phone;

	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 13)
	private String passwd;

	/**
	 * The no-argument constructor leaves both fields null for later setter calls; the two-argument
	 * one stores them as given without checks.
	 */
	public PhoneLoginReq() {
	}

	public PhoneLoginReq(String phone, String passwd) {
		this.phone = phone;
		this.passwd = passwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
