/*
 * Sends the alarm change as JSON to the device API URL from configuration, at path plus device id.
 * It returns a GeneralHttpResult holding the reply's result code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchModifyAlarmParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchModifyAlarmAction extends ServiceAction {

	public WatchModifyAlarmAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// Another param type makes the cast throw ClassCastException.
		WatchModifyAlarmParam serviceParam = (WatchModifyAlarmParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// Passes (byte) 0, shared by all modify actions; an alarm path "/alarm/" with id "42"
		// addresses "/alarm/42".
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 0, serviceParam.getVersion());
		
		// Only the result code is taken from the reply.
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
