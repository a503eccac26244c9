/*
 * Turns a phone registration response into a result code and text. When no response has been set,
 * it falls back to the parent's code and description. The codes 20 to 23 come from adding 20 to
 * the response's own result.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.PhoneRegistRsp;
import com.smarthome.service.service.ServerMessageResult;

public class RegisterResult extends ServerMessageResult {

	public static final byte RET_OK = 20;
	public static final byte RET_USER_ALREADY_EXIST = 21;
	public static final byte RET_VERIFY_CODE_ERROR = 22;
	public static final byte RET_VERIFY_CODE_INVALID = 23;
	
	private PhoneRegistRsp phoneRegisterRsp;
	
	public void setPhoneRegisterRsp(PhoneRegistRsp phoneRegisterRsp) {
		this.phoneRegisterRsp = phoneRegisterRsp;
	}
	
	@Override
	public byte getResult() {
		// Adds 20 to the response's result. For example, a response result of 1 becomes 21,
		// RET_USER_ALREADY_EXIST, and its description is "user already exist".
		return phoneRegisterRsp != null ? (byte)(phoneRegisterRsp.getResult() + 20) : super.getResult();
	}
	
	@Override
	public String getResultDescription() {
		String ret = "";
		
		if(phoneRegisterRsp != null){
			switch (getResult()) {
			case RET_OK:
				ret = "ok";
				break;
				
			case RET_USER_ALREADY_EXIST:
				ret = "user already exist";
				break;
				
			case RET_VERIFY_CODE_ERROR:
				ret = "verify code error";
				break;
				
			case RET_VERIFY_CODE_INVALID:
				ret = "verify code invalid";
				break;

			// When a response is present but its shifted code is not one of the four known values,
			// the text is "undefine" rather than the parent's description.
			default:
				ret = "undefine";
				break;
			}
		}else{
			ret = super.getResultDescription();
		}
		
		return ret;
	}
}
