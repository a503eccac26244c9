/*
 * Adds a nickname to LiveTelecastResult; it stays null until setNickName is called.
 */
package com.smarthome.service.service.result;

public class JoinLiveTelecastResult extends LiveTelecastResult {
	/** 对方的昵称 */
	private String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
