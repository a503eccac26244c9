/*
 * Collects what is needed to change a door lock card's remark: a request body holding note, hijack
 * flag and phone, plus an interface name, password id, path prefix and version kept on this object
 * outside that body. The fingerprint and long-term code remark params have the same shape,
 * differing in path prefix and request type.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.ModifyDoorLockCardRemarkReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyDoorLockCardRemarkParam extends ServiceParam {
    private String interfaceName;
    private String password_id;
    private String path;
    /**
     * Package-private, unlike the other fields.
     */
    ModifyDoorLockCardRemarkReq req;
    private String version;

    public ModifyDoorLockCardRemarkParam() {
        // The returned instance is not stored.
        HttpHeaderUtil.getInstance();
        // Fixed at construction with no setter, whereas version starts at 1.0 but can be
        // overwritten.
        path = "password/card/";
        req = new ModifyDoorLockCardRemarkReq();
        version = "1.0";
    }

    public String getPath() {
        return path;
    }

    public ModifyDoorLockCardRemarkReq getReq() {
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
     * Hijack flag, phone and note go into the request body; password id and interface name stay
     * only on this object.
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
