/*
 * Sends a camera-rotation request to the terminal through the shared Service and wraps the reply
 * in a RotateCameraResult. A class-wide flag lets only one rotation be in flight at a time across
 * all instances.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.net.msg.term.RotateCameraRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.RotateCameraParam;
import com.smarthome.service.service.result.RotateCameraResult;

/**
 *<p>控制网络摄像机的转动</p>
 */
public class RotateCameraAction extends ServiceAction {

	private static Object sync = new Object();
	/**
	 * Shared by every instance under sync; false while one request is waiting for the terminal's
	 * reply.
	 */
	private static boolean canRotate = true;
	
	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		RotateCameraParam param = (RotateCameraParam)getServiceParam();
		RotateCameraResult result = new RotateCameraResult();
		synchronized(sync){
			// A caller arriving while a rotation is pending gets an empty result at once.
			if(!canRotate){ //禁止重复提交
				return result;
			}else{
				canRotate = false;
			}
		}
		
		MPlanetMessage rsp = service.sendReqToTerminal(param.getRotateCamReq());
		//解锁
		synchronized(sync){
			canRotate = true;
		}
		
		if(rsp instanceof RotateCameraRsp){
			RotateCameraRsp rotateCamRsp = (RotateCameraRsp)rsp;
			result.setRotateCamRsp(rotateCamRsp);
		}else if(rsp instanceof P2PTermGenRsp){
			result.setTermGenRsp((P2PTermGenRsp)rsp);
		}
		return result;
	}


}
