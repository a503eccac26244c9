/*
 * Carries an EnvironmentalTipsData payload alongside the base server result. The field stays null
 * until setEnvironmentalTipsData is called, so check it before use.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.EnvironmentalTipsData;

public class EnvironmentalTipsResult extends ServerMessageResult {
	
	private EnvironmentalTipsData environmentalTipsData;

	public EnvironmentalTipsData getEnvironmentalTipsData() {
		return environmentalTipsData;
	}

	public void setEnvironmentalTipsData(
			EnvironmentalTipsData environmentalTipsData) {
		this.environmentalTipsData = environmentalTipsData;
	}
	
	
}
