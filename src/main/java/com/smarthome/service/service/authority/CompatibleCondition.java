/*
 * Passes only when the terminal feature set, fetched from the service-wide FeatureManager on each
 * match, reports support for the feature id given at construction. The failure text is the string
 * resource looked up in the constructor.
 */
package com.smarthome.service.service.authority;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.compatibility.Feature;
import com.smarthome.service.service.compatibility.FeatureManager;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;

/**
 * 兼容性匹配条件，只有终端支持指定的特性时才可以通过
 */

public class CompatibleCondition extends AuthorityCondition {

	/**
	 * Feature id tested on every match; it is assigned only in the constructor.
	 */
	private int featureId = 0;

	public CompatibleCondition(int featureId) {
		super(SDKInitializer.getContext().getResources().getIdentifier("sdk_compatible_error", "string", SDKInitializer.getContext().getPackageName()));
		this.featureId = featureId;
	}

	@Override
	public boolean match(
			UserIdentity userIdentity,
			UserData userData,
			ConnectionModule.ConnectionState termConnState,
			TermInfo connTerm,
			StringBuffer errorMsgBuffer) {
		// None of the five arguments is used, and errorMsgBuffer is left untouched; the result
		// depends only on the feature set read here and featureId.
		FeatureManager featureManager = Service.getInstance().getFeatureManager();
		Feature feature = featureManager.getTermFeature();
		return feature.isSupport(featureId);
	}
}
