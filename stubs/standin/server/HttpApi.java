// Stand-in for the app's cloud server: its HTTP JSON side. POST /api/data (data API, by
// request_type), /api/thirdParty/... (device API: door locks, door magnets, gateway, watch; by path
// and method), /api/charge and /api/order/* (SIM services: nothing bought, orders refused), /firmware/NAME
// (firmware packages published with standin.firmware), and the plain pages the configuration points
// at. Answers are {"code":0,"data":...} from Store.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HttpApi implements HttpHandler {
	private static final Gson gson = new Gson();
	private static final List<String> REQUEST_KEYS = Arrays.asList("session", "user_id", "device_sn", "request_type",
			"startTime", "endTime", "ext_data", "managerpwd", "isRequest", "seqNum");
	/** 设备接口的数据：对象（门锁信息、门磁、防盗状态、手表设置）和列表（密码、指纹、卡、日志、联系人、闹钟、围栏……），键 "类别:设备号" */
	private static final Map<String, JsonObject> objects = new HashMap<String, JsonObject>();
	private static final Map<String, JsonArray> lists = new HashMap<String, JsonArray>();
	/** 分享的视频：编号 -> 表单各部分（video、thumbnail、title、content……） */
	private static final Map<String, Map<String, byte[]>> shares = new HashMap<String, Map<String, byte[]>>();

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/firmware/")) { // 发布的固件包
				byte[] data = null;
				for (String[] fw : Store.firmwares()) {
					if (path.substring(10).equals(new File(fw[2]).getName())) {
						data = Files.readAllBytes(new File(fw[2]).toPath());
					}
				}
				ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
				if (data != null) {
					ex.getResponseBody().write(data);
				}
				return;
			}
			String query = ex.getRequestURI().getRawQuery();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) {
				bo.write(b, 0, n);
			}
			if (path.startsWith("/share")) {
				share(ex, path, bo.toByteArray());
				return;
			}
			String body = bo.toString("UTF-8");
			JsonObject req = body.trim().startsWith("{") ? gson.fromJson(body, JsonObject.class) : new JsonObject();
			String out;
			String type = "application/json; charset=utf-8";
			synchronized (Store.class) {
				if (path.startsWith("/api/data")) {
					out = data(req).toString();
				} else if (path.startsWith("/api/thirdParty/")) {
					Store.User u = Store.user(parseLong(ex.getRequestHeaders().getFirst("Tp-Session")));
					out = (u == null ? fail(401, "未登录") : device(ex.getRequestMethod(), path.substring(16), query, req, u)).toString();
				} else if (path.startsWith("/api/charge")) {
					out = charge(req).toString();
				} else if (path.startsWith("/api/order/")) {
					out = fail(1, "支付不可用").toString();
				} else {
					type = "text/html; charset=utf-8";
					out = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>" + path + "</h3></body></html>";
				}
			}
			StandInServer.log(ex.getRequestMethod() + " " + path + " " + body + " -> " + out);
			byte[] data = out.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, data.length);
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// connection gone
			}
		} finally {
			ex.close();
		}
	}

	static void clear() {
		objects.clear();
		lists.clear();
		shares.clear();
	}

	/**
	 * 视频分享（配置里的 video_share_url）：POST /share 收下表单里的 video 和 thumbnail，答 {"code":0,"data":{"url":分享页}}；
	 * GET /share/ID 为分享页，/share/ID/video 和 /share/ID/thumbnail 为上传的文件
	 */
	private static void share(HttpExchange ex, String path, byte[] body) throws Exception {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		synchronized (Store.class) {
			String[] p = path.split("/");
			Map<String, byte[]> files = p.length > 2 ? shares.get(p[2]) : null;
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equals(ex.getRequestMethod()) && p.length == 2 && contentType != null && contentType.contains("boundary=")) {
				Map<String, byte[]> parts = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
				JsonObject o = new JsonObject();
				if (parts.containsKey("video")) {
					String id = Store.newId();
					shares.put(id, parts);
					o.addProperty("url", StandInServer.httpBase() + "share/" + id);
				}
				out = (o.has("url") ? ok(o) : fail(1, "没有视频")).toString().getBytes("UTF-8");
			} else if (files != null && p.length == 4 && files.containsKey(p[3])) {
				out = files.get(p[3]);
				type = p[3].equals("video") ? "video/mp4" : "image/jpeg";
			} else if (files != null && p.length == 3) {
				out = ("<html><head><meta charset=\"utf-8\"><title>" + new String(files.getOrDefault("title", new byte[0]), "UTF-8") + "</title></head><body>"
						+ "<video controls src=\"" + p[2] + "/video\" poster=\"" + p[2] + "/thumbnail\"></video><p>"
						+ new String(files.getOrDefault("content", new byte[0]), "UTF-8") + "</p></body></html>").getBytes("UTF-8");
				type = "text/html; charset=utf-8";
			} else {
				out = new byte[0];
				code = 404;
			}
		}
		StandInServer.log(ex.getRequestMethod() + " " + path + " (" + body.length + " 字节) -> " + code + " (" + out.length + " 字节)");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			ex.getResponseBody().write(out);
		}
	}

	/** multipart/form-data 的各部分：名字 -> 内容 */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) throws Exception {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String all = new String(body, "ISO-8859-1"); // 一字节一字符，内容原样取回
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary.replace("\"", "")))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
				parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1"));
			}
		}
		return parts;
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("message", "ok");
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	static JsonObject fail(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private static JsonObject items(JsonArray a) {
		JsonObject o = new JsonObject();
		o.add("item", a);
		return o;
	}

	private static JsonObject page(String title, String path) {
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.addProperty("detail_url", StandInServer.httpBase() + path);
		return o;
	}

	private static String time(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000));
	}

	/** 用户的设备列表，BindInfoNew 的字段 */
	static JsonArray bindList(Store.User u) {
		JsonArray a = new JsonArray();
		for (Store.Device d : Store.devicesOf(u)) {
			JsonObject o = new JsonObject();
			o.addProperty("sn", d.sn);
			o.addProperty("ssid", d.ssid);
			o.addProperty("uid", d.sn);
			o.addProperty("state", d.state);
			o.addProperty("name", d.name);
			o.addProperty("type", d.type);
			o.addProperty("warning", 0);
			o.addProperty("version", d.version);
			o.addProperty("latitude", d.lat);
			o.addProperty("longtitude", d.lon);
			o.addProperty("area", d.address); // ModifyTermLocationReq 的 address 是区域，detailaddress 是门牌
			o.addProperty("address", d.detailAddress);
			o.addProperty("owner", u.phone.equals(d.owner));
			o.addProperty("service_state", d.serviceState);
			a.add(o);
		}
		return a;
	}

	private static JsonObject data(JsonObject req) {
		Store.User u = Store.user(parseLong(str(req, "session")));
		if (u == null) {
			u = Store.users.get(str(req, "user_id"));
		}
		if (u == null) {
			return fail(401, "未登录");
		}
		String type = str(req, "request_type");
		JsonObject ext = req.has("ext_data") && req.get("ext_data").isJsonObject() ? req.getAsJsonObject("ext_data") : new JsonObject();
		Store.Device d = Store.device(str(req, "device_sn"), false);
		if (d != null && !Store.canUse(u, d)) {
			d = null;
		}
		if ("YHSB".equals(type)) {
			return ok(bindList(u));
		} else if ("XXHZ".equals(type)) {
			JsonArray a = new JsonArray();
			int t = parseInt(str(ext, "type")), page = Math.max(0, parseInt(str(ext, "page"))), i = 0;
			for (JsonObject m : u.messages) { // 新的在前，每页 10 条，页号从 0 起（MessageBoxActivity2）
				if ((t < 0 || m.get("type").getAsInt() == t) && i++ / 10 == page) {
					a.add(m);
				}
			}
			return ok(items(a));
		} else if ("XXZL".equals(type)) {
			int n = 0;
			for (JsonObject m : u.messages) {
				n += m.get("read").getAsInt() == 0 ? 1 : 0;
			}
			JsonObject o = new JsonObject();
			o.addProperty("count", n);
			return ok(o);
		} else if ("SZYD".equals(type)) {
			for (JsonObject m : u.messages) {
				if (str(m, "id").equals(str(ext, "msgId")) || str(ext, "msgId").isEmpty()) {
					m.addProperty("read", 1);
				}
			}
			return ok(null);
		} else if ("GCHZ".equals(type) || "CPSC".equals(type) || "CJWT".equals(type)) {
			JsonArray a = new JsonArray();
			String name = "GCHZ".equals(type) ? "广场" : "CPSC".equals(type) ? "产品说明书" : "常见问题";
			a.add(page(name, "page/" + type.toLowerCase()));
			return ok(items(a));
		} else if ("HDXX".equals(type) || "TGHD".equals(type)) {
			return ok(items(new JsonArray()));
		} else if ("LSSB".equals(type)) {
			JsonArray a = new JsonArray();
			for (Store.Device h : Store.devices.values()) {
				if (h.history.contains(u.phone)) {
					JsonObject o = new JsonObject();
					o.addProperty("deviceNum", h.sn);
					o.addProperty("bindTime", time(h.bindTime));
					o.addProperty("type", String.valueOf(h.type));
					a.add(o);
				}
			}
			return ok(items(a));
		} else if ("GXLB".equals(type) || "LSGX".equals(type)) {
			JsonArray a = new JsonArray();
			if (d != null) {
				for (String p : "GXLB".equals(type) ? d.shares : d.shareHistory) {
					Store.User s = Store.users.get(p);
					JsonObject o = new JsonObject();
					o.addProperty("userAccount", p);
					o.addProperty("userName", s == null ? p : s.nick);
					o.addProperty("headimg", "");
					o.addProperty("state", d.shares.contains(p) ? 1 : 0);
					a.add(o);
				}
			}
			return ok(items(a));
		} else if ("YHXQ".equals(type)) {
			Store.User s = Store.users.get(str(ext, "userAccount"));
			if (s == null) {
				return fail(1, "用户不存在");
			}
			JsonObject o = new JsonObject();
			o.addProperty("userName", s.nick);
			o.addProperty("headimg", "");
			return ok(o);
		} else if ("ZDRZ".equals(type)) {
			JsonArray a = new JsonArray();
			if (d != null) {
				for (int i = d.logs.size() - 1; i >= 0 && a.size() < 10; i--) { // 一页 10 条，新的在前，早于 startTime（翻页时为上页最后一条的时间）
					if (d.logs.get(i).getAsJsonObject().get("sec").getAsLong() < parseLong(str(req, "startTime"))) {
						a.add(d.logs.get(i));
					}
				}
			}
			return ok(a);
		} else if ("QCRZ".equals(type)) {
			if (d != null) {
				while (d.logs.size() > 0) {
					d.logs.remove(0);
				}
			}
			return d == null ? fail(1, "设备不存在") : ok(null);
		} else if ("LSSJ".equals(type)) {
			JsonArray a = new JsonArray();
			if (d != null) {
				for (JsonElement e : d.logs) {
					JsonObject o = new JsonObject();
					o.add("time", e.getAsJsonObject().get("time"));
					a.add(o);
				}
			}
			return ok(items(a));
		} else if ("SBZJ".equals(type)) {
			if (d == null) {
				return fail(1, "设备不存在");
			}
			d.log("设备自检");
			return ok(null);
		} else if ("SSTQ".equals(type)) {
			JsonObject o = new JsonObject();
			o.addProperty("address", d == null ? "" : d.address);
			for (String k : new String[] {"temp", "humidity", "CO", "PM2.5", "PM10", "SO2", "NO2", "O3"}) {
				o.addProperty(k, "--");
			}
			o.addProperty("batteryWarning", false);
			return ok(o);
		} else if ("HQURLS".equals(type)) {
			JsonObject o = new JsonObject();
			o.addProperty("address_Square", StandInServer.httpBase() + "page/square");
			o.addProperty("address_Shop", StandInServer.httpBase() + "shop");
			o.addProperty("address_Square_New", StandInServer.httpBase() + "page/square");
			return ok(o);
		} else if ("CXLL".equals(type)) {
			JsonObject o = new JsonObject();
			o.addProperty("account_status", "未开通");
			return d == null ? fail(1, "设备不存在") : ok(o);
		} else if ("HBTS".equals(type)) {
			JsonObject o = new JsonObject();
			o.addProperty("content", "");
			return ok(o);
		} else if ("QDYHC".equals(type)) {
			return ok(new JsonObject());
		}
		return fail(404, "未知请求 " + type);
	}

	private static int parseInt(String s) {
		return (int) parseLong(s);
	}

	/** SIM 流量服务：没有可买也没有已开通的服务 */
	private static JsonObject charge(JsonObject req) {
		if (Store.user(parseLong(str(req, "session"))) == null && Store.users.get(str(req, "user_id")) == null) {
			return fail(401, "未登录");
		}
		String type = str(req, "request_type");
		return "getServicePush".equals(type) ? ok(null) : ok(new JsonArray());
	}

	private static JsonArray list(String key) {
		JsonArray a = lists.get(key);
		if (a == null) {
			lists.put(key, a = new JsonArray());
		}
		return a;
	}

	private static JsonObject object(String key, String... defaults) {
		JsonObject o = objects.get(key);
		if (o == null) {
			objects.put(key, o = new JsonObject());
			for (int i = 0; i + 1 < defaults.length; i += 2) {
				o.addProperty(defaults[i], defaults[i + 1]);
			}
		}
		return o;
	}

	/** 请求体里除通用键外的字段 */
	private static JsonObject fields(JsonObject req) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : req.entrySet()) {
			if (!REQUEST_KEYS.contains(e.getKey())) {
				o.add(e.getKey(), e.getValue());
			}
		}
		return o;
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			into.add(e.getKey(), e.getValue());
		}
	}

	/** 按 id（或 pwdId、pwd_index、手表联系人的号码）在各列表里找条目 */
	private static JsonObject find(String id, JsonArray only) {
		for (JsonArray a : only != null ? Arrays.asList(only) : lists.values()) {
			for (JsonElement e : a) {
				JsonObject o = e.getAsJsonObject();
				if (!id.isEmpty() && (id.equals(str(o, "id")) || id.equals(str(o, "pwdId")) || id.equals(str(o, "pwd_index"))
						|| id.equals(str(o, "number")))) {
					return o;
				}
			}
		}
		return null;
	}

	private static void remove(JsonObject item) {
		for (JsonArray a : lists.values()) {
			a.remove(item);
		}
	}

	private static final String[][] SETTING_GROUPS = {
			{"userinfo", "birthday", "address", "phone", "phone_number"},
			{"deviceinfo", "nickname", "mode"},
			{"switchers", "fencing", "lowpower", "pedometer", "whitelist", "DND"}};

	private static JsonObject device(String method, String path, String query, JsonObject req, Store.User u) {
		String[] p = path.split("/");
		String kind = p[0], id = p.length > 1 ? p[p.length - 1] : "";
		if ("password".equals(kind) || "magnet".equals(kind) && p.length > 2 || "control".equals(kind) && p.length > 2) {
			kind = p[0] + "/" + p[1].toLowerCase();
		}
		String target = p.length > 2 && ("log".equals(kind) || "magnet/log".equals(kind)) ? p[1] : id;
		String key = kind + ":" + target;
		JsonObject body = fields(req);
		Map<String, String> q = new HashMap<String, String>();
		if (query != null) {
			for (String kv : query.split("&")) {
				String[] x = kv.split("=", 2);
				try {
					q.put(x[0], x.length > 1 && !"null".equals(x[1]) ? URLDecoder.decode(x[1], "UTF-8") : "");
				} catch (Exception e) {
					// keep the rest
				}
			}
		}
		Store.Device dev = Store.device(target, false);
		if (dev != null && !Store.canUse(u, dev)) {
			return fail(403, "无权操作该设备");
		}
		if ("lock".equals(kind) || "magnet".equals(kind) || "state".equals(kind) || "settings".equals(kind)) {
			if ("DELETE".equals(method)) { // 从网关删除门磁
				JsonObject item = find(str(body, "deviceId"), list("devices:" + target));
				if (item == null) {
					return fail(1, "设备不存在");
				}
				remove(item);
				return ok(null);
			}
			String name = dev == null ? target : dev.name;
			JsonObject o = "lock".equals(kind) ? object(key, "deviceName", name, "power", "0", "doubleLock", "0", "lockBolt", "0",
					"doorStatus", "0", "zigbeeVer", "1.0", "deviceStatus", "1")
					: "magnet".equals(kind) ? object(key, "deviceName", name, "magneticStatus", "0", "magneticVer", "1.0")
					: "state".equals(kind) ? object(key, "id", target, "lock_id", target, "device_sn", target, "is_steal", "0", "is_hijack", "0")
					: object(key, "signal", "4", "battery", "100");
			if ("settings".equals(kind)) {
				for (String g : new String[] {"userinfo", "health", "deviceinfo", "switchers"}) {
					if (!o.has(g)) {
						o.add(g, new JsonObject());
					}
				}
				for (Map.Entry<String, JsonElement> e : body.entrySet()) {
					String group = "health";
					for (String[] s : SETTING_GROUPS) {
						if (Arrays.asList(s).indexOf(e.getKey()) > 0) {
							group = s[0];
						}
					}
					String k = "phone_number".equals(e.getKey()) ? "phone" : e.getKey();
					o.getAsJsonObject(group).add(k, e.getValue().isJsonPrimitive() ? new JsonPrimitive(e.getValue().getAsString()) : e.getValue());
				}
			} else {
				merge(o, body);
			}
			if ("lock".equals(kind) && dev != null && body.has("deviceName")) {
				dev.name = str(body, "deviceName");
			}
			return ok(o);
		}
		if ("open".equals(kind) || "control".equals(kind)) {
			if (dev != null) {
				dev.log("open".equals(kind) ? "远程开锁" : "手表指令 " + str(body, "action"));
			}
			JsonArray l = list("log:" + target);
			JsonObject log = new JsonObject();
			log.addProperty("logTime", time(System.currentTimeMillis() / 1000));
			log.addProperty("logDesc", "open".equals(kind) ? "远程开锁" : str(body, "action"));
			l.add(log);
			if ("voice".equals(str(body, "action"))) { // 语音进手表的对讲记录，家人和手表都能取到
				list("control/voices-dev:" + target).add(body.get("voice"));
			}
			return ok(null);
		}
		if ("location".equals(kind)) {
			JsonArray a = new JsonArray();
			JsonObject o = new JsonObject();
			o.addProperty("time", time(System.currentTimeMillis() / 1000));
			o.addProperty("latitude", String.valueOf(dev == null ? 0 : dev.lat / 1e6));
			o.addProperty("longitude", String.valueOf(dev == null ? 0 : dev.lon / 1e6));
			a.add(o);
			return ok(a);
		}
		if ("control/photos".equals(kind) || "control/voices-dev".equals(kind)) {
			if ("DELETE".equals(method)) {
				for (JsonArray a : lists.values()) {
					a.remove(new JsonPrimitive(id));
				}
				return ok(null);
			}
			JsonArray a = lists.get(key);
			if ("control/voices-dev".equals(kind)) { // WatchQueryAudioAction 读 data.list
				JsonObject o = new JsonObject();
				o.add("list", a == null ? new JsonArray() : a);
				return ok(o);
			}
			return a == null && "control/photos".equals(kind) && p.length > 2 && find(id, null) == null ? ok(new JsonPrimitive(""))
					: ok(a == null ? new JsonArray() : a);
		}
		JsonArray a = list(key);
		if ("fencing".equals(kind) && body.has("enable")) { // App 发 1/0，按 true/false 报给 App
			body.addProperty("enable", "1".equals(str(body, "enable")));
		}
		if ("alarm".equals(kind) && str(body, "time").matches("\\d{4}")) { // 手表按 HH:mm 报闹钟时间，App 发 HHmm
			body.addProperty("time", str(body, "time").substring(0, 2) + ":" + str(body, "time").substring(2));
		}
		if (!target.equals(id) && !"1".equals(id) && !"0".equals(id)) {
			return ok(new JsonArray()); // 日志只有一页（页号从 1 起）
		}
		if ("devices".equals(kind) && a.size() == 0 && dev != null && dev.type == 8) {
			// 网关下挂着一把门锁和一个门磁（MajeStoneDoorLockListData：1 门锁，2 门磁）
			for (int t = 1; t <= 2; t++) {
				JsonObject o = new JsonObject();
				o.addProperty("deviceId", target + (t == 1 ? "L" : "M"));
				o.addProperty("id", target + (t == 1 ? "L" : "M"));
				o.addProperty("deviceName", t == 1 ? "门锁" : "门磁");
				o.addProperty("deviceType", t);
				o.addProperty("deviceStatus", "1");
				o.addProperty("magneticStatus", "0");
				a.add(o);
			}
		}
		if ("GET".equals(method)) {
			if ("password/tempcode".equals(kind)) {
				return ok(a.size() == 0 ? new JsonObject() : a.get(a.size() - 1));
			}
			if ("contacts".equals(kind) || "alarm".equals(kind)) {
				JsonObject o = new JsonObject();
				JsonArray sel = new JsonArray();
				for (JsonElement e : a) {
					String qid = q.containsKey("id") ? q.get("id") : "";
					String em = q.containsKey("emergency") ? q.get("emergency") : "";
					JsonObject c = e.getAsJsonObject();
					if ((qid.isEmpty() || qid.equals(str(c, "id")) || qid.equals(str(c, "number")))
							&& (em.isEmpty() || !c.has("emergency") || em.equals(str(c, "emergency")))) {
						sel.add(e);
					}
				}
				o.add("list", sel);
				return ok(o);
			}
			return ok(a);
		}
		if ("POST".equals(method)) {
			String nid = Store.newId();
			body.addProperty("id", nid);
			body.addProperty("pwdId", nid);
			if (!body.has("pwdNote")) {
				body.addProperty("pwdNote", "");
			}
			a.add(body);
			return ok(body);
		}
		JsonObject item = find(str(body, "id"), null);
		if (item == null) {
			item = find(str(body, "pwd_index"), a);
		}
		if (item == null) {
			item = find(id, null);
		}
		if (item == null) {
			return fail(1, "条目不存在");
		}
		if ("DELETE".equals(method)) {
			remove(item);
		} else {
			merge(item, body);
		}
		return ok(null);
	}
}
