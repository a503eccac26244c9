/*
 * Same nickname, number and emergency fields as the add request plus a String id; all Strings
 * start null and emergency starts false.
 */
package com.smarthome.service.net.msg.server;

// 手表修改联系人
public class WatchModifyContactReq extends HttpJsonRequestMessage {
	/**
	 * id is held as a String, not a number, so it is passed on exactly as given.
	 */
	private String id;

	private String nickname;

	private String number;

	private boolean emergency;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
