// Stand-in for the app's cloud server: its HTTP JSON side. POST /api/data (data API, by
// request_type), /api/thirdParty/... (device API: door locks, door magnets, gateway, watch; by path
// and method), /api/charge and /api/order/ali (SIM services: catalogue, each device's services and paid orders;
// an Alipay order string, recorded only once paid), /firmware/NAME
// (firmware packages published with standin.firmware), /app/NAME (the app package of standin.app),
// the FAQ and manual pages (/page/cjwt/N, /page/cpsc/N), /api/v1/updatecheck (the vs98 camera's
// firmware check, on port 8080), the plain pages the configuration points at, the two terms pages
// (/api/data/pact/, no login), the recharge page (/pay?userName=SN: the device's flow plans) and the
// pictures of the start-page ad and the promotion it keeps (/images/). Answers are
// {"code":0,"data":...} from Store. The watch keeps a track (a locate command adds its position;
// its position is the track's last point, none before the first), photos (a take-photo command
// adds a picture it draws) and health readings (a measure command adds one,
// standin.health=BP_high,BP_low,P,step, default 120,80,75,6000); its control endpoint refuses
// commands and parameters it doesn't know.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.smarthome.service.service.flow.FlowInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class HttpApi implements HttpHandler {
	private static final Gson gson = new Gson();
	private static final List<String> REQUEST_KEYS = Arrays.asList("session", "user_id", "device_sn", "request_type",
			"startTime", "endTime", "ext_data", "managerpwd", "isRequest", "seqNum");
	/** 设备接口的数据：对象（门锁信息、门磁、防盗状态、手表设置）和列表（密码、指纹、卡、日志、联系人、闹钟、围栏……），键 "类别:设备号" */
	private static final Map<String, JsonObject> objects = new HashMap<String, JsonObject>();
	private static final Map<String, JsonArray> lists = new HashMap<String, JsonArray>();
	/** 手表拍的照片："设备号/秒.jpg" -> JPEG 的 Base64 */
	private static final Map<String, String> photos = new LinkedHashMap<String, String>();
	/** 分享的视频：编号 -> 表单各部分（video、thumbnail、title、content……） */
	private static final Map<String, Map<String, byte[]>> shares = new HashMap<String, Map<String, byte[]>>();

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/firmware/") || path.startsWith("/app/")) { // 发布的固件包和应用安装包
				byte[] data = null;
				for (String[] fw : Store.firmwares()) {
					if (path.startsWith("/firmware/") && path.substring(10).equals(new File(fw[2]).getName())) {
						data = Files.readAllBytes(new File(fw[2]).toPath());
					}
				}
				String[] app = Store.app();
				if (path.startsWith("/app/") && app != null && path.substring(5).equals(new File(app[1]).getName())) {
					data = Files.readAllBytes(new File(app[1]).toPath());
				}
				ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
				if (data != null) {
					ex.getResponseBody().write(data);
				}
				return;
			}
			if (path.startsWith("/images/")) { // 广告和推广活动的图片
				byte[] data = image(path.substring(8));
				ex.getResponseHeaders().set("Content-Type", "image/png");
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
				if (path.startsWith("/api/v1/updatecheck")) {
					out = updateCheck(query).toString();
				} else if (path.startsWith("/api/data/pact/")) { // 协议页（App.pactUrl），不用登录
					type = "text/html; charset=utf-8";
					out = pact(path.substring(15));
				} else if (path.startsWith("/api/data")) {
					out = data(req).toString();
				} else if (path.startsWith("/api/thirdParty/")) {
					Store.User u = Store.user(parseLong(ex.getRequestHeaders().getFirst("Tp-Session")));
					out = (u == null ? fail(401, "未登录") : device(ex.getRequestMethod(), path.substring(16), query, req, u)).toString();
				} else if (path.startsWith("/api/charge")) {
					out = charge(req).toString();
				} else if (path.startsWith("/api/order/ali")) {
					out = aliOrder(req);
				} else if (path.startsWith("/api/order/")) {
					out = fail(1, "支付不可用").toString();
				} else if (path.equals("/pay")) { // 流量充值页（配置的 pay_url），不用登录
					type = "text/html; charset=utf-8";
					out = pay(query);
				} else if (path.matches("/page/(cjwt|cpsc)/\\d+")) { // 常见问题、说明书的一页
					List<String[]> list = pages(path.substring(6, 10).toUpperCase());
					int i = Integer.parseInt(path.substring(11));
					String[] page = i < list.size() ? list.get(i) : new String[] {"页面不存在", ""};
					type = "text/html; charset=utf-8";
					out = htmlPage(page[0], "<p>" + page[1] + "</p>");
				} else {
					type = "text/html; charset=utf-8";
					out = htmlPage(path, "");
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

	/** 用户注册协议和隐私政策：标题和一段正文 */
	private static String pact(String name) {
		boolean privacy = name.startsWith("pactPrivacy");
		String title = privacy ? "隐私政策" : "用户注册协议";
		String text = privacy ? "我们只收集为您提供设备绑定、报警推送和消息服务所需的手机号、设备信息和位置，不会向第三方出售您的个人信息。"
				: "注册即表示您同意按本协议使用本应用及其服务：请妥善保管账号和密码，不得利用本服务从事违法活动。";
		return htmlPage(title, "<p>" + text + "</p>");
	}

	/** 流量充值页（?userName=SN）：该设备的流量套餐，名称、总量、已用和有效期，如 standin.flow 所存 */
	private static String pay(String query) throws Exception {
		String sn = params(query).getOrDefault("userName", "");
		Store.Device d = Store.device(sn, false);
		if (d == null) {
			return htmlPage("流量充值", "<p>设备 " + html(sn) + " 不存在</p>");
		}
		StringBuilder b = new StringBuilder("<p>设备 " + html(d.sn) + " 的流量套餐</p>");
		List<FlowInfo> flows = Store.flows(d);
		if (flows.isEmpty()) {
			b.append("<p>没有流量套餐</p>");
		} else {
			b.append("<table><tr><th>套餐</th><th>总量</th><th>已用</th><th>有效期至</th></tr>");
			for (FlowInfo f : flows) {
				b.append("<tr><td>").append(html(f.getFlowName())).append("</td><td>").append(size(f.getTotalFlow()))
						.append("</td><td>").append(size(f.getUsedFlow())).append("</td><td>")
						.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(f.getEndTime() * 1000L))).append("</td></tr>");
			}
			b.append("</table>");
		}
		return htmlPage("流量充值", b.toString());
	}

	/** 网址的查询参数，值已解码；"null" 和没有值的为空串 */
	private static Map<String, String> params(String query) {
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
		return q;
	}

	/** 流量（KB）写成 KB、MB 或 GB，两位小数 */
	private static String size(int kb) {
		return kb < 1024 ? kb + "KB" : kb < 1024 * 1024 ? String.format(Locale.US, "%.2fMB", kb / 1024.0)
				: String.format(Locale.US, "%.2fGB", kb / (1024.0 * 1024));
	}

	/** 放进网页的文字：转义 HTML 的特殊字符 */
	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 一张普通的网页：标题也作页首的大字，其下为 body */
	private static String htmlPage(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	/** 服务器保存的启动页广告（StartPageAdvData 的字段）和推广活动（Promotion、PromotionData.Data 的字段），各一条 */
	private static final JsonObject ad = new JsonObject();
	private static final JsonArray promotions = new JsonArray();

	static {
		long now = System.currentTimeMillis() / 1000;
		ad.addProperty("msg_id", "1");
		ad.addProperty("img_address", StandInServer.httpBase() + "images/ad.png");
		ad.addProperty("startTime", String.valueOf(now - 86400));
		ad.addProperty("endTime", String.valueOf(now + 30 * 86400));
		ad.addProperty("cover_link", StandInServer.httpBase() + "page/ad");
		JsonObject p = page("新用户绑定设备送一年报警服务", "page/promotion1");
		p.addProperty("brief", "活动期间新绑定的燃气报警器赠送一年短信报警服务");
		p.addProperty("image_url", StandInServer.httpBase() + "images/promotion1.png");
		p.addProperty("time", String.valueOf(now - 3600));
		p.addProperty("show", true);
		p.addProperty("marquee", false);
		promotions.add(p);
	}

	/** 广告（全屏）和推广图（横幅）：一块纯色的 PNG */
	private static byte[] image(String name) throws IOException {
		boolean banner = name.startsWith("promotion");
		if (!name.equals("ad.png") && !(banner && name.endsWith(".png"))) {
			return null;
		}
		BufferedImage img = new BufferedImage(banner ? 640 : 480, banner ? 200 : 800,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(banner ? 0xFFB74D : 0xBBDEFB));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void clear() {
		objects.clear();
		lists.clear();
		photos.clear();
		shares.clear();
	}

	/** vs98 摄像头的固件检查：答给摄像头（类型 11）发布的固件里最新的版本和下载地址，没有更新的就答它自己的版本；版本按其中的数字比（V1.0.0 即 100） */
	private static JsonObject updateCheck(String query) throws Exception {
		String current = "";
		for (String kv : (query == null ? "" : query).split("&")) {
			if (kv.startsWith("curver=")) {
				current = URLDecoder.decode(kv.substring(7), "UTF-8");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("ver", current);
		String digits = current.replaceAll("[^0-9]", "");
		long newest = digits.isEmpty() ? 0 : Long.parseLong(digits);
		for (String[] fw : Store.firmwares()) {
			if ("11".equals(fw[0]) && Long.parseLong(fw[1]) > newest) {
				newest = Long.parseLong(fw[1]);
				o.addProperty("ver", fw[1]);
				o.addProperty("url", StandInServer.httpBase() + "firmware/" + new File(fw[2]).getName());
			}
		}
		return o;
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
		String type = str(req, "request_type");
		if ("QDYHC".equals(type)) { // 启动页广告，登录前就查
			return ok(ad);
		}
		if (u == null) {
			return fail(401, "未登录");
		}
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
			int t = parseInt(str(ext, "type"));
			for (JsonObject m : u.messages) { // msgId "all"：该类型的全部消息
				if (str(m, "id").equals(str(ext, "msgId")) || str(ext, "msgId").isEmpty()
						|| "all".equals(str(ext, "msgId")) && (t < 0 || m.get("type").getAsInt() == t)) {
					m.addProperty("read", 1);
				}
			}
			return ok(null);
		} else if ("CPSC".equals(type) || "CJWT".equals(type)) {
			JsonArray a = new JsonArray();
			List<String[]> list = pages(type);
			for (int i = 0; i < list.size(); i++) {
				a.add(page(list.get(i)[0], "page/" + type.toLowerCase() + "/" + i));
			}
			return ok(items(a));
		} else if ("GCHZ".equals(type)) {
			JsonArray a = new JsonArray();
			a.add(page("广场", "page/" + type.toLowerCase()));
			return ok(items(a));
		} else if ("HDXX".equals(type) || "TGHD".equals(type)) {
			JsonArray a = new JsonArray();
			for (JsonElement e : promotions) { // 推广中心翻页时 startTime 为上页最后一条的时间，只给更早的
				if ("TGHD".equals(type) || parseLong(str(e.getAsJsonObject(), "time")) < parseLong(str(req, "startTime"))) {
					a.add(e);
				}
			}
			return ok(items(a));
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
					o.addProperty("state", d.shares.contains(p) ? 2 : 0); // 分享即生效（已接收），取消后为 0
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
		} else if ("LSSJ".equals(type)) { // 如 ZDRZ：一页 10 条，新的在前，设了 startTime 时只要更早的；每条带它自己的事件
			JsonArray a = new JsonArray();
			long before = parseLong(str(req, "startTime"));
			for (int i = d == null ? -1 : d.logs.size() - 1; i >= 0 && a.size() < 10; i--) {
				JsonObject e = d.logs.get(i).getAsJsonObject();
				if (before <= 0 || e.get("sec").getAsLong() < before) {
					JsonObject o = new JsonObject();
					o.add("time", e.get("time"));
					o.add("event", e.get("content"));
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
			return ok(weather(d));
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
		}
		return fail(404, "未知请求 " + type);
	}

	/** 各城市的天气（standin.weather 里的 "城市:温度:湿度:天气:AQI,..."），默认地图里的六个城市 */
	private static final String WEATHER = "北京市:12:35:晴:85,上海市:18:70:多云:60,广州市:25:80:小雨:40,深圳市:26:75:多云:35,杭州市:17:68:阴:55,成都市:15:72:阴:70";
	/** HJ 633 的空气质量分指数分段，和各污染物对应的浓度分段（CO 为 mg/m³，其余 μg/m³） */
	private static final double[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
	private static final Object[][] POLLUTANTS = {{"PM2.5", new double[] {0, 35, 75, 115, 150, 250, 350, 500}},
			{"PM10", new double[] {0, 50, 150, 250, 350, 420, 500, 600}}, {"CO", new double[] {0, 2, 4, 14, 24, 36, 48, 60}},
			{"SO2", new double[] {0, 50, 150, 475, 800, 1600, 2100, 2620}}, {"NO2", new double[] {0, 40, 80, 180, 280, 565, 750, 940}},
			{"O3", new double[] {0, 160, 200, 300, 400, 800, 1000, 1200}}};

	/** 设备所在城市（地址里出现的城市名）的天气，RealTimeWeatherData 的字段；各污染物浓度按 AQI 反推；不知道城市时为 "--" */
	private static JsonObject weather(Store.Device d) {
		String address = d == null ? "" : d.address + d.detailAddress;
		String[] city = null;
		for (String entry : System.getProperty("standin.weather", WEATHER).split(",")) {
			String[] w = entry.trim().split(":");
			if (w.length == 5 && !w[0].isEmpty() && address.contains(w[0].replaceAll("市$", ""))) {
				city = w;
				break;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("address", city == null ? (d == null ? "" : d.address) : city[0]);
		o.addProperty("temp", city == null ? "--" : city[1]);
		o.addProperty("humidity", city == null ? "--" : city[2]);
		o.addProperty("weather", city == null ? "--" : city[3]);
		o.addProperty("AQI", city == null ? "--" : city[4]);
		for (Object[] p : POLLUTANTS) {
			String value = "--";
			if (city != null) {
				double aqi = Math.min(500, Math.max(0, Double.parseDouble(city[4])));
				double[] c = (double[]) p[1];
				int i = 0;
				while (i < IAQI.length - 2 && aqi > IAQI[i + 1]) {
					i++;
				}
				double v = c[i] + (aqi - IAQI[i]) * (c[i + 1] - c[i]) / (IAQI[i + 1] - IAQI[i]);
				value = "CO".equals(p[0]) ? String.format(java.util.Locale.US, "%.1f", v) : String.valueOf(Math.round(v));
			}
			o.addProperty((String) p[0], value);
		}
		o.addProperty("batteryWarning", false);
		return o;
	}

	/** 常见问题（CJWT，-Dstandin.faq）和产品说明书（CPSC，-Dstandin.manual）的页："标题=正文|标题=正文"，每项 {标题, 正文} */
	static List<String[]> pages(String list) {
		String set = System.getProperty("CJWT".equals(list) ? "standin.faq" : "standin.manual");
		if (set == null || set.trim().isEmpty()) {
			set = "CJWT".equals(list) ? "如何绑定设备=在我的设备页点添加设备，输入设备号或扫描设备上的二维码。"
					+ "|设备离线怎么办=检查设备的电源和网络，然后下拉刷新设备列表。|如何把设备分享给家人=在设备的更多菜单里点分享，输入家人注册的手机号。"
					: "燃气看门狗说明书=安装在燃气灶附近的墙上，离地 30 厘米以内，接通电源后自检。"
					+ "|智慧烟感说明书=安装在房间顶部中央，按测试键听到报警声即工作正常。|儿童手表说明书=插入 SIM 卡后开机，在手表设置里添加家人的号码。";
		}
		List<String[]> pages = new ArrayList<String[]>();
		for (String item : set.split("\\|")) {
			String[] p = item.split("=", 2);
			pages.add(new String[] {p[0].trim(), p.length > 1 ? p[1].trim() : ""});
		}
		return pages;
	}

	private static int parseInt(String s) {
		return (int) parseLong(s);
	}

	/** SIM 服务目录（GsmAvailableServiceData 的字段）：名称、类型、各时长的原价和售价（unit 1 天 2 月 3 年） */
	private static final JsonArray CATALOGUE = new JsonArray();

	static {
		JsonObject s = new JsonObject();
		s.addProperty("id", "1");
		s.addProperty("name", "报警服务");
		s.addProperty("type", "1");
		s.addProperty("details", "燃气、烟雾报警时以电话和短信通知绑定的手机");
		s.addProperty("exceptions", "");
		JsonArray prices = new JsonArray();
		for (String[] p : new String[][] {{"30", "25", "6", "2"}, {"50", "45", "1", "3"}, {"100", "80", "2", "3"}}) {
			JsonObject o = new JsonObject();
			o.addProperty("price", p[0]);
			o.addProperty("price_sale", p[1]);
			o.addProperty("validity", p[2]);
			o.addProperty("unit", p[3]);
			prices.add(o);
		}
		s.add("priceValidityList", prices);
		s.addProperty("price", prices.get(1).getAsJsonObject().get("price_sale").getAsString());
		CATALOGUE.add(s);
	}

	/** 设备初次绑定时开通随设备附送的一年报警服务（GsmReceivedServiceData 的字段） */
	static void includedService(Store.Device d) {
		if (d.services.size() > 0) {
			return;
		}
		JsonObject s = CATALOGUE.get(0).getAsJsonObject().deepCopy();
		java.util.Calendar c = java.util.Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		s.addProperty("start_at", day.format(c.getTime()));
		c.add(java.util.Calendar.YEAR, 1);
		s.addProperty("end_at", day.format(c.getTime()));
		s.addProperty("renew", "1");
		d.services.add(s);
	}

	/** SIM 服务：目录、设备已开通的服务、设备付过款的订单 */
	private static JsonObject charge(JsonObject req) {
		Store.User u = Store.user(parseLong(str(req, "session")));
		if (u == null && (u = Store.users.get(str(req, "user_id"))) == null) {
			return fail(401, "未登录");
		}
		String type = str(req, "request_type");
		if ("getServicePush".equals(type)) {
			return ok(null);
		}
		Store.Device d = Store.device(str(req, "device_sn"), false);
		if (!Store.canUse(u, d)) {
			return fail(1, "设备不存在");
		}
		if ("getAvailableService".equals(type)) { // 到期日取设备已开通的同类服务
			JsonArray a = new JsonArray();
			for (JsonElement e : CATALOGUE) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				for (JsonElement r : d.services) {
					if (str(o, "type").equals(str(r.getAsJsonObject(), "type"))) {
						o.addProperty("end_at", str(r.getAsJsonObject(), "end_at"));
					}
				}
				a.add(o);
			}
			return ok(a);
		}
		return "getOpenedService".equals(type) ? ok(d.services) : "getOrderRecord".equals(type) ? ok(d.orders) : fail(404, "未知请求 " + type);
	}

	/** 支付宝统一下单：套餐须在目录里、价格相符，答复交给支付宝的订单串；付款前不记订单 */
	private static String aliOrder(JsonObject req) {
		Store.User u = Store.user(parseLong(str(req, "session")));
		Store.Device d = Store.device(str(req, "device_sn"), false);
		if (!Store.canUse(u, d)) {
			return fail(1, "设备不存在").toString();
		}
		for (JsonElement e : CATALOGUE) {
			JsonObject s = e.getAsJsonObject();
			for (JsonElement p : s.getAsJsonArray("priceValidityList")) {
				JsonObject o = p.getAsJsonObject();
				if (str(s, "id").equals(str(req, "charge_id")) && str(o, "validity").equals(str(req, "charge_last"))
						&& str(o, "unit").equals(str(req, "charge_unit")) && str(o, "price_sale").equals(str(req, "total_fee"))) {
					try {
						// The order string puts out_trade_no, total_amount and subject straight
						// into the query, with no biz_content, timestamp, version, sign_type or
						// sign. An order string for Alipay's alipay.trade.app.pay carries these
						// fields inside biz_content and is signed.
						return "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + d.sn + "-" + Store.newId()
								+ "&total_amount=" + str(o, "price_sale") + "&subject=" + java.net.URLEncoder.encode(str(s, "name"), "UTF-8");
					} catch (java.io.UnsupportedEncodingException x) {
						throw new IllegalStateException(x);
					}
				}
			}
		}
		return fail(1, "套餐不存在").toString();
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

	/** 手表认得的指令和参数；不认得的答拒绝的原因，认得的答 null */
	private static String refuse(String action, JsonObject body) {
		JsonObject parameter = body.has("parameter") && body.get("parameter").isJsonObject() ? body.getAsJsonObject("parameter") : new JsonObject();
		if ("locate".equals(action) || "photo".equals(action) || "measure".equals(action)) {
			return null;
		} else if ("call".equals(action)) {
			return str(parameter, "number").trim().isEmpty() ? "缺少回拨号码" : null;
		} else if ("power".equals(action)) {
			return Arrays.asList("off", "on", "restart").contains(str(parameter, "state")) ? null : "开关机状态无效";
		} else if ("voice".equals(action)) {
			return str(body, "voice").isEmpty() ? "缺少语音" : null;
		}
		return "未知指令 " + action;
	}

	/** 手表此刻的位置：设备的经纬度（百万分之一度），WatchLocationData 的字段 */
	private static JsonObject point(Store.Device dev) {
		JsonObject o = new JsonObject();
		o.addProperty("time", time(System.currentTimeMillis() / 1000));
		o.addProperty("latitude", String.valueOf(dev.lat));
		o.addProperty("longitude", String.valueOf(dev.lon));
		return o;
	}

	/** 手表拍的照片：画出来的天空、草地和太阳，JPEG 的 Base64 */
	private static String picture() {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				int dx = x - 240, dy = y - 60;
				image.setRGB(x, y, dx * dx + dy * dy < 30 * 30 ? 0xFFC107 : y < 160 ? 0x64B5F6 : 0x4CAF50);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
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

	/** 门锁的管理密码：开锁、添加和删除密码时核对；standin.lockpassword，默认 123456 */
	private static String lockPassword() {
		return System.getProperty("standin.lockpassword", "123456");
	}

	/** 网关设备列表里的这台门锁或门磁，不在网关下为 null */
	private static JsonObject subDevice(String id) {
		for (Map.Entry<String, JsonArray> e : lists.entrySet()) {
			JsonObject item = e.getKey().startsWith("devices:") && !id.isEmpty() ? find(id, e.getValue()) : null;
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** 号码归属的服务器设备：网关下的门锁、门磁归网关，密码、指纹、日志等条目归其列表的设备；查不到为 null */
	private static Store.Device ownerOf(String id, int depth) {
		Store.Device d = Store.device(id, false);
		for (Map.Entry<String, JsonArray> e : lists.entrySet()) {
			String of = e.getKey().substring(e.getKey().indexOf(':') + 1);
			if (d == null && depth < 3 && !id.isEmpty() && !of.equals(id) && find(id, e.getValue()) != null) {
				d = ownerOf(of, depth + 1);
			}
		}
		return d;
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
		String target = p.length > 2 && "log".equals(kind) ? p[1] : p.length > 2 && "magnet/log".equals(kind) ? p[2] : id; // 日志按设备分
		String key = kind + ":" + target;
		JsonObject body = fields(req);
		Map<String, String> q = params(query);
		Store.Device dev = Store.device(target, false), owner = ownerOf(target, 0);
		if (owner != null && !Store.canUse(u, owner)) {
			return fail(403, "无权操作该设备");
		}
		if (("open".equals(kind) ? !lockPassword().equals(str(body, "pwd"))
				: kind.startsWith("password/") && !"GET".equals(method) && !"PUT".equals(method) && !lockPassword().equals(str(req, "managerpwd")))) {
			return fail(2, "open".equals(kind) ? "开锁密码错误" : "管理密码错误");
		}
		JsonObject gatewayItem = subDevice(target); // 网关下的门锁、门磁，名称只记在网关的设备列表里
		if ("open".equals(kind) && (gatewayItem == null || !"1".equals(str(gatewayItem, "deviceType")))) {
			return fail(1, "门锁不存在");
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
			String name = gatewayItem != null ? str(gatewayItem, "deviceName") : dev == null ? target : dev.name;
			JsonObject o = "lock".equals(kind) ? object(key, "deviceName", name, "power", "0", "doubleLock", "0", "lockBolt", "0",
					"doorStatus", "0", "zigbeeVer", "1.0", "deviceStatus", "online")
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
			if (gatewayItem != null && body.has("deviceName")) {
				gatewayItem.add("deviceName", body.get("deviceName"));
			}
			if ("lock".equals(kind) && dev != null && body.has("deviceName")) {
				dev.name = str(body, "deviceName");
			}
			return ok(o);
		}
		if ("open".equals(kind) || "control".equals(kind)) {
			String refused = "control".equals(kind) ? refuse(str(body, "action"), body) : null;
			if (refused != null) {
				return fail(1, refused);
			}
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
			} else if ("locate".equals(str(body, "action"))) { // 手表报来此刻的位置，进它的轨迹；设备还没有位置（0,0）时手表没有定位，不报
				if (dev != null && (dev.lat != 0 || dev.lon != 0)) {
					list("track:" + target).add(point(dev));
				}
			} else if ("photo".equals(str(body, "action"))) { // 手表拍一张照片，进它的照片
				long sec = System.currentTimeMillis() / 1000;
				while (photos.containsKey(target + "/" + sec + ".jpg")) {
					sec++;
				}
				photos.put(target + "/" + sec + ".jpg", picture());
			} else if ("measure".equals(str(body, "action"))) { // 手表测一次，读数进它的健康记录
				String[] v = System.getProperty("standin.health", "120,80,75,6000").split(",");
				JsonObject r = new JsonObject();
				r.addProperty("time", time(System.currentTimeMillis() / 1000));
				for (int i = 0; i < 4 && i < v.length; i++) {
					r.addProperty(new String[] {"BP_high", "BP_low", "P", "step"}[i], v[i].trim());
				}
				list("health:" + target).add(r);
			}
			return ok(null);
		}
		if ("location".equals(kind) || "health".equals(kind)) {
			// 历史轨迹、健康记录：起止日期（或时间）内的点，健康记录新的在前；定位：轨迹的最后一点，手表从没报过位置就没有（空列表）
			boolean health = "health".equals(kind), range = q.containsKey("start");
			String start = range ? q.get("start") : "", end = q.containsKey("end") ? q.get("end") : "";
			JsonArray all = list((health ? "health:" : "track:") + target), a = new JsonArray();
			for (JsonElement e : all) {
				String t = str(e.getAsJsonObject(), "time");
				if ((range || health) && t.compareTo(start) >= 0 && t.substring(0, Math.min(t.length(), end.length())).compareTo(end) <= 0) {
					a.add(e);
				}
			}
			JsonArray answer = new JsonArray();
			for (int i = a.size() - 1; health && i >= 0; i--) {
				answer.add(a.get(i));
			}
			if (!health && !range && all.size() > 0) {
				answer.add(all.get(all.size() - 1));
			}
			return ok(range && !health ? a : answer);
		}
		if ("control/photos".equals(kind)) { // 照片列表（data.list），按名下载（data 为 Base64），按名删除
			String name = path.substring("control/photos/".length());
			if ("DELETE".equals(method)) {
				return photos.remove(name) == null ? fail(1, "照片不存在") : ok(null);
			}
			if (photos.containsKey(name)) {
				return ok(new JsonPrimitive(photos.get(name)));
			}
			JsonArray a = new JsonArray();
			for (String n : photos.keySet()) {
				if (n.startsWith(name + "/")) {
					a.add(n);
				}
			}
			JsonObject o = new JsonObject();
			o.add("list", a);
			return ok(o);
		}
		if ("control/voices-dev".equals(kind)) {
			if ("DELETE".equals(method)) {
				for (JsonArray a : lists.values()) {
					a.remove(new JsonPrimitive(id));
				}
				return ok(null);
			}
			JsonArray a = lists.get(key); // WatchQueryAudioAction 读 data.list
			JsonObject o = new JsonObject();
			o.add("list", a == null ? new JsonArray() : a);
			return ok(o);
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
				o.addProperty("deviceStatus", "online"); // TermManager 认 "online"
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
		if ("hijack".equals(kind) && body.has("pwd_index")) { // 报警指纹：记下指纹的序号和标签，按列表读的名字
			body.add("pwdIndex", body.remove("pwd_index"));
			for (JsonElement e : list("password/fingerprint:" + target)) {
				if (str(body, "pwdIndex").equals(str(e.getAsJsonObject(), "pwdIndex"))) {
					body.addProperty("pwdNote", str(e.getAsJsonObject(), "pwdNote"));
				}
			}
		}
		if ("POST".equals(method)) {
			for (int i = a.size() - 1; (kind.startsWith("password/") || "hijack".equals(kind)) && body.has("pwdIndex") && i >= 0; i--) { // 同一位置的密码被替换
				if (str(body, "pwdIndex").equals(str(a.get(i).getAsJsonObject(), "pwdIndex"))) {
					a.remove(i);
				}
			}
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
		for (int i = 0; item == null && "hijack".equals(kind) && i < a.size(); i++) {
			if (a.get(i).getAsJsonObject().has("pwdIndex") && str(a.get(i).getAsJsonObject(), "pwdIndex").equals(str(body, "pwdIndex"))) {
				item = a.get(i).getAsJsonObject();
			}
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
