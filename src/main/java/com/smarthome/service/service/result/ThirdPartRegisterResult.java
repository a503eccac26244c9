/*
 * Third-party register result that keeps its own byte code, which is -1 until setResult runs. The
 * int constants 0 to 4 name the outcomes a caller can compare that code with.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class ThirdPartRegisterResult extends ServerMessageResult {
	
	public static final int SUCCESS = 0;
	public static final int USERNAMEEXIST = 1;
	public static final int MESSAGECODEERROR = 2;
	public static final int MESSAGECODEINVALID = 3;
	public static final int BINDEDBYOTHER = 4;
	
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
