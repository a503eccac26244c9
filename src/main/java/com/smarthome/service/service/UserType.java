/*
 * Converts the two user types to and from int codes: MPLANET is 3 and ZSWL is 6. fromInt treats
 * every other value as MPLANET, 3 included.
 */
package com.smarthome.service.service;

public enum UserType {
	MPLANET, ZSWL;

	@SuppressWarnings("unused")
	private static final int MPLANET_DIGIT = 3;
	private static final int ZSWL_DIGIT = 6;

	/**
	 * The ZSWL case falls through into a default that only breaks, so ZSWL gives 6 and every other
	 * value keeps 3.
	 */
	public static int toInt(UserType type) {
		int value = MPLANET_DIGIT;
		switch (type) {
		case ZSWL:
			value = ZSWL_DIGIT;
		default:
			break;
		}
		return value;
	}

	public static UserType fromInt(int value) {
		UserType type = MPLANET;
		switch (value) {
		case MPLANET_DIGIT:
			// default as MPLANET;
		default:
			type = MPLANET;
			break;
		case ZSWL_DIGIT:
			type = ZSWL;
			break;
		}
		return type;
	}
}
