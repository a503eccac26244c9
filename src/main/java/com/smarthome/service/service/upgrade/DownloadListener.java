/*
 * Callbacks for the start, progress, success and failure of a package download.
 */
package com.smarthome.service.service.upgrade;

public interface DownloadListener {

    void onStart();

    void onLoading(int code,long total, long current, boolean isUploading);

    void onSuccess(int code);

    void onFailure(int code);


}
