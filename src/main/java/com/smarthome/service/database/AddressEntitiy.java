/*
 * Plain holder for one stored address row, pairing an account and a path with the address text and
 * a creation time; every setter stores its argument as given, with no checks.
 */
package com.smarthome.service.database;

/**
 * 录像文件与其拍摄地点的地址，保存在LocationAddressTable中
 */
public class AddressEntitiy {
    /**
     * createTime is kept as a String, so no date parsing or formatting happens here, and each
     * field stays null until its setter runs.
     */
    private String createTime;
    private String account;
    private String addressPath;
    private String addressContent;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddressPath() {
        return addressPath;
    }

    public void setAddressPath(String addressPath) {
        this.addressPath = addressPath;
    }

    public String getAddressContent() {
        return addressContent;
    }

    public void setAddressContent(String addressContent) {
        this.addressContent = addressContent;
    }
}
