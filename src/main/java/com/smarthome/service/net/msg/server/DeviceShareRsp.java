/*
 * Server response holding one result byte, which starts at -1 until setResult stores a value.
 */
package com.smarthome.service.net.msg.server;

/**
 * @业务名称: http设备共享消息
 */
public class DeviceShareRsp extends ServerResponseMessage {

    private byte result = -1;

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
