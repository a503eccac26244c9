/*
 * Shows a door lock's operation log as a paged list with pull-to-refresh and load-more. Both
 * gestures call loadData, which lets only one request run at a time through isloading and asks
 * Service for one page. On the main thread it merges the reply into dataList, the list the adapter
 * reads, via RefreshAndLoadMoreUtil. Each path ends in afterRefresh, which posts REFRESH_COMPLETE
 * to ViewHandler; handling it stops the spinners, clears isloading, sets the footer and switches
 * between the list and the empty layout. Without network, NO_NETWORK is posted for a toast before
 * finishing the same way.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GetDoorLockUserLogData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *	门锁用户操作日志
 *
 */

@ContentView(R.layout.activity_door_lock_user_log)
public class DoorLockUserLogActivity extends TitleViewActivity {
	
	/**标题栏*/
	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	
	/**列表*/
	@ViewInject(R.id.refresh_and_load_more)
	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	
	/**
	 * The list inside mRefreshAndLoadMoreView; initView links the two to each other.
	 */
	@ViewInject(R.id.load_more_list)
	private LoadMoreListView mLoadMoreListView;
	
	/**门锁用户操作日志列表页面*/
	@ViewInject(R.id.layout_user_log_list)
	private LinearLayout userLogLayout;
	
	/**门锁用户操作日志空页面*/
	@ViewInject(R.id.layout_user_log_empty)
	private RelativeLayout userLogEmptyLayout;
	
	/**适配器*/
	private DoorLockUserLogAdapter adapter;
	
	/**
	 * Receives NO_NETWORK and REFRESH_COMPLETE; it is created in initView before the first
	 * loadData, which needs it.
	 */
	private ViewHandler viewHandler;
	
	/**是否正在加载数据*/
	private boolean isloading = false;
	
	/**当前加载到第几页？*/
	private byte page = 0;
	
	/**数据源*/
	private List<GetDoorLockUserLogData> dataList = new ArrayList<GetDoorLockUserLogData>();
	
	/**是否还有更多数据？*/
	boolean hasMoreData = false;
	
	/**开始页*/
	private byte startPage = 1;
	
	/***刷新门锁用户操作日志列表*/
	private final int REFRESH_DOOR_LOCK_INFO = 2000;
	/**无网络*/
	private final int NO_NETWORK = 2001;
	
	/**
	 * Posted by afterRefresh with a "hasMoreData" boolean in its Bundle.
	 */
	private final int REFRESH_COMPLETE = 2002;
	
	@Override
	public void init() {
		super.init();
		
		// Title bar first, then the list, whose setup starts the first load.
		initTitleBar();
		initView();
	}
	
	/**
	 * 功能：初始化标题栏
	 */
	private void initTitleBar() {
		initTitleView();
		//设置左边按钮
		initLeftBackView(null);
		//设置中间标题内容
		setCenterViewContent(getResources().getString(R.string.door_lock_check_log));
		
	}
	
