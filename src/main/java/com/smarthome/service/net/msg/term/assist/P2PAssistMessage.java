/*
 * Shared id and body-size fields for assist-protocol messages, layered on MPlanetMessage.
 */
package com.smarthome.service.net.msg.term.assist;

import com.smarthome.service.net.msg.MPlanetMessage;

/**
 * P2P协助服务协议的公共头: 消息id, 序号(seqNum), 消息体长度.
 * 发送的请求以getMessageId()作为id, 收到的消息由解码时设置.
 */
public class P2PAssistMessage extends MPlanetMessage {
	/**
	 * Filled by the field initializer from getMessageId(), which runs after the superclass
	 * constructor has finished; setId replaces the value.
	 */
	private long id = getMessageId();
	private long bodySize;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBodySize() {
		return bodySize;
	}

	public void setBodySize(long bodySize) {
		this.bodySize = bodySize;
	}
}
