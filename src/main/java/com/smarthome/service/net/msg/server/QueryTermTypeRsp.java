/*
 * Terminal type response holding a result code and a type byte, ranked 1 and 2. Both are 0 until
 * set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

//查询终端类型响应
public class QueryTermTypeRsp extends ServerResponseMessage
{
    @DefinitionOrder(order = 1)
    private byte resultCode;
    @DefinitionOrder(order = 2)
    private byte type;
    
    public byte getResultCode()
    {
        return resultCode;
    }
    public void setResultCode(byte resultCode)
    {
        this.resultCode = resultCode;
    }
    public byte getType()
    {
        return type;
    }
    public void setType(byte type)
    {
        this.type = type;
    }
    
    
}
