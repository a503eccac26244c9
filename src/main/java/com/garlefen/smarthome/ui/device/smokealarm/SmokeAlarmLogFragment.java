/*
 * Shows the selected terminal's log entries in a paged list with pull-to-refresh and load-more,
 * plus a button that deletes every entry after confirmation. loadData picks a start time and
 * queries the service with it: the current time in seconds for the first page or a refresh,
 * otherwise the time of the last loaded entry. Back on the UI thread it replaces or extends
 * dataList, which backs the adapter. isloading blocks overlapping requests and is cleared by
 * setComplete.
 */
package com.garlefen.smarthome.ui.device.smokealarm;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.device.gasalarm.LogAdapter;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.TermLog;
import com.smarthome.service.service.result.DeleteTermLogsResult;
import com.smarthome.service.service.result.QueryTermLogResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 烟感(日志记录)
 */
public class SmokeAlarmLogFragment extends BaseFragment {
    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;
    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private LogAdapter logAdapter;
    private List<TermLog> logs;
    /**
     * The accumulated entries; the same list instance is handed to the adapter, so changes here
     * show after notifyDataSetChanged.
     */
    private List<TermLog> dataList = new ArrayList<>();
    /**
     * Seconds value sent as the query's starting point.
     */
    private long starttime;
    /**
     * Index of the last page applied. As a byte, page + 1 wraps from 127 to -128, which is still
     * non-zero and takes the cursor branch.
     */
    private byte page = 0;
    /**
     * Only compared with the result size to decide whether more data exists; it is not sent with
     * the query.
     */
    private int pagesize = 10;
    /**
     * Set when a request starts and cleared only inside setComplete's UI-thread runnable; while
     * set, loadData calls are ignored.
     */
    private boolean isloading = false;


    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_smoke_alarm_log , container , false);
    }

    /**
     * 初始化
     * @param view
     */
    @Override
    public void init(View view) {
        initListView();
        loadData((byte) 0);
    }

    @OnClick({R.id.clear})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.clear: //“清空”按钮（删除所有日志）
                clearAllLog();
                break;
        }
    }

    /**
     * 删除所有日志
     */
    private void clearAllLog(){
        // The affirm button sends the delete for the currently selected terminal. Only a result
        // whose code equals "0" clears the list, and that happens on the UI thread.
        AlertTool.warn(getActivity(), getActivity().getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.delete_all_log),
                getActivity().getResources().getString(R.string.affirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(Service.getInstance().getTermManager().getSelectedTerminal() != null){
                            TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
                            Service.getInstance().deleteTermLogs(termInfo, new ServiceResultProcessor() {
                                @Override
                                public void process(ServiceResult sr) {
                                    if (sr instanceof DeleteTermLogsResult) {
                                        DeleteTermLogsResult r = (DeleteTermLogsResult)sr;
                                        // The getActivity check matters because the fragment may
                                        // be detached by the time the callback arrives.
                                        if(r.getCode() != null && r.getCode().equals("0") && getActivity() != null){
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(dataList != null && logAdapter != null){
                                                        dataList.clear();
                                                        logAdapter.notifyDataSetChanged();
                                                        // Also stops any refresh or load-more indicator and
                                                        // releases isloading.
                                                        setComplete();
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }
                            });

                        }
                    }
                },getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }



    /**
     * 初始化日志列表
     */
    private void initListView(){

        // The two views are linked both ways so the refresh container and the list can coordinate
        // their loading states.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);

        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 0, which resets the cursor to now and replaces
                // the list instead of appending.
                loadData((byte) 0);
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last applied one; its cursor comes from the last
                // loaded entry, not from the page number.
                loadData((byte) (page+ 1));
            }
        });
    }


    /**
     * 加载数据
     * @param temppage
     */
    private void loadData(byte  temppage){
        if(!isloading){
            isloading = true;
            // An empty list forces the current time even for a non-zero page. Otherwise the last
            // entry's time string is parsed, so getTime must hold a decimal number or parseLong
            // throws. For example, with 10 loaded entries, the tenth entry's time becomes the
            // cursor.
            if (dataList.isEmpty() || temppage == 0 ){  //首次
                starttime = System.currentTimeMillis()/1000;
            } else {
                starttime =  Long.parseLong(dataList.get(dataList.size()-1).getTime());
            }
            if(Service.getInstance().getTermManager().getSelectedTerminal() != null){
                TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
                Service.getInstance().QueryTermLog(starttime, termInfo, new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult serviceResult) {
                        // A result of another class throws ClassCastException here; a null result
                        // reaches the else branch, which only ends the loading state.
                        QueryTermLogResult logResult = (QueryTermLogResult) serviceResult;
                        if(logResult != null && logResult.getTermLog() != null){
                            logs = new ArrayList<>(logResult.getTermLog());
                            if(getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A page shorter than pagesize marks the end. For example,
                                        // 7 entries give no more data, while exactly 10 keep
                                        // load-more enabled. A size of zero is already covered by
                                        // the second test.
                                        if(logs.size() == 0 || logs.size() < pagesize){
                                            mLoadMoreListView.setHaveMoreData(false);
                                        } else {
                                            mLoadMoreListView.setHaveMoreData(true);
                                        }

                                        // An empty result leaves dataList and page untouched, so
                                        // the next load-more asks for the same next page.
                                        if (logs.size() > 0) {
                                            // Page 0 replaces the entries and any other page
                                            // appends. page advances only after data has arrived.
                                            if (temppage == 0 && dataList != null) {
                                                dataList.clear();
                                            }
                                            dataList.addAll(logs);
                                            page = temppage;

                                            // The adapter is created on the first non-empty
                                            // result, so the list has no adapter until some data
                                            // arrives.
                                            if (logAdapter == null) {
                                                logAdapter = new LogAdapter(getActivity(), dataList);
                                                mLoadMoreListView.setAdapter(logAdapter);
                                            } else {
                                                logAdapter.setLogs(dataList);
                                                logAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        setComplete();

                                    }
                                });
                            }


                        }else {
                            if(getActivity() != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setComplete();
                                    }
                                });

                            }

                        }
                    }
                });

            } else {
                // With no selected terminal nothing is queried and only the loading state is
                // ended.
                setComplete();
            }
        }


    }

    /**
     * Posts to the UI thread and clears isloading there, so a new load can start only after this
     * runnable runs. When the fragment has no activity, nothing is posted and the flag stays set.
     */
    private void setComplete(){
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshAndLoadMoreView.setRefreshing(false);
                    mLoadMoreListView.onLoadComplete();
                    isloading = false;
                }
            });
        }
    }


}
