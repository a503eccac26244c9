/*
 * Adds a contact's nickname, number and emergency flag on top of the shared JSON request fields.
 */
package com.smarthome.service.net.msg.server;

// 手表添加联系人
public class WatchAddContactReq extends HttpJsonRequestMessage {
	private String nickname;

	private String number;

	/**
	 * emergency is a primitive boolean, so it is false unless set and can never be left null.
	 */
	private boolean emergency;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isEmergency() {
		return emergency;
	}

	public void setEmergency(boolean emergency) {
		this.emergency = emergency;
	}
}
