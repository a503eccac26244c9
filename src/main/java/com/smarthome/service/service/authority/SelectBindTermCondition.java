/*
 * Passes only when a terminal is selected and its bind state is BIND_BY_YOU. A terminal bound by
 * someone else, an unbound one, or no selection all fail.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 选择一台已绑定到账户的设备，如果选择的设备没有绑定过，或者没有选择设备就不能通过
 */

public class SelectBindTermCondition extends AuthorityCondition {

	public SelectBindTermCondition() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_select_bind_term", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// Null is tested first so that getBindState is never called on a missing terminal.
		return (connTerm!=null && connTerm.getBindState() == TermInfo.BindState.BIND_BY_YOU);
	}
}
