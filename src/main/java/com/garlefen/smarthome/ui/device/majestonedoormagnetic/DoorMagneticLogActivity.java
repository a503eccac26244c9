/*
 * Shows the door sensor's log as a paged list, where pull-to-refresh reloads the first page and
 * reaching the end of the list asks for the next page. loadData lets only one request run at a
 * time through isloading. Its result callback passes dataList, the new rows and both page numbers
 * to RefreshAndLoadMoreUtil, whose boolean answer becomes hasMoreData. afterRefresh then posts
 * REFRESH_COMPLETE to ViewHandler, which stops both spinners, clears isloading, sets the list's
 * more-data flag and swaps between the list and the empty layout.
 */
package com.garlefen.smarthome.ui.device.majestonedoormagnetic;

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
import com.garlefen.smarthome.ui.device.majestonedoorlock.RefreshAndLoadMoreUtil;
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

@ContentView(R.layout.activity_door_magnetic_log)
public class DoorMagneticLogActivity extends TitleViewActivity {

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.layout_user_log_empty)
    private RelativeLayout userLogEmptyLayout;

    @ViewInject(R.id.layout_user_log_list)
    private LinearLayout userLogLayout;

    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;

    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;

    private ViewHandler viewHandler;

    /**
     * True from the start of a request until setComplete clears it on the main thread; while it is
     * set, any further refresh or load-more call is ignored.
     */
    private boolean isloading = false;

    /**
     * Last page number the server answered, starting at 0. It is a byte, so page + 1 past 127
     * wraps to -128 after the cast.
     */
    private byte page = 0;

    private DoorMagneticLogAdapter adapter;

    /**
     * This same list object is handed to the adapter, so rows changed in it show after
     * notifyDataSetChanged.
     */
    private List<GetDoorLockUserLogData> dataList = new ArrayList<>();

    /**
     * Set by every load and carried to the list view inside the REFRESH_COMPLETE message.
     */
    boolean hasMoreData = false;

    /**
     * Page numbers sent to the server start at 1, and a refresh always asks for this page.
     */
    private byte startPage = 1;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_check_log));
    }


    private void initView() {

        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        // The two views are linked both ways so each can drive the other's loading state.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(startPage);
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one answered, e.g. page 2 requests 3; the cast
                // is needed because byte + int is an int.
                loadData((byte) (page + 1));
            }
        });
        mLoadMoreListView.setFootViewVisibility(false);
        mLoadMoreListView.setFootLayoutBackground(getResources().getColor(R.color.transparent));

        // The adapter is null only on the first init, so the first page is requested once. The
        // no-network path finishes before the adapter exists, which is why afterRefresh checks it
        // for null.
        if (adapter == null) {
            loadData(startPage);
            adapter = new DoorMagneticLogAdapter(getApplicationContext(), dataList, true);
        }
        mLoadMoreListView.setAdapter(adapter);

    }


    /**
     * Requests one page and always ends in afterRefresh, with or without network, so that
     * isloading is cleared again through the handler.
     */
    private void loadData(final byte temppage) {
        if (!isloading) {
            isloading = true;
            // Without a network there is no request: a toast is queued and the load is closed at
            // once with no more data.
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                viewHandler.sendEmptyMessage(NO_NETWORK);
                hasMoreData = false;
                afterRefresh();
            } else {
                // The page goes out as a decimal string, e.g. byte 3 becomes "3".
                Service.getInstance().getDoorMagneticLog(APPSPManager.getDeviceSNTag(), temppage + "", "MajeStone", null, new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult serviceResult) {
                        runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                        // A null or other result type leaves page unchanged and only closes the
                        // load.
                        if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                            GeneralHttpResult re = (GeneralHttpResult) serviceResult;
                            if (re.getRESULT_OK() == re.getResultCode()) {
                                if ((re.getGeneralHttpDatasList() != null) && (re.getGeneralHttpDatasList().size() != 0)) {
                                    List<GetDoorLockUserLogData> tempDataList = (List<GetDoorLockUserLogData>) re.getGeneralHttpDatasList();
                                    // Only a non-empty OK result can set hasMoreData to true; an
                                    // empty list or a failing code ends paging.
                                    if (RefreshAndLoadMoreUtil.getInstance().getDataStatus(dataList, tempDataList, temppage, startPage)) {
                                        hasMoreData = true;
                                    } else {
                                        hasMoreData = false;
                                    }
                                } else {
                                    hasMoreData = false;
                                }
                            } else {
                                hasMoreData = false;
                            }
                            afterRefresh();
                            // A GeneralHttpResult records its page even when its code is not OK.
                            page = temppage;
                        } else {
                            hasMoreData = false;
                            afterRefresh();
                        }
                        }});
                    }
                });
            }
        }
    }

    /**
     * Packs hasMoreData into a Bundle under the key "hasMoreData", which refreshViewAfterComplete
     * reads back on the main thread.
     */
    private void afterRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Bundle data = new Bundle();
        data.putBoolean("hasMoreData", hasMoreData);
        Message message = new Message();
        message.setData(data);
        message.what = REFRESH_COMPLETE;
        viewHandler.sendMessage(message);
    }


    /**
     * isloading is reset only here, so a new load can start only after the handler has handled
     * REFRESH_COMPLETE.
     */
    private void setComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshAndLoadMoreView.setRefreshing(false);
                mLoadMoreListView.onLoadComplete();
                isloading = false;
            }
        });
    }

    /**
     * A message without the "hasMoreData" key leaves the list's flag as it was. When dataList has
     * no rows, for instance after a failed first load, the empty layout replaces the list.
     */
    private void refreshViewAfterComplete(Message msg) {
        if (msg != null && msg.getData() != null) {
            if (msg.getData().containsKey("hasMoreData")) {
                if (msg.getData().getBoolean("hasMoreData")) {
                    mLoadMoreListView.setHaveMoreData(true);
                } else {
                    mLoadMoreListView.setHaveMoreData(false);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (dataList != null && dataList.size() == 0) {
            userLogLayout.setVisibility(View.GONE);
            userLogEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            userLogLayout.setVisibility(View.VISIBLE);
            userLogEmptyLayout.setVisibility(View.GONE);
        }
    }

    private final int REFRESH_DOOR_LOCK_INFO = 2000;

    private final int NO_NETWORK = 2001;

    private final int REFRESH_COMPLETE = 2002;

    /**
     * Created without a looper argument in initView, so it binds to the creating thread's looper
     * and its handling runs there.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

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
