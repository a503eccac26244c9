/*
 * Plain holder for one bound device as read from JSON, with getters only and a nested EXT_DATA
 * object for extra readings; no value is checked or converted here.
 */
package com.smarthome.service.net.type;

/**
 * 从数据接口(JSON)查询到的绑定设备, 字段名即JSON的键名
 */
public class BindInfoNew {
	private String sn;
	private String ssid;
	private String uid;
	private byte state;
	private String name;
	private byte type;
	/**
	 * Both start at -1 instead of 0, so when the JSON leaves them out and the object is built
	 * through its constructor, the getters return -1.
	 */
	private byte warning = -1;
	private byte version = -1;
	private int latitude;
	private int longtitude;
	private String area;
	private String address;
	private boolean owner;
	/**
	 * Kept as a raw string; the service state is not parsed here.
	 */
	private String service_state;
	private EXT_DATA ext_data;

	/**
	 * All five readings are held as strings, so any numeric use needs parsing by the caller.
	 */
	public static class EXT_DATA {
		private String BPH;
		private String BPL;
		private String P;
		private String steps;
		private String battery;

		public String getBPH() {
			return BPH;
		}

		public String getBPL() {
			return BPL;
		}

		public String getP() {
			return P;
		}

		public String getSteps() {
			return steps;
		}

		public String getBattery() {
			return battery;
		}
	}

	public String getSn() {
		return sn;
	}

	public String getSsid() {
		return ssid;
	}

	public String getUid() {
		return uid;
	}

	public byte getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public byte getType() {
		return type;
	}

	public byte getWarning() {
		return warning;
	}

	public byte getVersion() {
		return version;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongtitude() {
		return longtitude;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public boolean isOwner() {
		return owner;
	}

	public String getService_state() {
		return service_state;
	}

	public EXT_DATA getExt_data() {
		return ext_data;
	}
}
