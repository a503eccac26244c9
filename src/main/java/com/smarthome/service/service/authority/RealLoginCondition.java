/*
 * Passes when the user is signed in with an app account, whether currently online or offline; any
 * other identity, including null, fails.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 实名登录条件,只要使用了APP账号登录了(OFFLINE和ONLINE)
 */

public class RealLoginCondition extends AuthorityCondition {

	public RealLoginCondition() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_has_no_account", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// Accepting both OFFLINE and ONLINE separates a signed-in account from every other
		// identity value; OnlineCondition tests only the ONLINE half.
		return (userIdentity == UserIdentity.OFFLINE || userIdentity == UserIdentity.ONLINE);
	}
}
