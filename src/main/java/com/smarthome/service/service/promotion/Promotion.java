/*
 * The fields have getters only and no setters or constructor, so values can reach them only
 * through reflection-based parsing. Unset strings read null and unset flags read false.
 */
package com.smarthome.service.service.promotion;

/**
 * 一条推广活动，由Gson从服务器的JSON解析；marquee为跑马灯显示，show为正常显示
 */
public class Promotion {
	private String title;
	/**
	 * Under Gson's default naming these field names are the JSON keys as written, underscores
	 * included.
	 */
	private String image_url;
	private String detail_url;
	private boolean marquee;
	private boolean show;

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public boolean isMarquee() {
		return marquee;
	}

	public boolean isShow() {
		return show;
	}
}
