/*
 * Carries only a URL string for an open-id lookup, which callers set and read as a plain value.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class GetOpenIdParam extends ServiceParam {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
