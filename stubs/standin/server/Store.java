// Stand-in for the app's cloud server: the accounts, devices, shares, settings, logs and messages it
// keeps, in memory only, so that what the app sends is what it reads back.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.smarthome.service.service.flow.FlowInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
	static class User {
		String phone, passwd, nick = "";
		byte sex, acceptNotification = 1, acceptRemoteViewing = 1;
		int group = 1;
		long gold;
		byte[] head;
		final Map<Integer, String> thirdParty = new LinkedHashMap<Integer, String>();
		final List<JsonObject> messages = new ArrayList<JsonObject>();
		final List<String[]> offline = new ArrayList<String[]>(); // {秒, 类型, 内容}
		long session;
	}

	static class Device {
		String sn, name = "", ssid = "", owner, address = "", detailAddress = "", serviceState = "1";
		byte type, state = 3, version = 1; // version 设备报给服务器的固件版本
		int lat, lon;
		long bindTime;
		final Set<String> shares = new LinkedHashSet<String>(), shareHistory = new LinkedHashSet<String>();
		final Set<String> history = new LinkedHashSet<String>();
		final JsonObject config = new JsonObject(), param = new JsonObject();
		final JsonArray logs = new JsonArray();
		final JsonArray services = new JsonArray(), orders = new JsonArray(); // 已开通的 SIM 服务，付过款的订单

		/** 设备日志，TermLog 的字段 */
		void log(String content) {
			JsonObject o = new JsonObject();
			long sec = System.currentTimeMillis() / 1000;
			o.addProperty("sec", sec);
			o.addProperty("time", String.valueOf(sec));
			o.addProperty("content", content);
			logs.add(o);
		}
	}

	static class Session {
		User user;
		InetSocketAddress addr;
	}

	static final Map<String, User> users = new LinkedHashMap<String, User>();
	static final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	static final Map<Long, Session> sessions = new HashMap<Long, Session>();
	static final Map<String, String> verifyCodes = new HashMap<String, String>();
	static final SecureRandom random = new SecureRandom();
	static long nextSession = 1000 + random.nextInt(100000);
	static int nextId = 1;

	static synchronized void clear() {
		users.clear();
		devices.clear();
		sessions.clear();
		verifyCodes.clear();
		HttpApi.clear();
	}

	/** 为手机号新发一个验证码并打印到日志；设了 standin.verifycode 时用它 */
	static synchronized String newVerifyCode(String phone) {
		String code = System.getProperty("standin.verifycode");
		if (code == null || code.isEmpty()) {
			code = String.format("%06d", random.nextInt(1000000));
		}
		verifyCodes.put(phone, code);
		StandInServer.log("验证码 " + phone + ": " + code);
		return code;
	}

	/** 0 正确（用掉），1 错误，2 未申请或已用过 */
	static synchronized int checkVerifyCode(String phone, String code) {
		String expected = verifyCodes.get(phone);
		if (expected == null) {
			return 2;
		}
		if (!expected.equals(code)) {
			return 1;
		}
		verifyCodes.remove(phone);
		return 0;
	}

	static synchronized long newSession(User user, InetSocketAddress addr) {
		Session s = new Session();
		s.user = user;
		s.addr = addr;
		long id = nextSession++;
		sessions.put(id, s);
		user.session = id;
		return id;
	}

	static synchronized User user(long session) {
		Session s = sessions.get(session);
		return s == null ? null : s.user;
	}

	static synchronized User userByThirdParty(int type, String uid) {
		for (User u : users.values()) {
			if (uid != null && uid.equals(u.thirdParty.get(type))) {
				return u;
			}
		}
		return null;
	}

	/**
	 * 服务器认得的设备号：standin.devices 里列出的，和出厂格式的号，即两个字母加至少 6 位数字（如 GA20260001）
	 * 或 20 位字母数字的 UID；其余的号不存在
	 */
	static boolean exists(String sn) {
		for (String kv : System.getProperty("standin.devices", "").split(",")) {
			if (kv.split("=")[0].trim().equals(sn)) {
				return true;
			}
		}
		return sn.matches("[A-Za-z]{2}\\d{6,}|[A-Za-z0-9]{20}");
	}

	/** 设备号到类型（TermInfo 的编号）：standin.devices 里的 "SN=类型[:工作状态],..." 优先；像 TUTK UID 的 20 位号为行车记录仪，其余取 standin.devicetype（默认 5 燃气报警器 GSM） */
	static synchronized Device device(String sn, boolean create) {
		Device d = devices.get(sn);
		if (d == null && create && sn != null && exists(sn)) {
			d = new Device();
			d.sn = sn;
			d.name = sn;
			d.type = Byte.parseByte(System.getProperty("standin.devicetype", "5"));
			if (sn.matches("[A-Za-z0-9]{20}")) {
				d.type = 3; // 行车记录仪（摄像头）
			}
			for (String kv : System.getProperty("standin.devices", "").split(",")) {
				String[] p = kv.split("=");
				if (p.length == 2 && p[0].trim().equals(sn)) {
					String[] t = p[1].trim().split(":"); // "类型" 或 "类型:工作状态"（如 3:1 休眠中的摄像头）
					d.type = Byte.parseByte(t[0]);
					if (t.length > 1) {
						d.state = Byte.parseByte(t[1]);
					}
				}
			}
			devices.put(sn, d);
			if (d.type == 3) {
				switchOnCamera(sn);
			}
		}
		return d;
	}

	/** 服务器知道的行车记录仪已开机：同一进程里的 TUTK 替身造出它，连上它的 WiFi 就能找到它；单独运行的服务器没有安卓运行环境，也就没有这台摄像头 */
	private static void switchOnCamera(String uid) {
		try {
			com.tutk.IOTC.IOTCTerminal.get(uid);
		} catch (LinkageError e) {
			StandInServer.log("行车记录仪 " + uid + " 不在本进程：" + e);
		}
	}

	/** 发布的固件包：standin.firmware 里的 "设备类型:版本:文件,..."，每项 {类型, 版本, 文件}，文件不在的不算 */
	static List<String[]> firmwares() {
		List<String[]> list = new ArrayList<String[]>();
		for (String fw : System.getProperty("standin.firmware", "").split(",")) {
			String[] p = fw.trim().split(":", 3);
			if (p.length == 3 && p[1].matches("\\d+") && new File(p[2]).isFile()) {
				list.add(p);
			}
		}
		return list;
	}

	/** 为设备的类型发布的、比它现在的版本新的固件里版本最新的一个（{类型, 版本, 文件}）；没有时为 null */
	static String[] newerFirmware(Device d) {
		String[] newest = null;
		for (String[] fw : firmwares()) {
			if (fw[0].equals(String.valueOf(d.type)) && Integer.parseInt(fw[1]) > (newest == null ? d.version : Integer.parseInt(newest[1]))) {
				newest = fw;
			}
		}
		return newest;
	}

	/** 发布的应用版本：standin.app 的 "版本号:APK 文件"，给出 {版本号, 文件}；没设或文件不在时为 null */
	static String[] app() {
		String[] p = System.getProperty("standin.app", "").trim().split(":", 2);
		return p.length == 2 && p[0].matches("\\d+") && new File(p[1]).isFile() ? p : null;
	}

	/**
	 * 设备 SIM 卡的流量套餐，FlowInfo 的字段：standin.flow 里的 "SN=名称:总量KB:已用KB,..."（同一 SN 可列多项），
	 * 自设备绑定（或今天）起 30 天有效；没列的行车记录仪（类型 1-3）有一项默认套餐，其余设备没有
	 */
	static List<FlowInfo> flows(Device d) {
		List<FlowInfo> list = new ArrayList<FlowInfo>();
		long start = d.bindTime > 0 ? d.bindTime : System.currentTimeMillis() / 1000;
		String all = System.getProperty("standin.flow", "");
		if (!all.contains(d.sn + "=") && d.type >= 1 && d.type <= 3) {
			all = d.sn + "=基础流量:1048576:262144";
		}
		for (String kv : all.split(",")) {
			String[] p = kv.trim().split("=", 2);
			String[] f = p.length == 2 && p[0].equals(d.sn) ? p[1].split(":") : new String[0];
			if (f.length == 3) {
				FlowInfo info = new FlowInfo();
				info.setFlowName(f[0]);
				info.setTotalFlow(Integer.parseInt(f[1]));
				info.setUsedFlow(Integer.parseInt(f[2]));
				info.setStartTime((int) start);
				info.setEndTime((int) (start + 30 * 24 * 3600));
				list.add(info);
			}
		}
		return list;
	}

	static synchronized List<Device> devicesOf(User u) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices.values()) {
			if (u.phone.equals(d.owner) || d.shares.contains(u.phone)) {
				list.add(d);
			}
		}
		return list;
	}

	static boolean canUse(User u, Device d) {
		return u != null && d != null && (u.phone.equals(d.owner) || d.shares.contains(u.phone));
	}

	static synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** 给用户发一条消息：进消息盒子（MessageBoxData 的字段），也进离线消息 */
	static synchronized void message(User u, Device d, String title, String detail) {
		long sec = System.currentTimeMillis() / 1000;
		JsonObject m = new JsonObject();
		m.addProperty("id", Integer.parseInt(newId()));
		m.addProperty("time", sec);
		m.addProperty("title", title);
		m.addProperty("detail", detail);
		m.addProperty("type", 0); // 设备消息
		m.addProperty("read", 0);
		m.addProperty("sn", d.sn);
		m.add("action", new JsonArray());
		JsonObject ext = new JsonObject();
		ext.addProperty("device_name", d.name);
		ext.addProperty("device_address", d.address);
		m.add("ext", ext);
		u.messages.add(0, m);
		u.offline.add(new String[] {String.valueOf(sec), String.valueOf(10), title + "：" + detail});
	}
}
