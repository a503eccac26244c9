/*
 * History of a terminal as a list of entries, each a time string and an event string.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class TermHistoryData {
	private List<Data> item;
	public List<Data> getItem() {
		return item;
	}

	public class Data {
		private String time;
		private String event;
		public String getTime() {
			return time;
		}
		public String getEvent() {
			return event;
		}
	}
}
