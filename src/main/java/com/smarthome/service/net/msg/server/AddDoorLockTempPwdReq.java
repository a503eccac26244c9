/*
 * Holds pwdMode, pwdIndex, newpwd and a start and end time for an HttpJsonRequestMessage, each
 * reached through a plain getter and setter.
 */
package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: add temporary password
 */
public class AddDoorLockTempPwdReq extends HttpJsonRequestMessage{
	
	public int getPwdIndex() {
		return pwdIndex;
	}
	public void setPwdIndex(int pwdIndex) {
		this.pwdIndex = pwdIndex;
	}
	public String getNewpwd() {
		return newpwd;
	}
	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}

	/**
	 * add password
	 */
	private int pwdMode;
	private int pwdIndex;
	private String newpwd;
	/**
	 * The start and end times are kept as strings, so this class neither parses them nor checks
	 * that the start comes before the end.
	 */
	private String pwdStartTime;
	private String pwdEndTime;
	
	public int getPwdMode() {
		return pwdMode;
	}
	public void setPwdMode(int pwdMode) {
		this.pwdMode = pwdMode;
	}
	public String getPwdStartTime() {
		return pwdStartTime;
	}
	public void setPwdStartTime(String pwdStartTime) {
		this.pwdStartTime = pwdStartTime;
	}
	public String getPwdEndTime() {
		return pwdEndTime;
	}
	public void setPwdEndTime(String pwdEndTime) {
		this.pwdEndTime = pwdEndTime;
	}
}
