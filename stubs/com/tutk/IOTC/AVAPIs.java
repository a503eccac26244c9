// Stand-in for TUTK AVAPIs: IO control messages go to and from the device's IOTCTerminal; while it is monitored its
// video and sound frames (CameraStream) arrive on the channel.
package com.tutk.IOTC;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AVAPIs {
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_TIMEOUT = -20011;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_INCOMPLETE_FRAME = -20013;
	public static final int AV_ER_LOSED_THIS_FRAME = -20014;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
	public static final int AV_ER_SENDIOCTRL_EXIT = -20017;

	private static final Map<Integer, IOTCTerminal.Channel> clients = new ConcurrentHashMap<Integer, IOTCTerminal.Channel>();
	private static final Set<Integer> servers = ConcurrentHashMap.newKeySet();
	private static final AtomicInteger nextIndex = new AtomicInteger();

	public static int avInitialize(int maxChannels) {
		return maxChannels;
	}

	public static int avDeInitialize() {
		clients.clear();
		servers.clear();
		return 0;
	}

	public static int avClientStart(int sid, String account, String password, int timeoutSec, int[] servType, int channel) {
		String uid = IOTCAPIs.sessions.get(sid);
		if (uid == null) {
			return AV_ER_INVALID_SID;
		}
		// Account and password are never checked and the call cannot fail for a known session,
		// unlike TUTK, where wrong credentials make avClientStart return an error.
		int index = nextIndex.getAndIncrement();
		clients.put(index, IOTCTerminal.get(uid).open());
		servType[0] = 0;
		return index;
	}

	public static void avClientStop(int avIndex) {
		IOTCTerminal.Channel ch = clients.remove(avIndex);
		if (ch != null) {
			ch.close();
		}
	}

	public static int avSendIOCtrl(int avIndex, int type, byte[] data, int size) {
		IOTCTerminal.Channel ch = clients.get(avIndex);
		if (ch == null) {
			return AV_ER_INVALID_SID;
		}
		ch.send(type & 0xFFFFFFFFL, Arrays.copyOf(data, size));
		return 0;
	}

	public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buf, int maxSize, int timeoutMs) {
		IOTCTerminal.Channel ch = clients.get(avIndex);
		return ch == null ? AV_ER_INVALID_SID : ch.recv(type, buf, maxSize, timeoutMs);
	}

	public static int avSendIOCtrlExit(int avIndex) {
		IOTCTerminal.Channel ch = clients.get(avIndex);
		if (ch != null) {
			ch.exit();
		}
		return 0;
	}

	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] actualSize, int[] expectedSize,
			byte[] frameInfo, int infoSize, int[] actualInfoSize, int[] frameNumber) {
		IOTCTerminal.Channel ch = clients.get(avIndex);
		int n = ch == null ? AV_ER_INVALID_SID : ch.frame(true, buf);
		// frameNumber is never filled in this stub, while TUTK writes the frame's number there.
		if (n > 0) {
			actualSize[0] = expectedSize[0] = n;
			Arrays.fill(frameInfo, 0, Math.min(infoSize, frameInfo.length), (byte) 0); // 不过时，时间戳0
			actualInfoSize[0] = Math.min(infoSize, frameInfo.length);
		}
		return n;
	}

	public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int infoSize, int[] frameNumber) {
		IOTCTerminal.Channel ch = clients.get(avIndex);
		return ch == null ? AV_ER_INVALID_SID : ch.frame(false, buf);
	}

	/**
	 * Empty in this stub, since CameraStream makes each frame only when it is due and nothing is
	 * buffered, while TUTK drops the frames already buffered.
	 */
	public static void avClientCleanVideoBuf(int avIndex) {
	}

	public static void avClientCleanAudioBuf(int avIndex) {
	}

	// 对讲通道：终端收下语音后丢弃
	public static int avServStart3(int sid, String account, String password, int timeoutSec, int servType, int channel, int[] resend) {
		if (!IOTCAPIs.sessions.containsKey(sid)) {
			return AV_ER_INVALID_SID;
		}
		int index = nextIndex.getAndIncrement();
		servers.add(index);
		resend[0] = 0;
		return index;
	}

	public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int infoSize) {
		return servers.contains(avIndex) ? 0 : AV_ER_INVALID_SID;
	}

	public static void avServStop(int avIndex) {
		servers.remove(avIndex);
	}
}
