/*
 * Requests a door lock's info by device id over HTTP and returns a GeneralHttpResult. Decoding of
 * the reply, including a null or unexpected response, is left entirely to the result's setData.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.DoorLockInfoData;
import com.smarthome.service.service.param.GetDoorLockInfoParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class GetDoorLockInfoAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetDoorLockInfoParam param = (GetDoorLockInfoParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				param.getPath()+param.getDeviceId(), null, param.getInterfaceName(),(byte) 1,
				param.getVersion());
		
		// DoorLockInfoData.class tells setData which type to decode the reply's content into.
		result.setData(rsp, DoorLockInfoData.class);
		
		return result;
	}

}
