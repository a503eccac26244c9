/*
 * Download states of a firmware package, from not started to finished.
 */
package com.smarthome.service.service.upgrade;

public enum PackageDownloadStatus {
    NO_DOWNLOAD,
    DOWNLOADING,
    DOWNLOAD_COMPLETE;
}
