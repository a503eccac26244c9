/*
 * Status byte values, used as in GetTermInfoRsp.commonResult.
 */
package com.smarthome.service.net.msg.term.assist;

public class P2PAssistCommonResult {
	public static final byte OK = (byte)0x00;
	public static final byte FAIL = (byte)0x01;
}
