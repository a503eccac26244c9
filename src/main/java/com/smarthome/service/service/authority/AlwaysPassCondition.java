/*
 * A permission condition that succeeds in every state. Because its check never fails, the base
 * class never appends its error text.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 总是通过的条件。
 * 
 */
public class AlwaysPassCondition extends AuthorityCondition {
	/**
	 * The string is looked up by name. getIdentifier returns 0 if no resource named
	 * sdk_always_pass exists, and getString would then throw.
	 */
	public AlwaysPassCondition() {
		super(SDKInitializer.getContext().getResources()
				.getIdentifier("sdk_always_pass", "string",
						SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(UserIdentity userIdentity, UserData userData,
			ConnectionModule.ConnectionState termConnState, TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		return true;
	}
}
