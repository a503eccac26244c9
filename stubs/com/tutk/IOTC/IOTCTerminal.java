// Stand-in for the dash-camera terminal behind TUTK: decodes the app's P2P requests with MessageCodec, keeps the settings it is sent and answers from them;
// keeps a small file tree on its TF card, served by RDT (RDTDownloadReq), deleted by DeleteFileReq, added to by FTP upload (FtpReceiver);
// reports the firmware version it holds, installs an uploaded package on the upgrade request and tells the server stand-in what it did.
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.smarthome.service.net.msg.term.DeleteFileReq;
import com.smarthome.service.net.msg.term.DeleteFileRsp;
import com.smarthome.service.net.msg.term.FeatureSyncReq;
import com.smarthome.service.net.msg.term.FeatureSyncRsp;
import com.smarthome.service.net.msg.term.FormatTFCardNotifyReq;
import com.smarthome.service.net.msg.term.FormatTFCardReq;
import com.smarthome.service.net.msg.term.FtpSyncReq;
import com.smarthome.service.net.msg.term.GetMediaFormatRsp;
import com.smarthome.service.net.msg.term.MatchRCNotifyReq;
import com.smarthome.service.net.msg.term.MatchRCReq;
import com.smarthome.service.net.msg.term.P2PMessage;
import com.smarthome.service.net.msg.term.P2PMessageID;
import com.smarthome.service.net.msg.term.P2PRequestMessage;
import com.smarthome.service.net.msg.term.P2PResponseMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.net.msg.term.QueryDevNumRsp;
import com.smarthome.service.net.msg.term.QueryFirmwareRsp;
import com.smarthome.service.net.msg.term.QueryParamReq;
import com.smarthome.service.net.msg.term.QueryParamRsp;
import com.smarthome.service.net.msg.term.RDTDownloadReq;
import com.smarthome.service.net.msg.term.RDTDownloadRsp;
import com.smarthome.service.net.msg.term.ResetTermReq;
import com.smarthome.service.net.msg.term.SetTermVehicleModelReq;
import com.smarthome.service.net.msg.term.SnapPictureReq;
import com.smarthome.service.net.msg.term.SnapVideoReq;
import com.smarthome.service.net.util.MessageCodec;
import com.smarthome.service.net.util.MessageInputStream;
import com.smarthome.service.net.util.ReflectExtUtil;
import com.smarthome.service.util.Logger;

import standin.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Terminals live in a static map keyed by device id and are created on first get. Each terminal
 * holds a QueryParamRsp of settings, a sorted path-to-bytes map for its TF card, and data waiting
 * to go out per RDT channel. A Channel hands each request to the synchronized answer. answer
 * decodes the request by message id, copies setting fields, applies side effects, and queues the
 * encoded reply plus any follow-up notification for recv to take.
 */
