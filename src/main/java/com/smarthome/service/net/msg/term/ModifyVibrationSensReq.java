/*
 * Request setting vibration sensitivity, with helpers that convert between a percent and the three
 * coarse levels.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改震动敏感度属性
 * 
 * 
 */
public class ModifyVibrationSensReq extends P2PRequestMessage {
	public static final byte SENS_LOW = 0x00;

	public static final byte SENS_MEDIUM = 0x01;

	public static final byte SENS_HIGH = 0x02;

	// 精确参数的起始值
	public static final byte SENS_DETAIL_BEGIN = 0x03;

	@DefinitionOrder(order = 1)
	private byte sensitivity;

	/**
	 * @param sensitivity
	 *            the sensitivity to set
	 */
	public void setSensitivity(byte sensitivity) {
		this.sensitivity = sensitivity;
	}

	/**
	 * @return the sensitivity
	 */
	public byte getSensitivity() {
		return sensitivity;
	}

	/**
	 * Buckets a percent into levels 0, 1 or 2: 33 gives 0, 50 gives 1, 67 gives 2, and negatives
	 * give 0.
	 */
	public static byte detailToSimple(int percent) {
		byte result;
		if (percent <= 33)
			result = 0;
		else if (percent <= 66)
			result = 1;
		else
			result = 2;
		return result;
	}

	/**
	 * Returns the top of each level's bucket (0 to 33, 1 to 66, 2 to 100), so 50 round-trips to
	 * 66; any other byte yields 0.
	 */
	public static int simpleToDetail(byte value) {
		int result = 0;
		switch (value) {
		case  0:
		    result = 33;
		    break;
		case  1:
		    result = 66;
		    break;
		case  2:
		    result = 100;
		    break;
		default: break;	
		}
		return result;
	}
}
