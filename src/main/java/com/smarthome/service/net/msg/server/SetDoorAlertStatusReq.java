/*
 * HTTP JSON request carrying two door alert flags, is_steal and is_hijack, held as strings rather
 * than booleans; both are null until set.
 */
package com.smarthome.service.net.msg.server;

public class SetDoorAlertStatusReq extends HttpJsonRequestMessage {
    private String is_steal;
    private String is_hijack;
    public String getIs_steal() {
        return is_steal;
    }
    public void setIs_steal(String is_steal) {
        this.is_steal = is_steal;
    }
    public String getIs_hijack() {
        return is_hijack;
    }
    public void setIs_hijack(String is_hijack) {
        this.is_hijack = is_hijack;
    }
}
