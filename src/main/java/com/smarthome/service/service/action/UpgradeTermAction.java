/*
 * Sends the terminal upgrade request from the param to the server on the logged-in path and keeps
 * a ServerGenRsp reply in the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.UpgradeTermParam;
import com.smarthome.service.service.result.UpgradeTermResult;

public class UpgradeTermAction extends ServiceAction {
	
	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		UpgradeTermParam param = (UpgradeTermParam) getServiceParam();

		UpgradeTermResult result = new UpgradeTermResult();

		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// Other reply types, null included, leave the result without a server response.
		if (rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
		}

		return result;
	}

}
