/*
 * Base message with a request/response flag, an attached response message and a sequence number;
 * getMessageId here always returns 0.
 */
package com.smarthome.service.net.msg;

/**
 * MPlanet服务器应答/请求通用协议类
 * 
 */
public class MPlanetMessage{

    private boolean isRequest=false; // 标识该消息是请求消息还是应答消息。
    /**
     * Response linked to this message, null until set.
     */
    private MPlanetMessage rspMsg=null;

    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public MPlanetMessage getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(MPlanetMessage rspMsg) {
        this.rspMsg = rspMsg;
    }

	public long getMessageId() {
		return 0;
	}

	/**
	 * Defaults to 0 until setSeqNum is called.
	 */
	private long seqNum;

    public long getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(long seqNum) {
        this.seqNum = seqNum;
    }

}
