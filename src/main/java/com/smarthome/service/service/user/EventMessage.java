/*
 * Adds an event type and a list of picture strings to Message. The picture list starts empty,
 * setPictures replaces the list reference, and toString appends the type to Message's text.
 */
package com.smarthome.service.service.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventMessage extends Message {
	public enum EventType {
		VIBRATION,
		LOW_BATTERY,
		LOW_FLOW,
		VIBRATION_IMAGE,
		UNKNOWN;
	}

	// 用于获取消息推送里面的事件类型
	private EventType eventType;
	private List<String> picture = new ArrayList<String>();

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return this.eventType;
	}

	public List<String> getPictures() {
		return picture;
	}

	public void setPictures(List<String> picture) {
		this.picture = picture;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "%s,type:%s",
			super.toString(), getEventType());
	}
}
