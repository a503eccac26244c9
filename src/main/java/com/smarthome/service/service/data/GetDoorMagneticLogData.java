/*
 * One door magnetic sensor log entry holding a time string and description text.
 */
package com.smarthome.service.service.data;

public class GetDoorMagneticLogData extends GeneralHttpData {
	private String logTime;
	public String getLogTime() {
		return logTime;
	}
	private String logDesc;
	public String getLogDesc() {
		return logDesc;
	}
}
