/*
 * Passes only while the terminal connection state is LOGIN, that is, after a terminal has been
 * logged in to; every other state fails, and the failure text is the string resource resolved in
 * the constructor.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 连接上终端权限验证条件，匹配规则如下：
 * 已经登录上一台终端时允许通过匹配，其他情况不允许通过匹配
 */

public class ConnectTerminalCondition extends AuthorityCondition {

	public ConnectTerminalCondition() {
		// The resource name is resolved to an id in the app package at construction, so
		// SDKInitializer must already hold a context when this object is built.
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_connect_any_term", "string", SDKInitializer.getContext().getPackageName()));
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// A null state fails too, since it never equals LOGIN.
		return (termConnState == ConnectionModule.ConnectionState.LOGIN);
	}
}
