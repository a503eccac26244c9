// Stand-in for a Wi-Fi gas or smoke alarm in network setup (yellow light blinking), on the LAN of a
// phone whose Wi-Fi is at 127.0.0.x: it listens on that network's broadcast address 127.0.0.255,
// UDP DistributionNetworkActivity.ALARM_PORT, for "mplanet\nSSID\nPASSWORD" (the QR code's text),
// keeps the network it is given and answers "mplanet\nSSID". StandInServer starts and stops it.
package standin.alarm;

import com.garlefen.smarthome.ui.device.common.DistributionNetworkActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class WifiAlarm {
	private static DatagramSocket socket;
	/** The network last handed over: {SSID, password}. */
	public static volatile String[] network;

	public static synchronized void start() {
		if (socket != null) {
			return;
		}
		try {
			final DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.255", DistributionNetworkActivity.ALARM_PORT));
			socket = s;
			Thread t = new Thread(new Runnable() {
				public void run() {
					serve(s);
				}
			}, "standin-wifi-alarm");
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			System.out.println("[standin.alarm] can't listen: " + e);
		}
	}

	public static synchronized void stop() {
		if (socket != null) {
			socket.close();
		}
		socket = null;
		network = null;
	}

	private static void serve(DatagramSocket s) {
		byte[] buf = new byte[512];
		while (!s.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				String[] lines = new String(buf, 0, p.getLength(), "UTF-8").split("\n", -1);
				if (lines.length == 3 && "mplanet".equals(lines[0]) && !lines[1].isEmpty()) {
					network = new String[] {lines[1], lines[2]};
					byte[] ack = ("mplanet\n" + lines[1]).getBytes("UTF-8");
					s.send(new DatagramPacket(ack, ack.length, p.getSocketAddress()));
				}
			} catch (Exception e) {
				if (!s.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}
}
