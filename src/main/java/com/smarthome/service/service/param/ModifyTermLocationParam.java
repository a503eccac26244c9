/*
 * Builds a terminal location change request from serial number, integer latitude and longitude,
 * and address text.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.ModifyTermLocationReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyTermLocationParam extends ServiceParam{
	
	ModifyTermLocationReq req = new ModifyTermLocationReq();

	/**
	 * After a swap, later setters write into the new request, and values set on the old one are
	 * not carried over.
	 */
	public void setReq(ModifyTermLocationReq req){
		this.req = req;
	}
	
	public ModifyTermLocationReq getReq(){
		return req;
	}
	
	public void setSn(String sn){
		req.setSn(sn);
	}
	
	public void setLat(int lat){
		req.setLat(lat);
	}
	public void setLon(int lon){ req.setLon(lon);}

	public void setAddress(String address){
		req.setAddress(address);
	}
	
	public void setDetailAddress(String detailAddress){
		req.setDetailaddress(detailAddress);
	}
}
