/*
 * Passes when a terminal is given and it does not report a TF_CARD fault; having no terminal
 * counts as unavailable.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermFault;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * SD卡可用时可以访问，否则不可用
 */

public class SDAvailable extends AuthorityCondition {

	public SDAvailable() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_sd_not_available", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// The null check comes first and short-circuits, so hasFault is only called on a real
		// terminal.
		return (connTerm != null && connTerm.hasFault(TermFault.TF_CARD) == false);
	}
}
