/*
 * Builds a password change request that authenticates either by old password or by verify code,
 * chosen once in the constructor.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifyPasswordReq;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceParam;

public class ModifyPasswordParam extends ServiceParam {
	
	private ModifyPasswordReq req = new ModifyPasswordReq();
	
	public ModifyPasswordParam(boolean isAuthByOldPassword){
		// Old-password mode sets auth type 1, blanks the verify code and fills the user name from
		// the current user data; otherwise auth type 0 blanks the old password and leaves the user
		// name to the caller.
		if(isAuthByOldPassword){
			req.setAuthType((byte) 1);
			setVerifyCode("");
			setUserName(Service.getInstance().getUserData().getUserName());
		}else{
			req.setAuthType((byte) 0);
			setOldPassword("");
		}
	}

	public ModifyPasswordReq getReq(){
		return req;
	}
	
	public void setOldPassword(String oldPassword){
		req.setOldPswd(oldPassword);
	}
	
	public void setNewPassword(String newPassword){
		req.setNewPswd(newPassword);
	}
	
	public String getNewPassword()
	{
		return req.getNewPswd();
	}
	
	public void setVerifyCode(String verifyCode){
		req.setVerifyCode(verifyCode);
	}
	
	public void setUserName(String userName){
		req.setUserName(userName);
	}
}
