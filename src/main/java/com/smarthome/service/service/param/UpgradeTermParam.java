/*
 * Holds a terminal-upgrade request. setSn writes into whichever request is current, so calling
 * setReq first changes the object that later edits reach.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.UpgradeTermReq;
import com.smarthome.service.service.ServiceParam;

public class UpgradeTermParam extends ServiceParam {

    private UpgradeTermReq req = new UpgradeTermReq();

    public UpgradeTermReq getReq() {
        return req;
    }

    public void setReq(UpgradeTermReq req) {
        this.req = req;
    }

    public void setSn(String sn) {
        req.setSn(sn);
    }
}
