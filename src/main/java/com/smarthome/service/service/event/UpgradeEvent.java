/*
 * Collects five independent flags about app and terminal upgrades, downloads and a package upload,
 * each set through its own setter.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;

public class UpgradeEvent extends ServiceEvent {
    private boolean isAppHaveUpgrade = false;
    private boolean isTermHaveUpgrade = false;
    private boolean isAppDownloading = false;
    private boolean isTermDownloading = false;
    /**
     * Unlike the other four flags, this one starts true, so an event whose setter is never called
     * reports upload success.
     */
    private boolean isUploadPackageSuccess = true;

    public boolean isAppHaveUpgrade() {
        return isAppHaveUpgrade;
    }

    public void setAppHaveUpgrade(boolean appHaveUpgrade) {
        isAppHaveUpgrade = appHaveUpgrade;
    }

    public boolean isTermHaveUpgrade() {
        return isTermHaveUpgrade;
    }

    public void setTermHaveUpgrade(boolean termHaveUpgrade) {
        isTermHaveUpgrade = termHaveUpgrade;
    }

    /**
     * Derived rather than stored: true when either the app or the terminal flag is true, e.g. app
     * false and term true gives true.
     */
    public boolean isHaveUpgrade() {
        return (isAppHaveUpgrade || isTermHaveUpgrade);
    }

    public boolean isAppDownloading() {
        return isAppDownloading;
    }

    public void setAppDownloading(boolean appDownloading) {
        isAppDownloading = appDownloading;
    }

    public boolean isTermDownloading() {
        return isTermDownloading;
    }

    public void setTermDownloading(boolean termDownloading) {
        isTermDownloading = termDownloading;
    }

    public boolean isUploadPackageSuccess() {
        return isUploadPackageSuccess;
    }

    public void setUploadPackageSuccess(boolean uploadPackageSuccess) {
        isUploadPackageSuccess = uploadPackageSuccess;
    }
}
