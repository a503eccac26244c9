/*
 * Holds the values for setting one door lock password: the new and manager passwords, the mode,
 * the validity window and the slot index, all stored as given.
 */
package com.smarthome.service.service.data;

public class DoorLockTempPwdData extends GeneralHttpData{

	/**
	 * Both passwords are kept as plain strings with no length or format check, and stay null until
	 * set.
	 */
	private String newpwd;
	private String managerpwd;
	private int pwdMode; // 是否为模式密码 0 非模式密码  1模式密码
	private String pwdStartTime; // 密码生效时间
	private String pwdEndTime; // 密码失效时间
	/**
	 * An int field defaults to 0, so an unset pwdIndex reads 0 and an unset pwdMode reads 0, the
	 * non-mode value.
	 */
	private int pwdIndex; // 第几个密码
	
	public int getPwdIndex() {
		return pwdIndex;
	}
	public void setPwdIndex(int pwdIndex) {
		this.pwdIndex = pwdIndex;
	}
	public String getManagerpwd() {
		return managerpwd;
	}
	public void setManagerpwd(String managerpwd) {
		this.managerpwd = managerpwd;
	}
	public String getNewpwd() {
		return newpwd;
	}
	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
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
