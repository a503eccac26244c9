/*
 * Current weather and air readings for an address, all held as strings, plus a boolean battery
 * warning flag.
 */
package com.smarthome.service.service.data;

public class RealTimeWeatherData {
	private String address;
	public String getAddress() {
		return address;
	}
	private String temp;
	public String getTemp() {
		return temp;
	}
	private String humidity;
	public String getHumidity() {
		return humidity;
	}
	private String CO;
	public String getCO() {
		return CO;
	}
	private String PM2;
	public String getPM2() {
		return PM2;
	}
	/**
	 * PM2 is the only reading with a setter, so callers can replace it after deserialization.
	 */
	public void setPM2(String PM2) {
		this.PM2 = PM2;
	}
	private String PM10;
	public String getPM10() {
		return PM10;
	}
	private String SO2;
	public String getSO2() {
		return SO2;
	}
	private String NO2;
	public String getNO2() {
		return NO2;
	}
	private String O3;
	public String getO3() {
		return O3;
	}
	private boolean batteryWarning;
	public boolean isBatteryWarning() {
		return batteryWarning;
	}
}
