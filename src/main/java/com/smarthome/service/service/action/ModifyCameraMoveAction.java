/*
 * Sends the camera move request from the param to the terminal through the Service, not the server
 * client, and wraps a P2PTermGenRsp reply in the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyCameraMoveParam;
import com.smarthome.service.service.result.ModifyCameraMoveResult;

/**
 * 云台转动
 *
 */
public class ModifyCameraMoveAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		ModifyCameraMoveParam param = (ModifyCameraMoveParam) getServiceParam();
		ModifyCameraMoveResult result = new ModifyCameraMoveResult();
		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		// Any other reply, or none, leaves the terminal response unset, and the result object is
		// still returned.
		if(rsp instanceof P2PTermGenRsp) {
			result.setTermGenRsp((P2PTermGenRsp) rsp);
		}
		return result;
	}
}
