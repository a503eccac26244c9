/*
 * List of alarms set on a watch, each with id, name, time, cycle, index and enable, all kept as
 * strings.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class WatchAlarmData extends GeneralHttpData {
	private List<Alarm> list;
	public List<Alarm> getList() {
		return list;
	}

	public class Alarm {
		private String id;
		private String name;
		private String time;
		private String cycle;
		private String index;
		private String enable;// "1" 开 "0" 关
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getTime() {
			return time;
		}
		public String getCycle() {
			return cycle;
		}
		public String getIndex() {
			return index;
		}
		public String getEnable() {
			return enable;
		}
		/**
		 * Accepts "1" or "true"; any other value, including null, gives false.
		 */
		public boolean isEnable() {
			return "1".equals(enable) || "true".equals(enable);
		}
	}
}
