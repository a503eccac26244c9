/*
 * Response to a third-party bind request carrying one resultCode byte. It reads as 0 until set and
 * is the only DefinitionOrder field.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;

public class ThirdPartBindRsp extends ServerResponseMessage {
    @DefinitionOrder( order = 1 )
    private byte resultCode;
    
    public byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(byte resultCode) {
        this.resultCode = resultCode;
    }
}
