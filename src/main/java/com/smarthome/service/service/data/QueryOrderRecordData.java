/*
 * Holds one order record: order time, payment type and package details. Every getter returns an
 * empty string in place of null.
 */
package com.smarthome.service.service.data;

public class QueryOrderRecordData extends GeneralHttpData {

	/**
	 * Left null until set; getOrder_time still returns "" in that case.
	 */
	private String order_time;
	
	private String type; // 操作类型 (0:微信  1:支付宝)  String型
	
	/*	<body><order><type>0</type>
    <order_time>...</order_time>
    <total_fee>5</total_fee>
    <order_num>...</order_num>  会出现没有此字段的情况
    <charge_name>3天套餐</charge_name>
    <charge_validity>3</charge_validity>
    <charge_unit>day</charge_unit>
    <charge_count>-1</charge_count>
    <failure_time></failure_time>
*/

	private String charge_name; // 套餐名称
	
	/**
	 * Only elements with a matching field are held here; order_num and failure_time from the
	 * sample body above have none.
	 */
	private String charge_validity; // 套餐时长
	
	private String charge_unit; // 套餐单位

	/**
	 * Kept as text, so a value like "-1" from the sample body is returned unchanged and not
	 * parsed.
	 */
	private String charge_count; // 充值次数
	
	private String total_fee; // 交易金额
	
	/**
	 * Like every getter here, it maps null to "", so a field never set reads as an empty string.
	 * The setters store null as given.
	 */
	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrder_time() {
		return order_time == null ? "" : order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getCharge_name() {
		return charge_name == null ? "" : charge_name;
	}

	public void setCharge_name(String charge_name) {
		this.charge_name = charge_name;
	}

	public String getCharge_validity() {
		return charge_validity == null ? "" : charge_validity;
	}

	public void setCharge_validity(String charge_validity) {
		this.charge_validity = charge_validity;
	}

	public String getCharge_unit() {
		return charge_unit == null ? "" : charge_unit;
	}

	public void setCharge_unit(String charge_unit) {
		this.charge_unit = charge_unit;
	}

	public String getCharge_count() {
		return charge_count == null ? "" : charge_count;
	}

	public void setCharge_count(String charge_count) {
		this.charge_count = charge_count;
	}

	public String getTotal_fee() {
		return total_fee == null ? "" : total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	

}
