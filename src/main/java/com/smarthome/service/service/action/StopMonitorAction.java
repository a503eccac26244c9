/*
 * Stops the current monitor by halting the local media thread first and then sending the stop
 * request from the StopMonitorParam to the terminal. Any general reply is kept in the result.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.StopMonitorParam;
import com.smarthome.service.service.result.StopMonitorResult;

/**
 * (来自服务)云实时监控和会话消息请求的处理
 * （来自UI）结束当前监控，停止发送音视频
 */
public class StopMonitorAction extends ServiceAction {
	
	@Override
	public ServiceResult doAction() {
		Service serivce = Service.getInstance();
		StopMonitorParam param = (StopMonitorParam) getServiceParam();
		
		StopMonitorResult result = new StopMonitorResult();
		
		P2PClient p2pClient = serivce.getP2PClient();
		// Without a P2P client nothing is stopped or sent, and an empty result is returned.
		if (p2pClient != null) {
			// Media is stopped before the terminal is told, so local streaming ends even if the
			// stop request gets no reply.
			p2pClient.stopMediaThread();
			
			MPlanetMessage msg = serivce.sendReqToTerminal(param.getStopMonitorReq());
			if (msg instanceof P2PTermGenRsp) {
				result.setTermGenRsp((P2PTermGenRsp) msg);
			}
		}
		
		return result;
	}

}
