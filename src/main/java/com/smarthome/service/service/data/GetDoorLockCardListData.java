/*
 * Holds one card entry in a door lock's list: its slot index, id and note.
 */
package com.smarthome.service.service.data;

public class GetDoorLockCardListData extends GeneralHttpData{
	
	/**
	 * An int that defaults to 0 until set, while pwdId and pwdNote stay null until set.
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
	private String pwdId; //"id":"55032",
	private String pwdNote; //"pwdnote":"指纹"
	
	
}
