/*
 * Holds one temporary password entry in a door lock's list, with its mode, validity window, id and
 * note.
 */
package com.smarthome.service.service.data;

public class GetDoorLockTempPwdListData extends GeneralHttpData{

	private int pwdMode; // 是否为模式密码 0 非模式密码  1模式密码  -1不限制
	private String pwdStartTime; // 密码生效时间
	private String pwdEndTime; // 密码失效时间
	private String pwdId;  // 该条密码的id ,用于删除某条密码时 将pwdid告知后台
	private String pwdNote; //"批注语"
	
	/**
	 * Holds the -1 pwdMode value, so a test is getPwdMode() == getNo_restrict(). Since pwdMode
	 * itself defaults to 0, an unset entry never reads as unrestricted.
	 */
	private final int no_restrict = -1;
	public String getPwdId() {
		return pwdId;
	}
	public void setPwdId(String pwdId) {
		this.pwdId = pwdId;
	}
	public int getPwdMode() {
		return pwdMode;
	}
	public void setPwdMode(int pwdMode) {
		this.pwdMode = pwdMode;
	}
	
	public String getPwdEndTime() {
		return pwdEndTime;
	}
	public void setPwdEndTime(String pwdEndTime) {
		this.pwdEndTime = pwdEndTime;
	}
	public String getPwdStartTime() {
		return pwdStartTime;
	}
	public void setPwdStartTime(String pwdStartTime) {
		this.pwdStartTime = pwdStartTime;
	}
	public String getPwdNote() {
		return pwdNote;
	}
	public void setPwdNote(String pwdNote) {
		this.pwdNote = pwdNote;
	}
	public int getNo_restrict() {
		return no_restrict;
	}
	
	

	
}
