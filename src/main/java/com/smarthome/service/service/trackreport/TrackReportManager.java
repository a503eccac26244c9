/*
 * Polls a configured URL for track reports on one background thread and keeps the latest parsed
 * list. Every five minutes, and only while the user is online, it sends a TrackReportReq and
 * parses the XML reply into TrackReport records. It sorts those records and swaps them in as a
 * whole new list. After each parsed reply it emits a TrackReportEvent. The event is HAS_NEW_DATA
 * when the first sorted entry's date differs from the previous list's first date, or when the
 * previous list was empty. Otherwise the event is PARSER_FINISH.
 */
package com.smarthome.service.service.trackreport;

import android.text.TextUtils;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.net.msg.server.TrackReportReq;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.CollectionUtils;
import com.smarthome.service.util.Logger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 轨迹报告：在线时定期从配置的轨迹地址取回报告（XML），按日期排序保存，有新数据时发出TrackReportEvent
 */
public class TrackReportManager {
	/** 两次查询的间隔，毫秒 */
	private static final long QUERY_INTERVAL = 5 * 60 * 1000;

	/**
	 * The list is replaced as a whole and never modified, so a reader holding the old reference
	 * still sees a complete list. It starts empty, so the first non-empty reply counts as new
	 * data.
	 */
	private volatile List<TrackReport> trackReportList = new ArrayList<TrackReport>();
	private Thread queryThread;

	public synchronized void start() {
		// Calling start while the thread runs does nothing, but a thread that has ended is
		// replaced by a new one.
		if (queryThread != null && queryThread.isAlive()) {
			return;
		}
		queryThread = new Thread("TrackReportManager") {
			@Override
			public void run() {
				// The loop runs until interrupted. The first query runs at once and later ones
				// follow every QUERY_INTERVAL (300000 ms); while not online the thread only
				// sleeps.
				while (true) {
					if (Service.getInstance().getUserIdentity() == UserIdentity.ONLINE) {
						queryTrackReport();
					}
					try {
						Thread.sleep(QUERY_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		queryThread.start();
	}

	private void queryTrackReport() {
		Service service = Service.getInstance();
		String url = service.getConfigurationManager().getConfiguartion().getTrackMapURL();
		// With no track URL configured, nothing is sent and no event is emitted this round.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		MPlanetMessage rsp = service.getServerClient().sendHttpMessage(url, new TrackReportReq());
		// Any reply that isn't an HttpResponseMessage, including null, ends the round without an
		// event.
		if (!(rsp instanceof HttpResponseMessage)) {
			return;
		}
		TrackReportDetail detail;
		try {
			XStream xstream = new XStream();
			// XStream may only build nulls, primitives, strings, collections and the types of this
			// package.
			xstream.addPermission(NoTypePermission.NONE);
			xstream.addPermission(NullPermission.NULL);
			xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xstream.allowTypeHierarchy(Collection.class);
			xstream.allowTypes(new Class[] { String.class });
			xstream.allowTypesByWildcard(new String[] { TrackReportDetail.class.getPackage().getName() + ".*" });
			xstream.processAnnotations(TrackReportDetail.class);
			// Elements the classes don't map are skipped instead of failing the parse.
			xstream.ignoreUnknownElements();
			detail = (TrackReportDetail) xstream.fromXML(((HttpResponseMessage) rsp).getResponseContent());
		} catch (Exception e) {
			Logger.error("parse track report fail: %s", e.getMessage());
			return;
		}
		// A reply without a track report container keeps the old list and emits no event.
		if (detail == null || detail.getTrackReports() == null) {
			return;
		}
		List<TrackReport> list = CollectionUtils.sortListByTrackReport(
				new ArrayList<TrackReport>(detail.getTrackReports().getTrackReportList()));
		List<TrackReport> old = trackReportList;
		// For example, equal first dates give PARSER_FINISH. An empty new list never counts as new
		// data, yet it still replaces the old list.
		boolean hasNewData = !list.isEmpty() && (old.isEmpty()
				|| !TextUtils.equals(list.get(0).getDate(), old.get(0).getDate()));
		trackReportList = list;

		TrackReportEvent event = new TrackReportEvent();
		event.setEventType(hasNewData ? TrackReportEvent.TrackReportEventType.HAS_NEW_DATA
				: TrackReportEvent.TrackReportEventType.PARSER_FINISH);
		service.emitServiceEvent(event);
	}
}
