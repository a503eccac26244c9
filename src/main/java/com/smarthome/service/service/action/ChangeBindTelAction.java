/*
 * Sends the param's prebuilt request through the server client and copies the reply's result code
 * into a ChangeBindTelResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ChangeBindTelRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ChangeBindTelParam;
import com.smarthome.service.service.result.ChangeBindTelResult;

public class ChangeBindTelAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ChangeBindTelParam param = (ChangeBindTelParam) getServiceParam();
		ChangeBindTelResult result = new ChangeBindTelResult();
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// A null reply or any other message type leaves the result code at its starting value.
		if (rsp instanceof ChangeBindTelRsp) {
			result.setResult(((ChangeBindTelRsp) rsp).getResultCode());
		}
		
		return result;
	}

}
