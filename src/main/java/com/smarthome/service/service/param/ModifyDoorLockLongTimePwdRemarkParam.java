/*
 * Collects what is needed to change the remark of a long-term door lock code: a request body
 * holding note, hijack flag and phone, plus an interface name, password id, path prefix and
 * version kept on this object outside that body.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.ModifyDoorLockLongTimePwdRemarkReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyDoorLockLongTimePwdRemarkParam extends ServiceParam {
    /**
     * Package-private, unlike the other fields.
     */
    ModifyDoorLockLongTimePwdRemarkReq req;
    private String interfaceName;
    private String password_id;
    private String version;
    private String path;

    public ModifyDoorLockLongTimePwdRemarkParam() {
        // The returned instance is not stored.
        HttpHeaderUtil.getInstance();
        // Fixed at construction with no setter, whereas version starts at 1.0 but can be
        // overwritten.
        path = "password/code/";
        req = new ModifyDoorLockLongTimePwdRemarkReq();
        version = "1.0";
    }

    public String getPath() {
        return path;
    }

    public ModifyDoorLockLongTimePwdRemarkReq getReq() {
        return req;
    }

    public String getPassword_id() {
        return password_id;
    }

    public void setPassword_id(String password_id) {
        this.password_id = password_id;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public boolean isFpHijack() {
        return req.isFpHijack();
    }

    /**
     * Hijack flag, phone and note are written into the request body; password id and interface
     * name stay only on this object.
     */
    public void setFpHijack(boolean fpHijack) {
        req.setFpHijack(fpHijack);
    }

    public String getFpPhone() {
        return req.getFpPhone();
    }

    public void setFpPhone(String fpPhone) {
        req.setFpPhone(fpPhone);
    }

    public String getPwdNote() {
        return req.getPwdNote();
    }

    public void setPwdNote(String pwdNote) {
        this.req.setPwdNote(pwdNote);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
