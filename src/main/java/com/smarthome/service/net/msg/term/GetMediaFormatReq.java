package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 * 获取音视频媒体格式的请求
 * 
 * 
 */
public class GetMediaFormatReq extends P2PRequestMessage {

	/** 监控 **/
	public static final byte TYPE_MONITOR = 0x00;

	/** 回放 **/
	public static final byte TYPE_PLAY_BACK = 0x01;

	/**
	 * type takes TYPE_MONITOR (0) or TYPE_PLAY_BACK (1). An unset request means monitor.
	 */
	@DefinitionOrder(order = 1)
	private byte type;

	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 100)
	private String fileDir;

	/**
	 * Kept because Java drops the implicit no-arg constructor once the two-argument one is
	 * declared.
	 */
	public GetMediaFormatReq() {

	}

	/**
	 * @param type
	 * @param fileDir
	 */
	public GetMediaFormatReq(byte type, String fileDir) {
		this.type = type;
		this.fileDir = fileDir;
	}

	/**
	 * @return the type
	 */
	public byte getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * @return the fileDir
	 */
	public String getFileDir() {
		return fileDir;
	}

	/**
	 * @param fileDir
	 *            the fileDir to set
	 */
	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

}
