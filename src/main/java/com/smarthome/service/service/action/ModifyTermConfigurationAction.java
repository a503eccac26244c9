/*
 * Sends a terminal configuration change to the server rather than to the terminal itself, and
 * wraps the server's general response in the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyTermConfigurationParam;
import com.smarthome.service.service.result.ModifyTermConfigurationResult;

public class ModifyTermConfigurationAction extends ServiceAction {
	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ModifyTermConfigurationParam param = (ModifyTermConfigurationParam) getServiceParam();
		ModifyTermConfigurationResult result = new ModifyTermConfigurationResult();

		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// A reply that is not a ServerGenRsp, null included, leaves the result unset, and no
		// terminal list refresh or local update follows.
		if (rsp instanceof ServerGenRsp) {
			ServerGenRsp getRsp = (ServerGenRsp) rsp;
			result.setServerGenRsp(getRsp);
		}

		return result;
	}
}
