/*
 * Queries a contact from the device API with id and emergency flag in the query string. The reply
 * is read through setData into WatchContactData, and that GeneralHttpResult is returned.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchContactData;
import com.smarthome.service.service.param.WatchQueryContactParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchQueryContactAction extends ServiceAction {

	public WatchQueryContactAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The param must be a WatchQueryContactParam, or the cast throws ClassCastException.
		WatchQueryContactParam serviceParam = (WatchQueryContactParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// isEmergency() is appended as text, so device id "42", id 5 and a true flag give
		// "42?id=5&emergency=true".
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId()+"?id="+serviceParam.getId()+"&emergency="+serviceParam.isEmergency(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// setData is given WatchContactData.class as the type the reply is read into.
		serviceResult.setData(msg, WatchContactData.class);

		return serviceResult;
	}

}
