/*
 * One entry of a door-lock alert fingerprint list: id, index, note and phone, all kept as strings
 * under GeneralHttpData.
 */
package com.smarthome.service.service.data;

public class GetDoorAlertFingerPrintListData extends GeneralHttpData {
	private String pwdId;
	public String getPwdId() {
		return pwdId;
	}
	private String pwdIndex;
	public String getPwdIndex() {
		return pwdIndex;
	}
	private String pwdNote;
	public String getPwdNote() {
		return pwdNote;
	}
	private String phone;
	public String getPhone() {
		return phone;
	}
}
