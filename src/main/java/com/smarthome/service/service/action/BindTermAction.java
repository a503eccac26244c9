/*
 * Binds a terminal on the server, first filling in the request's terminal name by type: MPLANET
 * names as given, 808 names via a lookup request, other types refused without a bind call. The
 * reply goes into a BindTermResult, and result 20 triggers the service's post-bind step.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.BindTermReq;
import com.smarthome.service.net.msg.server.BindTermRsp;
import com.smarthome.service.net.msg.server.QueryDevNumBy808Req;
import com.smarthome.service.net.msg.server.QueryDevNumBy808Rsp;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;

public class BindTermAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		BindTermParam param = (BindTermParam) getServiceParam();
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();

		BindTermResult bindTermResult = new BindTermResult();
		// The request object belongs to the param and is edited in place before sending.
		BindTermReq bindTermReq = param.getBindTermReq();
		
		BindTermParam.TermNameType termNameType = param.getTermNameType();
		if(termNameType == BindTermParam.TermNameType.MPLANET) {
			bindTermReq.setTermName(param.getTermName());
		} else if(termNameType == BindTermParam.TermNameType._808) {
			// 808 device numbers are translated to the platform's device number first
			String aTradSn = queryDevNumBy808(param.getTermName());
			// A failed lookup is reported as a BindTermRsp with result 1, and no bind request is
			// sent.
			if(aTradSn == null) {
				BindTermRsp bindTermRsp = new BindTermRsp();
				bindTermRsp.setResult((byte) 1);
				bindTermResult.setBindTermRsp(bindTermRsp);
				return bindTermResult;
			} else {
				bindTermReq.setTermName(aTradSn);
			}
		} else {
			// An unrecognised name type, including null, is reported as a ServerGenRsp with result
			// 3.
			ServerGenRsp serverGenRsp = new ServerGenRsp();
			serverGenRsp.setResult((byte) 3);
			bindTermResult.setServerGenRsp(serverGenRsp);
			return bindTermResult;
		}
		
		MPlanetMessage bindInfoRsp = serverClient.sendRequest(bindTermReq);
		// A null or other reply sets neither field, leaving the result's own defaults.
		if(bindInfoRsp instanceof BindTermRsp) {
			bindTermResult.setBindTermRsp((BindTermRsp) bindInfoRsp);
		} else if(bindInfoRsp instanceof ServerGenRsp) {
			bindTermResult.setServerGenRsp((ServerGenRsp) bindInfoRsp);
		}
		if(bindTermResult.getResult() == 20) {
			// The untranslated name from the param is passed here, not the number the 808 lookup
			// returned.
			service.afterSucceedBind(param.getTermName(), param.getType());
		}
		return bindTermResult;
	}
	
	/**
	 * Returns the looked-up number only when the reply is a QueryDevNumBy808Rsp with result 0;
	 * otherwise null, which the caller treats as a failed bind.
	 */
	private String queryDevNumBy808(String _808DevNum) {
		QueryDevNumBy808Req queryReq = new QueryDevNumBy808Req();
		queryReq.setDevNum(_808DevNum);
		
		ServerClient serverClient = getServerClient();
		MPlanetMessage rsp = serverClient.sendRequest(queryReq);
		if(rsp instanceof QueryDevNumBy808Rsp) {
			QueryDevNumBy808Rsp queryRsp = (QueryDevNumBy808Rsp) rsp;
			if(queryRsp.getResult() == 0) {
				return queryRsp.getDevNum();
			}
		}
		return null;
	}

}
