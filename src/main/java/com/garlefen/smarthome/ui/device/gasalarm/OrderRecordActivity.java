/*
 * Shows a pull-to-refresh, load-more list of order records for the selected terminal. init sets up
 * the title bar and list, then requests the first page; a swipe refresh resets the page to 0 and a
 * load-more increments it, and both go through queryOrderRecord. That method picks a start time in
 * seconds and calls the service, whose callback stores the returned page in tempDataList and posts
 * REFRESH_SUCCESS or REFRESH_FAILED to ViewHandler. On the handler's thread, refreshOrderRecord
 * replaces or extends dataList, which the adapter reads directly, and the refresh and load
 * indicators are stopped.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.QueryOrderRecordData;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 计费记录
 */
@ContentView(R.layout.activity_order_record)
public class OrderRecordActivity extends TitleViewActivity {

    /**
     * Injected from the layout; initListView and the failure branch check these views for null
     * before using them.
     */
    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;

    private OrderRecordAdapter adapter;
    /**
     * Zero-based page index; 0 means the next result replaces the list, and any higher value means
     * it is appended.
     */
    private int page = 0;
    /**
     * The same list object is handed to the adapter, so it must be cleared and filled in place
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<QueryOrderRecordData> dataList = new ArrayList<>();
    /**
     * Latest page from the service, written in the service callback and read by refreshOrderRecord
     * once the handler message arrives.
     */
    private List<QueryOrderRecordData> tempDataList = new ArrayList<>();
    /**
     * Created in initView on the thread that runs init, so messages posted from the service
     * callback are handled on that thread.
     */
    private ViewHandler viewHandler;

    /**
     * Message codes for ViewHandler; queryOrderRecord sends REFRESH_SUCCESS and REFRESH_FAILED.
     */
    private final int REFRESH_ORDER_RECORD = 1001;
    private final int REFRESH_SUCCESS = 1002;
    private final int REFRESH_FAILED = 1003;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
        // The first load uses page 0, so its result replaces whatever the list holds.
        queryOrderRecord(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.orderrecord));
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }

        initListView();
    }

    private void initListView() {
        if (mRefreshAndLoadMoreView == null || mLoadMoreListView == null) {
            return;
        }
        // The footer stays hidden until a load-more begins.
        mLoadMoreListView.showFootLayout(false);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 0 makes refreshOrderRecord replace the list instead of appending.
                page = 0;
                queryOrderRecord(page);

            }

        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                mLoadMoreListView.showFootLayout(true);
                // The counter is advanced before the request, so refreshOrderRecord sees a nonzero
                // page and appends.
                page += 1;
                queryOrderRecord(page);

            }
        });

        // The adapter is created once and wraps dataList itself.
        if (adapter == null) {
            adapter = new OrderRecordAdapter(this, dataList);
            mLoadMoreListView.setAdapter(adapter);
        }
    }

    private void queryOrderRecord(int loadCount){
        // Start time is in whole seconds; on page 0, or when no rows are loaded yet, it stays at
        // the current time.
        long startTime = System.currentTimeMillis()/1000;
        if( loadCount == 0 ){
            startTime = System.currentTimeMillis()/1000;
        }else if( dataList!=null && dataList.size()>0){
            // continue from the time of the last loaded order
            try {
                // The last row's order_time is parsed to epoch milliseconds and cut to seconds by
                // integer division, e.g. 1234567 ms becomes 1234 s; if parsing fails, the current
                // time is kept.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startTime = sdf.parse(dataList.get(dataList.size() - 1).getOrder_time()).getTime();
                startTime = startTime / 1000;
            }catch (Exception e){

            }
        }
        // A missing terminal, user data or user name ends the load as failed, which also stops the
        // spinner and turns off load-more.
        if(Service.getInstance().getTermManager().getSelectedTerminal()==null
                ||Service.getInstance().getUserData()==null
                ||Service.getInstance().getUserData().getUserName()==null){
            if (viewHandler!=null){
                viewHandler.sendEmptyMessage(REFRESH_FAILED);
            }
            return ;
        }

        // The callback only stores the result and posts a message; all view changes happen in
        // ViewHandler.
        Service.getInstance().queryOrderRecord(
                Service.getInstance().getUserData().getUserName(),
                Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                startTime, new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult serviceResult) {
                        if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                            GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                            if (result.getResultCode() == result.getRESULT_OK()) {
                                // A null list here is treated by refreshOrderRecord as the end of
                                // the data.
                                tempDataList = (List<QueryOrderRecordData>) result.getGeneralHttpDatasList();
                                if (viewHandler != null) {
                                    viewHandler.sendEmptyMessage(REFRESH_SUCCESS);
                                }
                            } else {
                                if (viewHandler != null) {
                                    viewHandler.sendEmptyMessage(REFRESH_FAILED);
                                }
                            }
                        } else {
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(REFRESH_FAILED);
                            }
                        }

                    }
                });
    }

    /**
     * Runs on the handler thread after a successful load. Load-more is turned back on first, and
     * only a null or empty page turns it off, so the list keeps offering more after any non-empty
     * page.
     */
    private void refreshOrderRecord() {
        mLoadMoreListView.setHaveMoreData(true);
        if (tempDataList==null) {
            mLoadMoreListView.setHaveMoreData(false);
        } else {
            if (tempDataList.size() == 0) {
                mLoadMoreListView.setHaveMoreData(false);
            }
            // Page 0 replaces the rows with the fresh result, while later pages append, e.g. a
            // second page of 10 after 10 rows gives 20.
            if (page == 0) {
                if (dataList != null) {
                    dataList.clear();
                    dataList.addAll(tempDataList);
                }
            } else {
                if (dataList != null) {
                    dataList.addAll(tempDataList);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ORDER_RECORD:
                    refreshOrderRecord();
                    break;
                case REFRESH_SUCCESS:
                    // Both indicators are stopped before the data is applied, whichever gesture
                    // started the load.
                    mRefreshAndLoadMoreView.setRefreshing(false);
                    mLoadMoreListView.onLoadComplete();
                    refreshOrderRecord();
                    break;
                case REFRESH_FAILED:
                    if (mRefreshAndLoadMoreView != null && mLoadMoreListView != null) {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        // A failure also turns off load-more until the next successful load turns
                        // it back on.
                        mLoadMoreListView.setHaveMoreData(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
