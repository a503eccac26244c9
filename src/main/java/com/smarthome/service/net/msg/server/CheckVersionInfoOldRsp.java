/*
 * Server response describing available upgrades: an app version split into primary and secondary
 * ints, a terminal version, two download URL strings and a terminal upgrade log string. Each field
 * carries a DefinitionOrder number, and each string has a VarStringAnnotation length of 80. The
 * fields are reached only through plain getters and setters.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 * @业务名称: 系统升级信息回应
 */
public class CheckVersionInfoOldRsp extends ServerResponseMessage{
	@DefinitionOrder(order = 1)
	private int appPrimaryVersion;
	
	@DefinitionOrder(order = 2)
	private int appSecondaryVersion;
	
	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 80)
	private String appDownloadURL;
	
	/**
	 * termVersion is a single int, unlike the two-part app version above.
	 */
	@DefinitionOrder(order = 4)
	private int termVersion;
	
	@DefinitionOrder(order = 5)
	@VarStringAnnotation(length = 80)
	private String termDownloadURL;
	
	@DefinitionOrder(order = 7)
	@VarStringAnnotation(length = 80)
	private String termUpgradeLog;

	/**
	 * The primary and secondary numbers are returned as two separate ints; this class neither
	 * combines nor compares them.
	 */
	public int getAppPrimaryVersion() {
		return appPrimaryVersion;
	}

	public void setAppPrimaryVersion(int appPrimaryVersion) {
		this.appPrimaryVersion = appPrimaryVersion;
	}

	public int getAppSecondaryVersion() {
		return appSecondaryVersion;
	}

	public void setAppSecondaryVersion(int appSecondaryVersion) {
		this.appSecondaryVersion = appSecondaryVersion;
	}

	public String getAppDownloadURL() {
		return appDownloadURL;
	}

	public void setAppDownloadURL(String appDownloadURL) {
		this.appDownloadURL = appDownloadURL;
	}

	public int getTermVersion() {
		return termVersion;
	}

	public void setTermVersion(int termVersion) {
		this.termVersion = termVersion;
	}

	public String getTermDownloadURL() {
		return termDownloadURL;
	}

	public void setTermDownloadURL(String termDownloadURL) {
		this.termDownloadURL = termDownloadURL;
	}

	public String getTermUpgradeLog() {
		return termUpgradeLog;
	}

	public void setTermUpgradeLog(String termUpgradeLog) {
		this.termUpgradeLog = termUpgradeLog;
	}


}
