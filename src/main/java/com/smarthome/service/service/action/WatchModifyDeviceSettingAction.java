/*
 * Sends the device-setting change as JSON to the configured device API URL, at path plus device
 * id. Only the reply's result code is returned, inside a GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchModifyDeviceSettingParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchModifyDeviceSettingAction extends ServiceAction {

	public WatchModifyDeviceSettingAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// If getServiceParam() returns null, the cast passes it on and getPath() throws
		// NullPointerException.
		WatchModifyDeviceSettingParam serviceParam = (WatchModifyDeviceSettingParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// Path and device id are joined directly, so "/setting/" and "42" give "/setting/42"; byte
		// 0 as in the other modify actions.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 0, serviceParam.getVersion());
		
		// The result code is the only part of the reply kept.
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