	/**
	 * 功能：初始化显示内容控件
	 */
	private void initView() {
		// ViewHandler binds to the looper of the thread running this method, and its messages are
		// handled there.
		if(viewHandler == null) {
			viewHandler = new ViewHandler();
		}
		/**设置列表下拉刷新和上拉加载*/
		mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
		mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
		/** 下拉刷新 */
		mRefreshAndLoadMoreView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh always asks for startPage, so getDataStatus replaces dataList
						// instead of appending to it.
						loadData(startPage);
					}
				});
		/** 上拉加载更多 */
		mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the last one answered; after page 3 this requests page
				// 4.
				loadData((byte) (page + 1));
			}
		});
		//初始时没数据不显示尾布局
		mLoadMoreListView.setFootViewVisibility(false);
		//设置尾布局背景色透明
		mLoadMoreListView.setFootLayoutBackground(getResources().getColor(
				R.color.transparent));
		
		if(adapter == null) {
			// The first load starts before the adapter exists; without network afterRefresh runs
			// at once, which is why it checks adapter for null.
			loadData((byte) startPage);
			adapter = new DoorLockUserLogAdapter(getApplicationContext(),dataList,true);
		}
		/**设置适配器*/
		mLoadMoreListView.setAdapter(adapter);
		
	}
	
	/**
	 * 功能：加载门锁用户操作日志
	 * @param temppage
	 */
	private void loadData(final byte temppage) {
		// A call made while a request is in flight is dropped; isloading is cleared only in
		// setComplete.
		if(!isloading) {
			isloading  = true;
			/**由于加载数据可能没网络，所以先检查是否有网络，弹出提示框*/
	        if(!NetUtil.isNetworkAvailable(getApplicationContext())) {
	            viewHandler.sendEmptyMessage(NO_NETWORK);
	            hasMoreData = false;
	            afterRefresh();
	        }else {
	        	/**有网络才执行加载数据*/
	        	Service.getInstance().getDoorLockUserLog(APPSPManager.getDeviceSNTag(),
	        			temppage + "", "MajeStone", 
	        			null, new ServiceResultProcessor() {
							
							@Override
							public void process(ServiceResult result) {
								runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
								if(result == null || !(result instanceof GeneralHttpResult)) {
									hasMoreData = false;
									afterRefresh();
									return;
								}
								GeneralHttpResult user_result = (GeneralHttpResult)result;
								// Any code other than the OK code is treated like an empty page:
								// no more data.
								if(user_result.getRESULT_OK() == user_result.getResultCode()) {
									if(user_result.getGeneralHttpDatasList() == null || 
											user_result.getGeneralHttpDatasList().size() == 0) {
										hasMoreData = false;
									}else {
										List<GetDoorLockUserLogData> tempDataList = (List<GetDoorLockUserLogData>) user_result.getGeneralHttpDatasList();
										// For temppage equal to startPage the list is replaced,
										// otherwise the new rows are appended; the result is true
										// whenever rows came back.
										if(RefreshAndLoadMoreUtil.getInstance().getDataStatus(dataList, tempDataList, temppage, startPage)) {
											hasMoreData = true;
										}else {
											hasMoreData = false;
										}
									}
								}else {
									hasMoreData = false;
								}
								afterRefresh();
								// page follows temppage for any GeneralHttpResult reply, even an
								// empty or failed one; a null or other reply returns above and
								// leaves it unchanged.
								page = temppage;
								}});
							}
						});
	        }
		}
	}
	
	/**
	 * 功能：发送加载完成消息
	 */
	private void afterRefresh() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		Bundle bundle = new Bundle();
		// The flag travels in the message, so refreshViewAfterComplete reads the value it had when
		// afterRefresh ran.
		bundle.putBoolean("hasMoreData", hasMoreData);
		Message message = new Message();
		message.setData(bundle);
		message.what = REFRESH_COMPLETE;
		viewHandler.sendMessage(message);
	}
	
	/**
	 * Ends the loading state: hides the refresh spinner and the footer progress, then lets the
	 * next loadData run.
	 */
	private void setComplete() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRefreshAndLoadMoreView.setRefreshing(false);
				mLoadMoreListView.onLoadComplete();//加载完成
				isloading = false;
			}
		});
	}
	
	/**
	 * Shows the footer only when more data is expected, and shows the empty layout whenever
	 * dataList has no rows, for example after a first load that found none.
	 */
	private void refreshViewAfterComplete(Message msg) {
		if(msg != null && msg.getData() != null && msg.getData().containsKey("hasMoreData")) {
			if(msg.getData().getBoolean("hasMoreData")) {//有更多数据
				mLoadMoreListView.setHaveMoreData(true);
			}else {
				mLoadMoreListView.setHaveMoreData(false);//没有更多数据,不显示尾布局
			}
		}
		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		/**数据为空显示空提示界面*/
		if(dataList != null && dataList.size() == 0) {
			userLogLayout.setVisibility(View.GONE);
			userLogEmptyLayout.setVisibility(View.VISIBLE);
		}else {
			userLogLayout.setVisibility(View.VISIBLE);
			userLogEmptyLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Dispatches on what; other codes are ignored.
	 */
	class ViewHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case NO_NETWORK:
				ToastUtils.showToast(getResources().getString(R.string.server_offline));
				break;
				
			case REFRESH_COMPLETE:
				setComplete();
				refreshViewAfterComplete(msg);
				break;
			}
		}
		
	}
}
