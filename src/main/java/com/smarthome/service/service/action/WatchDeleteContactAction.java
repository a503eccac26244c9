/*
 * Sends the contact param's request as JSON to the device API base URL from configuration, at path
 * plus device id. A GeneralHttpResult carrying the reply's result code is returned.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchDeleteContactParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchDeleteContactAction extends ServiceAction {

	public WatchDeleteContactAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// Any other param type makes this cast throw ClassCastException.
		WatchDeleteContactParam serviceParam = (WatchDeleteContactParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// The base URL is looked up through Service.getInstance() on each call rather than stored
		// in the action.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 3, serviceParam.getVersion());
		
		// Only the result code is kept, as in the other delete actions.
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
