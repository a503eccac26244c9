package com.smarthome.service.service.termdata;

/**
 * Progress of a file downloaded from the terminal, keyed by the file's path on the terminal.
 */
public interface DownloadProgressListener
{
    public void started(String remoteFilePath);

    public void transferred(String remoteFilePath, int percent, int speed);

    public void completed(String remoteFilePath, boolean succeed, String localFilePath);
}
