/*
 * Server message result that carries the FAQData found by a search, next to the inherited result
 * code and description.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.FAQData;

public class SearchFAQResult extends ServerMessageResult {

	private FAQData faqData;

	public FAQData getFaqData() {
		return faqData;
	}

	public void setFaqData(FAQData faqData) {
		this.faqData = faqData;
	}
	
}
