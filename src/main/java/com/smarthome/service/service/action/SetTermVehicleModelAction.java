/*
 * Sends the param's vehicle-mode request to the terminal through the Service singleton. The reply
 * is kept on the result when it is a P2PTermGenRsp.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.SetTermVehicleModelParam;
import com.smarthome.service.service.result.SetTermVehicleModelResult;

/**
 *<p>设置车载模式</p>
 */
public class SetTermVehicleModelAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		SetTermVehicleModelParam param = (SetTermVehicleModelParam)getServiceParam();
		SetTermVehicleModelResult result = new SetTermVehicleModelResult();
		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		// Null fails the instanceof test, so a missing reply and a reply of another type both
		// leave the result without a response.
		if(rsp instanceof P2PTermGenRsp){
			result.setTermGenRsp((P2PTermGenRsp)rsp);
		}
		return result;
	}

}
