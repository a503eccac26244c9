package com.smarthome.service.service.data;

import java.util.List;

/**
 * Message box listing: each Data entry has an id, time, title, detail, type, read flag, device
 * serial, a list of Action entries and an Ext with device name and address.
 */
public class MessageBoxData extends GeneralHttpData {
	private List<Data> item;
	public List<Data> getItem() {
		return item;
	}
	public void setItem(List<Data> item) {
		this.item = item;
	}

	/**
	 * Data, Action and Ext are non-static inner classes, so each instance holds a reference to an
	 * enclosing MessageBoxData.
	 */
	public class Data {
		private int id;
		public int getId() {
			return id;
		}
		private long time;
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		private String title;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		private String detail;
		public String getDetail() {
			return detail;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
		private int type;
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		/**
		 * The read state is a byte with a setter, so the flag can be changed locally after
		 * loading.
		 */
		private byte read;
		public byte getRead() {
			return read;
		}
		public void setRead(byte read) {
			this.read = read;
		}
		private String sn;
		public String getSn() {
			return sn;
		}
		/**
		 * Unlike the fields above, action and ext have getters only.
		 */
		private List<Action> action;
		public List<Action> getAction() {
			return action;
		}
		private Ext ext;
		public Ext getExt() {
			return ext;
		}
	}

	public class Action {
		private int id;
		public int getId() {
			return id;
		}
		private String name;
		public String getName() {
			return name;
		}
		private String route;
		public String getRoute() {
			return route;
		}
		private String redirect;
		public String getRedirect() {
			return redirect;
		}
	}

	public class Ext {
		private String device_name;
		public String getDevice_name() {
			return device_name;
		}
		private String device_address;
		public String getDevice_address() {
			return device_address;
		}
	}
}
