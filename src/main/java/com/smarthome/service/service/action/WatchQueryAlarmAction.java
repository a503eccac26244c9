/*
 * Queries an alarm from the device API with an id query string after path plus device id. The
 * reply is handed to setData with WatchAlarmData as the target class, so the returned result holds
 * typed data rather than only a code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.WatchAlarmData;
import com.smarthome.service.service.param.WatchQueryAlarmParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class WatchQueryAlarmAction extends ServiceAction {

	public WatchQueryAlarmAction() {
		super();
	}

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		// The cast throws ClassCastException unless the param is a WatchQueryAlarmParam.
		WatchQueryAlarmParam serviceParam = (WatchQueryAlarmParam)this.getServiceParam();	
		
		GeneralHttpResult serviceResult = new GeneralHttpResult();
		
		// With device id "42" and id 7 the path ends "42?id=7"; a null id becomes the text "null"
		// by string concatenation.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				serviceParam.getPath()+serviceParam.getDeviceId()+"?id="+serviceParam.getId(), serviceParam.getReq(), serviceParam.getInterfaceName(), 
				(byte) 1, serviceParam.getVersion());
		
		// WatchAlarmData.class tells setData which type the reply is read into.
		serviceResult.setData(msg, WatchAlarmData.class);

		return serviceResult;
	}

}
