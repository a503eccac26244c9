/*
 * Sends the accept-remote-viewing change request from the param to the server and returns the
 * general reply. Unlike the notification setting, no local user data is updated.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyAcceptRemoteViewingParam;
import com.smarthome.service.service.result.ModifyAcceptRemoteViewingResult;

public class ModifyAcceptRemoteViewingAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ModifyAcceptRemoteViewingResult result = new ModifyAcceptRemoteViewingResult();
		ModifyAcceptRemoteViewingParam param = (ModifyAcceptRemoteViewingParam) getServiceParam();
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		// A reply that is not a ServerGenRsp, including null, leaves the result unset.
		if(rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
		}
		return result;
	}

}
