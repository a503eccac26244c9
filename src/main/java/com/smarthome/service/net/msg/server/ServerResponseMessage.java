/*
 * Base for server responses that adds a response sequence number to the ServerMessage header.
 * toString lists that number after the header fields.
 */
package com.smarthome.service.net.msg.server;

public class ServerResponseMessage extends ServerMessage {
    private long rspSequenceNum;

    public long getRspSequenceNum() {
        return rspSequenceNum;
    }

    public void setRspSequenceNum(long rspSequenceNum) {
        this.rspSequenceNum = rspSequenceNum;
    }
}
