/*
 * Sends the share request from the parameter to the server and copies the reply's result value
 * into a new DeviceShareResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.DeviceShareRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.DeviceShareParam;
import com.smarthome.service.service.result.DeviceShareResult;

public class DeviceShareAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient =this.getServerClient();
		DeviceShareParam param = (DeviceShareParam)this.getServiceParam();
		DeviceShareResult result = new DeviceShareResult();
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// instanceof is false for null, so a missing reply or one of another type leaves the
		// result as DeviceShareResult starts it.
		if (rsp instanceof DeviceShareRsp) {
			result.setResult(((DeviceShareRsp)rsp).getResult());
		}
		return result;
	}

}
