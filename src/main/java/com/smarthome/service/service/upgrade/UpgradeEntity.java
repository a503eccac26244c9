/*
 * Plain holder for an upgrade check covering both the app and the terminal. For the app it keeps a
 * version as two integers plus a string, a download URL, and a flag for whether the app needs
 * upgrading. For the terminal it keeps the firmware version, the MCU version, a download URL and
 * an upgrade log. It does no validation; int fields start at 0 and reference fields start at null
 * until set.
 */
package com.smarthome.service.service.upgrade;

@Deprecated
public class UpgradeEntity {

    /**
     * 新的APP的主版本号
     */
    private int appPrimaryVersion;

    /**
     * 新的APP的次版本号
     */
    private int appSecondaryVersion;

    /**
     * 新的APP的版本号
     */
    private String appVersion;

    /**
     * 新的APP的下载地址
     */
    private String appDownloadURL;

    /**
     * 新的终端固件的版本号
     */
    private int termVersion;

    /**
     * 终端MCU版本号
     */
    private int mcuVersion;

    /**
     * 新的终端固件的下载地址
     */
    private String termDownloadURL;

    /**
     * 终端升级日志
     */
    private String termUpgradeLog;

    /**
     * 需要升级APP
     */
    private boolean isAppUpgrade = false;

    public int getAppPrimaryVersion() {
        return this.appPrimaryVersion;
    }

    public void setAppPrimaryVersion(int appPrimaryVersion) {
        this.appPrimaryVersion = appPrimaryVersion;
    }

    public int getAppSecondaryVersion() {
        return this.appSecondaryVersion;
    }

    public void setAppSecondaryVersion(int appSecondaryVersion) {
        this.appSecondaryVersion = appSecondaryVersion;
    }

    public String getAppDownloadURL() {
        return this.appDownloadURL;
    }

    public void setAppDownloadURL(String appDownloadURL) {
        this.appDownloadURL = appDownloadURL;
    }

    public int getMcuVersion() {
        return this.mcuVersion;
    }

    public void setMcuVersion(int mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public String getTermDownloadURL() {
        return this.termDownloadURL;
    }

    public void setTermDownloadURL(String termDownloadURL) {
        this.termDownloadURL = termDownloadURL;
    }

    public boolean isAppUpgrade() {
        return this.isAppUpgrade;
    }

    /**
     * Writes the isAppUpgrade field that isAppUpgrade reads; it stays false until this is called.
     */
    public void setAppUpgrade(boolean isAppUpgrade) {
        this.isAppUpgrade = isAppUpgrade;
    }

    /**
     * The terminal firmware version is kept apart from the MCU version returned by getMcuVersion;
     * both are plain integers with no ordering check here.
     */
    public int getTermVersion() {
        return this.termVersion;
    }
    
    public void setTermVersion(int termVersion) {
        this.termVersion = termVersion;
    }
    
    public String getAppVersion() {
        return this.appVersion;
    }

    /**
     * The string version is stored independently of the two integer parts, and nothing here keeps
     * them consistent.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTermUpgradeLog() {
        return this.termUpgradeLog;
    }

    public void setTermUpgradeLog(String termUpgradeLog) {
        this.termUpgradeLog = termUpgradeLog;
    }
}
