/*
 * Request to change the user's nickname: a single string marked order 1 with length 41, stored
 * without any length check.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 修改昵称请求
public class ModifyNicknameReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 41)
	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
