/*
 * Makes one JSON call for the setting-switch param to the device API base URL from configuration,
 * at path plus device id. It returns a GeneralHttpResult with the reply's result code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchModifyDeviceSettingSwitchParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchModifyDeviceSettingSwitchAction extends ServiceAction {

	public WatchModifyDeviceSettingSwitchAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The param must be a WatchModifyDeviceSettingSwitchParam, or the cast throws
		// ClassCastException.
		WatchModifyDeviceSettingSwitchParam serviceParam = (WatchModifyDeviceSettingSwitchParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// Apart from its param type, this call has the same path pattern and byte 0 as
		// WatchModifyDeviceSettingAction.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 0, serviceParam.getVersion());
		
		// Only the result code is recorded; the reply carries no data this action reads.
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
