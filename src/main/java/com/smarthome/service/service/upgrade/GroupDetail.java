/*
 * Extends the firmware entry with a download state and turns that state into a localized label
 * taken from the app's string resources.
 */
package com.smarthome.service.service.upgrade;

import android.content.Context;

import com.smarthome.service.SDKInitializer;

public class GroupDetail extends Group {
    private PackageDownloadStatus downloadStatus;

    /**
     * A new entry starts as NO_DOWNLOAD until the download flow moves it on.
     */
    public GroupDetail() {
        downloadStatus = PackageDownloadStatus.NO_DOWNLOAD;
    }

    public PackageDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(PackageDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Resolves each resource by name at run time through getIdentifier in the context's own
     * package, so sdk_no_download, sdk_downloading and sdk_download_complete must exist there as
     * string resources; a state with no case leaves the empty string.
     */
    public String getDownloadStatusContent() {
        String content = "";
        Context context = SDKInitializer.getContext();
        
        switch (downloadStatus) {
        case NO_DOWNLOAD:
            content = context.getString(context.getResources().getIdentifier("sdk_no_download", "string", context.getPackageName()));
            break;
        case DOWNLOADING:
            content = context.getString(context.getResources().getIdentifier("sdk_downloading", "string", context.getPackageName()));
            break;
        case DOWNLOAD_COMPLETE:
            content = context.getString(context.getResources().getIdentifier("sdk_download_complete", "string", context.getPackageName()));
            break;
        default:
            break;
        }

        return content;
    }
}
