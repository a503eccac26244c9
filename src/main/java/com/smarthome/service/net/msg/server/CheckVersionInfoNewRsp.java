/*
 * Server response holding a long jsonLen followed by a Version object. The Version is marked
 * VarStringAnnotation length -1 rather than a fixed size.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;
import com.smarthome.service.service.upgrade.Version;

/**
 * @业务名称: 系统后台升级回应
 */
public class CheckVersionInfoNewRsp extends ServerResponseMessage {

    /**
     * Kept apart from versionInfo; nothing in this class ties this number to the Version content.
     */
    @DefinitionOrder(order = 1)
    private long jsonLen;

    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = -1)
    private Version versionInfo;

    public long getJsonLen() {
        return jsonLen;
    }

    public void setJsonLen(long jsonLen) {
        this.jsonLen = jsonLen;
    }

    public Version getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(Version versionInfo) {
        this.versionInfo = versionInfo;
    }

}
