// Stand-in for TUTK RDTAPIs: channels open on a live session, but the terminal has no file data to stream.
package com.tutk.IOTC;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RDTAPIs {
	public static final int RDT_ER_INVALID_RDT_ID = -10008;
	public static final int RDT_ER_REMOTE_EXIT = -10009;
	public static final int RDT_ER_INVALID_SID = -10010;

	private static final Set<Integer> channels = ConcurrentHashMap.newKeySet();
	private static final AtomicInteger nextId = new AtomicInteger();

	public static int RDT_Initialize() {
		return 0;
	}

	public static void RDT_DeInitialize() {
		channels.clear();
	}

	public static int RDT_Create(int sid, int timeoutMs, int channelId) {
		if (!IOTCAPIs.sessions.containsKey(sid)) {
			return RDT_ER_INVALID_SID;
		}
		int id = nextId.getAndIncrement();
		channels.add(id);
		return id;
	}

	public static int RDT_Destroy(int rdtId) {
		return channels.remove(rdtId) ? 0 : RDT_ER_INVALID_RDT_ID;
	}

	// 终端没有可下载的数据，读即结束
	public static int RDT_Read(int rdtId, byte[] buf, int size, int timeoutMs) {
		return channels.contains(rdtId) ? RDT_ER_REMOTE_EXIT : RDT_ER_INVALID_RDT_ID;
	}
}
