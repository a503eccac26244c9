/*
 * Passes when no terminal is selected or when the selected one is of the OFFICIAL variety. Unlike
 * most conditions here, a null terminal passes.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 终端网络条件，没有选择终端或者终端类型为{@link TermInfo.TermVariety#OFFICIAL}时可以通过
 */

public class TermHasNetworkCondition extends AuthorityCondition {

	public TermHasNetworkCondition() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_term_has_network", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// The null branch returns true before getTermVariety is reached, so a non-OFFICIAL variety
		// is the only way to fail.
		return (connTerm == null || (connTerm.getTermVariety() == TermInfo.TermVariety.OFFICIAL));
	}
}
