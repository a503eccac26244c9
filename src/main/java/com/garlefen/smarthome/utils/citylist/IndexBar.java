/*
 * Draws a column of index letters beside a list and scrolls a LinearLayoutManager to the group of
 * the touched letter. setmSourceDatas sorts the shared list in place through
 * IndexBarDataHelperImpl and rebuilds the letters. These are either the fixed A to Z plus # or,
 * after setNeedRealIndex(true), only the tags present in the data. While a finger is down, the
 * touched letter is shown in the hint TextView, which is hidden again on release. Scrolling needs
 * the layout manager to be set, and the hint needs its view; each setter returns this for
 * chaining.
 */
package com.garlefen.smarthome.utils.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter bar beside a sorted list. Touching a letter shows it in the hint view and scrolls
 * the list to the first row of that letter.
 */
public class IndexBar extends View {
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Starts as the full alphabet, so the bar has letters before any data is set.
     */
    private final List<String> mIndexDatas = new ArrayList<String>(Arrays.asList(INDEX_STRING));
    /**
     * The same list the adapter shows; it is reordered in place, so indices here match row
     * positions after the headers.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private boolean isNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Number of rows above the first data item; added to data indices when scrolling.
     */
    private int mHeaderViewCount = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    /** True: list only the letters present in the data; false: A to Z and #. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        // Rebuilds the letters from whatever data is set now; with true and no data yet, the list
        // stays empty until setmSourceDatas rebuilds it.
        initIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /** Sorts the data in place by index letter and builds the letters from it. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        mDataHelper.sortSourceDatas(sourceDatas);
        initIndexDatas();
        // The number of letters may have changed, and the measured height depends on it.
        requestLayout();
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    private void initIndexDatas() {
        mIndexDatas.clear();
        if (isNeedRealIndex) {
            mDataHelper.getSortedIndexDatas(mSourceDatas, mIndexDatas);
        } else {
            mIndexDatas.addAll(Arrays.asList(INDEX_STRING));
        }
    }

    private float rowHeight() {
        // One letter slot: the text size plus 6 dp of spacing.
        return mPaint.getTextSize() + 6 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for a "W" plus 12 dp; resolveSize then lets the parent's constraints win.
        int width = (int) (mPaint.measureText("W") + 12 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (rowHeight() * mIndexDatas.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        // Slots divide the laid-out height rather than rowHeight, so the letters spread evenly
        // when the bar gets more or less room than it asked for.
        float gap = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexDatas.size();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // The font's top is negative, so this centres the text in its slot: gap 30, top -12 and
        // bottom 3 give a baseline 19.5 below the top of the slot.
        float baseline = (gap - metrics.bottom - metrics.top) / 2;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, getPaddingTop() + gap * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float gap = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexDatas.size();
                // Maps the finger to a slot: 27 letters on 270 px with no padding give a gap of
                // 10, so y = 35 picks index 3, "D".
                int index = (int) ((event.getY() - getPaddingTop()) / gap);
                // Clamps touches above or below the letters to the first or last letter.
                index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                String tag = mIndexDatas.get(index);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                scrollTo(tag);
                // Consuming DOWN keeps the MOVE events coming, so dragging along the bar keeps
                // scrolling the list.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scrolls to the first row with this tag; a tag with no rows, which the fixed alphabet allows,
     * leaves the list where it is.
     */
    private void scrollTo(String tag) {
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                // An offset of 0 puts the row at the very top of the list.
                mLayoutManager.scrollToPositionWithOffset(i + mHeaderViewCount, 0);
                return;
            }
        }
    }
}
