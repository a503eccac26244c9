/*
 * Adds a fence for a wearable device by sending the param's request as JSON to the configured
 * device API URL on a path ending in the device id. The raw reply is turned into the result code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.WatchAddAlarmParam;
import com.smarthome.service.service.result.GeneralHttpResult;

/**
 * 穿戴类设备 新增电子围栏
 */
public class WatchAddAlarmAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		WatchAddAlarmParam param = (WatchAddAlarmParam) getServiceParam();
		GeneralHttpResult result = new GeneralHttpResult();
		// The path is the param path and device id joined directly; for example, a path ending in
		// "/" and id "42" gives ".../42". The byte 2, the interface name and the version are
		// passed through as given.
		MPlanetMessage msg = serverClient.sendHttpMessage4json(Service
				.getInstance().getConfigurationManager().getConfiguartion()
				.getDevice_api_url(), param.getPath() + param.getDeviceId(),
				param.getReq(), param.getInterfaceName(),
				(byte) 2, param.getVersion());
		// The reply is passed on with no type or null check.
		result.setResultCode(msg);
		return result;
	}

}
