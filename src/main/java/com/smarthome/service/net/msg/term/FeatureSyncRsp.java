/*
 * Response shaped like FeatureSyncReq, but holding the terminal's feature list under
 * termFeatureList.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.ElementTypeAnnotation;
import com.smarthome.service.service.compatibility.FeatureElement;

import java.util.List;

public class FeatureSyncRsp extends P2PResponseMessage {
	@ElementTypeAnnotation(type = FeatureElement.class)
	private List<FeatureElement> termFeatureList;

	/**
	 * @param termFeatureList
	 *            the termFeatureList to set
	 */
	public void setTermFeatureList(List<FeatureElement> termFeatureList) {
		// Keeps the caller's reference without copying, so later changes to that list show here;
		// null is kept as is.
		this.termFeatureList = termFeatureList;
	}

	/**
	 * @return the termFeatureList
	 */
	public List<FeatureElement> getTermFeatureList() {
		return termFeatureList;
	}

}
