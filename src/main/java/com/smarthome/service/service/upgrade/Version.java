/*
 * Holds the server's version reply. devices and groups have no default and stay null when the
 * reply lacks them, which getCurSelectedDevice checks before searching.
 */
package com.smarthome.service.service.upgrade;

import java.util.List;

/**
 * 服务器返回的最新版本信息（JSON）：app的版本和下载地址，终端列表及各固件组的最新固件
 */
public class Version {
    private String app_ver = "";
    private String app_url = "";
    private List<Device> devices;
    private List<GroupDetail> groups;

    public String getApp_ver() {
        return app_ver;
    }

    public String getApp_url() {
        return app_url;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public List<GroupDetail> getGroups() {
        return groups;
    }
}
