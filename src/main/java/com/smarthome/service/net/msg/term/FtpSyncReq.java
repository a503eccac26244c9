/*
 * Notification carrying a single directory string, declared at position 1 with a variable-string
 * length of 100, for a terminal file sync.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 终端文件同步通知
public class FtpSyncReq extends P2PRequestMessage {
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 100)
	private String fileDir;

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}
}
