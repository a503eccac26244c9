/*
 * Wraps a ShopURLData for a shop-URL query. It is null until set, and result handling is
 * inherited.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.ShopURLData;

/**
 * 查询Web商城URL地址数据的结果
 */
public class QueryShopURLResult extends ServerMessageResult {
	
	/**
	 * 商城URL地址的业务数据
	 */
	private ShopURLData data;

	public ShopURLData getData() {
		return data;
	}

	public void setData(ShopURLData data) {
		this.data = data;
	}
	
}
