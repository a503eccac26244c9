/*
 * Callbacks for the start, byte progress and completion of uploading a file identified by its
 * path.
 */
package com.smarthome.service.service.termdata;

public interface UploadProgressListener
{
    public void started(String filePath);
    
    public void transferred(String filePath, int bytesTransferred, int totalSize);
    
    public void completed(String filePath, boolean deleteLocal);
}
