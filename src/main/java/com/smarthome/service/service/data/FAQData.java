/*
 * List of FAQ entries, each a title and a detail page address.
 */
package com.smarthome.service.service.data;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FAQData {
	private List<Data> item;
	public List<Data> getItem() {
		return item;
	}

	public class Data {
		private String title;
		public String getTitle() {
			return title;
		}
		@SerializedName("detail_url")
		private String detail_Url;
		public String getDetail_Url() {
			return detail_Url;
		}
	}
}
