/*
 * Third-party bind result that stores its own byte code, which is -1 until set. The int constants
 * name the values 0 to 2 that callers can compare the widened byte against.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class ThirdPartBindResult extends ServerMessageResult {
	
	public static final int SUCCESS = 0;
	public static final int THIRDPARTAPPBINDED = 1;
	public static final int ACCOUNTBINDED = 2;
	
	private byte result = -1;

	@Override
	public byte getResult() {
		return result;
	}

	@Override
	public void setResult(byte result) {
		this.result = result;
	}
	
}
