/*
 * Base data for a message-box entry: an id, a date, text and an unread flag. Its toString prints
 * all four with the default locale, and SystemMessage extends it with a type and a link.
 */
package com.smarthome.service.service.user;

import java.util.Date;
import java.util.Locale;

/**
 * 消息盒子里的一条消息：事件消息{@link EventMessage}或系统消息{@link SystemMessage}
 */
public class Message {
	private long id;
	private Date date;
	private String description;
	private boolean isNew;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public String toString() {
		// date is printed with Date's own toString and appears as null when unset.
		return String.format(Locale.getDefault(), "id:%d,date:%s,new:%b,description:%s",
			id, date, isNew, description);
	}
}
