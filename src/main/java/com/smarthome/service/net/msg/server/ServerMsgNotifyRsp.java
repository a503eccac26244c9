/*
 * Deprecated response holding one result byte, which reads as 0 until set.
 */
package com.smarthome.service.net.msg.server;

@Deprecated
public class ServerMsgNotifyRsp extends ServerResponseMessage {
    private byte result = 0;

    public void setResult(byte result) {
        this.result = result;
    }

    public byte getResult() {
        return result;
    }
}
