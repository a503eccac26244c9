/*
 * Sends a locate command for one device to the configured device API and returns a
 * GeneralHttpResult holding only the result code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchSendLocateActionParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchSendLocateActionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		
		ServerClient client = getServerClient();
		
		WatchSendLocateActionParam param = (WatchSendLocateActionParam)getServiceParam();
		
		GeneralHttpResult res = new GeneralHttpResult();

		// Byte argument 2 matches the other send actions. The reply yields only a result code
		// here, and no location data is parsed by this action.
		MPlanetMessage msg = client.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath() + param.getDeviceId(), param.getReq(),param.getInterfaceName(),(byte) 2,param.getVersion());
		
		res.setResultCode(msg);
		return res;
		

	}

}
