/*
 * Mutable holder for a third-party registration: username, password, nickname, message code, group
 * id, byte type, short length and uid, each with a getter and setter; no field is checked here.
 */
package com.smarthome.service.service.data;

public class ThirdPartRegisterData {
	private String username;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	private String password;
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	private String nickname;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	private String messageCode;
	public String getMessageCode() {
		return messageCode;
	}
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	private int groupId;
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	/**
	 * A byte type; its values are not defined in this class.
	 */
	private byte type;
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	/**
	 * Stored as a short, so values above 32767 do not fit.
	 */
	private short length;
	public short getLength() {
		return length;
	}
	public void setLength(short length) {
		this.length = length;
	}
	private String uid;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
