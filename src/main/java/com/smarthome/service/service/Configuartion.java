/*
 * Holds the service URLs that the server sends as configuration, with getters and setters that
 * other code reads after a fetch. The object is filled by Gson, which matches JSON keys to field
 * names, so renaming a field changes which key it reads. The base API URL is not stored: it is cut
 * from the shared data API URL each time it is asked for.
 */
package com.smarthome.service.service;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.util.Logger;

public class Configuartion {
	private String video_share_url;
	private String pay_url;
	private String trackmap_url;
	private String appshow_url;
	private String shoppingmall_url;
	private String dataapi_url;
	private String device_api_url;
	private String baseapi_url;
	public String getShareURL() {
		return video_share_url;
	}
	public void setShareURL(String shareURL) {
		this.video_share_url = shareURL;
	}
	public String getRechargeURL() {
		return pay_url;
	}
	public void setRechargeURL(String rechargeURL) {
		this.pay_url = rechargeURL;
	}
	public String getTrackMapURL() {
		return trackmap_url;
	}
	public void setTrackMapURL(String trackMapURL) {
		this.trackmap_url = trackMapURL;
	}
	public void setAppshowURL(String appShowURL) {
		this.appshow_url = appShowURL;
	}
	public String getAppShowURL() {
		return this.appshow_url;
	}
	public String getShoppingmall_url() {
		return shoppingmall_url;
	}
	public void setShoppingmall_url(String shoppingmall_url) {
		this.shoppingmall_url = shoppingmall_url;
	}
	public String getDataapi_url() {
		return dataapi_url;
	}
	public void setDataapi_url(String dataapi_url) {
		this.dataapi_url = dataapi_url;
	}
	public String getDevice_api_url() {
		return device_api_url;
	}
	public void setDevice_api_url(String device_api_url) {
		this.device_api_url = device_api_url;
	}
	
	/**
	 * 获取API baseurl  去除api后面的内容
	 */
	public String getBaseapi_url() {
		// Reads the static data API URL on ServerClient, not this object's dataapi_url field, so
		// the result follows whatever that static holds at call time.
		String url = ServerClient.dataapi_url;
		// Keeps everything up to and including the slash before the last "/api". For "a/b/api/v1",
		// lastIndexOf gives 3, so substring(0, 4) is "a/b/". Without "/api" the index is -1 and
		// the result is empty.
		String baseapi_url = url.substring(0, url.lastIndexOf("/api")+1);
		Logger.verbose("baseapi_url "+baseapi_url);
		return baseapi_url;
	}
	
	
}
