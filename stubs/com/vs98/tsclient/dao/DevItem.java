// Stand-in for vs98 DevItem: the id, name and login of one camera.
package com.vs98.tsclient.dao;

public class DevItem {
	private String devID;
	private String devName;
	private String user;
	private String pass;

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
}
