/*
 * Contact list of a watch; each Contact holds an id, a nickname and a number string, read through
 * getters only.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class WatchContactData extends GeneralHttpData {
	private List<Contact> list;
	public List<Contact> getList() {
		return list;
	}

	public class Contact {
		private String id;
		public String getId() {
			return id;
		}
		private String nickname;
		public String getNickname() {
			return nickname;
		}
		private String number;
		public String getNumber() {
			return number;
		}
	}
}
