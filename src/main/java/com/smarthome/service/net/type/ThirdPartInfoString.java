/*
 * Pairs a JSON string with a long length, ordered length first by DefinitionOrder. The
 * two-argument constructor stores both as given, so length is not derived from json.
 */
package com.smarthome.service.net.type;

import com.smarthome.service.net.util.DefinitionOrder;

public class ThirdPartInfoString {
	@DefinitionOrder(order = 1)
	private long length;
	
	@DefinitionOrder(order = 2)
    private String json;
	
	public ThirdPartInfoString() {}
	
	public ThirdPartInfoString(long length, String json) {
		super();
		this.length = length;
		this.json = json;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
	
}
