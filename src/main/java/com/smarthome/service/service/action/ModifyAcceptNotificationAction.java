/*
 * Sends the accept-notification change to the server. When the server reports success, it copies
 * the new setting into local user data and saves that to the cache.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyAcceptNotificationParam;
import com.smarthome.service.service.result.ModifyAcceptNotificationResult;

public class ModifyAcceptNotificationAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ModifyAcceptNotificationResult result = new ModifyAcceptNotificationResult();
		ModifyAcceptNotificationParam param = (ModifyAcceptNotificationParam) getServiceParam();
		MPlanetMessage rsp = serverClient.sendRequest(param.getReq());
		if(rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
		}
		// A result of 0 means success. The local push flag is changed only then, so a refused
		// change does not reach the cached user data.
		if(result.getResult() == 0){
			Service service = Service.getInstance();
			service.getUserData().setRecvPushMessage(param.isReceive());
			service.getUserDataManager().saveToCache();
		}
		return result;
	}

}
