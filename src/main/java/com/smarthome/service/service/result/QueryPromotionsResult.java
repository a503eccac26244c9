/*
 * Adds the parsed Promotions to QueryPromotionResult. The value is null until setPromotions runs,
 * and its item list can be null as well.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.promotion.Promotions;

public class QueryPromotionsResult extends QueryPromotionResult {
	private Promotions promotions;

	public Promotions getPromotions() {
		return promotions;
	}

	public void setPromotions(Promotions promotions) {
		this.promotions = promotions;
	}
}
