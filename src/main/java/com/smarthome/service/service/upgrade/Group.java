/*
 * Plain data holder for one firmware entry: a project name, an integer firmware version, its
 * download URL, its upgrade log and the category string the interface reports. Every String field
 * starts as an empty string and the version starts at 0, so getters return non-null values unless
 * a setter is given null.
 */
package com.smarthome.service.service.upgrade;

public class Group {
    /**
     * 项目
     */
    private String group = "";
    /**
     * 固件版本号
     */
    private int mainfw_ver = 0;
    /**
     * 固件下载地址
     */
    private String mainfw_url = "";
    /**
     * 固件升级日志
     */
    private String mainfw_log = "";

    /**
     * 接口返回固件分类
     */
    private String type = "";

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return this.group;
    }

    public int getMainfwVer() {
        return mainfw_ver;
    }

    public void setMainfwVer(int mainfw_ver) {
        this.mainfw_ver = mainfw_ver;
    }

    public String getMainfwUrl() {
        return mainfw_url;
    }

    public void setMainfwUrl(String mainfw_url) {
        this.mainfw_url = mainfw_url;
    }

    public String getMainfwLog() {
        return mainfw_log;
    }

    public void setMainfwLog(String mainfw_log) {
        this.mainfw_log = mainfw_log;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
