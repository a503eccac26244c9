/*
 * Action request whose action string starts null and whose nested Parameter holds a number string.
 */
package com.smarthome.service.net.msg.server;

// 手表监听(回拨)指令
public class WatchSendAudioTutelageActionReq extends HttpJsonRequestMessage {
	private String action;

	/**
	 * parameter is created with the request and has no setter, so callers fill it through
	 * getParameter().setNumber, and getParameter never returns null.
	 */
	private Parameter parameter = new Parameter();

	public static class Parameter {
		private String number;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Parameter getParameter() {
		return parameter;
	}
}
