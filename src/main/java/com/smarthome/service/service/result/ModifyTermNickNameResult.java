/*
 * Carries a byte result code next to the state of ServerMessageResult. The constants name 0 as
 * success, 1 as a missing terminal and 2 as a terminal that is not bound.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class ModifyTermNickNameResult extends ServerMessageResult {

	public static final byte SUCCESS = 0;
	public static final byte TERM_INEXISTENCE = 1;
	public static final byte TERM_NOT_BIND = 2;
	
	/**
	 * Defaults to 0, which equals SUCCESS until a code is set.
	 */
	private byte resultCode;
	
	public ModifyTermNickNameResult() {
		super();
	}
	
	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}
	
	public byte getResultCode() {
		return resultCode;
	}
}
