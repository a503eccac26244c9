/*
 * Holds three shop and square page addresses as plain strings, with no base type and no checks.
 */
package com.smarthome.service.service.data;

public class ShopURLData {

	private String address_Square; 
	
	private String address_Shop; 
	
	/**
	 * Stays null until set, like the other two fields, so callers must handle null.
	 */
	private String address_Square_New; 
	
	public String getAddress_Square_New() {
		return address_Square_New;
	}

	public void setAddress_Square_New(String address_Square_New) {
		this.address_Square_New = address_Square_New;
	}

	public String getAddress_Shop() {
		return address_Shop;
	}

	public void setAddress_Shop(String address_Shop) {
		this.address_Shop = address_Shop;
	}

	public String getAddress_Square() {
		return address_Square;
	}

	public void setAddress_Square(String address_Square) {
		this.address_Square = address_Square;
	}

}
