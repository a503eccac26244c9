/*
 * HTTP JSON request holding one DND boolean, which is false until setDND is called.
 */
package com.smarthome.service.net.msg.server;

public class WatchModifyDeviceSettingSwitchReq extends HttpJsonRequestMessage {
    private boolean DND;
    public boolean isDND() {
        return DND;
    }
    public void setDND(boolean dND) {
        DND = dND;
    }
}
