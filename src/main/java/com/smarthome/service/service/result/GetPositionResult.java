/*
 * Carries a position lookup's outcome: a success flag, an Android Location and an int direction.
 * The fields are set independently, so location can be null or stale whatever locateSucceed says.
 * Check both before use.
 */
package com.smarthome.service.service.result;

import android.location.Location;

import com.smarthome.service.service.ServiceResult;

public class GetPositionResult extends ServiceResult {
	private boolean locateSucceed;
	private Location location;
	private int direction;

	public boolean isLocateSucceed() {
		return locateSucceed;
	}

	public void setLocateSucceed(boolean locateSucceed) {
		this.locateSucceed = locateSucceed;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
}
