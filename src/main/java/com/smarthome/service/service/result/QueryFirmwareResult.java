/*
 * Adds two int version numbers, one for the terminal and one for the MCU, to the state of
 * TermMessageResult. Both read 0 until set, and result handling stays inherited.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

/**
 * 固件版本查询结果
 */
public class QueryFirmwareResult extends TermMessageResult {

	// 终端版本号
	private int termVersion;
	// 从控（MCU）版本号
	private int mcuVersion;
	
	public QueryFirmwareResult() {
		super();
	}
	
	public int getTermVersion() {
		return termVersion;
	}
	
	public void setTermVersion(int termVersion) {
		this.termVersion = termVersion;
	}
	
	public int getMcuVersion() {
		return mcuVersion;
	}
	
	public void setMcuVersion(int mcuVersion) {
		this.mcuVersion = mcuVersion;
	}
	
}
