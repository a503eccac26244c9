// Stand-in for vs98 NetDevManager: each added camera is online at once, keeps the config it is sent and answers gets from it through the callbacks; it has no video or recordings.
package com.vs98.manager;

import android.os.Handler;
import android.os.Looper;

import com.vs98.tsclient.dao.DevItem;

import java.util.ArrayList;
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

	// 没有录像：搜索直接结束
	public boolean searchRecordFile(DevNode node, int channel, CppStruct.STimeDay day, final CBRemoteFileSearch cb) {
		if (node == null || !node.ready) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				cb.onEnd();
			}
		});
		return true;
	}

	// 回放立即结束（错误码1）
	public Object replayStart(DevNode node, int channel, CppStruct.STimeDay time, CBOnAVData avCB, final CBPlayState stateCB) {
		if (node == null || !node.ready) {
			return null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				stateCB.onError(1);
			}
		});
		return new Object();
	}

	public void replayStop(Object handle) {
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
