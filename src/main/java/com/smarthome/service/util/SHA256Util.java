/*
 * Computes an HMAC-SHA256 digest with the JCE Mac, UTF-8 encoding both key and data.
 */
package com.smarthome.service.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHA256Util {

	/** @return HMAC-SHA256 of data under key as lower-case hex, or null on failure */
	public static String hmacSha256(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] hash = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff stops negative bytes sign-extending, so each byte gives two
				// hex digits: -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.error("hmacSha256 fail: %s", e.getMessage());
			return null;
		}
	}
}
