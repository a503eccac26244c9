/*
 * Shows the selected terminal's alarm history as one text line per entry, in a list that supports
 * swipe-to-refresh and load-more paging. Both the swipe and the load-more callbacks call loadData,
 * which asks Service for history from a start time. On the UI thread it then replaces or extends
 * dataList and rebuilds textList from all of dataList for the ArrayAdapter. The isloading flag is
 * set before the query and cleared only in setComplete on the UI thread, so only one request runs
 * at a time.
 */
package com.garlefen.smarthome.ui.device.smokealarm;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.data.TermHistoryData;
import com.smarthome.service.service.result.QueryTermHistoryDataResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 烟感(历史记录): the alarm history of the selected device, newest first, paged like the log
 * fragment: refresh starts from now, load-more from the time of the last entry.
 */
public class SmokeHistoryFragment extends BaseFragment {
    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;
    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    /**
     * Raw entries in display order; the time of the last one is the start point for the next page.
     */
    private List<TermHistoryData.Data> dataList = new ArrayList<>();
    /**
     * Backing list of the ArrayAdapter, kept as the same object and refilled in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<String> textList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Used only as a threshold for the end of the history: a page with fewer entries than this is
     * taken as the last one. The value is not sent to the service.
     */
    private int pagesize = 10;
    private boolean isloading = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_smoke_history, container, false);
    }

    @Override
    public void init(View view) {
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, textList);
        mLoadMoreListView.setAdapter(adapter);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        // The terminal is read before the busy check, but it is only used after that check passes.
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (isloading) {
            return;
        }
        // With no terminal selected the spinners are stopped at once, so the list does not stay in
        // the loading state.
        if (termInfo == null) {
            setComplete();
            return;
        }
        isloading = true;
        long starttime = 0;
        // A refresh, or a load-more on an empty list, sends 0. Otherwise the last entry's time is
        // parsed; a time that is not a number also leaves 0, the same value a refresh sends.
        if (!refresh && !dataList.isEmpty()) {
            try {
                starttime = Long.parseLong(dataList.get(dataList.size() - 1).getTime());
            } catch (NumberFormatException e) {
            }
        }
        Service.getInstance().QueryTermHistoryData(starttime, termInfo, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                // Any other result type, a null history or a null item list counts as an empty
                // page, so the UI update and setComplete still run.
                TermHistoryData data = serviceResult instanceof QueryTermHistoryDataResult
                        ? ((QueryTermHistoryDataResult) serviceResult).getHistoryData() : null;
                final List<TermHistoryData.Data> items = data == null || data.getItem() == null
                        ? new ArrayList<TermHistoryData.Data>() : data.getItem();
                // Once the fragment is detached there is no activity to post to, so the views are
                // not touched.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a page of 10 items keeps load-more on, while a page of 7 turns
                        // it off.
                        mLoadMoreListView.setHaveMoreData(items.size() >= pagesize);
                        // A refresh drops the old entries before adding the new page; a load-more
                        // appends after them.
                        if (refresh) {
                            dataList.clear();
                        }
                        dataList.addAll(items);
                        // The whole text list is rebuilt from dataList, so lines and entries
                        // always stay in the same order.
                        textList.clear();
                        for (TermHistoryData.Data item : dataList) {
                            textList.add(getString(R.string.smoke_history_item, formatTime(item.getTime()), item.getEvent() == null ? "" : item.getEvent()));
                        }
                        adapter.notifyDataSetChanged();
                        setComplete();
                    }
                });
            }
        });
    }

    /** time is in seconds; anything else is shown as it came. */
    private String formatTime(String time) {
        // SimpleDateFormat takes milliseconds, so the seconds are multiplied by 1000. A null or
        // non-numeric time throws, and the catch shows it as it came, with null shown as empty.
        try {
            return dateFormat.format(Long.parseLong(time) * 1000L);
        } catch (Exception e) {
            return time == null ? "" : time;
        }
    }

    /**
     * Stops both spinners and clears isloading, all on the UI thread, so this also runs safely
     * from the no-terminal path and from the result callback.
     */
    private void setComplete() {
        if (getActivity() != null) {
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
