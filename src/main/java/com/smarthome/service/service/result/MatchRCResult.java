/*
 * Maps the inherited result code to text for a match attempt: 0 is Ok, 1 is FAIL, 2 is a
 * notification-wait timeout, and any other code falls back to the parent description.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;

/**
 * 匹配情况
 */
public class MatchRCResult extends ServiceResult {

	public static final byte OK = 0;
	public static final byte FAIL = 1;
	public static final byte WAIT_NOTIFY_TIMEOUT = 2;
	
	public String getResultDescription() {
		String ret = null;
		switch (getResult()) {
		case OK:
			ret = "Ok";
			break;
		case FAIL:
			ret = "FAIL";
			break;
		case WAIT_NOTIFY_TIMEOUT:
			ret = "wait notification timeout";
			break;
		default:
			ret = super.getResultDescription();
			break;
		}
		return ret;
	}
}
