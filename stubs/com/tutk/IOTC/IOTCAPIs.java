// Stand-in for TUTK IOTCAPIs: sessions open at once to the in-memory IOTCTerminal of any device id, found in the LAN at 127.0.0.1 (where FtpReceiver listens).
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Session ids come from a counter starting at 0 and stay in the map until closed, while
 * IOTC_Initialize ignores its UDP port and master-server arguments and always reports success.
 */
public class IOTCAPIs {
	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_UNLICENSE = -10;
	public static final int IOTC_ER_INVALID_SID = -14;

	static final Map<Integer, String> sessions = new ConcurrentHashMap<Integer, String>();
	private static final AtomicInteger nextSid = new AtomicInteger();

	public static int IOTC_Initialize(int udpPort, String master1, String master2, String master3, String master4) {
		return IOTC_ER_NoERROR;
	}

	public static int IOTC_DeInitialize() {
		sessions.clear();
		return IOTC_ER_NoERROR;
	}

	// 局域网内能找到的就是本进程里已有的终端
	public static st_LanSearchInfo2[] IOTC_Lan_Search2(int[] num, int timeoutMs) {
		List<st_LanSearchInfo2> found = new ArrayList<st_LanSearchInfo2>();
		for (String uid : IOTCTerminal.uids()) {
			st_LanSearchInfo2 info = new st_LanSearchInfo2();
			byte[] b = uid.getBytes();
			System.arraycopy(b, 0, info.UID, 0, Math.min(b.length, info.UID.length - 1));
			found.add(info);
		}
		num[0] = found.size();
		return found.toArray(new st_LanSearchInfo2[found.size()]);
	}

	public static int IOTC_Connect_ByUID(String uid) {
		if (uid == null || uid.length() == 0) {
			return IOTC_ER_UNLICENSE;
		}
		int sid = nextSid.getAndIncrement();
		sessions.put(sid, uid);
		IOTCTerminal.get(uid);
		return sid;
	}

	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		if (!sessions.containsKey(sid)) {
			return IOTC_ER_INVALID_SID;
		}
		info.Mode = 2; // 同一台机器，按局域网连接
		byte[] ip = "127.0.0.1".getBytes();
		System.arraycopy(ip, 0, info.RemoteIP, 0, ip.length);
		FtpReceiver.start(IOTCTerminal.get(sessions.get(sid)));
		return IOTC_ER_NoERROR;
	}

	public static void IOTC_Session_Close(int sid) {
		sessions.remove(sid);
	}
}
