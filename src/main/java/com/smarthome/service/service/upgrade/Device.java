/*
 * Holds one terminal from the server's version info. TermUpgradeManager matches sn against the
 * selected terminal's user name, then group and type against a GroupDetail; each field defaults to
 * an empty string.
 */
package com.smarthome.service.service.upgrade;

/**
 * 服务器版本信息中的一台终端：序列号sn，所属固件组group和类型type
 */
public class Device {
    private String sn = "";
    private String group = "";
    private String type = "";

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
