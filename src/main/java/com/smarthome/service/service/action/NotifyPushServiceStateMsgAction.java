/*
 * Posts the parameter's JSON request to the charge endpoint of the configured base API and returns
 * the raw reply as a GeneralHttpResult result code. The server client's current session is copied
 * onto the parameter before the request is read.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.NotifyPushServiceStateMsgParam;
import com.smarthome.service.service.result.GeneralHttpResult;

public class NotifyPushServiceStateMsgAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		NotifyPushServiceStateMsgParam param = (NotifyPushServiceStateMsgParam) getServiceParam();
		param.setSession(serverClient.getSessionID());
		GeneralHttpResult result = new GeneralHttpResult();
		MPlanetMessage rsp = null;
		if(param.getReq() != null) {
			// The path is joined by plain string concatenation, so a base URL ending in "/" gives
			// ".../api/charge" and one without it gives "...api/charge".
			rsp = serverClient.sendHttpMessage4json(Service.getInstance().getConfigurationManager().getConfiguartion().getBaseapi_url()+"api/charge", param.getReq());
		}
		// When getReq() is null nothing is sent and null is passed to setResultCode.
		result.setResultCode(rsp);
		return result;
	}
}
