/*
 * Condition that never passes, so any AuthorityMatcher chain containing it ends with isMatch()
 * false. If an earlier condition already failed, this one is skipped and the earlier reason is
 * kept.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 功能禁用条件,使用了这个条件的功能都不能通过匹配
 */

public class FunctionForbiddenCondition extends AuthorityCondition {

	public FunctionForbiddenCondition() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_function_borbiden", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(UserIdentity userIdentity, UserData userData, ConnectionModule.ConnectionState termConnState, TermInfo connTerm,	StringBuffer errorMsgBuffer) {
		// All inputs are ignored and errorMsgBuffer is not written, so the outcome never depends
		// on user or terminal state.
		return false;
	}
}
