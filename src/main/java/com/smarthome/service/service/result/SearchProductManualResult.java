/*
 * Server message result that holds the ProductManualData of a search. The field is null until set,
 * and the result code and description are inherited unchanged.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.ProductManualData;

public class SearchProductManualResult extends ServerMessageResult {

	private ProductManualData productManualData;

	public ProductManualData getProductManualData() {
		return productManualData;
	}

	public void setProductManualData(ProductManualData productManualData) {
		this.productManualData = productManualData;
	}
}
