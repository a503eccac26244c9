/*
 * Base class for assist responses. rspSeqNum, at DefinitionOrder 1, holds the sequence number of
 * the request being answered.
 */
package com.smarthome.service.net.msg.term.assist;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * APP接收的设备响应消息
 */
public class P2PAssistResponse extends P2PAssistMessage {

	/**对应的请求序列*/
	@DefinitionOrder(order = 1)
	private long rspSeqNum;

	public long getRspSeqNum() {
		return rspSeqNum;
	}

	public void setRspSeqNum(long reqSeqNum) {
		this.rspSeqNum = reqSeqNum;
	}
	
}
