// Stand-in for TUTK RDTAPIs: an RDT channel carries the data the device's IOTCTerminal put on that IOTC channel (a file or a listing) and ends after it.
package com.tutk.IOTC;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each channel's data can be taken by only one RDT_Create; RDT_Read ignores its timeout and
 * returns RDT_ER_REMOTE_EXIT once the data runs out.
 */
public class RDTAPIs {
	public static final int RDT_ER_TIMEOUT = -10007;
	public static final int RDT_ER_INVALID_RDT_ID = -10008;
	public static final int RDT_ER_REMOTE_EXIT = -10009;
	public static final int RDT_ER_INVALID_SID = -10010;

	private static final Map<Integer, ByteArrayInputStream> channels = new ConcurrentHashMap<Integer, ByteArrayInputStream>();
	private static final AtomicInteger nextId = new AtomicInteger();

	public static int RDT_Initialize() {
		return 0;
	}

	public static void RDT_DeInitialize() {
		channels.clear();
	}

	public static int RDT_Create(int sid, int timeoutMs, int channelId) {
		String uid = IOTCAPIs.sessions.get(sid);
		if (uid == null) {
			return RDT_ER_INVALID_SID;
		}
		byte[] data = IOTCTerminal.get(uid).takeRdtData(channelId);
		if (data == null) {
			return RDT_ER_TIMEOUT; // 终端没有在这个通道上发送
		}
		int id = nextId.getAndIncrement();
		channels.put(id, new ByteArrayInputStream(data));
		return id;
	}

	public static int RDT_Destroy(int rdtId) {
		return channels.remove(rdtId) != null ? 0 : RDT_ER_INVALID_RDT_ID;
	}

	public static int RDT_Read(int rdtId, byte[] buf, int size, int timeoutMs) {
		ByteArrayInputStream in = channels.get(rdtId);
		if (in == null) {
			return RDT_ER_INVALID_RDT_ID;
		}
		int n = in.read(buf, 0, size);
		return n > 0 ? n : RDT_ER_REMOTE_EXIT;
	}
}