public class IOTCTerminal {
	private static final String PKG = "com.smarthome.service.net.msg.term.";
	// 手机可能发来的请求（按名字加载，消息ID取自MessageCodec）
	private static final String REQUESTS = "P2PPhoneLoginReq P2PHeartbeatReq FeatureSyncReq SnapPictureReq SnapVideoReq FtpSyncReq"
			+ " RecordQualityReq ModifyRecordDurationReq WifiVideoQualityReq ModifyWifiPasswordReq ModifyTermNameReq"
			+ " ModifyRecordStoragePercentReq SyncTimeReq ModifySleepTimeReq SetRecordAudioReq ModifyVoiceBroadcastReq"
			+ " ModifyRemoteSnapSyncReq ModifyRemoteConnectPromptReq ModifyVibrationSensReq QueryDevNumReq QueryParamReq"
			+ " StopVaReq StartVaReq StartMonitorReq StopMonitorReq RotateCameraReq DiscardSpecificConnectionReq"
			+ " GetMediaFormatReq GetPositionReq PlayVideoReq PauseResumeVideoReq SeekVideoReq QueryFirmwareReq"
			+ " UpgradeTermReqBefore20 UpgradeTermReqAfter20 CheckTermFirmwareReq MatchRCReq RDTDownloadReq DeleteFileReq"
			+ " FormatTFCardReq RebootTermReq ResetTermReq ModifyWaterMarkReq ModifyCameraMoveReq EquipNightVisionReq"
			+ " ModifyNightVisionReq ModifyOnOffPromptReq ModifyVibrationMessageReq SetTermHomeModelReq SetTermVehicleModelReq"
			+ " MicrophoneStateReq";
	// 设置类请求：请求类 请求字段 终端参数(QueryParamRsp)字段
	private static final String[] SETTINGS = { "RecordQualityReq quality recordResolution",
			"ModifyRecordDurationReq duration duration", "WifiVideoQualityReq quality wifiResolution",
			"ModifyTermNameReq name ssid", "ModifyRecordStoragePercentReq eventPercent eventStoragePercent",
			"ModifySleepTimeReq timeBeforeSleep timeBeforeSleep", "SetRecordAudioReq recordFlag recAudio",
			"ModifyVoiceBroadcastReq voiceFlag voiceBroadcast", "ModifyRemoteSnapSyncReq syncFlag remoteSnapSync",
			"ModifyRemoteConnectPromptReq promptSwitch remoteConnectPrompt",
			"ModifyVibrationSensReq sensitivity vibrationSensitivity", "ModifyWaterMarkReq waterMarkFlag waterMark",
			"EquipNightVisionReq nightVisionFlag nightVision", "ModifyNightVisionReq nightVisionFlag nightVisionStatus",
			"ModifyOnOffPromptReq promptSwitch onOffPrompt", "ModifyVibrationMessageReq vibrationType vibrationMessageType",
			"ModifyWifiPasswordReq password wifiPassword", "SetTermHomeModelReq wifiName wifiName",
			"SetTermHomeModelReq wifiPassword wifiPassword" };
	private static final String SD = "/mnt/sdcard/", SNAP_DIR = SD + "snap/", UPGRADE_DIR = SD + "upgrade/";
	private static final Object[] EXIT = new Object[0], CLOSED = new Object[0];
	private static final Map<String, IOTCTerminal> terminals = new ConcurrentHashMap<String, IOTCTerminal>();
	private static Map<Long, Class<?>> requestClasses;

	final String uid;
	private final QueryParamRsp params = new QueryParamRsp();
	private final Map<String, byte[]> files = new ConcurrentSkipListMap<String, byte[]>(); // TF卡：路径 -> 内容
	private final Map<Integer, byte[]> rdtData = new ConcurrentHashMap<Integer, byte[]>(); // IOTC通道 -> 待经RDT发送的数据
	private long seqNum = 0;
	private int channelId = 0;
	private int version = 1; // 固件版本（与服务器记的出厂版本相同），升级时换成上传的固件包的版本
	private volatile boolean monitored; // 手机在看实时画面时，AV通道上有视频和声音（CameraStream）

	/** 终端的 UID 头一次为替身所知时（P2P 连接、服务器替身上绑定）它就开机：局域网那边（FtpReceiver）随之启动 */
	public static IOTCTerminal get(String uid) {
		IOTCTerminal terminal = terminals.get(uid);
		if (terminal == null) {
			// Using putIfAbsent and then reading the map back means that concurrent first calls
			// all return the same terminal.
			terminals.putIfAbsent(uid, new IOTCTerminal(uid));
			terminal = terminals.get(uid);
			FtpReceiver.start(terminal);
		}
		return terminal;
	}

	static Set<String> uids() {
		return terminals.keySet();
	}

	private IOTCTerminal(String uid) {
		this.uid = uid;
		reset();
		// TF卡上原有的文件：两张抓拍和一段带缩略图、GPS轨迹的抓拍短视频，一段带缩略图和GPS轨迹的录像，一段事件录像
		files.put(SNAP_DIR + "20260101_080000.jpg", jpeg(Color.RED));
		files.put(SNAP_DIR + "20260101_080500.jpg", jpeg(Color.BLUE));
		snapVideo(SNAP_DIR + "20260101_080800");
		files.put(SD + "record/20260101_081000.mp4", video(1));
		files.put(SD + "record/20260101_081000.jpg", jpeg(Color.GREEN));
		files.put(SD + "record/20260101_081000.gps", "<trk><pt lon=\"116.40\" lat=\"39.91\"/><pt lon=\"116.41\" lat=\"39.92\"/></trk>".getBytes());
		files.put(SD + "event/20260101_082000.mp4", video(2));
	}

