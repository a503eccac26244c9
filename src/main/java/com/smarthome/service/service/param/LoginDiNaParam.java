/*
 * Facade over one LoginDiNaReq: each setter forwards its value into the request made with this
 * object, and getReq hands out that request, so all setters must run before it is sent.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.service.ServiceParam;

public class LoginDiNaParam extends ServiceParam{
    /**
     * Package-private and created once per instance, never replaced.
     */
    LoginDiNaReq req = new LoginDiNaReq();

    public LoginDiNaReq getReq(){
        return req;
    }

    public void setUserOpenId(String userOpenId) {
        req.setUserOpenId(userOpenId);
    }

    public void setUserMobilePhone(String userMobilePhone) {
        req.setUserMobilePhone(userMobilePhone);
    }

    public void setAppName(String appName) {
        req.setAppName(appName);
    }

    public void setEntry(String entry){
        req.setEntry(entry);
    }

    public void setCmd(String cmd) {
        req.setCmd(cmd);
    }

    public void setDevKey(String devKey) {
        req.setDevKey(devKey);
    }

    public void setSecret(String secret) {
        req.setSecret(secret);
    }

    public void setSessionId(String sessionId) {
        req.setSessionId(sessionId);
    }
}
