/*
 * Base for permission checks that test the current user and the selected terminal, each carrying a
 * default error text. The one-argument match reads identity, user data, the selected terminal and
 * its state from the Service and TermManager singletons. It then runs the subclass test and adds
 * the default text only on failure.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.TermManager;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

public abstract class AuthorityCondition {
	private String errorMessage = null;

	/**
	 * The int form resolves the text from resources at construction time, so SDKInitializer's
	 * context must already be set.
	 */
	public AuthorityCondition(int errorMessageResourceId) {
		setErrorMessage(SDKInitializer.getContext().getResources()
				.getString(errorMessageResourceId));
	}

	public AuthorityCondition(String errorMessage) {
		setErrorMessage(errorMessage);
	}

	protected void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	protected String getErrorMessage() {
		return errorMessage;
	}

	protected static String loadString(int resId) {
		return SDKInitializer.getContext().getResources()
				.getString(resId);
	}

	public boolean match(StringBuffer errorMsgBuffer) {
		Service server = Service.getInstance();
		TermManager termManager = server.getTermManager();
		UserIdentity userIdentity = server.getUserIdentity();
		UserData userData = server.getUserData();
		ConnectionModule.ConnectionState termConnState = termManager.getSelectedTermState();
		TermInfo connTerm = termManager.getSelectedTerminal();

		boolean ret = match(userIdentity, userData, termConnState, connTerm,
				errorMsgBuffer);
		// 子类未给出错误信息时使用默认错误信息
		if (!ret && errorMsgBuffer.length() == 0) {
			errorMsgBuffer.append(getErrorMessage());
		}
		
		return ret;
	}

	public abstract boolean match(UserIdentity userIdentity, UserData userData,
			ConnectionModule.ConnectionState termConnState, TermInfo connTerm,
			StringBuffer errorMsgBuffer);
}
