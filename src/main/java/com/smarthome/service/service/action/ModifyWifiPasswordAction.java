/*
 * Sends a terminal request built by the parameter through the shared Service instance's
 * sendReqToTerminal and wraps the reply in a ModifyWifiPasswordResult, storing it only when it is
 * a P2PTermGenRsp.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.ModifyWifiPasswordParam;
import com.smarthome.service.service.result.ModifyWifiPasswordResult;

public class ModifyWifiPasswordAction extends ServiceAction {
 
	public ModifyWifiPasswordAction() {
	}
	
	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		ModifyWifiPasswordParam param = (ModifyWifiPasswordParam) getServiceParam();
		ModifyWifiPasswordResult result = new ModifyWifiPasswordResult();
		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		// A null reply or any other message type leaves the result with no terminal response, so
		// callers must check for that before reading it.
		if(rsp instanceof P2PTermGenRsp) {
			result.setTermGenRsp((P2PTermGenRsp) rsp);
		}
		return result;
	}
}
