/*
 * Makes one JSON call to the device API, at the base URL from the shared configuration plus the
 * param's path and device id. Only the reply's result code is kept in the returned
 * GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchAddContactParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchAddContactAction extends ServiceAction {

	public WatchAddContactAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The cast throws ClassCastException unless the param given to this action is a
		// WatchAddContactParam.
		WatchAddContactParam serviceParam = (WatchAddContactParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// Path and device id are joined with no separator, so a path of "/contact/" and id "42"
		// address "/contact/42".
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 2, serviceParam.getVersion());
		
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
