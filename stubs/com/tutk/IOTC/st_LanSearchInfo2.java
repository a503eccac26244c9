// Stand-in for TUTK IOTC st_LanSearchInfo2: one device found by a LAN search.
package com.tutk.IOTC;

public class st_LanSearchInfo2 {
	public byte[] UID = new byte[21];
}
