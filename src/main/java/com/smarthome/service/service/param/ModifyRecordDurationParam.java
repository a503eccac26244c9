/*
 * Wraps a terminal request setting the recording duration; setDuration passes the int through with
 * no range check.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyRecordDurationReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyRecordDurationParam extends ServiceParam {
	
	private ModifyRecordDurationReq req = new ModifyRecordDurationReq();

	public ModifyRecordDurationReq getReq(){
		return req;
	}

	public void setDuration(int duration){
		req.setDuration(duration);
	}
}
