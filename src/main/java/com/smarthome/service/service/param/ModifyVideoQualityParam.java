/*
 * Wraps a RecordQualityReq that is created with the param and copies a requested video quality
 * into it, accepting only 0 or 1.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.term.RecordQualityReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyVideoQualityParam extends ServiceParam{

	private RecordQualityReq req=new RecordQualityReq();

	public RecordQualityReq getReq() {
		return req;
	}
	/**
	 * Video quality; values other than 0 and 1 are ignored
	 * @param quality
	 */
	public void setVideoQuality(byte quality){
		switch (quality) {
		case 0:
			req.setQuality((byte)0);
			break;
		case 1:
			req.setQuality((byte)1);
			break;

		// Any other byte leaves the request's current quality unchanged; passing 5, for example,
		// does nothing.
		default:
			break;
		}
	}
}
