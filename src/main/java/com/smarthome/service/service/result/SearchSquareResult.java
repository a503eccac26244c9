/*
 * Server message result that pairs SquareData with a string code distinct from the inherited byte
 * result. Neither field is checked, and both are null until set.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.SquareData;

public class SearchSquareResult extends ServerMessageResult{

	private SquareData squareData;
	private String code;

	public SquareData getSquareData() {
		return squareData;
	}
	public void setSquareData(SquareData squareData) {
		this.squareData = squareData;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
}
