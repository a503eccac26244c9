/*
 * Sends the request held in GetTermVersionParam to the server through the logged-in server client
 * and wraps the server's reply in a GetTermVersionResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.GetTermVersionParam;
import com.smarthome.service.service.result.GetTermVersionResult;

public class GetTermVersionAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		GetTermVersionResult result = new GetTermVersionResult();
		GetTermVersionParam param = (GetTermVersionParam) getServiceParam();
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// Only a ServerGenRsp reply is copied in; a reply of any other type, or null, leaves the
		// result as it was constructed.
		if(rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
		}
		return result;
	}

}
