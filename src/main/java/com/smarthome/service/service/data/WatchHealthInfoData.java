/*
 * One watch health record: a time plus BP_high, BP_low, P and step values, all held as strings.
 */
package com.smarthome.service.service.data;

public class WatchHealthInfoData extends GeneralHttpData {
	private String time;
	public String getTime() {
		return time;
	}
	private String BP_high;
	public String getBP_high() {
		return BP_high;
	}
	private String BP_low;
	public String getBP_low() {
		return BP_low;
	}
	private String P;
	public String getP() {
		return P;
	}
	private String step;
	public String getStep() {
		return step;
	}
}
