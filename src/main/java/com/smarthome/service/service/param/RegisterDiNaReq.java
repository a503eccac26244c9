/*
 * HTTP request message that groups a command with a nested Params object holding the app name and
 * session id, and an Auth object holding the device key and secret. The outer class's flat setters
 * write into those nested objects.
 */
package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpRequestMessage;

public class RegisterDiNaReq extends HttpRequestMessage {
	
	private String cmd;
	/**
	 * Both nested objects are created with the request, so the delegating setters and getters can
	 * be called right away.
	 */
	private Params params=new Params();
	private Auth auth=new Auth();

	public RegisterDiNaReq() {
		super();
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}


	public void setDevKey(String devKey) {
		this.auth.setDevKey(devKey);
	}

	public String getDevKey() {
		return this.auth.getDevKey();
	}

	public String getSecret() {
		return this.auth.getSecret();
	}

	public void setSecret(String secret) {
		this.auth.setSecret(secret);
	}
	
	public void setAppName(String appName) {
		this.params.setAppName(appName);
	}
	
	public void setSessionId(String sessionId){
		this.params.setSessionId(sessionId);
	}
	
	
	

	/**
	 * Inner, non-static class, so each instance is tied to its enclosing request.
	 */
	public class Params{
		private String appName;
		private String sessionId;
		public String getSessionId() {
			return sessionId;
		}
		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
	}
	
	public class Auth{
		private String devKey;
		private String secret;
		public String getDevKey() {
			return devKey;
		}
		public void setDevKey(String devKey) {
			this.devKey = devKey;
		}
		public String getSecret() {
			return secret;
		}
		public void setSecret(String secret) {
			this.secret = secret;
		}
	}
}
