/*
 * Sends the parameter's request through the server client's sendRequest and returns an
 * OpinionResult holding the reply when that reply is an OpinionRsp.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.OpinionRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.OpinionParam;
import com.smarthome.service.service.result.OpinionResult;

public class OpinionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		OpinionParam param = (OpinionParam) getServiceParam();
		OpinionResult result = new OpinionResult();
		// Unlike the HTTP-based actions, no session is copied onto the parameter before sending.
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// A null reply, or one that is not an OpinionRsp, leaves the result without an
		// opinion response.
		if (rsp instanceof OpinionRsp) {
			result.setOpinionRsp((OpinionRsp) rsp);
		}
		return result;
	}

}
