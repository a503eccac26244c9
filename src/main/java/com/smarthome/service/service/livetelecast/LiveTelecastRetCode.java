/*
 * Defines the live-telecast result codes as byte constants and turns each into a short English
 * description through getStrDesc, for use in logs or messages. Any code without a matching case
 * yields null, so callers must handle a null description.
 */
package com.smarthome.service.service.livetelecast;

/**
 * 直播业务返回码：0 至 20 来自服务器或终端，80 以上为本地流程，-2 为状态错误
 */
public class LiveTelecastRetCode {
	public static final byte OK = 0;
	public static final byte REFUSED = 3;
	public static final byte FAIL = 4;
	public static final byte LOGIN_TERM_TIMEOUT = 11;
	public static final byte USER_NOT_MATCH = 20;
	public static final byte SERVER_NO_RESPONSE = 81;
	public static final byte WAIT_NOTIFY_TIMEOUT = 82;
	public static final byte WAIT_CALLBACK_TIMEOUT = 83;
	public static final byte CANCELLED = 84;
	public static final byte ILLEGAL_STATE = -2;

	/**
	 * @return 返回码的描述，未知的返回码返回 null
	 */
	public static String getStrDesc(byte code) {
		// Switching on a byte works because every constant is a compile-time byte. For example,
		// getStrDesc((byte) 82) returns "wait notify timeout", while an unlisted value such as 5
		// falls through to default.
		switch (code) {
		case OK:
			return "ok";
		case REFUSED:
			return "refused";
		case FAIL:
			return "fail";
		case LOGIN_TERM_TIMEOUT:
			return "login to terminal timeout";
		case USER_NOT_MATCH:
			return "user not match";
		case SERVER_NO_RESPONSE:
			return "server no response";
		case WAIT_NOTIFY_TIMEOUT:
			return "wait notify timeout";
		case WAIT_CALLBACK_TIMEOUT:
			return "wait callback timeout";
		case CANCELLED:
			return "cancelled";
		case ILLEGAL_STATE:
			return "illegal state";
		default:
			return null;
		}
	}
}
