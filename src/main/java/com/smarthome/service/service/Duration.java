/*
 * Maps the three Duration values to single-byte codes and back. ONE is 0, TWO is 1 and THREE is 2,
 * and any unknown byte decodes to THREE.
 */
package com.smarthome.service.service;

public enum Duration {
	ONE, TWO, THREE;
	public static final byte ONE_DIGIT = 0;
	public static final byte TWO_DIGIT = 1;
	public static final byte THREE_DIGIT = 2;

	/**
	 * Switching on a null Duration throws NullPointerException.
	 */
	public static byte toByte(Duration time) {
		byte value = 2;
		switch (time) {
		case ONE:
			value = ONE_DIGIT;
			break;
		case TWO:
			value = TWO_DIGIT;
			break;
		case THREE:
			// default as THREE
		default:
			value = THREE_DIGIT;
		}
		return value;
	}

	public static Duration fromByte(byte value) {
		Duration time = THREE;
		switch (value) {
		case ONE_DIGIT:
			time = ONE;
			break;
		case TWO_DIGIT:
			time = TWO;
			break;
		case THREE_DIGIT:
			// default as THREE
		default:
			time = THREE;
		}
		return time;
	}
}
