/*
 * Requests a phone verification code with sendRequestUnLogin rather than sendRequest, so no login
 * is assumed, and stores the typed reply in a GetVerifyCodeResult.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.server.PhoneVerifyCodeRsp;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.net.msg.server.ServerResponseMessage;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.result.GetVerifyCodeResult;

public class GetVerifyCodeAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		GetVerifyCodeParam param = (GetVerifyCodeParam) getServiceParam();
		ServerClient serverClient = getServerClient();
		ServerResponseMessage rsp = serverClient.sendRequestUnLogin(param.getPhoneVerifyCodeReq());
		GetVerifyCodeResult result = new GetVerifyCodeResult();
		// A PhoneVerifyCodeRsp fills the code reply and a ServerGenRsp fills the general reply.
		// Any other reply, or null, leaves both unset, so callers must check which one is present.
		if(rsp instanceof PhoneVerifyCodeRsp) {
			result.setPhoneVerifyCodeRsp((PhoneVerifyCodeRsp) rsp);
		} else if(rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
		} 
		return result;
	}

}
