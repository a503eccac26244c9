package com.smarthome.service.net.msg.server;

/**
 *
 * @业务名称: 修改门卡备注
 */
public class ModifyDoorLockCardRemarkReq extends HttpJsonRequestMessage {
	/**
	 * The only field declared here; it is false until set.
	 */
	private boolean fpHijack;

	public boolean isFpHijack() {
		return fpHijack;
	}

	public void setFpHijack(boolean fpHijack) {
		this.fpHijack = fpHijack;
	}
}
