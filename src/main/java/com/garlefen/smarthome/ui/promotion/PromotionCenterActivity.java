/*
 * Shows a paged list of promotions that the user can pull to refresh or scroll to extend, and
 * opens a tapped promotion's detail URL in a web view. init links the refresh view and the list to
 * each other, then loadData asks the shared Service for page zero. Each request sends a start
 * timestamp and a page number. The callback posts list updates and the end-of-load state back
 * through runOnUiThread. The isloading flag is set in loadData and cleared only in setComplete, so
 * while a request is pending any further load call is dropped.
 */
package com.garlefen.smarthome.ui.promotion;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.PromotionData;
import com.smarthome.service.service.promotion.Promotion;
import com.smarthome.service.service.result.SearchPromotionResult;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_promotion_center)
public class PromotionCenterActivity extends TitleViewActivity {

    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;

    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;

    private PromotionAdapter adapter;

    /**
     * Index of the last page merged into dataList; load-more asks for the page after it.
     */
    private byte page = 0;

    private List<Promotion> promotions;

    /**
     * Items from every merged page. The adapter is handed this same list, and its last item's time
     * becomes the start of the next page request.
     */
    private List<PromotionData.Data> dataList = new ArrayList<>();

    /**
     * A reply with fewer items than this marks the end of the list; with 1, only an empty reply
     * does.
     */
    private int pagesize = 1;

    /**
     * Start of the query in seconds, either the current time or the time of the last loaded item.
     */
    private long starttime;

    private boolean isloading = false;


    @Override
    public void init() {
        super.init();
        initTitleBar();
        initListView();
        loadData((byte)0);
        initListener();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.promotion_center));
    }

    private void initData() {

        // Fetches page zero from the current time and gives the reply's items straight to the
        // adapter, leaving dataList, page and isloading untouched.
        Service.getInstance().searchPromotionList(System.currentTimeMillis()/1000, (byte) 0, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                final PromotionData data = ((SearchPromotionResult)serviceResult).getPromotionData();
                if (data != null && data.getItem() != null && data.getItem().size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter == null) {
                                adapter = new PromotionAdapter(PromotionCenterActivity.this, data.getItem());
                                mLoadMoreListView.setAdapter(adapter);
                            } else {
                                adapter.setPromotionList(data.getItem());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
                }
            }
        });
    }

    private void initListView() {
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData((byte)0);
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page moves only when a reply is merged, so after a failed request the next
                // scroll asks for the same page again.
                loadData((byte) (page + 1));
            }
        });
    }


    private void loadData(final byte temppage) {
        // Any call made while a request is pending is ignored, including a pull-to-refresh.
        if (!isloading) {
            isloading = true;
            // Page zero or an empty list starts from now; otherwise the last item's time string is
            // parsed as a long, so a last item with time "120" makes the next request start at
            // 120.
            if (dataList.isEmpty() || (temppage == 0))
                starttime = System.currentTimeMillis() / 1000;
            else
                starttime = Long.parseLong(dataList.get(dataList.size() - 1).getTime());

            Service.getInstance().searchPromotionList(starttime,
                    temppage, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            final SearchPromotionResult result = (SearchPromotionResult) serviceResult;
                            // A missing result or code, like a code other than "0" below, ends
                            // loading but leaves load-more enabled.
                            if (result == null || result.getCode() == null)
                                setComplete(true);
                            else if (result.getCode().equals("0")) {
                                final PromotionData data = result.getPromotionData();
                                // Success with no item list ends loading and turns load-more off.
                                if (data == null || data.getItem() == null) {
                                    setComplete(false);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (data.getItem().size() == 0 || data.getItem().size() < pagesize)
                                                mLoadMoreListView.setHaveMoreData(false);
                                            else
                                                mLoadMoreListView.setHaveMoreData(true);

                                            // An empty load-more reply leaves the list and page as
                                            // they were, while an empty refresh still clears the
                                            // list so the screen empties.
                                            if (data.getItem().size() > 0 || temppage == 0) {
                                                if ((temppage == 0) && (dataList != null))
                                                    dataList.clear();
                                                dataList.addAll(data.getItem());
                                                page = temppage;

                                                // The first merged reply creates the adapter over
                                                // dataList; later replies set the same list again
                                                // and notify.
                                                if (adapter == null) {
                                                    adapter = new PromotionAdapter(PromotionCenterActivity.this, dataList);
                                                    mLoadMoreListView.setAdapter(adapter);
                                                } else {
                                                    adapter.setPromotionList(dataList);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });

                                    // Both runnables go through runOnUiThread in order, so this
                                    // runs after the list update and sets the same more-data state
                                    // from the same size test.
                                    setComplete(data.getItem().size() >= pagesize);
                                }

                            } else
                                setComplete(true);
                        }
                    });
        }
    }

    /**
     * Every path of loadData's callback ends here. Without it, isloading would stay true and block
     * all later loads.
     */
    private void setComplete(final boolean hasmore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshAndLoadMoreView.setRefreshing(false);
                mLoadMoreListView.onLoadComplete();
                isloading = false;
                mLoadMoreListView.setHaveMoreData(hasmore);
            }
        });
    }

    private void initListener() {
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PromotionCenterActivity.this, WebViewActivity.class);
                // The tapped position is used as the adapter index, and the item is cast to
                // PromotionData.Data to read its detail URL.
                intent.putExtra("url", ((PromotionData.Data) adapter.getItem(position)).getDetail_url());
                intent.putExtra("title", getResources().getString(R.string.promotion_detail));
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

}
