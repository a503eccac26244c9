/*
 * Fetches a photo reply from the device API at path plus file name. It uses byte 1, the same value
 * the query actions pass, and keeps the reply through setStringData.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchDownloadPhotoParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchDownloadPhotoAction extends ServiceAction {

	public WatchDownloadPhotoAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The param must be a WatchDownloadPhotoParam, or the cast throws ClassCastException.
		WatchDownloadPhotoParam serviceParam = (WatchDownloadPhotoParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// A path "/photo/" and file name "b.jpg" address "/photo/b.jpg"; no separator is inserted.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getFileName(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// setStringData is given the reply, as WatchDeletePhotoAction does, not setResultCode.
		serviceResult.setStringData(msg);

		return serviceResult;
	}

}
