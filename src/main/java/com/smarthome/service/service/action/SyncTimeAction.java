/*
 * Sends the time sync request held in the SyncTimeParam to the terminal and returns a
 * SyncTimeResult holding the terminal's general reply, if one came back.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.SyncTimeParam;
import com.smarthome.service.service.result.SyncTimeResult;

/**
 * 同步终端的实时时间
 *
 */
public class SyncTimeAction extends ServiceAction {
	
	@Override
	public ServiceResult doAction() {
		Service serivce = Service.getInstance();
		SyncTimeParam param = (SyncTimeParam) getServiceParam();
		
		SyncTimeResult result = new SyncTimeResult();
		
		MPlanetMessage msg = serivce.sendReqToTerminal(param.getReq());
		// Any other reply type, null included, leaves the result without a terminal response.
		if (msg instanceof P2PTermGenRsp) {
			result.setTermGenRsp((P2PTermGenRsp) msg);
		}
		
		return result;
	}
}
