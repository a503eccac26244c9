/*
 * Request holding the phone's list of feature elements, read and written through one setter and
 * getter.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.ElementTypeAnnotation;
import com.smarthome.service.service.compatibility.FeatureElement;

import java.util.List;

public class FeatureSyncReq extends P2PRequestMessage {
	@ElementTypeAnnotation(type = FeatureElement.class)
	private List<FeatureElement> phoneFeatureList;

	/**
	 * Stores the caller's list reference as given, with no copy and no null check.
	 */
	public void setPhoneFeatureList(List<FeatureElement> phoneFeatureList) {
		this.phoneFeatureList = phoneFeatureList;
	}

	public List<FeatureElement> getPhoneFeatureList() {
		return phoneFeatureList;
	}

}
