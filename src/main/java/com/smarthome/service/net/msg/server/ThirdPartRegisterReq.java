/*
 * Registration request that carries username, password, nickname and message code strings together
 * with a group id and the third-party type, length and uid, in eight fields marked order 1 to 8.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 第三方账号注册请求
public class ThirdPartRegisterReq extends ServerRequestMessage {
	/**
	 * The fixed-width strings are declared 12, 13, 41 and 7 long, the same widths as the tel,
	 * passwd, nickname and code fields of the phone and nickname requests.
	 */
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String username;

	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 13)
	private String password;

	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 41)
	private String nickname;

	@DefinitionOrder(order = 4)
	@VarStringAnnotation(length = 7)
	private String messageCode;

	/**
	 * groupId is an int that reads 0 until set.
	 */
	@DefinitionOrder(order = 5)
	private int groupId;

	@DefinitionOrder(order = 6)
	private byte type;

	/**
	 * As in the login request, no setter here keeps length in step with uid.
	 */
	@DefinitionOrder(order = 7)
	private short length;

	@DefinitionOrder(order = 8)
	@VarStringAnnotation(length = -1)
	private String uid;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public short getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
