/*
 * Sends the WatchAddRailParam request as JSON to the configured device API URL, at path plus
 * device id, and returns a GeneralHttpResult holding only the reply's result code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchAddRailParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchAddRailAction extends ServiceAction {

	public WatchAddRailAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// If getServiceParam() returns null, the cast lets it through and getPath() below throws
		// NullPointerException.
		WatchAddRailParam serviceParam = (WatchAddRailParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// Passes byte 2, as WatchAddContactAction does; the delete, modify and query actions pass
		// 3, 0 and 1.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(),
				(byte) 2, serviceParam.getVersion());
		
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
