/*
 * Response holding a result byte to compare with RET_OK (0) or RET_FAIL (1). result starts at 0,
 * which equals RET_OK.
 */
package com.smarthome.service.net.msg.server;

public class RemoveOfflineMessageRsp extends ServerResponseMessage
{
    public static final byte RET_OK = 0;
    public static final byte RET_FAIL = 1;
    
    private byte result;

    public void setResult(byte result)
    {
        this.result = result;
    }
    public byte getResult()
    {
        return result;
    }
    
}
