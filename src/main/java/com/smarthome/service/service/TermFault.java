/*
 * Lists device faults with their byte codes: TF card is 1 and incomplete firmware is 2. A fault is
 * looked up by code with a linear scan that returns null for any code not listed.
 */
package com.smarthome.service.service;

public enum TermFault {
	TF_CARD((byte) 1), FIRMWARE_INCOMPLETE((byte) 2);

	private byte type;

	TermFault(byte type) {
		setType(type);
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public static TermFault typeToTermFault(byte type) {
		TermFault resultFault = null;
		TermFault[] faults = TermFault.class.getEnumConstants();
		for (TermFault fault : faults) {
			if (fault.getType() == type) {
				resultFault = fault;
				break;
			}
		}
		return resultFault;
	}
}
