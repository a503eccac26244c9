package com.smarthome.service.service.termdata;

import java.util.Date;

/**
 * One recording or event video, on the terminal or on the phone. For a terminal video the play
 * and download paths are its path on the terminal; for a phone video the play path is the local
 * file and there is no download path.
 */
public class RecordData
{
    private Date date;

    private String timeDesc;

    private boolean event;

    private String playFilePath;

    private String downloadFilePath;

    private boolean existOnLocal;

    private boolean downloading;

    private boolean waitForDownload;

    private boolean checked;

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getTimeDesc()
    {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc)
    {
        this.timeDesc = timeDesc;
    }

    public boolean isEvent()
    {
        return event;
    }

    public void setEvent(boolean event)
    {
        this.event = event;
    }

    public String getPlayFilePath()
    {
        return playFilePath;
    }

    public void setPlayFilePath(String playFilePath)
    {
        this.playFilePath = playFilePath;
    }

    public String getDownloadFilePath()
    {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath)
    {
        this.downloadFilePath = downloadFilePath;
    }

    public boolean isExistOnLocal()
    {
        return existOnLocal;
    }

    public void setExistOnLocal(boolean existOnLocal)
    {
        this.existOnLocal = existOnLocal;
    }

    public boolean isDownloading()
    {
        return downloading;
    }

    public void setDownloading(boolean downloading)
    {
        this.downloading = downloading;
    }

    public boolean isWaitForDownload()
    {
        return waitForDownload;
    }

    public void setWaitForDownload(boolean waitForDownload)
    {
        this.waitForDownload = waitForDownload;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }
}
