/*
 * Sends a power command for one device to the configured device API; only the reply's result code
 * is kept in the returned GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchSendPowerActionParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchSendPowerActionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		
		ServerClient client = getServerClient();
		
		WatchSendPowerActionParam param = (WatchSendPowerActionParam)getServiceParam();
		
		GeneralHttpResult res = new GeneralHttpResult();

		// The request is built as in every send action: device id appended to getPath(), with byte
		// argument 2.
		MPlanetMessage msg = client.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath() + param.getDeviceId(), param.getReq(),param.getInterfaceName(),(byte) 2,param.getVersion());
		
		res.setResultCode(msg);
		return res;
		

	}

}
