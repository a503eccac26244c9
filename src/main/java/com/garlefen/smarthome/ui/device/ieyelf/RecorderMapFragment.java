/*
 * Shows recorded driving tracks and their video start points on a Baidu map for one record or
 * event type and one date. Each of the four EventBus events puts a LoadData task in a single slot.
 * A background loop takes the newest task and fetches the date list and that day's records from
 * TermDataManager. It then parses the downloaded GPS files into polylines and first-point markers
 * and clusters the markers by a zoom-dependent radius. Finally it posts messages so the
 * main-thread handler draws the result and releases the loop's wait. A zoom change re-clusters and
 * redraws without reloading data.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.eventbus.PhoneEventEvent;
import com.garlefen.smarthome.ui.eventbus.PhoneRecordEvent;
import com.garlefen.smarthome.ui.eventbus.TermEventEvent;
import com.garlefen.smarthome.ui.eventbus.TermRecordEvent;
import com.garlefen.smarthome.ui.view.layout.HorizontalListView;
import com.garlefen.smarthome.ui.view.widget.VideoSelectCustomView;
import com.garlefen.smarthome.ui.view.widget.ZoomControlView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.map.BMapUtil;
import com.garlefen.smarthome.utils.map.XMLParser;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.PresentAuthority;
import com.smarthome.service.service.termdata.RecordData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.CollectionUtils;
import com.smarthome.service.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("HandlerLeak")
public class RecorderMapFragment extends BaseFragment {

	/**
	 * Message codes for myHandler. Every message first dismisses the progress dialog, so
	 * CLOSE_PROGRESS does nothing more. ASYN_LISTDATA_SUCCESS carries its LoadData in obj.
	 */
	private final static int ASYN_LISTDATA_SUCCESS = 1001;
	private final static int CLOSE_PROGRESS = 1002;
	private final static int ASYN_HORLISTDATA_SUCCESS = 1003;
	private final static int DRAW_MAP_INFO = 1004;
	private final static int DRAW_ZOOM_MAP_INFO = 1005;

	/**
	 * Set from getActivity() in getView; the handler reads its pDialog on every message.
	 */
	private RecorderByCarActivity context;
	private View cootView;
	/**
	 * Holds parallel per-record arrays built on the worker thread by getTrackListDataByDate and
	 * read by parserTrackGeoInfo.
	 */
	private TrackContenInfo trackContentInfo;
	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;
	/**
	 * Index into timeList. It is reset to 0 whenever the date list is reloaded and set by the
	 * click listener when the user picks another date.
	 */
	private int curTimeSelectedPosition = 0;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ZoomControlView zoomControlView;
	/**
	 * Integer part of the map zoom. It indexes distanceScope, and any change to it posts
	 * DRAW_ZOOM_MAP_INFO.
	 */
	private int curZoom = 0;
	private RelativeLayout mapIntroduceView;

	private BitmapDescriptor recordMarker = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marker_blue);
	private BitmapDescriptor eventMarker = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marker_yellow);

	/**
	 * One point list per record's GPS file. parserTrackGeoInfo replaces the whole set under the
	 * fragment's monitor.
	 */
	private Set<List<LatLng>> allTrackGeoList = new HashSet<List<LatLng>>();
	private TermDataManager termDataManager;
	private List<Date> timeList = new ArrayList<Date>();
	/**
	 * Cluster radius for each integer zoom level, indexed by curZoom; levels above 20 use the last
	 * entry. For example, at zoom 15 the radius passed to isCircleContainsPoint is 500, and at
	 * zoom 4 it is 40000.
	 */
	private int distanceScope[] = { 45000, 45000, 45000, 45000, 40000, 35000,
			30000, 25000, 20000, 15000, 10000, 5000, 3000, 2000, 1000, 500,
			200, 100, 50, 20, 10 };
	private Thread asynDataThread = null;
	/**
	 * Volatile so the worker loop sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean isRunning = true;
	/**
	 * One marker per record whose GPS file gave a converted first point, in record order.
	 */
	private List<TrackMarkerInfo> markerGeoList = null;
	/**
	 * Clusters built by parserTrackMarker; the first element of each cluster is its center and is
	 * the marker that gets drawn.
	 */
	private List<List<TrackMarkerInfo>> mergeMarkerList = new ArrayList<List<TrackMarkerInfo>>();
	/**
	 * Snapshot taken in drawTrackMarker. Marker titles index into it, so a click resolves against
	 * what was drawn even after mergeMarkerList is cleared.
	 */
	private List<List<TrackMarkerInfo>> tmpMergeMarkerList = new ArrayList<List<TrackMarkerInfo>>();
	/**
	 * Working copy that parserTrackMarker empties as it assigns markers to clusters.
	 */
	private List<TrackMarkerInfo> tmpMarerGeoList = null;


	/**
	 * loadData is the pending task slot, consumed and nulled by the worker. curSelectData is the
	 * last submitted task; date clicks reuse its type, which is null until the first event
	 * arrives.
	 */
	private LoadData loadData = null;
	private LoadData curSelectData = new LoadData();
	private Object loadDataLock = new Object();

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment; all drawing happens here.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			if ((context.pDialog != null) && context.pDialog.isShowing()) {
				context.pDialog.dismiss();
			}
			switch (msg.what) {
			case ASYN_LISTDATA_SUCCESS:
				LoadData data = (LoadData) msg.obj;
				try {
					// Only tasks that asked for a list refresh rebind the dates and restore the
					// selected index.
					if (data.isFreshHorizontalList()) {
						hListViewAdapter.setData(timeList);
						if (timeList != null && timeList.size() > 0){
							hListViewAdapter
							.setSelectIndex(curTimeSelectedPosition);
						}
						hListViewAdapter.notifyDataSetChanged();
					}
					// Wakes the worker waiting on this same lock. The worker holds the lock while
					// it posts this message and releases it only inside wait(), so this notify
					// cannot arrive before the wait starts.
					synchronized (data.lock) {
						data.lock.notify();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CLOSE_PROGRESS:
				if ((context.pDialog != null) && context.pDialog.isShowing()) {
					context.pDialog.dismiss();
				}
				break;
			case ASYN_HORLISTDATA_SUCCESS:
				hListViewAdapter.setData(timeList);
				if (timeList != null && timeList.size() > 0)

				{
					hListViewAdapter.setSelectIndex(curTimeSelectedPosition);
				}
				hListViewAdapter.notifyDataSetChanged();

				break;
			// Full redraw: clears all overlays, draws lines and clustered markers, then fits the
			// camera to every marker point.
			case DRAW_MAP_INFO:
				resetMapData();
				drawTrackLine();
				drawTrackMarker();
				zoomMap();
				break;
			// Re-clusters with the new curZoom and draws lines and markers again, leaving the
			// camera where it is.
			case DRAW_ZOOM_MAP_INFO:
				resetData();
				parserTrackMarker(true);
				drawTrackLine();
				drawTrackMarker();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		// Order matters: context must be set before initMap builds the MapView, and the worker
		// starts last, once the adapter and map it draws into exist.
		cootView = inflater.inflate(R.layout.fragment_recorder_map, container,
				false);
		termDataManager = TermDataManager.getInstance();
		context = (RecorderByCarActivity) getActivity();
		initUI();
		initMap();
		initIntroduce();
		initDataThread();
		return cootView;
	}

	private void initDataThread() {
		// Keeps to one worker; a live earlier thread is reused.
		if (asynDataThread != null && asynDataThread.isAlive())
			return;
		asynDataThread = new Thread(new LoadDataRunnable());
		asynDataThread.start();
	}

	private void initIntroduce() {
		mapIntroduceView = (RelativeLayout) cootView
				.findViewById(R.id.rl_recorder_map_introduce);
		// The introduction overlay shows only while the stored flag is set; onClick clears that
		// flag for good.
		if (APPSPManager.isShowMapIntroduce()) {
			mapIntroduceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "RecorderMap");

	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Ends the worker loop after its current sleep or its wait of up to 5 s returns.
		isRunning = false;
		mMapView.onDestroy();
		super.onDestroy();
		// Pairs with the register call in init.
		EventBus.getDefault().unregister(this);
	}

	private void initMap() {
		FrameLayout main_map = (FrameLayout) cootView
				.findViewById(R.id.main_map);
		// The map's own zoom buttons are off; ZoomControlView drives zoom through the callbacks
		// below.
		BaiduMapOptions mapOptions = new BaiduMapOptions()
				.zoomControlsEnabled(false);
		// 生成新的MapView对象
		mMapView = new MapView(context, mapOptions);
		main_map.addView(mMapView);
		mBaiduMap = mMapView.getMap();
		zoomControlView = (ZoomControlView) cootView
				.findViewById(R.id.zoom_control_view);
		zoomControlView.setBaiduMap(mBaiduMap);
		zoomControlView
				.setZoomControlEventProcesser(new ZoomControlView.ZoomControlEvent() {

					@Override
					public void zoonOut() {
						mBaiduMap
								.setMapStatus(MapStatusUpdateFactory.zoomOut());
						float zoom = mBaiduMap.getMapStatus().zoom;
						zoomControlView.refreshZoomButtonStatus(zoom);
						// The float zoom is compared with the int curZoom and then truncated. For
						// example, with zoom 14.0 and curZoom 15 the redraw is posted and curZoom
						// becomes 14.
						if (zoom != curZoom) {
							curZoom = (int) zoom;
							sendMessage(DRAW_ZOOM_MAP_INFO);
						}
					}

					@Override
					public void zoomIn() {
						mBaiduMap
								.setMapStatus(MapStatusUpdateFactory.zoomIn());
						zoomControlView.refreshZoomButtonStatus(mBaiduMap
								.getMapStatus().zoom);
						float zoom = mBaiduMap.getMapStatus().zoom;
						zoomControlView.refreshZoomButtonStatus(zoom);
						if (zoom != curZoom) {
							curZoom = (int) zoom;
							sendMessage(DRAW_ZOOM_MAP_INFO);
						}

					}
				});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Any finished pan or zoom closes the open popup. The zoom is truncated before
				// comparing, so only a change of integer level re-clusters.
				mBaiduMap.hideInfoWindow();
				int zoom = (int) mapStatus.zoom;
				zoomControlView.refreshZoomButtonStatus(zoom);
				if (zoom != curZoom) {
					curZoom = zoom;
					sendMessage(DRAW_ZOOM_MAP_INFO);
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

	}

	/**
	 * The offline button opens OfflineMapActivity; a tap on any of the three introduction views
	 * hides the overlay and stores that it should stay hidden.
	 */
	@OnClick({ R.id.ib_recorder_offline, R.id.rl_recorder_map_introduce,
			R.id.iv_introduce_map, R.id.iv_introduce_content })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_recorder_offline:
			Intent intent = new Intent(context, OfflineMapActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_recorder_map_introduce:
		case R.id.iv_introduce_map:
		case R.id.iv_introduce_content:
			APPSPManager.setShowMapIntroduce(false);
			mapIntroduceView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Passing true reloads the date list and resets the selection to the first date; passing false
	 * reloads only the selected day.
	 */
	private void addNewTask(RecorderListType type, boolean isFreshHorizontalList) {
		LoadData data = new LoadData();
		data.setType(type);
		data.setFreshHorizontalList(isFreshHorizontalList);
		addTask(data);
	}

	private void addTask(LoadData loadData) {
		// Overwrites any task the worker has not yet taken, so only the latest request runs.
		synchronized (loadDataLock) {
			this.loadData = loadData;
			this.curSelectData = loadData;
		}
	}

	/**
	 * Synchronized on the fragment, the same monitor used by the parse and draw methods that share
	 * mergeMarkerList.
	 */
	private synchronized void resetData() {
		mergeMarkerList.clear();
	}

	private void resetMapData() {
		mBaiduMap.clear();
	}

	protected void doMarkerClick(Marker marker, int videoID) {
		// videoID is a cluster index into tmpMergeMarkerList, taken from the marker's title.
		showVideoAlertDialog(marker, videoID);
	}

	protected void doMarkerClick(Marker marker, TrackVideoInfo videoEntity) {
		VideoSelectCustomView videoSelectCustomView = new VideoSelectCustomView(
				context, videoEntity);

		LatLng ll = marker.getPosition();
		// The popup is a bitmap of the view, so clicks arrive through PopInfoClickListener, not
		// through the view's own widgets.
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(videoSelectCustomView), ll, 0,
				new PopInfoClickListener(videoEntity));

		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	class PopInfoClickListener implements InfoWindow.OnInfoWindowClickListener {

		private TrackVideoInfo videoEntity;

		public PopInfoClickListener(TrackVideoInfo videoEntity) {
			this.videoEntity = videoEntity;
		}

		@Override
		public void onInfoWindowClick() {
			// An empty play path shows an error toast instead of starting playback; the popup
			// closes either way.
			if (!TextUtils.isEmpty(videoEntity.getPlayFilePath())) {
				CommonUtils.playVideo(context,
						videoEntity.getPlayFilePath(), true);
			} else {
				ToastUtils.showToast(getResources().getString(
						R.string.video_error));
			}

			mBaiduMap.hideInfoWindow();
		}
	}

	private void showVideoAlertDialog(Marker marker, final int videoID) {
		// Multi-record popup built from the whole cluster. This InfoWindow wraps a live view and
		// is given no click listener here.
		List<TrackMarkerInfo> list = tmpMergeMarkerList.get(videoID);
		VideoSelectCustomView videoSelectCustomView = new VideoSelectCustomView(
				context, list);
		LatLng ll = marker.getPosition();
		InfoWindow mInfoWindow = new InfoWindow(videoSelectCustomView, ll, 0);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private void initUI() {
		hListView = (HorizontalListView) cootView
				.findViewById(R.id.horizon_listview);
		hListViewAdapter = new HorizontalListViewAdapter(getActivity(),
				timeList);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Tapping the already selected date does nothing. Another date reloads that day
				// with the current type, keeping the date list.
				if (curTimeSelectedPosition != position) {
					hListViewAdapter.setSelectIndex(position);
					hListViewAdapter.notifyDataSetChanged();
					curTimeSelectedPosition = position;
					addNewTask(curSelectData.getType(), false);
				}
			}
		});
	}

	protected void getTrackListDataByDate(LoadData data) {

		// Runs on the worker thread. In every branch, true selects the terminal (TERM) data and
		// false the phone data. The sorted list is published to the adapter through
		// ASYN_HORLISTDATA_SUCCESS.
		if (data.isFreshHorizontalList()) {
			if (data.type == RecorderListType.TERM_RECORD) {
				timeList = termDataManager.getAllRecordDateList(true);
			} else if (data.type == RecorderListType.PHONE_RECORD) {
				timeList = termDataManager.getAllRecordDateList(false);
			} else if (data.type == RecorderListType.TERM_EVENT) {
				timeList = termDataManager.getEventDateList(true);
			} else if (data.type == RecorderListType.PHONE_EVENT) {
				timeList = termDataManager.getEventDateList(false);
			}
			timeList = CollectionUtils.sortListByData(timeList);
			curTimeSelectedPosition = 0;
			myHandler.sendEmptyMessage(ASYN_HORLISTDATA_SUCCESS);
		}

		// With no dates or no records for the day, trackContentInfo is left null.
		trackContentInfo = null;
		if (timeList == null || timeList.size() == 0)
			return;
		List<RecordData> dayDataList = null;
		Date tempDate = timeList.get(curTimeSelectedPosition);

		if (data.type == RecorderListType.TERM_RECORD) {
			dayDataList = termDataManager.getAllRecordList(tempDate, true);
		} else if (data.type == RecorderListType.PHONE_RECORD) {
			dayDataList = termDataManager.getAllRecordList(tempDate, false);
		} else if (data.type == RecorderListType.TERM_EVENT) {
			dayDataList = termDataManager.getEventList(tempDate, true);
		} else if (data.type == RecorderListType.PHONE_EVENT) {
			dayDataList = termDataManager.getEventList(tempDate, false);
		}
		if (dayDataList == null || dayDataList.size() == 0)
			return;
		int size = dayDataList.size();
		String[] videoFilePath = new String[size];
		String[] localGPSPath = new String[size];
		String[] localThumbnailPath = new String[size];
		String[] timeDesc = new String[size];
		String[] playFilePath = new String[size];
		boolean[] trackType = new boolean[size];

		// Both play-path arrays take getPlayFilePath. isEvent becomes the track type that later
		// picks the marker icon.
		for (int i = 0; i < size; i++) {
			RecordData recordData = dayDataList.get(i);
			videoFilePath[i] = recordData.getPlayFilePath();
			timeDesc[i] = recordData.getTimeDesc();
			playFilePath[i] = recordData.getPlayFilePath();
			trackType[i] = recordData.isEvent();
		}
		// 下载GPS文件和缩略图
		termDataManager.downloadGPSFile(dayDataList, localGPSPath);
		termDataManager.downloadThumbnail(dayDataList, localThumbnailPath);
		trackContentInfo = new TrackContenInfo();
		trackContentInfo.setGpsPath(localGPSPath);
		trackContentInfo.setThumbnailPath(localThumbnailPath);
		trackContentInfo.setTimeDesc(timeDesc);
		trackContentInfo.setPlayFilePath(playFilePath);
		trackContentInfo.setTrackType(trackType);
	}

	@Override
	public void init(View view) {
		// Registration here pairs with the unregister in onDestroy; the four @Subscribe methods
		// receive events on the main thread.
		EventBus.getDefault().register(this);
	}

	private void sendMessage(int what) {
		// Posts a message carrying only its code to myHandler.
		Message msg = myHandler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}

	/**
	 * Greedy clustering: the first remaining marker is the center, and every remaining marker
	 * inside distanceScope[curZoom] of it joins its cluster. The method then recurses on what is
	 * left, to a depth equal to the number of clusters. Example at zoom 15 (radius 500): with B
	 * 300 and C 800 from A, in the radius's units, this gives [A, B] and then [C].
	 */
	private synchronized void parserTrackMarker(boolean isReset) {
		FragmentActivity parent = getActivity();
		if (parent == null)
			return;
		if (isReset) {
			mergeMarkerList.clear();
			if (markerGeoList == null)
				return;
			tmpMarerGeoList = new ArrayList<TrackMarkerInfo>(markerGeoList);
		}
		if (tmpMarerGeoList == null || tmpMarerGeoList.size() == 0)
			return;
		List<TrackMarkerInfo> containsList = new ArrayList<TrackMarkerInfo>();
		TrackMarkerInfo targetMarker = tmpMarerGeoList.get(0);
		LatLng targetLatlng = targetMarker.getLatLng();
		containsList.add(targetMarker);
		for (TrackMarkerInfo info : tmpMarerGeoList) {
			LatLng latLng = info.getLatLng();
			// A reference check that skips the center's own LatLng instance, which was already
			// added above.
			if (latLng != targetLatlng) {
				boolean isContains = SpatialRelationUtil.isCircleContainsPoint(
						targetLatlng, distanceScope[Math.min(curZoom, distanceScope.length - 1)], latLng);
				if (isContains) {
					containsList.add(info);
				}
			}
		}
		mergeMarkerList.add(containsList);

		for (TrackMarkerInfo info : containsList) {
			tmpMarerGeoList.remove(info);
		}
		if (tmpMarerGeoList.size() > 0) {
			parserTrackMarker(false);
		}
	}

	// 按照时间画出里程碑节点
	private synchronized void drawTrackMarker() {
		// Draws one marker per cluster at its first element: yellow for an event, blue for a
		// record. The title stores the cluster index for the click handler.
		if (mergeMarkerList == null || mergeMarkerList.size() == 0)
			return;
		tmpMergeMarkerList = new ArrayList<List<TrackMarkerInfo>>(
				mergeMarkerList);
		List<LatLng> markerList = new ArrayList<LatLng>();
		mBaiduMap.hideInfoWindow();

		int size = tmpMergeMarkerList.size();
		for (int i = 0; i < size; i++) {
			TrackMarkerInfo info = tmpMergeMarkerList.get(i).get(0);
			LatLng markerLatLng = info.getLatLng();
			OverlayOptions ooA;

			if (info.getTrackVideoInfo().isEvent()) {
				ooA = new MarkerOptions().position(markerLatLng)
						.icon(eventMarker).draggable(true)
						.title(String.valueOf(i));
			} else {
				ooA = new MarkerOptions().position(markerLatLng)
						.icon(recordMarker).draggable(true)
						.title(String.valueOf(i));
			}
			markerList.add(markerLatLng);
			mBaiduMap.addOverlay(ooA);
		}

		// Replaces any earlier marker listener. The bounds check drops clicks whose title no
		// longer fits the snapshot; clusters of more than one open the list popup.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				mBaiduMap.hideInfoWindow();
				int tag = Integer.parseInt(marker.getTitle());
				if (tag < tmpMergeMarkerList.size()) {
					if (tmpMergeMarkerList.get(tag).size() > 1) {
						doMarkerClick(marker, tag);
					} else {
						doMarkerClick(marker,
								tmpMergeMarkerList.get(tag).get(0)
										.getTrackVideoInfo());
					}
				}
				// Returning true consumes the click.
				return true;
			}
		});
	}

	protected void drawAllTrackMarker() {
		// Draws every marker without clustering, all with the record icon. Titles index
		// markerGeoList directly, and the camera is then fitted to all points.
		if (markerGeoList == null || markerGeoList.size() == 0)
			return;
		List<LatLng> markerList = new ArrayList<LatLng>();
		mBaiduMap.hideInfoWindow();
		int size = markerGeoList.size();

		for (int i = 0; i < size; i++) {
			TrackMarkerInfo info = markerGeoList.get(i);
			LatLng markerLatLng = info.getLatLng();
			OverlayOptions ooA = new MarkerOptions().position(markerLatLng)
					.icon(recordMarker).draggable(true)
					.title(String.valueOf(i));
			markerList.add(markerLatLng);
			mBaiduMap.addOverlay(ooA);
		}

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				mBaiduMap.hideInfoWindow();
				doMarkerClick(
						marker,
						markerGeoList.get(Integer.parseInt(marker.getTitle()))
								.getTrackVideoInfo());
				return true;
			}
		});
		BMapUtil.fitPoints(markerList, mBaiduMap);
	}

	private synchronized void zoomMap() {
		// Fits the camera to the marker start points only, not to the full polylines.
		if (markerGeoList == null || markerGeoList.size() == 0)
			return;
		List<LatLng> list = new ArrayList<LatLng>();
		for (TrackMarkerInfo info : markerGeoList) {
			list.add(info.getLatLng());
		}
		BMapUtil.fitPoints(list, mBaiduMap);
	}

	private synchronized void drawTrackLine() {
		FragmentActivity parent = getActivity();
		if (parent == null || allTrackGeoList.size() == 0)
			return;
		// Iterates a copy. Lists with fewer than two points are skipped, since a polyline needs at
		// least two; lines are width 5 in green with 0xAA alpha.
		Set<List<LatLng>> set = new HashSet<List<LatLng>>(allTrackGeoList);
		Iterator<List<LatLng>> it = set.iterator();
		while (it.hasNext()) {
			List<LatLng> list = it.next();
			if (list.size() >= 2) {
				OverlayOptions ooPolyline = new PolylineOptions().width(5)
						.color(0xAA00FF00).points(list);
				mBaiduMap.addOverlay(ooPolyline);
			}
		}
	}

	/**
	 * Runs on the worker thread. Each record's GPS XML file is parsed and every point converted to
	 * Baidu coordinates, and converted points that come back null are dropped.
	 */
	private void parserTrackGeoInfo() {
		FragmentActivity parent = getActivity();
		if (parent == null)
			return;
		// With no content, empty collections are published, so the draw steps return at once.
		if (trackContentInfo == null) {
			synchronized (this) {
				allTrackGeoList = new HashSet<List<LatLng>>();
				markerGeoList = new ArrayList<TrackMarkerInfo>();
			}
			return;
		}
		List<LatLng> gpsList = new ArrayList<LatLng>();
		Set<List<LatLng>> trackGeoList = new HashSet<List<LatLng>>();
		List<TrackMarkerInfo> trackMarkerList = new ArrayList<TrackMarkerInfo>();
		int length = trackContentInfo.getGpsPath().length;
		for (int i = 0; i < length; i++) {
			String gpsPath = trackContentInfo.getGpsPath()[i];
			String thumbnailPath = trackContentInfo.getThumbnailPath()[i];
			String timeDesc = trackContentInfo.getTimeDesc()[i];
			String playFilePath = trackContentInfo.getPlayFilePath()[i];
			boolean trackType = trackContentInfo.getTrackType()[i];
			// A record whose GPS file is missing, or whose parse returns null, gives neither a
			// line nor a marker.
			if (FileUtils.isFileExist(gpsPath)) {
				List<TrackGeoEntity> trackList = XMLParser.parserTrackXMLFile(
						parent.getApplicationContext(), gpsPath);
				if (trackList == null) {
					continue;
				}
				int trackSize = trackList.size();
				gpsList = new ArrayList<LatLng>();
				for (int j = 0; j < trackSize; j++) {
					TrackGeoEntity entity = trackList.get(j);
					LatLng latLng = new LatLng(entity.getLatitude(),
							entity.getLongitude());
					latLng = BMapUtil.GPSToBaiduMapGPS(latLng);
					if (latLng != null) {
						gpsList.add(latLng);
						// The marker comes only from point 0. If that point's conversion returns
						// null, the record gets a line but no marker.
						if (j == 0) {
							TrackMarkerInfo info = new TrackMarkerInfo();
							info.setLatLng(latLng);
							TrackVideoInfo videoInfo = new TrackVideoInfo();
							videoInfo.setThumbnailPath(thumbnailPath);
							videoInfo.setPlayFilePath(playFilePath);
							videoInfo.setTimeDesc(timeDesc);
							videoInfo.setEvent(trackType);
							info.setTrackVideoInfo(videoInfo);
							trackMarkerList.add(info);
						}
					}
				}
				// Lists in a HashSet compare by content, so two records with identical point lists
				// give a single polyline.
				trackGeoList.add(gpsList);
			}
		}
		// All three lists are swapped in together under the fragment's monitor, so draw methods
		// never see a mix of old and new data.
		synchronized (this) {
			allTrackGeoList = trackGeoList;
			markerGeoList = trackMarkerList;
			tmpMarerGeoList = new ArrayList<TrackMarkerInfo>(markerGeoList);
		}
	}

	class LoadDataRunnable implements Runnable {

		@Override
		public void run() {
			// Each pass takes and clears the pending task under loadDataLock. It idles 100 ms when
			// there is no task or the driving-record authority is missing or hidden; a task taken
			// in that state is dropped, not retried.
			while (isRunning) {
				LoadData curLoadData = null;
				synchronized (loadDataLock) {
					curLoadData = loadData;
					loadData = null;
				}
				PresentAuthority authority = AuthorityManager.getInstance().canShowTermDrivingRecordButton();
				if (null == curLoadData || null == authority || !authority.isVisible()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				// Clear the clusters, fetch, parse tracks, then cluster at the current zoom; only
				// after that is drawing posted.
				resetData();
				getTrackListDataByDate(curLoadData);
				parserTrackGeoInfo();
				parserTrackMarker(true);

				sendMessage(DRAW_MAP_INFO);
				// Holding the task's lock while posting guarantees the handler's notify comes
				// after this wait starts. The wait ends on that notify or after 5 s, whichever
				// comes first.
				synchronized (curLoadData.lock) {
					Message msg = myHandler.obtainMessage();
					msg.what = ASYN_LISTDATA_SUCCESS;
					msg.obj = curLoadData;
					msg.sendToTarget();
					try {
						curLoadData.lock.wait(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * One load request. Its private lock is used only for the wait and notify between the worker
	 * and the handler.
	 */
	public class LoadData {
		private RecorderListType type;
		private Object lock = new Object();
		private boolean isFreshHorizontalList = false;

		public RecorderListType getType() {
			return type;
		}

		public void setType(RecorderListType type) {
			this.type = type;
		}

		public boolean isFreshHorizontalList() {
			return isFreshHorizontalList;
		}

		public void setFreshHorizontalList(boolean isFreshHorizontalList) {
			this.isFreshHorizontalList = isFreshHorizontalList;
		}
	}

	/**
	 * Each event cancels the pending video-description downloads and queues a reload of that type
	 * with a fresh date list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void phoneEventEvent(PhoneEventEvent event) {
		TermDataManager.getInstance().cancelDownloadVideoDesc(true);
		addNewTask(RecorderListType.PHONE_EVENT, true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void phoneRecordEvent(PhoneRecordEvent event) {
		TermDataManager.getInstance().cancelDownloadVideoDesc(true);
		addNewTask(RecorderListType.PHONE_RECORD, true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void termEventEvent(TermEventEvent event) {
		TermDataManager.getInstance().cancelDownloadVideoDesc(true);
		addNewTask(RecorderListType.TERM_EVENT, true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void termRecordEvent(TermRecordEvent event) {
		TermDataManager.getInstance().cancelDownloadVideoDesc(true);
		addNewTask(RecorderListType.TERM_RECORD, true);
	}

}
