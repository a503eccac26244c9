/*
 * Holds a terminal camera move request; setDegree passes the amount through as a long with no
 * bounds check.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.ModifyCameraMoveReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyCameraMoveParam extends ServiceParam {

	private ModifyCameraMoveReq req = new ModifyCameraMoveReq();

	public ModifyCameraMoveReq getReq(){
		return req;
	}

	public void setDegree(long degree){
		req.setCameraMoveDegree(degree);
	}
}
