/*
 * HTTP request for the login call, split into a command string, an Auth group with device key and
 * secret, and a Params group with user, app, entry and session fields. The flat setters here route
 * each value into the right group, so callers never reach Auth or Params directly. Both groups are
 * created along with the request, so no setter meets a null group.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpRequestMessage;

public class LoginDiNaReq extends HttpRequestMessage {
    private String cmd;
    /**
     * Auth is a non-static inner class, so this instance is bound to the enclosing request.
     */
    private Auth auth = new Auth();
    private Params params = new Params();


    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDevKey(String devKey) {
        auth.setDevKey(devKey);
    }

    public String getDevKey() {
        return auth.getDevKey();
    }

    public String getSecret() {
        return auth.getSecret();
    }

    public void setSecret(String secret) {
        auth.setSecret(secret);
    }

    /**
     * The user, app, entry and session values have setters only at this level; reading them back
     * needs the Params object, which no method of this class returns.
     */
    public void setUserOpenId(String userOpenId) {
        params.setUserOpenId(userOpenId);
    }

    public void setUserMobilePhone(String userMobilePhone) {
        params.setUserMobilePhone(userMobilePhone);
    }

    public void setAppName(String appName) {
       params.setAppName(appName);
    }

    public void setEntry(String entry) {
        params.setEntry(entry);
    }

    public void setSessionId(String sessionId) {
        params.setSessionId(sessionId);
    }

    /**
     * Non-static inner holder with no validation; each field stays null until set.
     */
    public class Params {
        private String userOpenId;
        private String userMobilePhone;
        private String appName;
        private String entry;
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getUserOpenId() {
            return userOpenId;
        }

        public void setUserOpenId(String userOpenId) {
            this.userOpenId = userOpenId;
        }

        public String getUserMobilePhone() {
            return userMobilePhone;
        }

        public void setUserMobilePhone(String userMobilePhone) {
            this.userMobilePhone = userMobilePhone;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }
    }

    /**
     * Like Params, a plain inner holder; both values stay null until set.
     */
    public class Auth {
        private String devKey;
        private String secret;

        public String getDevKey() {
            return devKey;
        }

        public void setDevKey(String devKey) {
            this.devKey = devKey;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }


    }

}
