/*
 * Sends the parameter's request with sendRequestUnLogin and sorts the reply into a
 * Query808DevNumResult by its message type. A Query808DevNumRsp fills the specific response, and a
 * ServerGenRsp fills the general server response.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.Query808DevNumRsp;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.Query808DevNumParam;
import com.smarthome.service.service.result.Query808DevNumResult;

public class Query808DevNumAction extends ServiceAction {

	public Query808DevNumAction() {
	}

	@Override
	public ServiceResult doAction() {
		Query808DevNumParam param = (Query808DevNumParam) getServiceParam();
		Query808DevNumResult result = new Query808DevNumResult();
		MPlanetMessage rsp = getServerClient().sendRequestUnLogin(param.getReq());
		// The branches exclude each other, so at most one of the two responses is set, and a null
		// or other reply sets neither.
		if (rsp instanceof Query808DevNumRsp) {
			Query808DevNumRsp query808DevNumRsp = (Query808DevNumRsp) rsp;
			result.setQuery808DevNumRsp(query808DevNumRsp);
		} else if (rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
		}
		return result;
	}
}
