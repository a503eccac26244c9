/*
 * Requests flow records from the server and copies the reply's result code and flow list into a
 * FlowResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.FlowRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.FlowParam;
import com.smarthome.service.service.result.FlowResult;

import java.util.ArrayList;

public class FlowAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = this.getServerClient();
		FlowParam param = (FlowParam) this.getServiceParam();
		FlowResult result = new FlowResult();
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		if (rsp instanceof FlowRsp) {
			FlowRsp getRsp = (FlowRsp) rsp;
			result.setResultCode(getRsp.getResultCode());
			// A null list is replaced by an empty one on the reply itself, so the result is given
			// a list rather than null whenever a FlowRsp arrived.
			if (getRsp.getFlowList() == null) {
				getRsp.setFlowList(new ArrayList<>());
			}
			result.setFlowList(getRsp.getFlowList());
		}
		return result;
	}

}
