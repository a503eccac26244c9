/*
 * Passes only when a terminal is given and it reports itself as a WI-FI device.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 选择一台WI-FI设备
 */

public class SelectWifiTerm extends AuthorityCondition {

	public SelectWifiTerm() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_select_wifi_term", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// TerminalAvailableCondition uses the same isWifi test as the shortcut that skips its
		// online and work-state checks.
		return (connTerm != null && connTerm.isWifi());
	}
}
