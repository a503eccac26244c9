/*
 * Binds an XML document through XStream annotations. The root element aliased Miao maps to this
 * class, its Tag child maps to a boolean, and its records child maps to a TrackReports object.
 */
package com.smarthome.service.service.trackreport;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Miao")
public class TrackReportDetail {
	@XStreamAlias("Tag")
	private boolean tag;
	
	@XStreamAlias("records")
	private TrackReports trackReports;

	public TrackReports getTrackReports() {
		return trackReports;
	}

	public void setTrackReports(TrackReports track_reports) {
		this.trackReports = track_reports;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	
}
