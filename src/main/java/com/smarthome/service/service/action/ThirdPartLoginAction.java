/*
 * Logs in with a third-party account through sendRequestUnLogin, then copies the reply's result
 * code, id and tel values into the result, the id being stored as the session id.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ThirdPartLoginRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ThirdPartLoginParam;
import com.smarthome.service.service.result.ThirdPartLoginResult;

public class ThirdPartLoginAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();
		ThirdPartLoginParam param = (ThirdPartLoginParam) getServiceParam();

		ThirdPartLoginResult result = new ThirdPartLoginResult();

		MPlanetMessage rsp = serverClient.sendRequestUnLogin(param.getReq());
		// A reply of any other type, null included, leaves the result code, session id and tel all
		// unset.
		if (rsp instanceof ThirdPartLoginRsp) {
			result.setResult(((ThirdPartLoginRsp) rsp).getResultCode()); 
			result.setSessionId(((ThirdPartLoginRsp) rsp).getId());
			result.setTel(((ThirdPartLoginRsp) rsp).getTel());
		}
		
		return result;
	}

}
