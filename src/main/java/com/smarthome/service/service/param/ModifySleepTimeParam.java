/*
 * Wraps a terminal request setting the time before sleep; the byte is forwarded unchanged, so only
 * -128 to 127 fit.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifySleepTimeReq;
import com.smarthome.service.service.ServiceParam;

public class ModifySleepTimeParam extends ServiceParam {
	
	private ModifySleepTimeReq req = new ModifySleepTimeReq();

	public ModifySleepTimeReq getReq(){
		return req;
	}

	public void setTimeBeforeSleep(byte timeBeforeSleep){
		req.setTimeBeforeSleep(timeBeforeSleep);
	}
}
