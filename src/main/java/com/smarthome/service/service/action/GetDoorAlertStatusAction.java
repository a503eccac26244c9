/*
 * Reads a door lock's alert status from the configured device API at the parameter's path plus the
 * lock id, with no request body. GeneralHttpResult turns the reply into a GetDoorAlertStatusData.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.GetDoorAlertStatusData;
import com.smarthome.service.service.param.GetDoorAlertStatusParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class GetDoorAlertStatusAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetDoorAlertStatusParam param = (GetDoorAlertStatusParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(), param.getPath()+param.getLockId(),null,param.getInterfaceName(), (byte) 1 ,param.getVersion());	
		// rsp is passed as is, even when null or not an HTTP reply, so any check on it is up to
		// setData.
		result.setData(rsp, GetDoorAlertStatusData.class);
		return result;
	}

}
