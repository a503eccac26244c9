/*
 * Requests a device's temporary password list over HTTP and returns a GeneralHttpResult. The
 * request is built from the parameter's path and device id. All decoding of the reply is handed to
 * setData.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.data.GetDoorLockTempPwdListData;
import com.smarthome.service.service.param.GetDoorLockTempPwdListParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class GetDoorLockTempPwdListAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		GetDoorLockTempPwdListParam param = (GetDoorLockTempPwdListParam)this.getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		
		MPlanetMessage rsp = serverClient.sendHttpMessage4json(
				Service.getInstance().getConfigurationManager().getConfiguartion().getDevice_api_url(),
				param.getPath()+param.getDevice_id(), null, param.getInterfaceName(),(byte) 1,
				param.getVersion());
		
		// Decoding is delegated to setData with GetDoorLockTempPwdListData as the target type,
		// rather than being parsed inline here.
		result.setData(rsp, GetDoorLockTempPwdListData.class);
		
		return result;
	}

}
