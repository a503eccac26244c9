/*
 * Wraps a device's general reply and exposes its result byte, with a short text for each code from
 * 0 to 7. With no reply set, it gives -1 and "no response".
 */
package com.smarthome.service.service;

import com.smarthome.service.net.msg.term.P2PTermGenRsp;

public class TermMessageResult extends ServiceResult {
	public static final byte GEN_OK = 0;
	public static final byte FAIL = 1;
	public static final byte NO_AUTH = 2;
	public static final byte PARAM_ERROR = 3;
	public static final byte ACCEPT = 4;
	public static final byte NO_TF_CARD = 5;
	public static final byte FILE_SYSTEM_ERROR = 6;
	public static final byte CAMERA_ERROR = 7;

	/**
	 * Null until setTermGenRsp is called; both getters check it first.
	 */
	private P2PTermGenRsp termGenRsp;

	public void setTermGenRsp(P2PTermGenRsp termGenRsp) {
		this.termGenRsp = termGenRsp;
	}

	@Override
	public byte getResult() {
		return termGenRsp != null ? termGenRsp.getResult() : -1;
	}

	@Override
	public String getResultDescription() {
		String description = "";
		if (termGenRsp == null) {
			description = "no response";
		} else {
			// Codes 0 to 7 each have their own text. Any other byte, including a negative one,
			// reads "undefine"; for example, a result of 9 gives "undefine".
			switch (termGenRsp.getResult()) {
			case GEN_OK:
				description = "general ok";
				break;
			case FAIL:
				description = "fail";
				break;
			case NO_AUTH:
				description = "no authority";
				break;
			case PARAM_ERROR:
				description = "param error";
				break;
			case ACCEPT:
				description = "accept";
				break;
			case NO_TF_CARD:
				description = "no tf card";
				break;
			case FILE_SYSTEM_ERROR:
				description = "file system error";
				break;
			case CAMERA_ERROR:
				description = "camera error";
				break;
			default:
				description = "undefine";
				break;
			}
		}
		return description;
	}

}
