/*
 * Holds the unread message count as an int, which is 0 unless set.
 */
package com.smarthome.service.service.data;

public class UnreadMessageData {
	private int count;
	public int getCount() {
		return count;
	}
}
