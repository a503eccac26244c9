/*
 * Monitor start result that stores its own byte code and maps it to text. The mapping includes -1
 * for "no response" and -2 for "system error", and any code outside the five listed gives
 * "undefine".
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;

public class StartMonitorResult extends ServiceResult {
	public static final byte GET_MEDIA_FMT_FAIL = 1;
	public static final byte FAIL = 10;
	public static final byte OK = 0;
	
	/**
	 * Defaults to 0, so before setResult is called the code equals OK and the description reads
	 * "ok".
	 */
	private byte result;

	@Override
	public void setResult(byte result) {
		this.result = result;
	}
	
	@Override
	public byte getResult(){
		return result;
	}
	
	@Override
	public String getResultDescription(){
		String ret = "";
		
		switch (result) {
		case OK:
			ret = "ok";
			break;
			
		case GET_MEDIA_FMT_FAIL:
			ret = "get media format fail";
			break;
			
		case FAIL:
			ret = "fail";
			break;
			
		case -1:
			ret = "no response";
			break;
			
		case -2:
			ret = "system error";
			break;

		default:
			ret = "undefine";
			break;
		}
		
		return ret;
	}
}
