/*
 * Holds one long-term password entry in a door lock's list: its id, note and slot index.
 */
package com.smarthome.service.service.data;

public class GetDoorLockLongTimePwdListData extends GeneralHttpData{

	private String pwdId; //"id":"36862", 
	private String pwdNote; //"pwdnote":"aaa",
	
	/**
	 * Defaults to 0 until set; the two String fields above stay null until set.
	 */
	private int pwdIndex;
	
	public int getPwdIndex() {
		return pwdIndex;
	}
	public void setPwdIndex(int pwdIndex) {
		this.pwdIndex = pwdIndex;
	}
	public String getPwdId() {
		return pwdId;
	}
	public void setPwdId(String pwdId) {
		this.pwdId = pwdId;
	}
	public String getPwdNote() {
		return pwdNote;
	}
	public void setPwdNote(String pwdNote) {
		this.pwdNote = pwdNote;
	}
	
}
