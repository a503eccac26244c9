/*
 * DELETE request built on the entity-enclosing base, so a body can be attached before it is sent.
 */
package com.smarthome.service.net;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * 可以携带请求体的DELETE请求
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "DELETE";

	public HttpDeleteWithBody(String uri) {
		super();
		// URI.create throws IllegalArgumentException for a malformed string, so a bad address
		// fails here instead of producing a request with no target.
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
