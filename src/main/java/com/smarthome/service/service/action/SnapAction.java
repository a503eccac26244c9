/*
 * Handles a snapshot request by forwarding the request held in the SnapParam to the terminal
 * through the Service singleton, then wrapping any general terminal reply in a result whose
 * subtype matches the kind of request.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.net.msg.term.SnapVideoReq;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.SnapParam;
import com.smarthome.service.service.result.SnapPhotoResult;
import com.smarthome.service.service.result.SnapResult;
import com.smarthome.service.service.result.SnapVideoResult;

/**
 * (来自服务)云实时拍照和会话消息请求的处理
 * (来自UI)设备的抓拍请求的处理
 */
public class SnapAction extends ServiceAction {
	
	@Override
	public ServiceResult doAction() {
		Service serivce = Service.getInstance();
		SnapParam param = (SnapParam) getServiceParam();
		
		SnapResult result = null;
		// A SnapVideoReq yields a SnapVideoResult; any other request yields a SnapPhotoResult, and
		// so does a null one, because instanceof is false for null.
		if (param.getSnapReq() instanceof SnapVideoReq) {
			result = new SnapVideoResult();
		} else {
			result = new SnapPhotoResult();
		}
		
		MPlanetMessage msg = serivce.sendReqToTerminal(param.getSnapReq());
		// A reply that is not a P2PTermGenRsp, null included, leaves the result without a terminal
		// response.
		if (msg instanceof P2PTermGenRsp) {
			((SnapResult) result).setTermGenRsp((P2PTermGenRsp) msg);
		}
		
		return result;
	}

}
