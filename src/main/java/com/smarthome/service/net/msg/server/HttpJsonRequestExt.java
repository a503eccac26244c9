/*
 * Plain holder for four extra values of an HTTP JSON request: a page byte, a type byte, a user
 * account and a message id. The bytes default to 0 and the strings to null until set.
 */
package com.smarthome.service.net.msg.server;

public class HttpJsonRequestExt {
	private byte page;
	private byte type;
	private String userAccount;
	private String msgId;

	public byte getPage() {
		return page;
	}

	public void setPage(byte page) {
		this.page = page;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
