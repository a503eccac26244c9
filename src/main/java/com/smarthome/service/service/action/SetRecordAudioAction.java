/*
 * Sends the param's audio recording request to the terminal through the shared Service. The reply
 * is kept on the result when it is a P2PTermGenRsp.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.SetRecordAudioParam;
import com.smarthome.service.service.result.SetRecordAudioResult;

/**
 *<p>设置录音</p>
 */
public class SetRecordAudioAction extends ServiceAction {

	@Override
	public ServiceResult doAction() {
		Service service = Service.getInstance();
		SetRecordAudioParam param = (SetRecordAudioParam)getServiceParam();
		SetRecordAudioResult result = new SetRecordAudioResult();
		MPlanetMessage rsp = service.sendReqToTerminal(param.getReq());
		// Any other reply type, or no reply, leaves the result without a response, because
		// instanceof is false for null.
		if(rsp instanceof P2PTermGenRsp){
			result.setTermGenRsp((P2PTermGenRsp)rsp);
		}
		return result;
	}

}
