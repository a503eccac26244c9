/*
 * Assist request whose message id is GET_TERM_INFO_REQ, which is 1.
 */
package com.smarthome.service.net.msg.term.assist;

public class GetTermInfoReq extends P2PAssistReqeust {

	@Override
	public long getMessageId() {
		return P2PAssistMessageId.GET_TERM_INFO_REQ;
	}
}
