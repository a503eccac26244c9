/*
 * Draws group titles for a list sorted by suspension tag. getItemOffsets leaves a title-high gap
 * above each row whose tag differs from the previous row's, and onDraw fills that gap with the
 * title. onDrawOver pins the title of the first visible row's group at the top, pushing it up as
 * the next group's first row reaches it. The data list must be in the same order as the adapter
 * rows that follow mHeaderViewCount header rows.
 */
package com.garlefen.smarthome.utils.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Group titles for a list sorted by tag: a title bar above the first row of each tag, and the
 * title of the top row's group kept pinned at the top of the list.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    /**
     * 30 dp, converted to pixels once; the gap and the drawn bar both use it, so they line up.
     */
    private final int mTitleHeight;
    private final int mPaddingLeft;
    private int mHeaderViewCount = 0;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (30 * density);
        mPaddingLeft = (int) (16 * density);
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * Turns an adapter position into a data item; header rows and positions outside the list give
     * null, which callers treat as having no group.
     */
    private ISuspensionInterface itemAt(int adapterPosition) {
        int position = adapterPosition - mHeaderViewCount;
        return mDatas == null || position < 0 || position >= mDatas.size() ? null : mDatas.get(position);
    }

    /** True when the row starts a new group. */
    private boolean startsGroup(int adapterPosition) {
        ISuspensionInterface item = itemAt(adapterPosition);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        ISuspensionInterface previous = itemAt(adapterPosition - 1);
        // The first data row has no previous item and always starts a group: for tags A, A, B,
        // rows 0 and 2 get titles.
        return previous == null || !item.getSuspensionTag().equals(previous.getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the layout position, the same one onDraw reads, so the gap and the title drawn in
        // it belong to the same row.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, startsGroup(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (startsGroup(position)) {
                // The title fills the gap just above the child's top margin.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, parent, bottom - mTitleHeight, bottom, itemAt(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // An empty list gives NO_POSITION (-1), which itemAt maps to null, so nothing is pinned.
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        ISuspensionInterface item = itemAt(first);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next group's title pushes the pinned one up as it arrives.
        View child = parent.findViewHolderForLayoutPosition(first) == null ? null
                : parent.findViewHolderForLayoutPosition(first).itemView;
        // When the next row starts another group and the first row's bottom rises above the pinned
        // bar's bottom, the bar moves with it: a 90 px title, no padding and a child bottom of 60
        // give top -30, so the bar is partly off screen.
        if (child != null && startsGroup(first + 1) && child.getBottom() < top + mTitleHeight) {
            top = child.getBottom() - mTitleHeight;
        }
        // Drawn in onDrawOver, so it covers the rows scrolling beneath it.
        drawTitle(c, parent, top, top + mTitleHeight, item.getSuspensionTag());
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, int bottom, String tag) {
        mPaint.setColor(0xffeeeeee);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
        mPaint.setColor(Color.GRAY);
        // The text's measured height centres it: a 90 px bar with 40 px text puts the baseline 25
        // px above the bar's bottom.
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        c.drawText(tag, parent.getPaddingLeft() + mPaddingLeft,
                bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }
}
