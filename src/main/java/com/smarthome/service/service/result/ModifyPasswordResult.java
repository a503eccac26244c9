/*
 * Reports a password change. Once a ModifyPasswordRsp is set, its code, offset by OK, becomes the
 * result and is described as ok, as an old-password error or as an invalid verify code.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.server.ModifyPasswordRsp;
import com.smarthome.service.service.ServerMessageResult;

/**
 * 修改密码结果
 */
public class ModifyPasswordResult extends ServerMessageResult {
	
	// 修改成功
	public static final byte OK = 20;
	// 原密码或验证码错误
	public static final byte OLD_PASSWORD_OR_VERIFY_CODE_ERROR = 21;
	// 验证码无效
	public static final byte VERIFY_CODE_INVALID = 22;

	// 密码变更结果响应
	private ModifyPasswordRsp rsp;
	
	public void setRsp(ModifyPasswordRsp rsp) {
		this.rsp = rsp;
	}
	
	/**
	 * 重写父类方法
	 */
	public byte getResult() {
		byte ret = 0;
		if (rsp != null) {
			// A response code of 0 gives 20 (OK), 1 gives 21 and 2 gives 22; with no response set,
			// the inherited code is used unchanged.
			ret = (byte) (rsp.getResult() + OK);
		} else {
			ret = super.getResult();
		}
		return ret;
	}
	
	public String getResultDescription() {
		String ret = null;
		// Runs whether or not a response is set, so an inherited code of 20, 21 or 22 gets these
		// texts too.
		switch (getResult()) {
		case OK:	ret = "ok"; break;
		case OLD_PASSWORD_OR_VERIFY_CODE_ERROR:	ret = "old password error"; break;
		case VERIFY_CODE_INVALID:	ret = "verify code invalid"; break;
		default:	ret = super.getResultDescription(); break;
		}
		return ret;
	}
	
}
