/*
 * Passes only when the user identity is ONLINE; OFFLINE and every other identity fail. This is
 * narrower than RealLoginCondition, which also accepts OFFLINE.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 在线权限匹配条件，只有在用户在线的情况下才可以访问，不在线的情况下，就不能访问
 */

public class OnlineCondition extends AuthorityCondition {

	public OnlineCondition() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_server_offline", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// Terminal state and selection are ignored, so an online user with no terminal chosen
		// still passes.
		return (userIdentity == UserIdentity.ONLINE);
	}
}
