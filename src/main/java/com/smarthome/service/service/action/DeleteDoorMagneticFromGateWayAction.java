/*
 * Sends one JSON request to the configured device API, at the param's path plus the value of
 * getGaetWaySn, and hands the raw reply to the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.DeleteDoorMagneticFromGateWayParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class DeleteDoorMagneticFromGateWayAction  extends ServiceAction{

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		DeleteDoorMagneticFromGateWayParam doorParam = (DeleteDoorMagneticFromGateWayParam) getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		// The fifth argument is 3, the same value the other delete actions pass.
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), doorParam.getPath()+doorParam.getGaetWaySn(), doorParam.getReq(), doorParam.getInterfaceName(),
				(byte) 3,doorParam.getVersion());
		// No parsing happens here; the reply, possibly null, goes straight to setResultCode, which
		// decides the code.
		result.setResultCode(rsp);
		return result;
	}
}
