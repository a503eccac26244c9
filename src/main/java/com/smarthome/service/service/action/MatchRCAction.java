/*
 * Pairs a remote control through the terminal over the P2P link. It sends a MatchRCReq and, if the
 * terminal accepts, waits up to TIME_OUT ms for the terminal to push a MatchRCNotifyReq.
 * handleMessage receives that push on another thread, stores it, answers the terminal and wakes
 * doAction through notifySync.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.MatchRCNotifyReq;
import com.smarthome.service.net.msg.term.MatchRCNotifyRsp;
import com.smarthome.service.net.msg.term.MatchRCReq;
import com.smarthome.service.net.msg.term.MatchRCRsp;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.result.MatchRCResult;
import com.smarthome.service.util.Logger;

/**
 * 
 * @desc: 配对遥控器  
 *
 */
public class MatchRCAction extends ServiceAction implements MessageProcessor {

	//配对超时的毫秒数
	public static int TIME_OUT = 20000;
	/**
	 * doAction holds this lock from before the request is sent until wait releases it. A
	 * notification that arrives early therefore blocks in handleMessage until the wait has begun,
	 * so its notify is not lost.
	 */
	private Object notifySync = new Object();
	private MatchRCNotifyReq matchRCNotifyReq = null;

	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		P2PClient p2pClient = service.getP2PClient();
		// Result codes: -1 means no P2P client or no terminal reply, 0 means paired, 1 means
		// rejected or failed, 2 means no notification came within the timeout.
		MatchRCResult matchRCResult = new MatchRCResult();
		if(p2pClient == null){
			matchRCResult.setResult((byte) -1);
		}else{
			// The processor is registered before the request is sent, so a notification that
			// follows the response is routed here.
			p2pClient.registerMessageProcessor(MatchRCNotifyReq.class, this);
			synchronized (notifySync) {
				MatchRCReq req = new MatchRCReq();
				MPlanetMessage rsp = service.sendReqToTerminal(req);
				if(rsp == null){
					matchRCResult.setResult((byte) -1);
				}else if(rsp instanceof MatchRCRsp){
					if(((MatchRCRsp)rsp).getResult() == 0){
						Logger.log("begin to wait match RC notification");
						try {
							notifySync.wait(TIME_OUT);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						Logger.log("finish to wait match RC notification, matchRCNotifyReq:%s", matchRCNotifyReq);
						if(matchRCNotifyReq != null){
							byte result = matchRCNotifyReq.getResult();
							// Any nonzero notification result becomes 1.
							matchRCResult.setResult((byte)(result == 0 ? 0 : 1));
						}else{
							// no notification before the timeout
							matchRCResult.setResult((byte) 2);
						}
						
					}else{
						matchRCResult.setResult((byte) 1);
					}
				}else{
					matchRCResult.setResult((byte) 1);
				}
			}
			// This runs after the lock is released, on every path that registered the processor.
			p2pClient.deRegisterMessageProcessor(MatchRCNotifyReq.class);
		}
		return matchRCResult;
	}

	@Override
	public void handleMessage(MPlanetMessage msg) {
		if(msg instanceof MatchRCNotifyReq){
			matchRCNotifyReq = (MatchRCNotifyReq) msg;
			Service service = Service.getInstance();
			service.sendRspToTerminal(matchRCNotifyReq, new MatchRCNotifyRsp());
			synchronized (notifySync) {
				notifySync.notify();
			}
		}
	}
}
