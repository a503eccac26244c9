package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;

/**
 * 开启夜视镜命令
 * 
 * 
 */
public class ModifyNightVisionReq extends P2PRequestMessage {
	/**
	 * Sole payload field. No constants in this class name its values, unlike EquipNightVisionReq.
	 */
	@DefinitionOrder(order = 1)
	private byte nightVisionFlag;

	/**
	 * @return the nightVisionFlag
	 */
	public byte getNightVisionFlag() {
		return nightVisionFlag;
	}

	/**
	 * @param nightVisionFlag
	 *            the nightVisionFlag to set
	 */
	public void setNightVisionFlag(byte nightVisionFlag) {
		this.nightVisionFlag = nightVisionFlag;
	}

}
