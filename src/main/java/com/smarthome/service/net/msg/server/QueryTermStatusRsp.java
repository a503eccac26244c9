/*
 * Terminal status response with a result byte ranked 1 and a work-state byte ranked 2. No
 * constants are defined for either, so callers compare raw byte values.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

//查询终端状态响应
public class QueryTermStatusRsp extends ServerResponseMessage
{
    @DefinitionOrder(order = 1)
    private byte result;
    
    //终端状态
    @DefinitionOrder(order = 2)
    private byte workState;

    public byte getResult()
    {
        return result;
    }

    public void setResult(byte result)
    {
        this.result = result;
    }

    public byte getWorkState()
    {
        return workState;
    }

    public void setWorkState(byte workState)
    {
        this.workState = workState;
    }
}
