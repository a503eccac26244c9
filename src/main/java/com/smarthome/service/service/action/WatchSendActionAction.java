/*
 * Sends one command for a device to the configured device API and returns a GeneralHttpResult that
 * carries only the reply's result code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchSendActionParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchSendActionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		
		ServerClient client = getServerClient();
		
		WatchSendActionParam param = (WatchSendActionParam)getServiceParam();
		
		GeneralHttpResult res = new GeneralHttpResult();

		// Send actions pass byte 2 where the query actions pass 1. The path is getPath() followed
		// directly by the device id.
		MPlanetMessage msg = client.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath() + param.getDeviceId(), param.getReq(),param.getInterfaceName(),(byte) 2, param.getVersion());

		res.setResultCode(msg);
		return res;

	}

}
