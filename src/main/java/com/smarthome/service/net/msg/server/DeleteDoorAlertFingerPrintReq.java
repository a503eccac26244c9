/*
 * HTTP JSON request holding only the pwd_index string, which is null until setPwd_index is called.
 */
package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: 删除门锁告警指纹
 */
public class DeleteDoorAlertFingerPrintReq extends HttpJsonRequestMessage{
	private String pwd_index;

	public String getPwd_index() {
		return pwd_index;
	}

	public void setPwd_index(String pwd_index) {
		this.pwd_index = pwd_index;
	}
	
}
