/*
 * Holds what is known about one captured snapshot or video: its state, file and thumbnail paths, a
 * time text and a Date, location and GPS text, and a list of GpsInfo points. It is a plain
 * serializable bean with no logic of its own. Each setter stores its argument as given and each
 * getter returns it, so nothing is validated or copied.
 */
package com.smarthome.service.service.termdata;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SnapData implements Serializable
{
    /**
     * Fixed stream version: a serialized object whose value differs fails to deserialize, so
     * change it only when the old serialized form should be rejected.
     */
    private static final long serialVersionUID = 1l;
    
    private SnapState snapState;
    
    /**
     * Exposed as the bean property "video" through setVideo and isVideo, not as setIsVideo.
     */
    private boolean isVideo;
    
    private String filePath;
    
    private String thumbnailFilePath;
    
    private String timeDesc;
    
    private Date date;
    
    private String location;
    
    private String gpsDesc;
    
    private List<GpsInfo> gpsInfoList;
    
    public void setSnapState(SnapState snapState)
    {
        this.snapState = snapState;
    }
    
    public SnapState getSnapState()
    {
        return snapState;
    }
    
    public void setVideo(boolean isVideo)
    {
        this.isVideo = isVideo;
    }
    
    public boolean isVideo()
    {
        return isVideo;
    }
    
    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
    
    public String getFilePath()
    {
        return filePath;
    }
    
    public void setThumbnailFilePath(String thumbnailFilePath)
    {
        this.thumbnailFilePath = thumbnailFilePath;
    }
    
    public String getThumbnailFilePath()
    {
        return thumbnailFilePath;
    }
    
    public void setTimeDesc(String timeDesc)
    {
        this.timeDesc = timeDesc;
    }
    
    public String getTimeDesc()
    {
        return timeDesc;
    }
    
    public void setDate(Date date)
    {
        this.date = date;
    }
    
    public Date getDate()
    {
        return date;
    }
    
    public void setLocation(String location)
    {
        this.location = location;
    }
    
    public String getLocation()
    {
        return location;
    }
    
    public void setGpsDesc(String gpsDesc)
    {
        this.gpsDesc = gpsDesc;
    }
    
    public String getGpsDesc()
    {
        return gpsDesc;
    }
    
    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getGpsInfoList, and a null argument is stored as null.
     */
    public void setGpsInfoList(List<GpsInfo> gpsInfoList)
    {
        this.gpsInfoList = gpsInfoList;
    }
    
    public List<GpsInfo> getGpsInfoList()
    {
        return gpsInfoList;
    }
    
    /**
     * Four states for the file. Nothing in this class moves between them; callers set the state
     * through setSnapState.
     */
    public enum SnapState
    {
        WAIT_FOR_DOWNLOAD, DOWNLOADING, EXIST_ON_LOCAL, DOWNLOAD_FAIL
    }
}
