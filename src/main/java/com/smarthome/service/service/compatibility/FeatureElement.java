/*
 * One id/version pair, the unit FeatureManager uses when moving a Feature to and from sync message
 * lists.
 */
package com.smarthome.service.service.compatibility;

import java.util.Locale;

public class FeatureElement {
	private byte id;
	private byte version;
	
	public void setId(byte id) {
		this.id = id;
	}

	public byte getId() {
		return this.id;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte getVersion() {
		return this.version;
	}
	
	@Override
	public String toString() {
		// Prints, for example, {id:5, version:2}; %s on a byte still gives its decimal value.
		return String.format(Locale.getDefault(), "{id:%d, version:%s}", getId(), getVersion());
	}
}
