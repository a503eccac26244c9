/*
 * Shows every city the Baidu offline map offers, each paired with its local download state, and
 * refreshes the list whenever a download changes. Refreshes go through the LOAD_MAP_DATA message:
 * the handler rebuilds cityList in place from the MKOfflineMap and redraws the adapter, which
 * shares that list. The MKOfflineMap is either created in init or handed in by transferMK, and
 * ownsOffline records which, so that only a self-created instance is destroyed.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.baidumap.BMapMKListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表: every city offered as an offline map, with its download state; tapping the state
 * starts or pauses the download (OfflineMapAdapter), and each change reloads the states.
 */
public class UnDownloadMapFragment extends BaseFragment implements MKOfflineMapListener, BMapMKListener {
	private static final int LOAD_MAP_DATA = 1000;

	@ViewInject(R.id.lv_map_city)
	private ListView cityListView;
	private OfflineMapAdapter adapter;
	private MKOfflineMap mOffline;
	/**
	 * True only when this fragment created mOffline; an instance passed in by transferMK is not
	 * destroyed here.
	 */
	private boolean ownsOffline;
	private List<MyMKOLSearchRecord> cityList = new ArrayList<MyMKOLSearchRecord>();

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter check drops messages that arrive before init, such as one from
			// transferMK; init then sends its own load.
			if (msg.what == LOAD_MAP_DATA && adapter != null) {
				loadCityList();
				// The adapter is given the current instance again because transferMK may have
				// replaced it after the adapter was built.
				adapter.setMKOfflineMap(mOffline);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_map_undownload, container, false);
	}

	@Override
	public void init(View view) {
		// An instance already supplied by transferMK is kept and only registered again with this
		// listener.
		if (mOffline == null) {
			mOffline = new MKOfflineMap();
			ownsOffline = true;
		}
		mOffline.init(this);
		adapter = new OfflineMapAdapter(getActivity().getApplicationContext(), myHandler, mOffline, cityList);
		cityListView.setAdapter(adapter);
		// The first load uses the same message path as every later refresh.
		myHandler.sendEmptyMessage(LOAD_MAP_DATA);
	}

	/** Rebuilds cityList in place from the offered cities and their local download state. */
	private void loadCityList() {
		// The list is cleared rather than replaced because the adapter holds the same list object;
		// a null city list leaves it empty.
		cityList.clear();
		List<MKOLSearchRecord> records = mOffline.getOfflineCityList();
		if (records == null) {
			return;
		}
		for (MKOLSearchRecord record : records) {
			MyMKOLSearchRecord item = new MyMKOLSearchRecord();
			item.setMkolSearchRecord(record);
			MKOLUpdateElement update = mOffline.getUpdateInfo(record.cityID);
			// A city with no update info, or with a status outside the four handled cases, stays
			// UNDEFINED.
			MyMKOLSearchRecord.MKDownloadType state = MyMKOLSearchRecord.MKDownloadType.UNDEFINED;
			if (update != null) {
				switch (update.status) {
					case MKOLUpdateElement.DOWNLOADING:
						state = MyMKOLSearchRecord.MKDownloadType.DOWNLOADING;
						break;
					case MKOLUpdateElement.WAITING:
						state = MyMKOLSearchRecord.MKDownloadType.WAITING;
						break;
					case MKOLUpdateElement.SUSPENDED:
						state = MyMKOLSearchRecord.MKDownloadType.SUSPENDED;
						break;
					case MKOLUpdateElement.FINISHED:
						state = MyMKOLSearchRecord.MKDownloadType.FINISHED;
						break;
				}
			}
			item.setMkDownloadType(state);
			cityList.add(item);
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only download-progress events trigger a reload; other state types are ignored.
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			myHandler.sendEmptyMessage(LOAD_MAP_DATA);
		}
	}

	/** May come before the view exists; the list is then loaded by init. */
	@Override
	public void transferMK(MKOfflineMap mkOfflineMap) {
		if (mkOfflineMap != null) {
			// A self-created instance is destroyed before a different one replaces it; passing the
			// same instance again skips that step.
			if (ownsOffline && mOffline != null && mOffline != mkOfflineMap) {
				mOffline.destroy();
			}
			ownsOffline = false;
			mOffline = mkOfflineMap;
			mOffline.init(this);
		}
		// Sent even for a null argument, which only reloads from the current instance.
		myHandler.sendEmptyMessage(LOAD_MAP_DATA);
	}

	@Override
	public void onDestroy() {
		// Pending reloads are dropped first so that none runs against a destroyed map.
		myHandler.removeMessages(LOAD_MAP_DATA);
		if (ownsOffline && mOffline != null) {
			mOffline.destroy();
			mOffline = null;
			ownsOffline = false;
		}
		super.onDestroy();
	}
}
