/*
 * Sends the parameter's request with sendRequestUnLogin and stores the reply in a
 * QuerySIMAccessCodeResult, according to its message type. A QuerySIMAccessCodeRsp goes into the
 * access-code response field, and a ServerGenRsp goes into the general server response field.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.QuerySIMAccessCodeRsp;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.QuerySIMAccessCodeParam;
import com.smarthome.service.service.result.QuerySIMAccessCodeResult;

public class QuerySIMAccessCodeAction extends ServiceAction {

	public QuerySIMAccessCodeAction() {
	}

	@Override
	public ServiceResult doAction() {
		QuerySIMAccessCodeParam param = (QuerySIMAccessCodeParam) getServiceParam();
		QuerySIMAccessCodeResult result = new QuerySIMAccessCodeResult();
		MPlanetMessage rsp = getServerClient().sendRequestUnLogin(param.getReq());
		// The specific response type is tested first. A null reply or any other type leaves both
		// fields unset.
		if (rsp instanceof QuerySIMAccessCodeRsp) {
			QuerySIMAccessCodeRsp querySIMAccessCodeRsp = (QuerySIMAccessCodeRsp) rsp;
			result.setQuerySIMAccessCodeRsp(querySIMAccessCodeRsp);
		} else if (rsp instanceof ServerGenRsp) {
			result.setServerGenRsp((ServerGenRsp) rsp);
		}
		return result;
	}
}
