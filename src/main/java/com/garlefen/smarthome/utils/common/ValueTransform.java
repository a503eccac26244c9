/*
 * Converts strings to int, double or long through a lazily created shared instance. It returns 0
 * for null or unparseable input instead of throwing.
 */
package com.garlefen.smarthome.utils.common;

/**
 * <p>工具类</p>
 * */

public class ValueTransform {

	private static ValueTransform valueTransform = null;
	
	public static ValueTransform getInstance() {
		if (valueTransform == null) {
			valueTransform = new ValueTransform();
		}
		return valueTransform;
	}
	
	
	/**
	 * Any string Integer.parseInt rejects, such as "12.5", " 7" or "", yields 0. That result
	 * cannot be told apart from a parsed "0".
	 */
	public int getIntFromString(String str) {
		int intResult = 0;
		try {
			if (null != str)
				intResult = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return intResult;
	}
	
	public double getDoubleFromString(String str) {
		double doubleResult = 0;
		try {
			if (null != str)
				doubleResult = Double.parseDouble(str);
		} catch (Exception e) {

		}
		return doubleResult;
	}
	
	public long getLongFromString(String time){
		long timeResult = 0;
		try {
			if (null != time) {
				timeResult = Long.parseLong(time);
			}
		} catch (Exception e) {

		}
		return timeResult;
	}
}
