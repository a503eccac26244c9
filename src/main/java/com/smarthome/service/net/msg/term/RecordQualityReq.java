/*
 * Request carrying one byte for record quality: HD720 (0) or HD1080 (1).
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 录像质量修改
 */
public class RecordQualityReq extends P2PRequestMessage {

	public static final byte HD720 = 0;
	public static final byte HD1080 = 1;

	// 录像质量
	@DefinitionOrder(order = 1)
	byte quality;

	/**
	 * Leaves quality at 0, which is HD720; the other constructor stores any byte without checking
	 * it.
	 */
	public RecordQualityReq() {

	}

	public RecordQualityReq(byte quality) {
		this.quality = quality;
	}

	public byte getQuality() {
		return quality;
	}

	public void setQuality(byte quality) {
		this.quality = quality;
	}

}
