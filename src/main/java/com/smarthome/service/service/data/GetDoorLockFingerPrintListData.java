/*
 * Holds one fingerprint entry in a door lock's list: slot index, id, note and a hijack flag.
 */
package com.smarthome.service.service.data;

public class GetDoorLockFingerPrintListData extends GeneralHttpData{
	
	private int pwdIndex;
	
	/**
	 * Defaults to false until set; as a boolean, its getter takes the is prefix instead of get.
	 */
	private boolean fpHijack;
	
	public boolean isFpHijack() {
		return fpHijack;
	}

	public void setFpHijack(boolean fpHijack) {
		this.fpHijack = fpHijack;
	}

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
