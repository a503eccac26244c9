/*
 * Sends the parameter's request directly to the terminal through Service.sendReqToTerminal and
 * stores the reply on the result only when it is a P2PTermGenRsp, the same flow as
 * RebootTermAction but with the reset parameter and result types.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ResetTermParam;
import com.smarthome.service.service.result.ResetTermResult;

public class ResetTermAction extends ServiceAction {
	
	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		ResetTermParam param = (ResetTermParam) getServiceParam();
		ResetTermResult result = new ResetTermResult();

		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		// Any other reply, including null, returns a result whose term response was never set.
		if (rsp instanceof P2PTermGenRsp) {
			result.setTermGenRsp((P2PTermGenRsp) rsp);
		}
		
		return result;
	}
}
