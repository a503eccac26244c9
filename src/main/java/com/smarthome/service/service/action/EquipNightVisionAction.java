/*
 * Sends the night-vision request from the parameter to the terminal and stores a P2PTermGenRsp
 * reply in the result. Any other reply, or none, leaves the result's reply unset.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.EquipNightVisionParam;
import com.smarthome.service.service.result.EquipNightVisionResult;

public class EquipNightVisionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		EquipNightVisionParam param = (EquipNightVisionParam) this.getServiceParam();
		EquipNightVisionResult result = new EquipNightVisionResult();
		// The request goes through the Service singleton to the terminal, not through the server
		// client.
		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		if (rsp instanceof P2PTermGenRsp) {
			result.setTermGenRsp((P2PTermGenRsp) rsp);
		}
		return result;
	}

}
