/*
 * Download reply with a result byte, a channel ID byte and the file size as a long, in that order.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * RDT_DOWNLOAD请求返回
 */
public class RDTDownloadRsp extends P2PResponseMessage {

	public static final byte RET_OK = 0;
	public static final byte RET_FAIL = 1;

	/**
	 * Defaults to 0, which equals RET_OK.
	 */
	@DefinitionOrder(order = 1)
	private byte result;

	@DefinitionOrder(order = 2)
	private byte iotcChannelId;

	/**
	 * fileSize is a long and stays 0 until setFileSize runs.
	 */
	@DefinitionOrder(order = 3)
	private long fileSize;

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public byte getIotcChannelId() {
		return iotcChannelId;
	}

	public void setIotcChannelId(byte iotcChannelId) {
		this.iotcChannelId = iotcChannelId;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
