// Stand-in for vs98 CppStruct: the camera's config structures, packed little-endian in member order like the C structs.
package com.vs98.manager;

import com.vs98.Structs.StructUnpacker;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class CppStruct {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static class STimeDay {
		public short year;
		public byte month;
		public byte day;
		public byte hour;
		public byte minute;
		public byte second;
	}

	public static class SAvEvent {
		public STimeDay stBeginTime = new STimeDay();
		public STimeDay stEndTime = new STimeDay();
	}

	public static class SMsgAVIoctrlGetVideoModeReq {
		public int channel;
		public byte[] reserved = new byte[4];
	}

	public static class SMsgAVIoctrlGetVideoModeResp {
		public int channel;
		public byte mode;
		public byte[] reserved = new byte[3];
	}

	public static class SMsgAVIoctrlAudioDevice {
		public int channel;
		public byte enableIn;
		public byte enableOut;
		public byte[] reserved = new byte[2];
	}

	public static class SMsgAVIoctrlGetRecordReq {
		public int channel;
		public int recordType;
		public int startHour;
		public int startMins;
		public int closeHour;
		public int closeMins;
	}

	public static class SMsgAVIoctrlMDAlarmReq {
		public int channel;
		public byte enable;
		public byte level;
		public byte trigAudioOut;
		public byte trigRecord;
		public byte trigMsgPush;
		public byte startHour;
		public byte startMins;
		public byte closeHour;
		public byte closeMins;
		public byte[] reserved = new byte[3];
	}

	public static class SMsgAVIoctrlGetSDCardResp {
		public int status;
		public int size;
		public int free;
		public int format_process;
	}

	public static class SMsgAVIoctrlUpdateReq {
		public int updateType;
	}

	public static class SMsgAVIoctrlGetCapacityResp {
		public byte[] hid = new byte[32];
		public byte[] version = new byte[32];
		public byte[] model = new byte[32];
		public int odmID;
		public int language;

		public String getHid() {
			return str(hid);
		}

		public String getVersion() {
			return str(version);
		}

		public String getModel() {
			return str(model);
		}
	}

	public static class SMsgAVIoctrlSetWifiReq {
		public byte[] ssid = new byte[32];
		public byte[] password = new byte[32];
		public byte mode;
		public byte enctype;
		public byte[] reserved = new byte[10];

		public String getSsid() {
			return str(ssid);
		}

		public void setSsid(String s) {
			put(ssid, s);
		}

		public void setPassword(String s) {
			put(password, s);
		}
	}

	public static class SMsgAVIoctrlListWifiApResp {
		public int number;
	}

	public static class SWifiAp {
		public byte[] ssid = new byte[32];
		public byte mode;
		public byte enctype;
		public byte signal;
		public byte status;

		public String getSsid() {
			return str(ssid);
		}

		public void setSsid(String s) {
			put(ssid, s);
		}
	}

	/** 以0结尾的C字符串 */
	public static String str(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, UTF8);
	}

	public static void put(byte[] dst, String s) {
		java.util.Arrays.fill(dst, (byte) 0);
		byte[] b = s == null ? new byte[0] : s.getBytes(UTF8);
		System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length - 1));
	}

	public static byte[] toBuffer(Object obj) {
		ByteBuffer buf = ByteBuffer.allocate(sizeOf(obj)).order(ByteOrder.LITTLE_ENDIAN);
		try {
			write(obj, buf);
		} catch (IllegalAccessException e) {
			return null;
		}
		return buf.array();
	}

	public static <T> T fromBuffer(byte[] body, Class<T> cls) {
		if (body == null) {
			return null;
		}
		return readObj(new StructUnpacker(new ByteArrayInputStream(body), ByteOrder.LITTLE_ENDIAN), cls);
	}

	/** 不够一个结构体的数据时返回null */
	public static <T> T readObj(StructUnpacker sup, Class<T> cls) {
		try {
			T obj = cls.newInstance();
			read(obj, sup);
			return obj;
		} catch (Exception e) {
			return null;
		}
	}

	// 成员按声明顺序排列（与C结构体相同）
	private static Field[] members(Class<?> cls) {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : cls.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				list.add(f);
			}
		}
		return list.toArray(new Field[list.size()]);
	}

	private static int sizeOf(Object obj) {
		int size = 0;
		try {
			for (Field f : members(obj.getClass())) {
				Class<?> t = f.getType();
				size += t == byte.class ? 1 : t == short.class ? 2 : t == int.class ? 4
						: t == byte[].class ? ((byte[]) f.get(obj)).length : sizeOf(f.get(obj));
			}
		} catch (IllegalAccessException e) {
			return 0;
		}
		return size;
	}

	private static void write(Object obj, ByteBuffer buf) throws IllegalAccessException {
		for (Field f : members(obj.getClass())) {
			Class<?> t = f.getType();
			if (t == byte.class) {
				buf.put(f.getByte(obj));
			} else if (t == short.class) {
				buf.putShort(f.getShort(obj));
			} else if (t == int.class) {
				buf.putInt(f.getInt(obj));
			} else if (t == byte[].class) {
				buf.put((byte[]) f.get(obj));
			} else {
				write(f.get(obj), buf);
			}
		}
	}

	private static void read(Object obj, StructUnpacker sup) throws Exception {
		for (Field f : members(obj.getClass())) {
			Class<?> t = f.getType();
			if (t == byte.class) {
				f.setByte(obj, sup.readByte());
			} else if (t == short.class) {
				f.setShort(obj, sup.readShort());
			} else if (t == int.class) {
				f.setInt(obj, sup.readInt());
			} else if (t == byte[].class) {
				sup.readBytes((byte[]) f.get(obj));
			} else {
				read(f.get(obj), sup);
			}
		}
	}
}
