/*
 * Response to a terminal nickname change, holding one result byte ranked 1; the class defines no
 * named values for it.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

//修改终端呢称响应消息
public class ModifyTermNicknameRsp extends ServerResponseMessage
{
    @DefinitionOrder(order = 1)
    private byte resultCode;

    public byte getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(byte resultCode)
    {
        this.resultCode = resultCode;
    }
}
