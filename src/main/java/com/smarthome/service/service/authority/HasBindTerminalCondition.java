/*
 * Passes when the user data reports a bound-device list, whatever the login state or the selected
 * terminal; failure uses the select-or-bind string resource.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 有绑定终端权限验证条件，匹配规则如下：
 * 用户有绑定过设备
 */

public class HasBindTerminalCondition extends AuthorityCondition {

	public HasBindTerminalCondition() {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_select_or_bound_any_term", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// Unlike connTerm in other conditions, userData is not null-checked, so a null here throws
		// instead of failing the match.
		return userData.isHasBindList();
	}
}
