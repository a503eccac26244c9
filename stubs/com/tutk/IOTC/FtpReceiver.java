// Stand-in for the dash camera's FTP service in the LAN, at 127.0.0.1:21 (the address IOTC_Session_Check reports): started when the first terminal is made (IOTCTerminal.get); files stored (STOR) land on the TF card of the terminal last checked, or else last made.
// Also the camera's answer (UDP 127.0.0.1:8088, the gateway of a phone on its Wi-Fi at 127.0.0.x) to P2PAssistanceClient's GetTermInfoReq, with the type the server stand-in keeps for its UID.
package com.tutk.IOTC;

import com.smarthome.service.net.P2PAssistanceClient;
import com.smarthome.service.net.msg.term.assist.GetTermInfoReq;
import com.smarthome.service.net.msg.term.assist.GetTermInfoRsp;
import com.smarthome.service.net.msg.term.assist.P2PAssistMessage;
import com.smarthome.service.net.msg.term.assist.P2PAssistMessageId;
import com.smarthome.service.net.util.MessageCodec;
import com.smarthome.service.util.Logger;

import standin.server.StandInServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

class FtpReceiver {
	private static ServerSocket server;
	private static volatile IOTCTerminal terminal;

	static synchronized void start(IOTCTerminal target) {
		terminal = target;
		if (server != null) {
			return;
		}
		try {
			DatagramSocket assist = new DatagramSocket(new InetSocketAddress("127.0.0.1", P2PAssistanceClient.SERVER_PORT));
			Thread t = new Thread(() -> answerTermInfo(assist), "assist stand-in");
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			Logger.error("terminal stand-in: no assist service: %s", e);
		}
		try {
			server = new ServerSocket(21, 5, InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			Logger.error("terminal stand-in: no ftp service: %s", e);
			return;
		}
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket control = server.accept();
					new Thread(() -> serve(control)).start();
				}
			} catch (Exception e) {
				Logger.error("terminal stand-in: ftp service ends: %s", e);
			}
		}, "ftp stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	// 连上终端WiFi的手机问终端信息：回答最近检查（或最近开机）的终端，类型为服务器替身记下的（不知道时为3）
	private static void answerTermInfo(DatagramSocket socket) {
		byte[] buf = new byte[1024];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				P2PAssistMessage req = MessageCodec.decodeP2PAssistMessage(buf, 0, packet.getLength());
				if (req instanceof GetTermInfoReq && terminal != null) {
					GetTermInfoRsp rsp = new GetTermInfoRsp();
					rsp.setId(P2PAssistMessageId.GET_TERM_INFO_RSP);
					rsp.setRspSeqNum(req.getSeqNum());
					rsp.setDevNum(terminal.uid);
					rsp.setUid(terminal.uid);
					rsp.setTermType(StandInServer.deviceType(terminal.uid));
					byte[] data = MessageCodec.encodeP2PAssisstMessage(rsp);
					socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
				}
			}
		} catch (Exception e) {
			Logger.error("terminal stand-in: assist service ends: %s", e);
		}
	}

	// 只有上传固件用到的命令：USER/PASS、TYPE、PASV、STOR、QUIT
	private static void serve(Socket control) {
		ServerSocket pasv = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
			OutputStream out = control.getOutputStream();
			reply(out, "220 ready");
			for (String line; (line = in.readLine()) != null; ) {
				String cmd = line.split(" ")[0].toUpperCase(Locale.US);
				String arg = line.substring(Math.min(line.length(), cmd.length() + 1));
				// Any user name and password are accepted, and USER already gets 230, whereas an
				// FTP server normally answers USER with 331 and waits for PASS.
				if (cmd.equals("USER") || cmd.equals("PASS")) {
					reply(out, "230 logged in");
				} else if (cmd.equals("TYPE")) {
					reply(out, "200 type set");
				} else if (cmd.equals("PASV")) {
					pasv = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
					int port = pasv.getLocalPort();
					reply(out, "227 Entering Passive Mode (127,0,0,1," + port / 256 + "," + port % 256 + ")");
				} else if (cmd.equals("STOR") && pasv != null) {
					reply(out, "150 receiving");
					Socket data = pasv.accept();
					terminal.store(arg, data.getInputStream().readAllBytes());
					data.close();
					pasv.close();
					pasv = null;
					reply(out, "226 stored");
				} else if (cmd.equals("QUIT")) {
					reply(out, "221 bye");
					break;
				} else {
					// Also reached by STOR with no PASV before it, which gets 502 here where an
					// FTP server would answer 425 for the missing data connection.
					reply(out, "502 not supported");
				}
			}
			control.close();
			if (pasv != null) {
				pasv.close();
			}
		} catch (Exception e) {
			Logger.error("terminal stand-in: ftp: %s", e);
		}
	}

	private static void reply(OutputStream out, String line) throws Exception {
		out.write((line + "\r\n").getBytes("UTF-8"));
		out.flush();
	}
}
