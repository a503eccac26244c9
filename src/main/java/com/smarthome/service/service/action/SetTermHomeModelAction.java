/*
 * Sends the param's home-mode request to the terminal via the Service singleton. The reply is
 * stored on the result only when it is a P2PTermGenRsp.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.SetTermHomeModelParam;
import com.smarthome.service.service.result.SetTermHomeModelResult;

/**
 *<p>设置回家模式</p>
 */
public class SetTermHomeModelAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		SetTermHomeModelParam param = (SetTermHomeModelParam)getServiceParam();
		SetTermHomeModelResult result = new SetTermHomeModelResult();
		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		// A null or differently typed reply leaves the result with no response set, which is how a
		// failed or missing reply shows.
		if(rsp instanceof P2PTermGenRsp){
			result.setTermGenRsp((P2PTermGenRsp)rsp);
		}
		return result;
	}

}
