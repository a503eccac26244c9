/*
 * Breaks a Date into year, month, day, hour, minute and second in ordered short and byte fields,
 * and prints them as a fixed-width timestamp.
 */
package com.smarthome.service.net.type;

import com.smarthome.service.net.util.DefinitionOrder;

import java.util.Calendar;
import java.util.Date;

/**
 * 传给终端的时间: 年, 月(1-12), 日, 时, 分, 秒
 */
public class SimpleTime {
	@DefinitionOrder(order = 1)
	private short year;
	@DefinitionOrder(order = 2)
	private byte month;
	@DefinitionOrder(order = 3)
	private byte day;
	@DefinitionOrder(order = 4)
	private byte hour;
	@DefinitionOrder(order = 5)
	private byte minute;
	@DefinitionOrder(order = 6)
	private byte second;

	/**
	 * Uses the default time zone via Calendar.getInstance(); MONTH is zero-based, so a Date in
	 * March gives 2, stored as 3.
	 */
	public static SimpleTime fromDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		SimpleTime time = new SimpleTime();
		time.year = (short) calendar.get(Calendar.YEAR);
		time.month = (byte) (calendar.get(Calendar.MONTH) + 1);
		time.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
		time.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		time.minute = (byte) calendar.get(Calendar.MINUTE);
		time.second = (byte) calendar.get(Calendar.SECOND);
		return time;
	}

	@Override
	public String toString() {
		// Zero-pads to four and two digits, so a year of 7 and a month of 3 print as 0007-03.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
}
