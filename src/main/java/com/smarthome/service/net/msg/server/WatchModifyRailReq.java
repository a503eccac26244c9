/*
 * HTTP JSON request that changes an existing rail. It has the same radius, centre, enable,
 * thumnail and name fields as WatchAddRailReq, plus an id string.
 */
package com.smarthome.service.net.msg.server;

public class WatchModifyRailReq extends HttpJsonRequestMessage {
    private int radius;
    private int center_latitude;
    private int center_longitude;
    private int enable;
    private String thumnail;
    private String id;
    private String name;
    /**
     * The accessor names differ from the fields: the latitude pair reads and writes
     * center_latitude, and the longitude pair center_longitude.
     */
    public int getLatitude() {
        return center_latitude;
    }
    public void setLatitude(int latitude) {
        this.center_latitude = latitude;
    }
    public int getLongitude() {
        return center_longitude;
    }
    public void setLongitude(int longitude) {
        this.center_longitude = longitude;
    }
    public int getRadius() {
        return radius;
    }
    public void setRadius(int radius) {
        this.radius = radius;
    }
    /**
     * Returns the stored int, 1 or 0, not a boolean, so callers compare it; an unset flag reads 0.
     */
    public int  isEnable() {
        return enable;
    }
    // Stored as 1/0
    public void setEnable(boolean enable) {
        this.enable = enable?1:0;
    }
    public String  getThumnail() {
		return thumnail;
	}
	public void setThumnail(String thumnail) {
		this.thumnail = thumnail;
	}

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
