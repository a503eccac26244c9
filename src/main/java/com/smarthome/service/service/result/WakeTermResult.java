/*
 * Wake terminal result that maps the inherited result code to text for its five known outcomes.
 * For any other value it defers to ServiceResult's description.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;

public class WakeTermResult extends ServiceResult {
	public static final byte RET_OK = 0;
	public static final byte RET_TERM_NO_RSP = 1;
	public static final byte RET_TERM_ALREADY_AWAKE = 2;
	public static final byte RET_FAIL = 11;
	public static final byte RET_WAIT_NEW_STATE_TIMEOUT = 10;
	
	@Override
	public String getResultDescription() { 
		String ret = "";
		// Codes 10 and 11 mean timeout and failure, while 0 to 2 cover success, no response and
		// already awake. An unmatched code such as 3 falls through to the parent's description.
		switch (getResult()) {
		case RET_OK:
			ret = "wake succeed";
			break;
			
		case RET_TERM_NO_RSP:
			ret = "terminal not response";
			break;
			
		case RET_TERM_ALREADY_AWAKE:
			ret = "terminal already awake";
			break;
			
		case RET_FAIL:
			ret = "wake fail";
			break;
			
		case RET_WAIT_NEW_STATE_TIMEOUT:
			ret = "wait new state timeout";
			break;
		
		default:
			ret = super.getResultDescription();
			break;
		}
		return ret;
	}
}
