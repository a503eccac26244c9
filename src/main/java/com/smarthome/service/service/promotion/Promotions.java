/*
 * item starts null and stays null until setItem or parsing fills it, so readers must check it
 * before iterating.
 */
package com.smarthome.service.service.promotion;

import java.util.List;

/**
 * 推广活动列表，对应服务器返回的data字段
 */
public class Promotions {
	private List<Promotion> item;

	public List<Promotion> getItem() {
		return item;
	}

	public void setItem(List<Promotion> item) {
		this.item = item;
	}
}
