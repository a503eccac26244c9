/*
 * Calls the device API with a path built from the param's path and file name, not a device id. The
 * reply goes to setStringData instead of setResultCode, unlike the other delete actions.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchDeletePhotoParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchDeletePhotoAction extends ServiceAction {

	public WatchDeletePhotoAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The cast throws ClassCastException unless the param is a WatchDeletePhotoParam.
		WatchDeletePhotoParam serviceParam = (WatchDeletePhotoParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// A path "/photo/" and file name "a.jpg" give "/photo/a.jpg"; no separator is added.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getFileName(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 3, serviceParam.getVersion());
		
		// setStringData receives the whole reply message.
		serviceResult.setStringData(msg);

		return serviceResult;
	}

}
