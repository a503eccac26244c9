/*
 * Keeps the phone number only inside the verify-code request, so getPhoneNum reads it back from
 * that object.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.PhoneVerifyCodeReq;
import com.smarthome.service.service.ServiceParam;

public class GetVerifyCodeParam extends ServiceParam {
	/**
	 * Private with no setter, so the returned request is always this instance.
	 */
	private PhoneVerifyCodeReq phoneVerifyCodeReq = new PhoneVerifyCodeReq();

	public String getPhoneNum() {
		return phoneVerifyCodeReq.getPhone();
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneVerifyCodeReq.setPhone(phoneNum);
	}

	public PhoneVerifyCodeReq getPhoneVerifyCodeReq() {
		return phoneVerifyCodeReq;
	}
	
	
}
