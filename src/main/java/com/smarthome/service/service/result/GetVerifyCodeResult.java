/*
 * Reports the outcome of a phone verify-code request. Once a PhoneVerifyCodeRsp is set, its code
 * replaces the inherited result and is described as accept or reject.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.PhoneVerifyCodeRsp;
import com.smarthome.service.service.ServerMessageResult;

public class GetVerifyCodeResult extends ServerMessageResult {

	// 验证码请求被接受
	public static final byte RET_ACCEPT = 20;
	// 验证码请求被拒绝
	public static final byte RET_REJECT = 21;

	// 获取验证码的消息响应
	private PhoneVerifyCodeRsp phoneVerifyCodeRsp;
	
	public void setPhoneVerifyCodeRsp(PhoneVerifyCodeRsp phoneVerifyCodeRsp) {
		this.phoneVerifyCodeRsp = phoneVerifyCodeRsp;
	}
	
	/**
	 * 重写父类方法
	 */
	public byte getResult() {
		byte ret = 0;
		if (phoneVerifyCodeRsp != null) {
			// Offsets the response code by RET_ACCEPT, so 0 becomes 20 (accept) and 1 becomes 21
			// (reject); the byte cast keeps only the low eight bits.
			ret = (byte) (phoneVerifyCodeRsp.getResult() + RET_ACCEPT);
		} else {
			ret = super.getResult();
		}
		return ret;
	}
	
	public String getResultDescription() {
		String ret = null;
		if (phoneVerifyCodeRsp != null) {
			// Reached only with a response set, so this is the offset code, and any value other
			// than 20 or 21 reads undefine.
			switch (getResult()) {
			case RET_ACCEPT:
				ret = "accept";
				break;
			case RET_REJECT:
				ret = "reject";
				break;
			default:
				ret = "undefine";
				break;
			}
		} else {
			ret = super.getResultDescription();
		}
		return ret;
	}
	
}
