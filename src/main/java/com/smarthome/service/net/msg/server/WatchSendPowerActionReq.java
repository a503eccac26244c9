/*
 * Power action request whose action starts as "power" and whose nested Parameter holds a state
 * string.
 */
package com.smarthome.service.net.msg.server;

// 手表开关机指令
public class WatchSendPowerActionReq extends HttpJsonRequestMessage {
	private String action = "power";

	/**
	 * parameter is built with the request and has no setter; callers write the state through
	 * getParameter().setState, so getParameter never returns null.
	 */
	private Parameter parameter = new Parameter();

	public static class Parameter {
		private String state;

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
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
