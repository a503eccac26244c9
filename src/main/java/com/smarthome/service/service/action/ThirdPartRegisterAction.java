/*
 * Registers a third-party account by sending the param's request through sendRequestUnLogin,
 * unlike the bind action, which uses sendRequest, and keeps only the reply's result code.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ThirdPartRegisterRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ThirdPartRegisterParam;
import com.smarthome.service.service.result.ThirdPartRegisterResult;

public class ThirdPartRegisterAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ThirdPartRegisterParam param = (ThirdPartRegisterParam) getServiceParam();

		ThirdPartRegisterResult result = new ThirdPartRegisterResult();

		MPlanetMessage rsp = serverClient.sendRequestUnLogin(param.getReq());
		// Any other reply type, null included, leaves the result code unset.
		if (rsp instanceof ThirdPartRegisterRsp) {
			result.setResult(((ThirdPartRegisterRsp) rsp).getResultCode());
		}
		
		return result;
	}

}
