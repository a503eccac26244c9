/*
 * Server message result that pairs a PromotionData payload with a string code kept apart from the
 * inherited byte result. Both start null and are stored exactly as given.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.PromotionData;

public class SearchPromotionResult extends ServerMessageResult{

	private PromotionData promotionData;
	private String code;

	public PromotionData getPromotionData() {
		return promotionData;
	}

	public void setPromotionData(PromotionData promotionData) {
		this.promotionData = promotionData;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
