/*
 * The response id is the request id with bit 31 set: 0x80000001.
 */
package com.smarthome.service.net.msg.term.assist;

public class P2PAssistMessageId {
	public static final long GET_TERM_INFO_REQ = 1;
	public static final long GET_TERM_INFO_RSP = GET_TERM_INFO_REQ | 0x80000000L;
}
