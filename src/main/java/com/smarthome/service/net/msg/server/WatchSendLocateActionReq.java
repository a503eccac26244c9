/*
 * HTTP JSON request carrying an action string that starts as "locate" on each new instance and can
 * be replaced through setAction.
 */
package com.smarthome.service.net.msg.server;

public class WatchSendLocateActionReq extends HttpJsonRequestMessage {
    private String action = "locate";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
