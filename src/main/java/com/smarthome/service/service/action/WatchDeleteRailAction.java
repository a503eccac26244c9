/*
 * Makes one JSON call with the WatchDeleteRailParam request to the configured device API URL, at
 * path plus device id. The result code from the reply is returned in a GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchDeleteRailParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchDeleteRailAction extends ServiceAction {

	public WatchDeleteRailAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// If the param is of another type, this cast throws ClassCastException.
		WatchDeleteRailParam serviceParam = (WatchDeleteRailParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// The path is joined straight to the device id, so the path must carry any needed trailing
		// separator.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 3, serviceParam.getVersion());
		
		// Only the result code is recorded.
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
