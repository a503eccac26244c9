/*
 * Request message whose only payload is the path of the file to delete; it offers a setter but no
 * getter.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

// 删除文件请求
public class DeleteFileReq extends P2PRequestMessage {

	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 100)
	private String filePath;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
