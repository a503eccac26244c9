/*
 * Hosts the offline map screen and switches between a city-list fragment and a download-management
 * fragment with a two-button segment control. init creates one MKOfflineMap first, then sets up
 * the title bar, the segment listeners and the fragments. Each time a fragment becomes visible, it
 * is made the current BMapMKListener and handed that same map through transferMK. The activity
 * owns the map and destroys it in onDestroy.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.baidumap.BMapMKListener;
import com.garlefen.smarthome.ui.view.widget.UISegmentControl;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_offline_map)
public class OfflineMapActivity extends TitleViewActivity implements BMapMKListener {

	@ViewInject(R.id.segment_offline)
	private UISegmentControl segment;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction ft;
	private UnDownloadMapFragment unDownloadMapFragment;
	private DownloadCompleteMapFragment completeFragment;
	
	private BMapMKListener bMapMKListener;
	private MKOfflineMap mkOfflineMap;
	
	@Override
	public void init() {
		// The map is created before initFragments because that method passes it straight to the
		// first fragment.
		mkOfflineMap = new MKOfflineMap();
		
		initTitleBar();
		initUISegmentControl();
		initFragments();
		
	}

	/**
	 * 标题栏bar
	 */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.offline_map));
	}

	/** 
     * 初始化 未下载、已下载Fragment
     */
	private void initFragments() {
		unDownloadMapFragment = new UnDownloadMapFragment();
		completeFragment = new DownloadCompleteMapFragment();
		
		fragmentManager = getSupportFragmentManager();
		ft = fragmentManager.beginTransaction();
		// Both fragments share one container and are only hidden or shown afterwards, never
		// replaced, so each keeps its views and state while the other tab is active.
		ft.add(R.id.content_offline,unDownloadMapFragment).add(R.id.content_offline,completeFragment);
		ft.hide(completeFragment).show(unDownloadMapFragment).commit();
		try {
			bMapMKListener = unDownloadMapFragment;
		} catch (Exception e) { }
		bMapMKListener.transferMK(mkOfflineMap);
	}
	
	/** 
	 * 下载分类控制条
	 */
	private void initUISegmentControl() {
		segment.setBtnTv(getResources().getString(R.string.city_list),getResources().getString(R.string.download_manage));
		segment.getBtnLeft().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ft = fragmentManager.beginTransaction();
					ft.hide(completeFragment);
					ft.show(unDownloadMapFragment);
					ft.commit();
					try {
						bMapMKListener = unDownloadMapFragment;
					} catch (Exception e) { }
					bMapMKListener.transferMK(mkOfflineMap);
				}
			}
		});
		
		segment.getBtnRight().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ft = fragmentManager.beginTransaction();
					ft.hide(unDownloadMapFragment);
					ft.show(completeFragment);
					ft.commit();
					try {
						bMapMKListener = completeFragment;
					} catch (Exception e) { }
					bMapMKListener.transferMK(mkOfflineMap);
				}
			}
		});
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// Any attached fragment that implements BMapMKListener becomes the current listener.
			// For any other fragment the cast throws, the exception is swallowed, and the field
			// stays as it was.
			bMapMKListener = (BMapMKListener) fragment;
		} catch (Exception e) { }
		super.onAttachFragment(fragment);
	}

	@Override
	public void transferMK(MKOfflineMap mkOfflineMap) { }
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onDestroy() {
	    if (mkOfflineMap != null) {
	        // Both fragments are handed this same map instance, so releasing it here ends their
	        // use of it as well.
	        mkOfflineMap.destroy();
	    }
	    super.onDestroy();
	}
}
