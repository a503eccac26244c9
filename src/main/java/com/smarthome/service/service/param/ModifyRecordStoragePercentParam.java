/*
 * Wraps a terminal request for the recording storage share.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyRecordStoragePercentReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyRecordStoragePercentParam extends ServiceParam {
	
	private ModifyRecordStoragePercentReq req = new ModifyRecordStoragePercentReq();

	public ModifyRecordStoragePercentReq getReq(){
		return req;
	}

	public void setPercent(int percent){
		// Stores the complement: percent 30 becomes 70; values outside 0..100 leave that range and
		// wrap in the byte cast.
		req.setEventPercent((byte) (100 - percent));
	}
}
