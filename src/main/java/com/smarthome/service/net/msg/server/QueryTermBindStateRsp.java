/*
 * Bind state response: a state byte, NOT_BIND (0) or ALREAD_BIND (1), then the host user name
 * sized 12. bindState defaults to 0, so a response whose state was never set reads as NOT_BIND,
 * and hostUserName is null until set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//查询终端绑定状态响应
public class QueryTermBindStateRsp extends ServerResponseMessage
{
    public static final byte NOT_BIND = 0;
    public static final byte ALREAD_BIND = 1;

    @DefinitionOrder(order = 1)
    private byte bindState;

    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 12)
    private String hostUserName;

    public byte getBindState()
    {
        return bindState;
    }

    public void setBindState(byte bindState)
    {
        this.bindState = bindState;
    }

    public String getHostUserName()
    {
        return hostUserName;
    }

    public void setHostUserName(String hostUserName)
    {
        this.hostUserName = hostUserName;
    }
}
