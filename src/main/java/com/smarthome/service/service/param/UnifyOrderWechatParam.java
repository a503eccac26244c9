/*
 * Gathers order data for a payment request into a single request object owned by this param. Each
 * accessor below reads or writes that object directly, so after filling it the caller passes
 * getReq() onward.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class UnifyOrderWechatParam extends ServiceParam {

	UnifyOrderWechatReq req = new UnifyOrderWechatReq();
	public UnifyOrderWechatReq getReq() {
		return req;
	}
	public String getDevice_sn() {
		return req.getDevice_sn();
	}
	public void setDevice_sn(String device_sn) {
		req.setDevice_sn(device_sn);
	}
	public String getUser_id() {
		return req.getUser_id();
	}
	public void setUser_id(String user_id) {
		req.setUser_id(user_id);
	}
	public long getSession() {
		return req.getSession();
	}
	public void setSession(long session) {
		req.setSession(session);
	}
	public String getCharge_id() {
		return req.getCharge_id();
	}
	public void setCharge_id(String charge_id) {
		req.setCharge_id(charge_id);
	}
	public String getBody() {
		return req.getBody();
	}
	public void setBody(String body) {
		req.setBody(body);
	}
	public String getTotal_fee() {
		return req.getTotal_fee();
	}
	public void setTotal_fee(String total_fee) {
		req.setTotal_fee(total_fee);
	}
	public String getCharge_count() {
		return req.getCharge_count();
	}
	public void setCharge_count(int charge_count) {
		// Converted to a decimal string, so 12 becomes "12". Before any call getCharge_count
		// returns "", since the request turns null into empty.
		req.setCharge_count("" + charge_count);
	}
	public void setCharge_last(String charge_last) {
		req.setCharge_last(charge_last);
	}
	/**
	 * Like setCharge_last, this value has no getter here and is read only from the request.
	 */
	public void setCharge_unit( String charge_unit) {
		req.setCharge_unit(charge_unit);
	}
	
	
}
