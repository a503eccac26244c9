/*
 * Wraps a list of devices bound in the past, each entry with a device number, bind time and type
 * held as strings.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class HistoryDevicesData {

	/**
	 * The field is named item but its accessors are getItems and setItems; setItems stores the
	 * given list reference directly.
	 */
	private List<Data> item;
	
	
	public List<Data> getItems() {
		return item;
	}


	public void setItems(List<Data> items) {
		this.item = items;
	}


	/**
	 * An inner, non-static class, so creating a Data with new needs an enclosing
	 * HistoryDevicesData instance.
	 */
	public class Data {
		
		
		public String getDeviceNum() {
			return deviceNum;
		}


		public void setDeviceNum(String deviceNum) {
			this.deviceNum = deviceNum;
		}


		public String getBindTime() {
			return bindTime;
		}


		public void setBindTime(String bindTime) {
			this.bindTime = bindTime;
		}


		public String getType() {
			return type;
		}


		public void setType(String type) {
			this.type = type;
		}


		private String deviceNum;
		
		private String bindTime;

		private String type;
	}
}
