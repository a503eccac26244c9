package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ThirdPartBindRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ThirdPartBindParam;
import com.smarthome.service.service.result.ThirdPartBindResult;

public class ThirdPartBindAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ThirdPartBindParam param = (ThirdPartBindParam) getServiceParam();

		ThirdPartBindResult result = new ThirdPartBindResult();

		// This uses the logged-in send path. A reply that is not a ThirdPartBindRsp,
		// including null, leaves the result code unset.
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		if (rsp instanceof ThirdPartBindRsp) {
			result.setResult(((ThirdPartBindRsp) rsp).getResultCode());
		}

		return result;
	}

}
