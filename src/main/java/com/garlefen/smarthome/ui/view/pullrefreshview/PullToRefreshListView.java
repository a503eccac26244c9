/*
 * Supplies a plain `ListView` to `PullToRefreshBase` and tells it when the list sits at its top or
 * bottom edge.
 */
package com.garlefen.smarthome.ui.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and pull-up loading.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(View.generateViewId());
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        // An empty list counts as at its top, so it can still be pulled to refresh. Otherwise the
        // first row must be shown and its top must not be above the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        // An empty list never offers loading more.
        if (count == 0) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last adapter row must be shown, with its bottom inside the bottom padding.
        return list.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
