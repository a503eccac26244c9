/*
 * Login request carrying a user name of declared length 12 and a bind flag, at DefinitionOrder 1
 * and then 2.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 * 登录请求
 */
public class P2PPhoneLoginReq extends P2PRequestMessage {

	//登陆时，该台设备是否需要绑定到手机
	public static final byte BIND = 1;
	public static final byte NOT_BIND = 0;

	//手机端标识
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String userName;

	//该台设备是否需要绑定到手机的标识
	@DefinitionOrder(order = 2)
	private byte bindFlag;

	/**
	 * Leaves userName null and bindFlag at 0, which equals NOT_BIND.
	 */
	public P2PPhoneLoginReq() {

	}

	/**
	 * Stores bindFlag as given; values other than BIND and NOT_BIND are not rejected.
	 */
	public P2PPhoneLoginReq(String userName, byte bindFlag) {
		this.userName = userName;
		this.bindFlag = bindFlag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public byte getBindFlag() {
		return bindFlag;
	}

	public void setBindFlag(byte bindFlag) {
		this.bindFlag = bindFlag;
	}

}
