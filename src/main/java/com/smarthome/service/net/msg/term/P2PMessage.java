/*
 * Base for phone-terminal messages that holds a sequence number, with a toString that lists fields
 * by reflection as "ClassName: [name:value, ...]".
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.util.ReflectExtUtil;

import java.lang.reflect.Field;

/**
 * 手机终端通信的数据包
 */
public class P2PMessage extends MPlanetMessage {
	/***
	 * 序列号（手机终端头部传输）
	 */
	private long sequenceNum;

	/**
	 * @return the sequenceNum
	 */
	public long getSequenceNum() {
		return sequenceNum;
	}

	/**
	 * @param sequenceNum
	 *            the sequenceNum to set
	 */
	public void setSequenceNum(long sequenceNum) {
		this.sequenceNum = sequenceNum;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Class clz = this.getClass();
		buf.append(clz.getName() + ": [");
		recursivePrintElements(clz, buf);
		// Every entry ends with ", ", so the last one does too, just before this bracket.
		buf.append("]");
		return buf.toString();
	}

	@SuppressWarnings("rawtypes")
	private void recursivePrintElements(Class clz, StringBuffer buf) {
		// Recursing before appending puts superclass fields ahead of subclass ones; recursion
		// stops at MPlanetMessage, whose own fields are not printed.
		Class subClz = clz.getSuperclass();
		if (!subClz.equals(MPlanetMessage.class)) {
			recursivePrintElements(subClz, buf);
		}
		for (Field field : ReflectExtUtil.getDeclaredSortedFileds(clz)) {
			// Lets private fields be read; a failed read prints a stack trace and that field is
			// left out.
			field.setAccessible(true);
			try {
				buf.append(field.getName() + ":" + field.get(this) + ", ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
