/*
 * Request carrying one quality byte for the Wi-Fi video stream; the no-arg constructor leaves it
 * at 0.
 */
package com.smarthome.service.net.msg.term;

/**
 * wifi视频画质低，中，高
 */
public class WifiVideoQualityReq extends P2PRequestMessage {
	private byte quality;
	
	
	public WifiVideoQualityReq() {
		super();
	}

	public WifiVideoQualityReq(byte quality) {
		super();
		this.quality = quality;
	}

	public  byte getQuality() {
		return quality;
	}

	public  void setQuality(byte quality) {
		this.quality = quality;
	}
	
	
}
