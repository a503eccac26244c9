/*
 * Passes whenever any terminal is selected, whatever its bind state, type or fault status; only a
 * null terminal fails. The fifth parameter is named selectedTerm here but takes the same argument
 * other conditions call connTerm.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 选择了一台设备，如果没有选择设备就不能通过
 */

public class SelectTermCondition extends AuthorityCondition {

	public SelectTermCondition() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_select_any_term", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo selectedTerm,
			StringBuffer errorMsgBuffer) {
		return (selectedTerm!=null);
	}
}
