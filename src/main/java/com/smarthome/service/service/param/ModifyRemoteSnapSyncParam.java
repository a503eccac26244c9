/*
 * Wraps a terminal request for the remote snapshot sync flag; setSync stores true as byte 1, false
 * as byte 0.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyRemoteSnapSyncReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyRemoteSnapSyncParam extends ServiceParam {
	
	private ModifyRemoteSnapSyncReq req = new ModifyRemoteSnapSyncReq();

	public void setSync(boolean sync){
		req.setSyncFlag((sync ? (byte) 1 : (byte) 0));
	}
	
	public ModifyRemoteSnapSyncReq getReq(){
		return req;
	}
}
