/*
 * Holds the pwd_index and phone strings of an HttpJsonRequestMessage. Both stay null until their
 * setters run, and nothing here checks their format.
 */
package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: http添加告警指纹
 */
public class AddDoorAlertFingerPrintReq extends HttpJsonRequestMessage{
	private String pwd_index;
	private String phone;
	
	public String getPwd_index() {
		return pwd_index;
	}
	public void setPwd_index(String pwd_index) {
		this.pwd_index = pwd_index;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
