/*
 * HTTP JSON request holding fpHijack, fpPhone and pwdNote, which are stored and returned unchanged
 * by their accessors.
 */
package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: 修改指纹备注
 */
public class ModifyDoorLockFingerPrintRemarkReq extends HttpJsonRequestMessage {
	/**
	 * Defaults to false.
	 */
	private boolean fpHijack;
	/**
	 * fpPhone and pwdNote are null until their setters run; no setter checks its input.
	 */
	private String fpPhone;
	private String pwdNote;

	public boolean isFpHijack() {
		return fpHijack;
	}

	public void setFpHijack(boolean fpHijack) {
		this.fpHijack = fpHijack;
	}

	public String getFpPhone() {
		return fpPhone;
	}
	public void setFpPhone(String fpPhone) {
		this.fpPhone = fpPhone;
	}

	public String getPwdNote() {
		return pwdNote;
	}
	public void setPwdNote(String pwdNote) {
		this.pwdNote = pwdNote;
	}
}
