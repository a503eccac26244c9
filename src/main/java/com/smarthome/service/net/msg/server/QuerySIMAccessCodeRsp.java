/*
 * Response with a result byte, OK (0) or FAIL (1), and an access code string sized 14. After the
 * no-argument constructor, result is 0, so the response reads as OK and accessCode is null until
 * set.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

public class QuerySIMAccessCodeRsp extends ServerResponseMessage
{
    public static final byte OK = 0;
    public static final byte FAIL = 1;
    @DefinitionOrder(order = 1)
    private byte result;
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 14)
    private String accessCode;

    public QuerySIMAccessCodeRsp()
    {
    }

    public byte getResult()
    {
        return result;
    }

    public void setResult(byte result)
    {
        this.result = result;
    }

    public String getAccessCode()
    {
        return accessCode;
    }

    public void setAccessCode(String accessCode)
    {
        this.accessCode = accessCode;
    }
}
