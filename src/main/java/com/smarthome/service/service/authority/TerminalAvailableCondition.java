/*
 * Decides whether the given terminal can be operated by checking in order. A terminal must exist,
 * and a WI-FI terminal passes at once. Otherwise the user must be ONLINE and the terminal work
 * state must be neither 0 nor 4. Each failing branch appends its own string resource to
 * errorMsgBuffer, which is why the constructor passes null upward.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 终端可用权限验证条件：连接的是WI-FI终端，或者账户在线且终端在线并处于正常工作状态
 *
 * <p>
 * 错误信息在匹配时根据不可用的原因写入，所以这里给父类的string成员变量给了<code>null</code>值
 */

public class TerminalAvailableCondition extends AuthorityCondition {

	public TerminalAvailableCondition() {
		// There is no fixed message here; each failure writes its own reason into errorMsgBuffer
		// instead.
		super(null);
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// Starts false, so only the WI-FI branch and the default work-state case turn it into a
		// pass.
		boolean matched = false;
		if (connTerm == null) {
			errorMsgBuffer.append(loadString(SDKInitializer.getContext().getResources().getIdentifier("sdk_bind_a_term", "string", SDKInitializer.getContext().getPackageName())));
		}else if(connTerm.isWifi()){
			//只要连上了WI-FI设备，就可以执行相应的操作，不需要判断在线和工作模式
			matched = true;
		}else if (userIdentity != UserIdentity.ONLINE) {
			//账户没有登录，或者账户不在线，都不能执行强交互权限
			errorMsgBuffer.append(loadString(SDKInitializer.getContext().getResources().getIdentifier("sdk_server_offline", "string", SDKInitializer.getContext().getPackageName())));
		}  else {
			// Every work state other than 0 and 4 passes, so a new state value counts as available
			// unless a case is added here.
			switch (connTerm.getWorkState()) {
				case 0:
					//终端离线
					errorMsgBuffer.append(loadString(SDKInitializer.getContext().getResources().getIdentifier("sdk_term_offline", "string", SDKInitializer.getContext().getPackageName())));
					break;
				case 4:
					//终端即将休眠
					errorMsgBuffer.append(loadString(SDKInitializer.getContext().getResources().getIdentifier("sdk_term_going_to_sleep", "string", SDKInitializer.getContext().getPackageName())));
					break;
				default:
					matched = true;
					break;
			}
		}

		// On failure exactly one reason has been appended, because the branches and switch cases
		// are exclusive; on success the buffer is untouched.
		return matched;
	}
}
