/*
 * Sends the parameter's request directly to the terminal through Service.sendReqToTerminal rather
 * than the server client. The reply is stored on the result only when it is a P2PTermGenRsp.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.RebootTermParam;
import com.smarthome.service.service.result.RebootTermResult;

public class RebootTermAction extends ServiceAction {
	
	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		RebootTermParam param = (RebootTermParam) getServiceParam();
		RebootTermResult result = new RebootTermResult();
		
		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		// A null reply or one of another type leaves the result's term response unset.
		if (rsp instanceof P2PTermGenRsp) {
            result.setTermGenRsp((P2PTermGenRsp) rsp);
		}
		
		return result;
	}
}
