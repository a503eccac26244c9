// Stand-in for the app's cloud server, on this machine only: UDP 127.0.0.1:13251 and TCP :13250
// speak ServerClient's binary messages (coded with the project's MessageCodec), HTTP :13280 answers
// the data API (/api/data), the device API (/api/thirdParty/...), the charge API and the web pages;
// HTTP :8080 answers the vs98 camera's firmware check (/api/v1/updatecheck, ts.vs98.com in stubs/hosts).
// Everything is kept in memory (Store). start()/stop() for in-process use, main() to run alone.
package standin.server;

import com.smarthome.service.net.msg.server.ServerMessage;
import com.smarthome.service.net.msg.server.ServerRequestMessage;
import com.smarthome.service.net.msg.server.ServerResponseMessage;
import com.smarthome.service.net.util.MessageCodec;
import com.smarthome.service.net.util.MessageInputStream;
import com.smarthome.service.net.util.ReflectExtUtil;
import com.smarthome.service.util.AESUtil;
import com.smarthome.service.util.Logger;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class StandInServer {
	public static final String HOST = "127.0.0.1";
	public static final int UDP_PORT = 13251, TCP_PORT = 13250, HTTP_PORT = 13280, UPDATE_PORT = 8080;

	private static DatagramSocket udp;
	private static ServerSocket tcp;
	private static HttpServer http;
	private static HttpServer update; // vs98 固件检查
	private static ExecutorService pool;
	private static long pushSeq = 1;

	public static synchronized void start() {
		if (udp != null) {
			return;
		}
		try {
			InetAddress host = InetAddress.getByName(HOST);
			pool = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "standin-server");
					t.setDaemon(true);
					return t;
				}
			});
			udp = new DatagramSocket(new InetSocketAddress(host, UDP_PORT));
			tcp = new ServerSocket(TCP_PORT, 50, host);
			http = HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 0);
			http.createContext("/", new HttpApi());
			http.setExecutor(pool);
			http.start();
			try {
				update = HttpServer.create(new InetSocketAddress(host, UPDATE_PORT), 0);
				update.createContext("/api/v1/updatecheck", new HttpApi());
				update.setExecutor(pool);
				update.start();
			} catch (java.io.IOException e) {
				log("端口 " + UPDATE_PORT + " 已被占用，不回答摄像头的固件检查");
			}
			final DatagramSocket u = udp;
			final ServerSocket t = tcp;
			pool.execute(new Runnable() {
				public void run() {
					serveUdp(u);
				}
			});
			pool.execute(new Runnable() {
				public void run() {
					serveTcp(t);
				}
			});
			log("已启动：UDP " + UDP_PORT + "，TCP " + TCP_PORT + "，HTTP " + httpBase());
			standin.alarm.WifiAlarm.start(); // 同一台机器上的局域网里，等配网的 WiFi 报警器
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stand-in server can't start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (update != null) {
			update.stop(0);
		}
		try {
			if (tcp != null) {
				tcp.close();
			}
		} catch (Exception e) {
			// closing anyway
		}
		if (udp != null) {
			udp.close();
		}
		if (pool != null) {
			pool.shutdownNow();
			try {
				// a socket frees its port only once the thread blocked on it has left
				pool.awaitTermination(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		udp = null;
		tcp = null;
		http = null;
		update = null;
		pool = null;
		Store.clear();
		standin.alarm.WifiAlarm.stop();
	}

	public static void main(String[] args) throws InterruptedException {
		Logger.setDebug(false); // android.util.Log needs the Android runtime
		start();
		Thread.currentThread().join();
	}

	/** 服务器发布的固件包：standin.firmware 的各项 {类型, 版本, 文件} */
	public static List<String[]> firmwares() {
		return Store.firmwares();
	}

	/**
	 * 设备（行车记录仪的替身）向服务器报告：operation 为它做了的操作（重启、复位、格式化、升级……），记进设备日志；
	 * version 大于 0 时为它现在的固件版本
	 */
	public static void deviceReport(String sn, String operation, int version) {
		BinaryApi.report(sn, operation, version);
	}

	/** 服务器为这个设备号记下的类型（TermInfo 的编号）；不知道这个号时为 3（行车记录仪） */
	public static byte deviceType(String sn) {
		Store.Device d = Store.device(sn, false);
		return d == null ? 3 : d.type;
	}

	static String httpBase() {
		return "http://" + HOST + ":" + HTTP_PORT + "/";
	}

	static void log(String s) {
		System.out.println("[standin.server] " + s);
	}

	private static void serveUdp(DatagramSocket socket) {
		byte[] buf = new byte[65536];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				ServerMessage req = decode(Arrays.copyOf(buf, p.getLength()), p.getLength() - 1);
				InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
				byte[] out = reply(req, from);
				if (out != null) {
					socket.send(new DatagramPacket(out, out.length, from));
				}
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void serveTcp(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				pool.execute(new Runnable() {
					public void run() {
						serveTcp(s);
					}
				});
			} catch (Exception e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 17 字节头 + 消息体 + 1 字节校验；回应同样格式，连接随后关闭 */
	private static void serveTcp(Socket s) {
		try {
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			byte[] head = new byte[17];
			new DataInputStream(in).readFully(head);
			int body = MessageCodec.preDecodeServerMessageBodySize(head, 0, 17);
			if (body < 0 || body > 4 << 20) {
				return;
			}
			byte[] msg = Arrays.copyOf(head, 17 + body + 1);
			new DataInputStream(in).readFully(msg, 17, body + 1);
			byte[] out = reply(decode(msg, 17 + body), null); // TCP 的来源端口不用于推送
			if (out != null) {
				OutputStream os = s.getOutputStream();
				os.write(out);
				os.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (Exception e) {
				// closed anyway
			}
		}
	}

	private static byte[] reply(ServerMessage req, InetSocketAddress from) {
		if (req == null) {
			return null;
		}
		ServerResponseMessage rsp = BinaryApi.answer(req, from);
		if (rsp == null) {
			return null;
		}
		rsp.setRspSequenceNum(req.getReqSequenceNum());
		rsp.setSeqNum(req.getReqSequenceNum());
		if (rsp.getSessionId() == 0) {
			rsp.setSessionId(req.getSessionId());
		}
		if (rsp.getMsgId() == 0) {
			rsp.setMsgId(MessageCodec.getServerMessageId(rsp.getClass()));
		}
		return MessageCodec.encodeServerMessage(rsp);
	}

	/** 服务器主动发给应用的请求（踢下线、直播邀请……），走 UDP */
	static void push(ServerRequestMessage msg, long session, InetSocketAddress to) {
		DatagramSocket socket = udp;
		if (socket == null || to == null) {
			return;
		}
		msg.setSessionId(session);
		msg.setMsgId(MessageCodec.getServerMessageId(msg.getClass()));
		msg.setSeqNum(pushSeq++);
		byte[] out = MessageCodec.encodeServerMessage(msg);
		try {
			socket.send(new DatagramPacket(out, out.length, to));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PhoneVerifyCodeReq 和 CheckVersionInfoNewReq 的字段初值要 Service 单例，服务器这边不运行构造函数，
	 * 按 MessageCodec 的格式直接读出字段；其余消息交给 MessageCodec.decodeServerMessage。
	 */
	static ServerMessage decode(byte[] data, int length) {
		MessageInputStream mis = new MessageInputStream(data, 0, length);
		long id = mis.readUInt();
		if (id != 0x10L && id != 0x61L) {
			return MessageCodec.decodeServerMessage(data, 0, length);
		}
		try {
			Class<?> c = id == 0x10L ? com.smarthome.service.net.msg.server.PhoneVerifyCodeReq.class
					: com.smarthome.service.net.msg.server.CheckVersionInfoNewReq.class;
			ServerMessage m = (ServerMessage) sun.reflect.ReflectionFactory.getReflectionFactory()
					.newConstructorForSerialization(c, Object.class.getDeclaredConstructor()).newInstance();
			m.setMsgId(id);
			m.setSessionId(mis.readUInt());
			m.setReqSequenceNum(mis.readUInt());
			m.setMsgLength(mis.readUInt());
			m.setEncryption(mis.readByte());
			byte[] body = new byte[mis.available()];
			mis.read(body);
			if (m.getEncryption() == ServerMessage.ENCRYPT_AES && body.length > 0) {
				body = AESUtil.decrypt(body);
			}
			MessageInputStream bis = new MessageInputStream(body);
			m.setRequest(true);
			for (Field f : ReflectExtUtil.getDeclaredSortedFileds(c)) {
				f.setAccessible(true);
				MessageCodec.decodeField(m, f, bis);
			}
			return m;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
