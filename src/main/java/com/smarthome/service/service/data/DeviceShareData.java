/*
 * Deserialized list of users a device is shared with, each with an account, a name, a head-image
 * string and an int state.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class DeviceShareData {
	private List<Data> item;
	public List<Data> getItem() {
		return item;
	}

	/**
	 * A non-static inner class, so each Data instance is tied to an outer DeviceShareData.
	 */
	public class Data {
		private String userAccount;
		public String getUserAccount() {
			return userAccount;
		}
		private String userName;
		public String getUserName() {
			return userName;
		}
		private String headimg;
		public String getHeadimg() {
			return headimg;
		}
		private int state;
		public int getState() {
			return state;
		}
	}
}
