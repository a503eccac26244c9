/*
 * Fetches a watch's settings from the device API at path plus device id, with byte 1 as the other
 * queries use. The reply goes to setData with WatchSettingData as the target class, and that
 * result is returned.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchSettingData;
import com.smarthome.service.service.param.WatchQueryDeviceSettingParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchQueryDeviceSettingAction extends ServiceAction {

	public WatchQueryDeviceSettingAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The cast throws ClassCastException unless the param is a WatchQueryDeviceSettingParam.
		WatchQueryDeviceSettingParam serviceParam = (WatchQueryDeviceSettingParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// Unlike the alarm and contact queries, no query string follows the device id.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// WatchSettingData.class names the type setData reads the reply into.
		serviceResult.setData(msg, WatchSettingData.class);

		return serviceResult;
	}

}
