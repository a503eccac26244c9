/*
 * Reports a terminal operation event to the server over the logged-in request path and copies the
 * server's result code into a TermDetectionResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.TermOperationEventRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.TermOperationEventParam;
import com.smarthome.service.service.result.TermDetectionResult;
import com.smarthome.service.util.Logger;

public class TermOperationEventAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		TermOperationEventParam param = (TermOperationEventParam) getServiceParam();

		TermDetectionResult result = new TermDetectionResult();

		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// The code is logged and stored only when the reply is a TermOperationEventRsp; otherwise
		// the result keeps its default code and nothing is logged.
		if (rsp instanceof TermOperationEventRsp) {
			Logger.log("termoption result:" + ((TermOperationEventRsp) rsp).getResult());
			result.setResult(((TermOperationEventRsp) rsp).getResult());
		}

		return result;
	}

}
