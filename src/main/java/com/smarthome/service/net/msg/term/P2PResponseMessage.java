/*
 * Base for replies; it adds a reply sequence number to P2PMessage.
 */
package com.smarthome.service.net.msg.term;

/**
 * 
 * 终端操作后的通用返回
 * 
 */
public class P2PResponseMessage extends P2PMessage {

	private long rspSequenceNum;

	public long getRspSequenceNum() {
		return rspSequenceNum;
	}

	public void setRspSequenceNum(long rspSequenceNum) {
		this.rspSequenceNum = rspSequenceNum;
	}

}
