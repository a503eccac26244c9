package com.smarthome.service.service.termdata;

import java.io.Serializable;

/**
 * One GPS fix recorded with a video, latitude and longitude in decimal degrees as text.
 */
public class GpsInfo implements Serializable
{
    private static final long serialVersionUID = 1l;

    private String latitude;

    private String longitude;

    public GpsInfo(String latitude, String longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }
}
