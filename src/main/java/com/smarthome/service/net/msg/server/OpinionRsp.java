/*
 * Feedback response carrying a long rspId and a result byte.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

//意见反馈响应
public class OpinionRsp extends ServerResponseMessage
{
    @DefinitionOrder(order = 1)
    private long rspId;
    /**
     * Starts as (byte) 0xff, which is -1 as a signed byte, so a result that was never set can be
     * told apart from 0.
     */
    @DefinitionOrder(order = 2)
    private byte result = (byte) 0xff;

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
