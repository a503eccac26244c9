/*
 * Holds the product manual entries in a single item list.
 */
package com.smarthome.service.service.data;

import java.util.List;

/** 与 FAQData 同样的条目列表（标题与详情页地址） */
public class ProductManualData {
	private List<FAQData.Data> item;
	public List<FAQData.Data> getItem() {
		return item;
	}
}
