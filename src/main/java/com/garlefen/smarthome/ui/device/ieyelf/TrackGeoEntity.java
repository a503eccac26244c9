package com.garlefen.smarthome.ui.device.ieyelf;

/**
 * One GPS point of a recording's track, in degrees.
 */
public class TrackGeoEntity {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
