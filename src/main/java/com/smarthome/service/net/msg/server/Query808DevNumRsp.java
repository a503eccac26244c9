/*
 * Response holding a result byte, OK (0) or FAIL (1), and a device number string sized 13. result
 * defaults to 0, so a result that was never set reads as OK.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

//获取808设备的设备号响应
public class Query808DevNumRsp extends ServerResponseMessage
{
    public static final byte OK = 0;
    public static final byte FAIL = 1;
    @DefinitionOrder(order = 1)
    private byte result;
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 13)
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
