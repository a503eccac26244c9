/*
 * Lists the selected terminal's logs page by page and can delete all of them. loadData asks the
 * service for logs from a start time: the current time for a first load or refresh, or the time of
 * the last shown entry when loading more. Results arrive in a callback and are applied on the UI
 * thread, replacing or appending to dataList, which LogAdapter displays. The isloading flag blocks
 * overlapping requests and is cleared only in setComplete, which also stops the refresh and
 * load-more indicators.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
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

public class GasAlarmLogFragment extends BaseFragment{
    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;
    private LogAdapter logAdapter;
    private List<TermLog> logs;
    /**
     * Backing list shared with LogAdapter. The code changes it only inside UI-thread runnables and
     * then notifies the adapter.
     */
    private List<TermLog> dataList = new ArrayList<>();
    /**
     * Last page index applied. It is only compared with zero to choose between replacing and
     * appending, since the service is queried by time.
     */
    private byte page = 0;
    /**
     * Expected page length. A result shorter than this is taken as the end of the data.
     */
    private int pagesize = 10;
    /**
     * Set at the start of loadData and cleared in setComplete. While it is true, refresh and
     * load-more calls are ignored.
     */
    private boolean isloading = false;
    private long starttime;
    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_gas_alarm_log, parent, false);
    }

    @OnClick({ R.id.clear})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.clear:
                clearAllLog();
                break;
        }
    }
    private void clearAllLog(){
        AlertTool.warn(getActivity(), getActivity().getResources().getString(R.string.warning_hint), getResources().getString(R.string.delete_all_log), getActivity().getResources().getString(R.string.affirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichClick) {

                // With no selected terminal nothing is deleted and the list stays as it is.
                if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
                    TermInfo termInfo = Service.getInstance().getTermManager()
                            .getSelectedTerminal();
                    Service.getInstance().deleteTermLogs(termInfo, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult result) {
                            if (result instanceof DeleteTermLogsResult){
                                DeleteTermLogsResult res =(DeleteTermLogsResult) result;
                                // A code of "0" counts as success. Any other code or result type
                                // leaves the shown list unchanged.
                                if (res.getCode() != null && res.getCode().equals("0")) {
                                    // The fragment may be detached when the callback arrives, and
                                    // the UI update is skipped in that case.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dataList != null && logAdapter != null) {
                                                    dataList.clear();
                                                    logAdapter.notifyDataSetChanged();
                                                    // Also stops any running refresh and releases the
                                                    // isloading guard.
                                                    setComplete();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });

                }

            }
        }, getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichClick) {
                AlertTool.dismiss();
            }
        });
    }
    @Override
    public void init(View view) {
        initListView();
        // The first load uses page 0, so it starts from the current time and replaces the list.
        loadData((byte)0);
    }



    private void initListView()
    {

        mLoadMoreListView.showFootLayout(false);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        // 添加刷新操作
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh restarts from page 0, which replaces the list when logs come
                // back.
                loadData((byte)0);
            }
        });





        LoadMoreListView.OnLoadMoreListener loadMoreLisener = new LoadMoreListView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Shows the footer spinner. setComplete hides it again through onLoadComplete.
                mLoadMoreListView.showFootLayout(true);
                // Byte arithmetic wraps: after page 127 comes -128, and after 256 increments the
                // value is 0 again, which is then handled as a refresh.
                loadData((byte)(page + 1));
            }
        };

        mLoadMoreListView.setOnLoadMoreListener(loadMoreLisener);



    }
    private void loadData(final byte temppage){
        // A call made while a request is pending is dropped, not queued.
        if (!isloading) {
            isloading = true;
            if (!dataList.isEmpty() && temppage != 0) {
                    // The last entry's time string must parse as a long. For example, a last entry
                    // with time "12345" sends 12345.
                    starttime = Long.parseLong(dataList.get(dataList.size() - 1).getTime());
            } else {
                // A first load, a refresh or an empty list starts from the current time in whole
                // seconds, so 1234567 ms gives 1234.
                starttime = System.currentTimeMillis() / 1000;
            }
            TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
            // Without a selected terminal no request is made, and setComplete releases the guard
            // at once.
            if (termInfo != null) {
                Service.getInstance().QueryTermLog(starttime,termInfo,new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult result) {
                        // Casts every result to QueryTermLogResult. A null result, or a null log
                        // list, goes to the else branch.
                        QueryTermLogResult res = (QueryTermLogResult)result;
                        if (res != null && res.getTermLog() != null) {
                            // The ArrayList constructor copies the returned logs into a list that
                            // the UI-thread runnable reads.
                            logs = new ArrayList<TermLog>(res.getTermLog());
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With pagesize 10, a result of 7 logs turns load-more
                                        // off. Exactly 10 keeps it on, and the next load then
                                        // returns fewer.
                                        if (logs.size() == 0
                                                || logs.size() < pagesize) {
                                            mLoadMoreListView.setHaveMoreData(false);
                                        } else {
                                            mLoadMoreListView.setHaveMoreData(true);
                                        }

                                        // An empty result changes nothing, so a refresh that
                                        // returns no logs keeps the old entries on screen.
                                        if (logs.size() > 0) {
                                            if (temppage == 0 && dataList != null) {
                                                dataList.clear();
                                            }
                                            dataList.addAll(logs);
                                            // page advances only when data arrived, so an empty
                                            // load-more asks for the same next page again.
                                            page = temppage;
                                            // 刷新适配器
                                            if (logAdapter == null) {
                                                // The adapter is created on the first non-empty
                                                // result and reused after that; setLogs hands it the
                                                // same dataList.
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
                        } else {
                            // With a missing result or log list, only the indicators and the guard
                            // are reset.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        setComplete();
                                    }
                                });
                            }
                        }

                    }
                });
            } else {
                setComplete();
            }
        }
    }

    /**
     * 设置刷新视图加载完成后，同时隐藏加载更多视图
     */
    private void setComplete()
    {
        // When the fragment is detached nothing runs, so isloading stays true for this fragment
        // instance.
        if(getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mRefreshAndLoadMoreView.setRefreshing(false);
                    mLoadMoreListView.onLoadComplete();
                    // Clearing the flag here, after the indicators are updated, lets the next
                    // refresh or load-more through.
                    isloading = false;
                }
            });
        }
    }
}
