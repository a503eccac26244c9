/*
 * Device subclass for upgrade display that also carries a group and a package download status. It
 * turns that status into a localized string, looked up by resource name each time it is asked.
 */
package com.smarthome.service.service.upgrade;

import android.content.Context;

import com.smarthome.service.SDKInitializer;

public class DeviceDetail extends Device {

    private Group group;
    /**
     * New details start as not downloaded.
     */
    private PackageDownloadStatus downloadStatus = PackageDownloadStatus.NO_DOWNLOAD;

    public PackageDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(PackageDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public Group getGroupInfo() {
        return group;
    }

    public void setGroupInfo(Group groupInfo) {
        this.group = groupInfo;
    }

    /**
     * Resolves sdk_no_download, sdk_downloading or sdk_download_complete from the app's string
     * resources; any other status returns an empty string. A missing resource gives id 0, and
     * getString then throws Resources.NotFoundException.
     */
    public String getDownloadStatusContent() {
        String res = "";
        Context context = SDKInitializer.getContext();
        switch (downloadStatus) {
            case NO_DOWNLOAD:
                int nameNoDownloadId = context.getResources().getIdentifier(
                        "sdk_no_download", "string", context.getPackageName());
                res = context.getString(nameNoDownloadId);
                break;
            case DOWNLOADING:
                int downloadingId = context.getResources().getIdentifier("sdk_downloading",
                        "string", context.getPackageName());
                res = context.getString(downloadingId);
                break;
            case DOWNLOAD_COMPLETE:
                int downloadCompleteId = context.getResources().getIdentifier(
                        "sdk_download_complete", "string", context.getPackageName());
                res = context.getString(downloadCompleteId);
                break;
            default:
                break;
        }
        return res;
    }
}