	/** 抓拍的短视频，带缩略图和拍摄时的GPS轨迹 */
	private void snapVideo(String file) {
		files.put(file + ".mp4", video(3));
		files.put(file + ".jpg", jpeg(Color.CYAN));
		files.put(file + ".gps", "<trk><pt lon=\"113.94\" lat=\"22.54\"/><pt lon=\"113.95\" lat=\"22.54\"/></trk>".getBytes());
	}

	private static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	private static byte[] video(int seed) {
		byte[] data = new byte[40000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * seed + i / 251);
		}
		return data;
	}

	/** 以"/"结尾的路径得到目录下的文件名，每行一个；没有的文件为null */
	private byte[] read(String path) {
		if (!path.endsWith("/")) {
			return files.get(path);
		}
		StringBuilder names = new StringBuilder();
		for (String file : files.keySet()) {
			// Only direct children are listed: for snap/ the key snap/a.jpg gives a.jpg, while a
			// key one level deeper is skipped because another slash follows the prefix.
			if (file.startsWith(path) && file.indexOf('/', path.length()) < 0) {
				names.append(file.substring(path.length())).append('\n');
			}
		}
		return names.toString().getBytes();
	}

	/** 删除文件或目录下的所有文件；删除录像时一并删除它的缩略图和GPS轨迹 */
	private boolean delete(String path) {
		// A video extension becomes a dot, so deleting record/20260101_081000.mp4 removes every
		// key starting with record/20260101_081000., meaning the .mp4, .jpg and .gps; a directory
		// path removes everything beneath it.
		String prefix = path.endsWith("/") ? path : path.replaceFirst("\\.(mp4|mov|avi|ts)$", ".");
		return files.keySet().removeIf(file -> file.startsWith(prefix));
	}

	/** 只供测试查看终端TF卡上的文件；没有时为null */
	public static byte[] tfCardFile(String uid, String path) {
		return get(uid).read(path);
	}

	/** 经FTP上传的文件 */
	void store(String path, byte[] data) {
		files.put(path, data);
	}

	/**
	 * 升级：装上升级目录里的固件包。包的版本是服务器发布它时的版本（standin.firmware 的 "类型:版本:文件"，按文件名对上），
	 * 装好后向服务器报告新版本
	 */
	private void install() {
		for (String[] p : StandInServer.firmwares()) {
			if (files.containsKey(UPGRADE_DIR + new java.io.File(p[2]).getName())) {
				// The version only rises: a package published with a lower version leaves it
				// unchanged.
				version = Math.max(version, Integer.parseInt(p[1]));
			}
		}
		StandInServer.deviceReport(uid, "固件升级，当前版本 V" + version + ".0", version);
	}

	/** RDTClient.open()取走通道上等待发送的数据 */
	byte[] takeRdtData(int channel) {
		return rdtData.remove(channel);
	}

	// 出厂设置
	private void reset() {
		params.setRecordResolution((byte) 1);
		params.setDuration(60); // 秒
		params.setWifiResolution((byte) 1);
		params.setSsid(uid);
		params.setEventStoragePercent((byte) 30);
		params.setTimeBeforeSleep((byte) 3);
		params.setRecAudio((byte) 1);
		params.setSdTotalSize(30720);
		params.setSdAvailableSize(30720);
		params.setVoiceBroadcast((byte) 1);
		params.setRemoteSnapSync((byte) 0);
		params.setHasInitialized(QueryParamRsp.HAS_INITIALIZED);
		params.setRemoteConnectPrompt((byte) 1);
		params.setVibrationSensitivity((byte) 1);
		params.setWaterMark((byte) 1);
		params.setNightVision((byte) 1);
		params.setOnOffPrompt((byte) 1);
		params.setVibrationMessageType((byte) 0);
		params.setNightVisionStatus((byte) 0);
		params.setTermModel((byte) 0);
		params.setWifiName("");
		params.setWifiPassword("");
	}

	Channel open() {
		return new Channel();
	}

	/** 只供测试查看：终端麦克风传来的40毫秒声音 */
	public static byte[] sound() {
		return CameraStream.sound();
	}

	/** 一条AV通道：手机发往终端的请求在send里处理，终端发往手机的消息排队等recv取走；监控中带视频和声音 */
	class Channel {
		private final BlockingQueue<Object[]> out = new LinkedBlockingQueue<Object[]>();
		private final CameraStream stream = new CameraStream();

		/** 下一帧视频（video）或声音；未在监控或还没到时间时为 AV_ER_DATA_NOREADY */
		int frame(boolean video, byte[] buf) {
			return !monitored ? AVAPIs.AV_ER_DATA_NOREADY : video ? stream.video(buf) : stream.audio(buf);
		}

		void send(long msgId, byte[] data) {
			answer(this, msgId, data);
		}

		int recv(int[] type, byte[] buf, int maxSize, int timeoutMs) {
			Object[] msg;
			try {
				msg = out.poll(Math.max(timeoutMs, 0), TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				msg = null;
			}
			if (msg == null) {
				return AVAPIs.AV_ER_TIMEOUT;
			}
			// Both sentinels are distinct empty arrays compared by identity, so they never match a
			// queued message, which is always a two-element array.
			if (msg == EXIT || msg == CLOSED) {
				return msg == EXIT ? AVAPIs.AV_ER_SENDIOCTRL_EXIT : AVAPIs.AV_ER_INVALID_SID;
			}
			byte[] data = (byte[]) msg[1];
			int n = Math.min(data.length, maxSize);
			System.arraycopy(data, 0, buf, 0, n);
			type[0] = (int) (long) (Long) msg[0];
			return n;
		}

		void exit() {
			out.offer(EXIT);
		}

		void close() {
			monitored = false;
			out.offer(CLOSED); // 通道关闭时等待中的recv随即返回
		}
	}

	private synchronized void answer(Channel ch, long msgId, byte[] data) {
		// A set top bit marks a reply; push below ORs the same bit onto a request id to form its
		// reply id.
		if ((msgId & 0x80000000L) != 0) {
			return; // 手机对终端通知的回复
		}
		Class<?> cls = requestClasses().get(msgId);
		// An id with no registered class is still decoded as a bare P2PRequestMessage, so its
		// sequence number can be echoed in a FAIL general reply.
		P2PMessage req = decode(cls != null ? cls : P2PRequestMessage.class, data);
		if (req == null) {
			return;
		}
		String name = req.getClass().getSimpleName();
		// Each SETTINGS entry names the request class, the request field and the params field;
		// SetTermHomeModelReq matches two entries, so both its wifiName and wifiPassword are
		// copied.
		for (String setting : SETTINGS) {
			String[] s = setting.split(" ");
			if (s[0].equals(name)) {
				copyField(req, s[1], params, s[2]);
			}
		}
		if (req instanceof ResetTermReq) {
			reset();
			StandInServer.deviceReport(uid, "恢复出厂设置", 0);
		} else if (req instanceof SetTermVehicleModelReq || name.equals("SetTermHomeModelReq")) {
			params.setTermModel((byte) (req instanceof SetTermVehicleModelReq ? 0 : 1));
		} else if (req instanceof FormatTFCardReq) {
			params.setSdAvailableSize(params.getSdTotalSize());
			files.clear();
			StandInServer.deviceReport(uid, "格式化TF卡", 0);
		} else if (name.equals("StartMonitorReq") || name.equals("StopMonitorReq")) {
			monitored = name.equals("StartMonitorReq");
		} else if (name.equals("RebootTermReq")) {
			StandInServer.deviceReport(uid, "重启设备", 0);
		} else if (name.startsWith("UpgradeTermReq")) {
			install();
		}

		boolean snap = req instanceof SnapPictureReq || req instanceof SnapVideoReq;
		if (snap) { // 抓拍存到TF卡上，回复接受处理，存好后通知手机同步
			boolean video = req instanceof SnapVideoReq;
			String file = SNAP_DIR + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
			if (video) {
				snapVideo(file);
			} else {
				files.put(file + ".jpg", jpeg(Color.YELLOW));
			}
		}

		P2PResponseMessage rsp = response(req, msgId, cls == null);
		if (snap) {
			((P2PTermGenRsp) rsp).setResult(P2PTermGenRsp.ACCEPT);
		}
		rsp.setRspSequenceNum(req.getSequenceNum());
		// General replies go out under TERM_GEN_RSP; specific replies go out under the request id
		// with the top bit set.
		push(ch, rsp instanceof P2PTermGenRsp ? P2PMessageID.TERM_GEN_RSP : (msgId | 0x80000000L), rsp);

		// 格式化和遥控器配对做完后，终端再主动通知结果
		if (req instanceof FormatTFCardReq) {
			FormatTFCardNotifyReq notify = new FormatTFCardNotifyReq();
			notify.setResult((byte) 0);
			notify.setSeqNum(++seqNum);
			push(ch, P2PMessageID.FORMAT_TF_CARD_NOITFY_REQ, notify);
		} else if (req instanceof MatchRCReq) {
			MatchRCNotifyReq notify = new MatchRCNotifyReq();
			notify.setResult((byte) 0);
			notify.setSeqNum(++seqNum);
			push(ch, P2PMessageID.MATCH_RC_NOTIFY_REQ, notify);
		} else if (snap) {
			FtpSyncReq sync = new FtpSyncReq();
			sync.setFileDir(SNAP_DIR);
			sync.setSeqNum(++seqNum);
			push(ch, P2PMessageID.FTP_SYNC_REQ, sync);
		}
	}

	private P2PResponseMessage response(P2PMessage req, long msgId, boolean unknown) {
		if (req instanceof QueryParamReq) {
			// The live params object is returned, so the reply reflects every setting copied so
			// far.
			return params;
		}
		P2PResponseMessage rsp = null;
		if (!unknown) {
			try {
				// The reply class is found by name, e.g. QueryFirmwareReq gives QueryFirmwareRsp;
				// a missing class, or one that is not a response, falls back to a general OK
				// reply.
				Class<?> c = Class.forName(PKG + req.getClass().getSimpleName().replaceFirst("Req", "Rsp"));
				if (P2PResponseMessage.class.isAssignableFrom(c)) {
					rsp = (P2PResponseMessage) c.newInstance();
				}
			} catch (Exception e) {
				rsp = null; // 没有专门的回复，用通用回复
			}
		}
		if (rsp == null) {
			P2PTermGenRsp genRsp = new P2PTermGenRsp();
			genRsp.setRspId(msgId);
			genRsp.setResult(unknown ? P2PTermGenRsp.FAIL : P2PTermGenRsp.OK);
			return genRsp;
		}
		if (rsp instanceof RDTDownloadRsp) {
			RDTDownloadReq get = (RDTDownloadReq) req;
			byte[] data = read(get.getFilePath());
			RDTDownloadRsp download = (RDTDownloadRsp) rsp;
			download.setResult(data == null ? RDTDownloadRsp.RET_FAIL : RDTDownloadRsp.RET_OK);
			download.setFileSize(data == null ? 0 : data.length);
			if (data != null && !get.isJustQuerySize()) {
				// Channel ids cycle from 1 to 100: after 100, 100 % 100 + 1 gives 1 again.
				channelId = channelId % 100 + 1; // 内容在这个通道上以RDT发送
				download.setIotcChannelId((byte) channelId);
				rdtData.put(channelId, data);
			}
		} else if (rsp instanceof DeleteFileRsp) {
			((DeleteFileRsp) rsp).setResult(delete((String) value(req, "filePath")) ? DeleteFileRsp.RET_OK : DeleteFileRsp.RET_FAIL);
		} else if (rsp instanceof QueryDevNumRsp) {
			((QueryDevNumRsp) rsp).setDevNum(uid);
		} else if (rsp instanceof QueryFirmwareRsp) {
			((QueryFirmwareRsp) rsp).setTermVersion(version);
			((QueryFirmwareRsp) rsp).setMcuVersion(0);
		} else if (rsp instanceof FeatureSyncRsp) {
			// 终端支持手机所列的全部特性
			((FeatureSyncRsp) rsp).setTermFeatureList(((FeatureSyncReq) req).getPhoneFeatureList());
		} else if (rsp instanceof GetMediaFormatRsp) {
			GetMediaFormatRsp format = (GetMediaFormatRsp) rsp;
			format.setVideoFlag((byte) 1);
			format.setVideoWidth(640);
			format.setVideo_height(480);
			format.setVideoFrame((byte) 25);
			format.setAudioFlag((byte) 1);
			format.setAudioFrame(CameraStream.SAMPLE_RATE); // 手机按它播放和录下声音：采样率
		} else if (rsp.getClass().getSimpleName().equals("GetPositionRsp")) {
			copyValue(rsp, "result", (byte) 1); // 没有GPS定位
		}
		return rsp;
	}

	/**
	 * Built once on first use. Names whose class is not found are logged and skipped, so their ids
	 * take the unknown path in answer.
	 */
	private static synchronized Map<Long, Class<?>> requestClasses() {
		if (requestClasses == null) {
			requestClasses = new HashMap<Long, Class<?>>();
			for (String name : REQUESTS.split(" ")) {
				try {
					Class<? extends P2PMessage> c = Class.forName(PKG + name).asSubclass(P2PMessage.class);
					requestClasses.put(MessageCodec.getP2PMessageId(c), c);
				} catch (ClassNotFoundException e) {
					Logger.log("terminal stand-in: no class %s", name);
				}
			}
		}
		return requestClasses;
	}

	// 与MessageCodec.decodeP2PMessage相同的布局：序号后接各字段
	private static P2PMessage decode(Class<?> cls, byte[] data) {
		try {
			P2PMessage msg = (P2PMessage) cls.newInstance();
			MessageInputStream in = new MessageInputStream(data, 0, data.length);
			msg.setSequenceNum(in.readUInt());
			for (Field field : ReflectExtUtil.getDeclaredSortedFileds(cls)) {
				field.setAccessible(true);
				MessageCodec.decodeField(msg, field, in);
			}
			return msg;
		} catch (Exception e) {
			Logger.error("terminal stand-in: decode %s fail: %s", cls.getSimpleName(), e);
			return null;
		}
	}

	private static void push(Channel ch, long msgId, P2PMessage msg) {
		fillNulls(msg);
		byte[] data = MessageCodec.encodeP2PMessage(msg);
		// A null encoding queues nothing, so recv on that channel just times out.
		if (data != null) {
			ch.out.offer(new Object[] { msgId, data });
		}
	}

	// 编码不接受空字符串和空列表
	private static void fillNulls(Object msg) {
		for (Field field : ReflectExtUtil.getDeclaredSortedFileds(msg.getClass())) {
			field.setAccessible(true);
			try {
				if (field.get(msg) == null) {
					if (field.getType() == String.class) {
						field.set(msg, "");
					} else if (field.getType() == List.class) {
						field.set(msg, new ArrayList<Object>());
					}
				}
			} catch (IllegalAccessException e) {
				Logger.error("terminal stand-in: %s", e);
			}
		}
	}

	private static void copyField(Object from, String fromName, Object to, String toName) {
		copyValue(to, toName, value(from, fromName));
	}

	private static Object value(Object from, String name) {
		try {
			Field field = from.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(from);
		} catch (Exception e) {
			Logger.error("terminal stand-in: no field %s.%s", from.getClass().getSimpleName(), name);
			return null;
		}
	}

	private static void copyValue(Object to, String name, Object value) {
		try {
			Field field = to.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(to, value);
		} catch (Exception e) {
			Logger.error("terminal stand-in: no field %s.%s", to.getClass().getSimpleName(), name);
		}
	}
}
