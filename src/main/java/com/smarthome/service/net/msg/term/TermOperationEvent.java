/*
 * Maps terminal operation events to and from their one-byte wire codes: 0, 1 and 2 for the three
 * known events and -1 for OTHER. Encoding goes through toByte, with toInt adding a null guard in
 * front of it. Decoding widens the byte to int and goes through fromInt.
 */
package com.smarthome.service.net.msg.term;

/**
 * 终端开盖之类的通知
 */
public enum TermOperationEvent {

	TERM_DECETION, // 终端开盖
	TERM_DECETION_CANCEL, // 保护模式通知，撤防
	TERM_REFRESH_DATA, 
	OTHER;// 未知的

	public final static int TERM_DECETION_DIGIT = 0;
	public final static int TERM_DECETION_DIGIT_CANCEL = 1;
	public final static int TERM_REFRESH_DIGIT_DATA = 2;

	public final static int OTHER_DIGIT = -1;

	public static byte toByte(TermOperationEvent termOperation)
	{
		int digit;
		switch (termOperation) {
		case TERM_DECETION:
			digit = TERM_DECETION_DIGIT;
			break;
		case TERM_DECETION_CANCEL:
			digit = TERM_DECETION_DIGIT_CANCEL;
			break;
		case TERM_REFRESH_DATA:
			digit = TERM_REFRESH_DIGIT_DATA;
			break;
		default:
			digit = OTHER_DIGIT;
			break;
		}
		// For OTHER, -1 is cast to byte 0xFF, which fromByte widens back to -1, so OTHER
		// round-trips.
		return (byte) digit;
	}

	public static int toInt(TermOperationEvent termOperation) {
		// Checked first because a switch on a null enum throws NullPointerException.
		return null == termOperation ? OTHER_DIGIT : toByte(termOperation);
	}

	/**
	 * Any byte that is not one of the wire codes above decodes to OTHER.
	 */
	public static TermOperationEvent fromByte(byte digit) {
		return fromInt(digit);
	}

	public static TermOperationEvent fromInt(int digit) {
		TermOperationEvent msgType;

		switch (digit) {
		case TERM_DECETION_DIGIT:
			msgType = TERM_DECETION;
			break;
		case TERM_DECETION_DIGIT_CANCEL:
			msgType = TERM_DECETION_CANCEL;
			break;
		case TERM_REFRESH_DIGIT_DATA:
			msgType = TERM_REFRESH_DATA;
			break;
		default:
			msgType = OTHER;
			break;
		}
		return msgType;

	}
}
