/*
 * Payment order reply fields (app id, merchant id, prepay id, nonce and signature), kept as the
 * raw strings the payment client needs.
 */
package com.smarthome.service.service.data;

public class GsmUnifyOrderWechatData extends GeneralHttpData {
	private String appid;
	public String getAppid() {
		return appid;
	}
	private String mch_id;
	public String getMch_id() {
		return mch_id;
	}
	private String prepay_id;
	public String getPrepay_id() {
		return prepay_id;
	}
	private String nonce_str;
	public String getNonce_str() {
		return nonce_str;
	}
	private String sign;
	public String getSign() {
		return sign;
	}
}
