/*
 * One service package already held, with start and end times, a renew value and a list of price
 * options; two helpers read a price from that list by index.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class GsmReceivedServiceData extends GeneralHttpData {
	private String id;
	private String name;
	private String type;
	private String renew;
	private String start_at;
	private String end_at;
	private String details;
	private String exceptions;
	private List<PriceValidity> priceValidityList;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getRenew() {
		return renew;
	}
	public String getStart_at() {
		return start_at;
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
	public List<PriceValidity> getPriceValidityList() {
		return priceValidityList;
	}
	/** 第 i 种套餐的原价 */
	public String getPrice(int i) {
		// Indexes priceValidityList directly, so the list must be set and i must lie in 0..size-1;
		// for example, i = 1 reads the second option.
		return priceValidityList.get(i).getPrice();
	}
	/** 第 i 种套餐的优惠价 */
	public String getPriceSale(int i) {
		// Same indexing rules as getPrice, but returns the sale price of option i.
		return priceValidityList.get(i).getPrice_sale();
	}

	public static class PriceValidity {
		private String price;
		private String price_sale;
		private String validity;
		private String unit;// 1 天 2 月 3 年
		public String getPrice() {
			return price;
		}
		public String getPrice_sale() {
			return price_sale;
		}
		public String getValidity() {
			return validity;
		}
		public String getUnit() {
			return unit;
		}
	}
}
