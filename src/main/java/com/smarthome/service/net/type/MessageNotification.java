/*
 * A notification record made of a time, a type byte and a description text. The byte constants
 * name notification kinds, and TYPE_GROUP_MESSAGE_BEGIN shares the value 10 with TYPE_OTHER.
 * GROUP_MESSAGE_TEXT_DELIMITER is a carriage return.
 */
package com.smarthome.service.net.type;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

import java.util.Date;
import java.util.Locale;

public class MessageNotification {
	public static final String GROUP_MESSAGE_TEXT_DELIMITER = "\r";

	public static final byte TYPE_VIBRATION = 1;
	public static final byte TYPE_LOW_BATTERY = 2;
	public static final byte TYPE_LOW_FLOW = 3;
	public static final byte TYPE_VIBRATION_IMAGE = 6;
	public static final byte TYPE_OTHER = 10;
	public static final byte TYPE_GROUP_MESSAGE_BEGIN = TYPE_OTHER;
	public static final byte TYPE_GENERALIZE = 11;
	public static final byte TYPE_ADVERTISE = 12;

	@DefinitionOrder(order = 1)
	private Date time;

	@DefinitionOrder(order = 2)
	private byte type;

	/**
	 * desc uses VarStringAnnotation length -1, where other classes give fixed lengths such as 21.
	 */
	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = -1)
	private String desc;

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	@Override
	public String toString(){
		// Date prints through its own toString; a null time or desc prints as "null".
		return String.format(Locale.getDefault(), "time:%s, type:%d, desc:%s", getTime(), getType(), getDesc());
	}
	
}
