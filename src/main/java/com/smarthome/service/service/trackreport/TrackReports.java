/*
 * Holds the records of a track report reply. Through the implicit mapping, each repeated record
 * element becomes one TrackReport in the list, with no wrapping list element.
 */
package com.smarthome.service.service.trackreport;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class TrackReports {
	@XStreamImplicit(itemFieldName = "record")
	private List<TrackReport> trackReportList = new ArrayList<TrackReport>();

	public List<TrackReport> getTrackReportList() {
		return trackReportList;
	}

	public void setTrackReportList(List<TrackReport> trackReportList) {
		this.trackReportList = trackReportList;
	}
}
