/*
 * Reply to a verification code request, holding one result byte at order 1, 0 until set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

// 获取验证码应答
public class PhoneVerifyCodeRsp extends ServerResponseMessage {
	@DefinitionOrder(order = 1)
	private byte result;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
