/*
 * One service package offered for purchase, with every value including price and end time kept as
 * a string; its price options reuse GsmReceivedServiceData.PriceValidity.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class GsmAvailableServiceData extends GeneralHttpData {
	private String id;
	private String name;
	private String type;
	private String price;
	/**
	 * Raw string; no date parsing is done in this class.
	 */
	private String end_at;
	private String details;
	private String exceptions;
	private List<GsmReceivedServiceData.PriceValidity> priceValidityList;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getPrice() {
		return price;
	}
	public String getEnd_at() {
		return end_at;
	}
	public String getDetails() {
		return details;
	}
	public String getExceptions() {
		return exceptions;
	}
	public List<GsmReceivedServiceData.PriceValidity> getPriceValidityList() {
		return priceValidityList;
	}
}
