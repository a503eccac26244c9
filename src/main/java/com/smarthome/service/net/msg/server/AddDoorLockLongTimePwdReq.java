/*
 * Holds an int pwdIndex and a string newpwd for an HttpJsonRequestMessage. pwdIndex is 0 and
 * newpwd is null until set, and neither setter checks its value.
 */
package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: add long time password
 */
public class AddDoorLockLongTimePwdReq extends HttpJsonRequestMessage{
	private int pwdIndex;
	
	public int getPwdIndex() {
		return pwdIndex;
	}
	public void setPwdIndex(int pwdIndex) {
		this.pwdIndex = pwdIndex;
	}
	/**
	 * add password
	 */
	private String newpwd;
	public String getNewpwd() {
		return newpwd;
	}
	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
}
