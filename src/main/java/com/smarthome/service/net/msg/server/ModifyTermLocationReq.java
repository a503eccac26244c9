/*
 * Request to change a device's location: an sn of length 21, two int coordinates, then two address
 * strings, marked order 1 to 5.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 修改设备位置请求
public class ModifyTermLocationReq extends ServerRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 21)
	private String sn;

	/**
	 * lat and lon are stored as ints exactly as passed, with no scaling here.
	 */
	@DefinitionOrder(order = 2)
	private int lat;

	@DefinitionOrder(order = 3)
	private int lon;

	/**
	 * address and detailaddress are marked length -1, unlike the fixed 21 on sn; nothing in this
	 * class bounds their size.
	 */
	@DefinitionOrder(order = 4)
	@VarStringAnnotation(length = -1)
	private String address;

	@DefinitionOrder(order = 5)
	@VarStringAnnotation(length = -1)
	private String detailaddress;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailaddress() {
		return detailaddress;
	}

	public void setDetailaddress(String detailaddress) {
		this.detailaddress = detailaddress;
	}
}
