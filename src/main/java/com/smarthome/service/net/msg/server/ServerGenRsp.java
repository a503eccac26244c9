/*
 * General server response with a long rspId ranked 1 and a result byte ranked 2. Unlike
 * OpinionRsp, result starts at 0 rather than 0xff.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

public class ServerGenRsp extends ServerResponseMessage
{
    @DefinitionOrder(order = 1)
    private long rspId;
    @DefinitionOrder(order = 2)
    private byte result;

    public long getRspId()
    {
        return rspId;
    }

    public void setRspId(long rspId)
    {
        this.rspId = rspId;
    }

    public byte getResult()
    {
        return result;
    }

    public void setResult(byte result)
    {
        this.result = result;
    }
}
