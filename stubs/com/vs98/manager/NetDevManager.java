// Stand-in for vs98 NetDevManager: each added camera is online at once, keeps the config it is sent and answers gets from it through the callbacks;
// it has no video. Its TF card holds recordings made in code (today, yesterday, three days ago): a search by date answers from them; a replay sends a
// key frame (no picture) stamped with the time it starts from and ends with its recording.
package com.vs98.manager;

import android.os.Handler;
import android.os.Looper;

import com.vs98.tsclient.dao.DevItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetDevManager {

	public interface CBOnMessage {
		void onConnect(String devID, boolean succ);

		void onError(String devID, String from, int errCode);
	}

	public interface CBOnCfgMsg {
		void onCfgMsg(String devID, int type, byte[] body);
	}

	public interface CBRemoteFileSearch {
		void onFetch(ArrayList<CppStruct.SAvEvent> eventList);

		void onEnd();
	}

	public interface CBPlayState {
		void onError(int code);
	}

	public interface WifiCallBack {
		void wifiSearchCallBack(String deviceId, String ip, String model, int type);
	}

	public interface CBOnAVData {
		void onHeadFrame(int vType, int audType, int sampleRate, int channelNum, int audioFormat);

		void onFrameData(byte[] frameBuf, int fSize, int mType, int kType, long pts);
	}

	public interface CBOnTalk {
		void onTalkStart(boolean success);

		void onTalkStop();
	}

	// 读配置类型 -> 保存该配置的写配置类型
	private static final int[][] KEPT = { { 882, 880 }, { 786, 784 }, { 2178, 2180 }, { 2182, 2184 } };

	/** 一台摄像机：在线状态和它保存的配置 */
	public static class DevNode extends DevItem {
		private boolean ready;
		private final Map<Integer, byte[]> config = new HashMap<Integer, byte[]>();
		private final CppStruct.SMsgAVIoctrlGetSDCardResp sdCard = new CppStruct.SMsgAVIoctrlGetSDCardResp();
		private final List<CppStruct.SWifiAp> wifiAps = new ArrayList<CppStruct.SWifiAp>();
		private final CppStruct.SMsgAVIoctrlGetCapacityResp capacity = new CppStruct.SMsgAVIoctrlGetCapacityResp();
		private CBOnTalk talk;
		private final List<CppStruct.SAvEvent> recordings = new ArrayList<CppStruct.SAvEvent>(); // TF卡上的录像

		DevNode(DevItem item) {
			setDevID(item.getDevID());
			setDevName(item.getDevName());
			setUser(item.getUser());
			setPass(item.getPass());
			ready = item.getDevID() != null && item.getDevID().length() > 0;
			CppStruct.put(capacity.hid, getDevID());
			CppStruct.put(capacity.version, "V1.0.0");
			CppStruct.put(capacity.model, "AJ-SH-06");
			config.put(880, CppStruct.toBuffer(new CppStruct.SMsgAVIoctrlGetVideoModeResp()));
			CppStruct.SMsgAVIoctrlGetRecordReq record = new CppStruct.SMsgAVIoctrlGetRecordReq();
			record.recordType = 1;
			record.closeHour = 23;
			record.closeMins = 59;
			config.put(784, CppStruct.toBuffer(record));
			CppStruct.SMsgAVIoctrlMDAlarmReq alarm = new CppStruct.SMsgAVIoctrlMDAlarmReq();
			alarm.level = 2;
			alarm.trigMsgPush = 1;
			alarm.closeHour = 23;
			alarm.closeMins = 59;
			config.put(2180, CppStruct.toBuffer(alarm));
			CppStruct.SMsgAVIoctrlAudioDevice audio = new CppStruct.SMsgAVIoctrlAudioDevice();
			audio.enableIn = 1;
			audio.enableOut = 1;
			config.put(2184, CppStruct.toBuffer(audio));
			sdCard.status = 1;
			sdCard.size = 30720;
			sdCard.free = 20480;
			sdCard.format_process = 100;
			for (String ssid : new String[] { "HomeWiFi", "HomeWiFi-5G" }) {
				CppStruct.SWifiAp ap = new CppStruct.SWifiAp();
				ap.setSsid(ssid);
				ap.enctype = 4;
				ap.signal = (byte) (ssid.length() > 8 ? 60 : 90);
				wifiAps.add(ap);
			}
			// {几天前, 开始时, 开始分, 结束时, 结束分}
			int[][] records = { { 0, 0, 0, 0, 10 }, { 0, 0, 30, 0, 45 }, { 1, 8, 0, 9, 0 }, { 1, 20, 0, 20, 30 }, { 3, 12, 0, 12, 15 } };
			for (int[] r : records) {
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DAY_OF_MONTH, -r[0]);
				CppStruct.SAvEvent event = new CppStruct.SAvEvent();
				set(event.stBeginTime, day, r[1], r[2]);
				set(event.stEndTime, day, r[3], r[4]);
				recordings.add(event);
			}
		}

		private static void set(CppStruct.STimeDay time, Calendar day, int hour, int minute) {
			time.year = (short) day.get(Calendar.YEAR);
			time.month = (byte) (day.get(Calendar.MONTH) + 1);
			time.day = (byte) day.get(Calendar.DAY_OF_MONTH);
			time.hour = (byte) hour;
			time.minute = (byte) minute;
		}

		public boolean isReady() {
			return ready;
		}

		public boolean isLoginFail() {
			return !ready;
		}

		public boolean isSuppAudio(int channel) {
			return true;
		}

		public boolean isSuppChat(int channel) {
			return true;
		}

		public boolean isSuppPTZ(int channel) {
			return true;
		}

		public CppStruct.SMsgAVIoctrlGetCapacityResp getmCapacityResp() {
			return ready ? capacity : null;
		}
	}

	private static NetDevManager instance;
	private final Map<String, DevNode> nodes = new ConcurrentHashMap<String, DevNode>();
	private Handler handler;
	private CBOnMessage messageCB;
	private CBOnCfgMsg configCB;
	private WifiCallBack wifiCallBack;

	public static synchronized NetDevManager getInstance() {
		if (instance == null) {
			instance = new NetDevManager();
		}
		return instance;
	}

	public static void msSleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int initialize(int mode, int maxChannels) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return 0;
	}

	// 回调都在主线程上发出
	private void post(Runnable r) {
		initialize(0, 0);
		handler.post(r);
	}

	public void setWifiCallBack(WifiCallBack cb) {
		wifiCallBack = cb;
	}

	public void setMessageCB(CBOnMessage cb) {
		messageCB = cb;
	}

	public void setConfigCB(CBOnCfgMsg cb) {
		configCB = cb;
	}

	private static String key(DevItem item) {
		return item.getDevID() == null ? "" : item.getDevID();
	}

	// 摄像机随时在线；重新添加即重新连接，已保存的配置不变
	public DevNode addDev(DevItem item) {
		final DevNode node = getNode(item);
		node.ready = node.getDevID() != null && node.getDevID().length() > 0;
		post(new Runnable() {
			@Override
			public void run() {
				if (messageCB != null) {
					messageCB.onConnect(node.getDevID(), node.ready);
				}
			}
		});
		return node;
	}

	public DevNode getNode(DevItem item) {
		if (item == null) {
			return null;
		}
		DevNode node = nodes.get(key(item));
		if (node == null) {
			node = new DevNode(item);
			nodes.put(key(item), node);
		}
		return node;
	}

	public void delDev(String devID) {
		DevNode node = nodes.get(devID == null ? "" : devID);
		if (node != null) {
			node.ready = false;
		}
	}

	private void reply(final CBOnCfgMsg cb, final DevNode node, final int type, final byte[] body) {
		post(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onCfgMsg(node.getDevID(), type, body);
				}
			}
		});
	}

	public boolean getConfig(DevNode node, int type, byte[] body) {
		if (node == null || !node.ready) {
			return false;
		}
		byte[] answer = null;
		for (int[] kept : KEPT) {
			if (kept[0] == type) {
				answer = node.config.get(kept[1]);
			}
		}
		if (type == 2134) {
			answer = CppStruct.toBuffer(node.sdCard);
		} else if (type == 832) {
			CppStruct.SMsgAVIoctrlListWifiApResp list = new CppStruct.SMsgAVIoctrlListWifiApResp();
			list.number = node.wifiAps.size();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] head = CppStruct.toBuffer(list);
			out.write(head, 0, head.length);
			for (CppStruct.SWifiAp ap : node.wifiAps) {
				byte[] b = CppStruct.toBuffer(ap);
				out.write(b, 0, b.length);
			}
			answer = out.toByteArray();
		} else if (answer == null) {
			return false;
		}
		reply(configCB, node, type + 1, answer);
		return true;
	}

	public boolean setConfig(DevNode node, int type, byte[] body) {
		if (node == null || !node.ready) {
			return false;
		}
		for (int[] kept : KEPT) {
			if (kept[1] == type && body != null) {
				node.config.put(type, body.clone());
			}
		}
		if (type == 896) { // 格式化TF卡
			node.sdCard.free = node.sdCard.size;
		} else if (type == 834 && body != null) { // 连接WiFi
			CppStruct.SMsgAVIoctrlSetWifiReq req = CppStruct.fromBuffer(body, CppStruct.SMsgAVIoctrlSetWifiReq.class);
			for (CppStruct.SWifiAp ap : node.wifiAps) {
				ap.status = (byte) (ap.getSsid().equals(req.getSsid()) ? 1 : 0);
			}
		}
		reply(configCB, node, type + 1, new byte[0]);
		return true;
	}

	public boolean openAVStream(DevNode node, int channel, int streamType, CBOnAVData avCB, CBPlayState stateCB) {
		return node != null && node.ready;
	}

	public void closeAVStream(DevNode node, int channel) {
	}

	// 同一天里的秒数；不是同一天为 -1
	private static int secondOfDay(CppStruct.STimeDay time, CppStruct.STimeDay day) {
		if (time.year != day.year || time.month != day.month || time.day != day.day) {
			return -1;
		}
		return time.hour * 3600 + time.minute * 60 + time.second;
	}

	// 按日期（及时分秒）找卡上的录像：该天从该时刻起的录像一次报回，然后结束
	public boolean searchRecordFile(DevNode node, int channel, CppStruct.STimeDay day, final CBRemoteFileSearch cb) {
		if (node == null || !node.ready) {
			return false;
		}
		final ArrayList<CppStruct.SAvEvent> found = new ArrayList<CppStruct.SAvEvent>();
		for (CppStruct.SAvEvent event : node.recordings) {
			if (secondOfDay(event.stEndTime, day) > secondOfDay(day, day)) {
				found.add(event);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (!found.isEmpty()) {
					cb.onFetch(found);
				}
				cb.onEnd();
			}
		});
		return true;
	}

	/** 一次回放：播到所在录像的结尾时报结束（错误码1） */
	private static class Replay implements Runnable {
		private final CBPlayState stateCB;
		private boolean stopped;

		Replay(CBPlayState stateCB) {
			this.stateCB = stateCB;
		}

		@Override
		public void run() {
			if (!stopped) {
				stateCB.onError(1);
			}
		}
	}

	// 帧的时间戳（毫秒）：该时刻按手机的时区从1970年起，再加设备的东八区，如 ReplayActivity.getDayTime
	private static long pts(CppStruct.STimeDay time) {
		Calendar at = Calendar.getInstance();
		at.clear();
		at.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
		return at.getTimeInMillis() + 8 * 3600 * 1000L;
	}

	// 从该时刻回放卡上的录像：先送一个带该时刻时间戳的关键帧；不在任何录像里时立即结束
	public Object replayStart(DevNode node, int channel, final CppStruct.STimeDay time, final CBOnAVData avCB, final CBPlayState stateCB) {
		if (node == null || !node.ready) {
			return null;
		}
		long left = 0;
		for (CppStruct.SAvEvent event : node.recordings) {
			int at = secondOfDay(time, event.stBeginTime);
			if (at >= secondOfDay(event.stBeginTime, event.stBeginTime) && at < secondOfDay(event.stEndTime, event.stBeginTime)) {
				left = secondOfDay(event.stEndTime, event.stBeginTime) - at;
			}
		}
		final Replay replay = new Replay(stateCB);
		if (left > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (!replay.stopped && avCB != null) {
						avCB.onFrameData(new byte[0], 0, 0, 1, pts(time));
					}
				}
			});
		}
		initialize(0, 0);
		handler.postDelayed(replay, left * 1000);
		return replay;
	}

	public void replayStop(Object handle) {
		if (handle instanceof Replay) {
			((Replay) handle).stopped = true;
			handler.removeCallbacks((Replay) handle);
		}
	}

	public boolean replayPause(Object handle, boolean pause) {
		return handle != null;
	}

	public boolean replaySeek(Object handle, CppStruct.STimeDay time, long seconds) {
		return handle != null;
	}

	public boolean sendPTZCtrl(DevNode node, int channel, int cmd, byte speed, int param) {
		return node != null && node.ready;
	}

	public boolean startTalk(final DevNode node, int channel, final CBOnTalk cb) {
		if (node == null || !node.ready) {
			return false;
		}
		node.talk = cb;
		post(new Runnable() {
			@Override
			public void run() {
				cb.onTalkStart(true);
			}
		});
		return true;
	}

	public void stopTalk(DevNode node, int channel) {
		final CBOnTalk cb = node == null ? null : node.talk;
		if (cb != null) {
			node.talk = null;
			post(new Runnable() {
				@Override
				public void run() {
					cb.onTalkStop();
				}
			});
		}
	}

	public boolean sendTalkData(String devID, int channel, byte[] data) {
		DevNode node = nodes.get(devID == null ? "" : devID);
		return node != null && node.talk != null;
	}
}
