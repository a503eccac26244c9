/*
 * Result of a camera rotate request. It shifts the terminal's rotate response result by 20 and
 * defers to TermMessageResult when no response is held or the code is unknown.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.net.msg.term.RotateCameraRsp;
import com.smarthome.service.service.TermMessageResult;

public class RotateCameraResult extends TermMessageResult {
	
	public static final byte OK = 20;
	public static final byte PARAM_ERROR = 21;
	
	private RotateCameraRsp rotateCamRsp;

	public void setRotateCamRsp(RotateCameraRsp rotateCamRsp) {
		this.rotateCamRsp = rotateCamRsp;
	}

	public RotateCameraRsp getRotateCamRsp() {
		return rotateCamRsp;
	}
	
	@Override
	public byte getResult() {
		// For example, a response result of 1 yields 21, PARAM_ERROR, which reads "param error".
		return rotateCamRsp != null ? (byte) (rotateCamRsp.getResult() + 20) 
				: super.getResult();
	}
	
	@Override
	public String getResultDescription(){
		String ret = "";
		
		switch (getResult()) {
		case OK:
			ret = "ok";
			break;
			
		case PARAM_ERROR:
			ret = "param error";
			break;

		default:
			ret = super.getResultDescription();
			break;
		}
		
		return ret;
	}
	
}
