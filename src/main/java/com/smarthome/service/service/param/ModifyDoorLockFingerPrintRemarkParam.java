/*
 * Collects what is needed to change a door lock fingerprint's remark: a request body holding note,
 * hijack flag and phone, plus an interface name, password id, path prefix and version kept on this
 * object outside that body. Setters for body fields forward into the request, the rest are plain
 * fields.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;
import com.smarthome.service.net.msg.server.ModifyDoorLockFingerPrintRemarkReq;
import com.smarthome.service.service.ServiceParam;

public class ModifyDoorLockFingerPrintRemarkParam extends ServiceParam {
    private ModifyDoorLockFingerPrintRemarkReq req;
    private String interfaceName;
    private String password_id;
    private String version;
    private String path;

    public ModifyDoorLockFingerPrintRemarkParam() {
        // The returned instance is not stored.
        HttpHeaderUtil.getInstance();
        // Fixed at construction with no setter, whereas version starts at 1.0 but can be
        // overwritten.
        path = "password/fingerprint/";
        req = new ModifyDoorLockFingerPrintRemarkReq();
        version = "1.0";
    }

    /**
     * Returned as the base HttpJsonRequestMessage type, so callers cannot reach the remark
     * accessors through it; this class forwards them itself instead.
     */
    public HttpJsonRequestMessage getReq() {
        return req;
    }

    public String getPath() {
        return path;
    }

    public String getPwdNote() {
        return req.getPwdNote();
    }

    public void setPwdNote(String pwdNote) {
        this.req.setPwdNote(pwdNote);
    }

    public boolean isFpHijack() {
        return req.isFpHijack();
    }

    /**
     * Hijack flag, phone and note live in the request body; password id and interface name stay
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

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getPassword_id() {
        return password_id;
    }

    public void setPassword_id(String password_id) {
        this.password_id = password_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
