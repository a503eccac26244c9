/*
 * Adds a paging footer to a ListView and fires a load-more callback when scrolling stops with the
 * last row in view. Three flags drive it: isLoading, set by loadMore and cleared by
 * onLoadComplete; haveMoreData, set by the caller; and the refreshing state of the paired
 * RefreshAndLoadMoreView. updateFoot turns these flags into the spinner and the footer text. The
 * paired view reads isLoading to hold back its own refresh. The caller must call onLoadComplete
 * after each load, or no further load starts.
 */
package com.garlefen.smarthome.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that asks its listener for more rows when scrolled to the end, while there is
 * more data and no load or pull-down refresh is running. The footer shows the loading state.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The footer is built in code as a frame holding a centred row with a small spinner and a grey
     * text. Visibility is toggled only on footContent, so the footer row itself stays in the list.
     */
    private final FrameLayout footLayout;
    private final LinearLayout footContent;
    private final ProgressBar footProgress;
    private final TextView footText;
    private OnLoadMoreListener onLoadMoreListener;
    private RefreshAndLoadMoreView refreshAndLoadMoreView;
    private boolean isLoading = false;
    private boolean haveMoreData = true;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels turned into pixels, e.g. 20 px at density 2.0.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footLayout = new FrameLayout(context);
        footContent = new LinearLayout(context);
        footContent.setGravity(Gravity.CENTER);
        footContent.setPadding(padding, padding, padding, padding);
        footProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footText = new TextView(context);
        footText.setTextColor(Color.GRAY);
        footText.setPadding(padding, 0, 0, 0);
        footContent.addView(footProgress);
        footContent.addView(footText);
        footLayout.addView(footContent, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable and with no data, so a tap on it is not an item click. It still
        // counts in getCount(), which the scroll check relies on.
        addFooterView(footLayout, null, false);
        // Sets the first footer text to match the starting flags: not loading, with more data.
        updateFoot();
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setRefreshAndLoadMoreView(RefreshAndLoadMoreView refreshAndLoadMoreView) {
        this.refreshAndLoadMoreView = refreshAndLoadMoreView;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /** False stops further loads and hides the footer; true shows it again. */
    public void setHaveMoreData(boolean haveMoreData) {
        this.haveMoreData = haveMoreData;
        footContent.setVisibility(haveMoreData ? View.VISIBLE : View.GONE);
        updateFoot();
    }

    /** Ends the running load; the footer stays only while there is more data. */
    public void onLoadComplete() {
        isLoading = false;
        updateFoot();
    }

    public void setFootViewVisibility(boolean visible) {
        footContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showFootLayout(boolean show) {
        setFootViewVisibility(show);
    }

    public void setFootLayoutBackground(int color) {
        footLayout.setBackgroundColor(color);
    }

    private void updateFoot() {
        footProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The loading text wins; when not loading, the text depends on haveMoreData.
        footText.setText(isLoading ? "正在加载…" : (haveMoreData ? "上拉加载更多" : "没有更多数据了"));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the footer, so the condition holds once the footer is in view. For
        // example, 20 rows plus the footer give a count of 21, which needs last visible position
        // 20. Only the idle state triggers it, so a fling asks at most once, when it stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Each guard drops the request with no side effect, so repeated scroll stops during one load
     * start no second call.
     */
    private void loadMore() {
        boolean refreshing = refreshAndLoadMoreView != null && refreshAndLoadMoreView.isRefreshing();
        if (isLoading || !haveMoreData || refreshing || onLoadMoreListener == null) {
            return;
        }
        // The flag is set before the callback, so a listener that calls onLoadComplete inside
        // onLoadMore leaves the flag cleared.
        isLoading = true;
        // The footer row is shown even if setFootViewVisibility hid it, so the spinner is visible
        // during the load.
        footContent.setVisibility(View.VISIBLE);
        updateFoot();
        onLoadMoreListener.onLoadMore();
    }
}
