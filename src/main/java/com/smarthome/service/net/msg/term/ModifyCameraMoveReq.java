/*
 * Request with a single long giving how many degrees the camera should turn.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 更改远程控制镜头转动角度的命令
 * 
 * 
 */
public class ModifyCameraMoveReq extends P2PRequestMessage {
	@DefinitionOrder(order = 1)
	private long cameraMoveDegree;

	/**
	 * @param cameraMoveDegree
	 *            the cameraMoveDegree to set
	 */
	public void setCameraMoveDegree(long cameraMoveDegree) {
		// No range check is made, so any long, negative included, is stored.
		this.cameraMoveDegree = cameraMoveDegree;
	}

	/**
	 * @return the cameraMoveDegree
	 */
	public long getCameraMoveDegree() {
		return cameraMoveDegree;
	}
}
