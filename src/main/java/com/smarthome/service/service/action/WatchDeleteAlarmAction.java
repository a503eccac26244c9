/*
 * Issues one JSON call for the alarm param against the configured device API URL, at path plus
 * device id. The reply is reduced to its result code inside a GeneralHttpResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchDeleteAlarmParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchDeleteAlarmAction extends ServiceAction {

	public WatchDeleteAlarmAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The param must be a WatchDeleteAlarmParam, or the cast throws ClassCastException.
		WatchDeleteAlarmParam serviceParam = (WatchDeleteAlarmParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// (byte) 3 is the value every delete action passes, photo deletion included.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 3, serviceParam.getVersion());
		
		// No alarm data is parsed; only the result code is read from the reply.
		serviceResult.setResultCode(msg);

		return serviceResult;
	}

}
