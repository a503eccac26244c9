/*
 * Sends the rail change as JSON to the configured device API URL, at the param's path plus device
 * id. The reply's result code goes into the returned GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchModifyRailParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchModifyRailAction extends ServiceAction {

	public WatchModifyRailAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// Another param type makes this cast throw ClassCastException.
		WatchModifyRailParam serviceParam = (WatchModifyRailParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// (byte) 0 is the value every modify action passes.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 0, serviceParam.getVersion());
		
		// Only the result code is kept.
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
