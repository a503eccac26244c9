/*
 * Response with a result byte and a device number string sized 21. RET_OK is 0 and result defaults
 * to 0, so a response whose result was never set compares equal to RET_OK.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

public class QueryDevNumBy808Rsp extends ServerResponseMessage
{
    public static final byte RET_OK = 0;
    @DefinitionOrder(order=1)
    private byte result;
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 21)
    private String devNum;
    
    public byte getResult()
    {
        return result;
    }
    public void setResult(byte result)
    {
        this.result = result;
    }
    public String getDevNum()
    {
        return devNum;
    }
    public void setDevNum(String devNum)
    {
        this.devNum = devNum;
    } 
}
