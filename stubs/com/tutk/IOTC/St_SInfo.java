// Stand-in for TUTK IOTC St_SInfo: the session facts IOTC_Session_Check fills in.
package com.tutk.IOTC;

public class St_SInfo {
	public byte Mode;
	public byte[] RemoteIP = new byte[47];
}
