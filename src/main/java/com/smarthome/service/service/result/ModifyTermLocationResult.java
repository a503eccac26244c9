/*
 * Carries a byte result code alongside the state of ServerMessageResult, where SUCCESS marks 0.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class ModifyTermLocationResult extends ServerMessageResult {

	public static final byte SUCCESS = 0;
	
	/**
	 * Starts at -1, so a code that was never set does not read as SUCCESS.
	 */
	private byte resultCode = -1;
	
	public ModifyTermLocationResult() {
		super();
	}
	
	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}
	
	public byte getResultCode() {
		return resultCode;
	}
}
