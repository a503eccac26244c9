/*
 * A ListView whose rows slide left to reveal a delete button, and which measures itself to its
 * full content height. Once setCanSlip(true) has been called, touch-down picks the row under the
 * finger, move shifts that row's content by changing its left margin, and up snaps it fully open
 * or back to normal. The list's own touch handling still runs after each of these steps. The row
 * being handled and its views are kept in fields between calls, so the steps depend on arriving in
 * down, move, up order. isAllowItemClick and isDeleteShow let click handlers ignore taps that
 * ended a swipe.
 */
package com.garlefen.smarthome.utils.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 左滑显示删除按钮的ListView
 *
 */
public class SideslipListView extends ListView {
    private final static String TAG = "SideslipListView";
    private final static int TAN = 2;
    private ViewGroup mPointChild;
    private LinearLayout.LayoutParams mItemLayoutParams;
    private int mPointPosition;
    /** 删除按钮宽度 */
    private int mDeleteWidth;
    /**
     * True once a row has snapped open; move and up use it to decide whether a drag is opening or
     * closing the row.
     */
    private boolean isDeleteShow = false;
    private int mScreenWidth;

    private Scroller mScroller;
    private View viewParent;
    private View view01;
    private View view02;
    private boolean isAllowItemClick = true;
    private int mDownX;
    private int mDownY;
    private int mLastX = 0;
    private int mLastY = 0;

    private boolean isHorizontalMove = true;
    int x = 0, y = 0;

    private boolean canSlip = false;

    public SideslipListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideslipListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        Log.i(TAG, "***********mScreenWidth: " + mScreenWidth);

    }

    public float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without canSlip the swipe logic is skipped; either way super.onTouchEvent runs, so
        // scrolling and item clicks keep working.
        if (canSlip) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    performActionDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    performActionMove(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    performActionUp(ev);
                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    private void performActionDown(MotionEvent ev) {
        mDownX = (int) ev.getX();
        mDownY = (int) ev.getY();

        // 按下其他item时收起已显示的删除按钮
        if (isDeleteShow) {
            // Subtracting the first visible position turns the adapter position into an index
            // among on-screen children. Off any row, pointToPosition gives INVALID_POSITION and
            // getChildAt returns null, which never equals the open row, so tapping empty space
            // also closes it. The old row is reset here, before the fields below are overwritten
            // with the new row's views.
            ViewGroup tmpViewGroup = (ViewGroup) getChildAt(pointToPosition(mDownX, mDownY) - getFirstVisiblePosition());
            Log.i(TAG, "*********mPointChild.equals(tmpViewGroup): " + mPointChild.equals(tmpViewGroup));
            if (!mPointChild.equals(tmpViewGroup)) {
                turnNormal();
            }
        }

        mPointChild = (ViewGroup) getChildAt(pointToPosition(mDownX, mDownY) - getFirstVisiblePosition());
        if (mPointChild == null) {
            return;
        }

        // Each row must be a ViewGroup whose first child is a ViewGroup holding the content view
        // first and the delete button second.
        view01 = ((ViewGroup) mPointChild.getChildAt(0)).getChildAt(0);
        view02 = ((ViewGroup) mPointChild.getChildAt(0)).getChildAt(1);

        viewParent = (ViewGroup) mPointChild.getChildAt(0);

        // Read straight from the layout params, so the delete button needs a fixed pixel width;
        // MATCH_PARENT or WRAP_CONTENT would give a negative value here.
        mDeleteWidth = view02.getLayoutParams().width;
        Log.i(TAG, "**********pointToPosition(x,y): " + pointToPosition(mDownX, mDownY) + ", " + "getFirstVisiblePosition() = " + getFirstVisiblePosition() + ", " + "mDeleteWidth = "
                + mDeleteWidth);
        mItemLayoutParams = (LinearLayout.LayoutParams) view01.getLayoutParams();
        // Pinning the content to the screen width pushes the delete button past the right edge,
        // where a negative left margin can slide it into view.
        mItemLayoutParams.width = mScreenWidth;

        view01.setLayoutParams(mItemLayoutParams);
    }

    /**
     * 根据横向滑动距离移动item内容，最多移动删除按钮的宽度
     */
    private boolean performActionMove(MotionEvent ev) {
        if (mPointChild == null) {
            return true;
        }
        int nowX = (int) ev.getX();
        int nowY = (int) ev.getY();
        int diffX = nowX - mDownX;

        // With a 200 px button, a closed row dragged left by 80 px gets margin -80; dragged 300 px
        // it stops at -200.
        if (!isDeleteShow && (nowX < mDownX)) {
            if (-diffX >= mDeleteWidth) {
                diffX = -mDeleteWidth;
            }
            mItemLayoutParams.leftMargin = diffX;
            view01.setLayoutParams(mItemLayoutParams);
            isAllowItemClick = false;
        } else if (isDeleteShow && (nowX > mDownX)) {
            if(diffX >= mDeleteWidth){
                diffX = mDeleteWidth;
            }
            mItemLayoutParams.leftMargin = diffX - mDeleteWidth;
            view01.setLayoutParams(mItemLayoutParams);
            isAllowItemClick = false;

        }
        return true;
    }

    private void performActionUp(MotionEvent ev) {
        // More than 10 px of horizontal travel counts as a swipe; the flag is set before
        // super.onTouchEvent dispatches any click for this touch.
        if (Math.abs(mDownX - ev.getX()) > (10)) {
            isAllowItemClick = false;
        } else {
            isAllowItemClick = true;
        }

        if (mPointChild == null) {
            return;
        }
        Log.d(TAG, isDeleteShow() + "," + mDeleteWidth + "," + mItemLayoutParams.leftMargin);

        // 滑动超过删除按钮一半宽度则完全显示，否则复位
        if ((!isDeleteShow()) && (-mItemLayoutParams.leftMargin >= mDeleteWidth / 2)) {
            mItemLayoutParams.leftMargin = -mDeleteWidth;
            isDeleteShow = true;
            view01.setLayoutParams(mItemLayoutParams);
        } else if (!isDeleteShow() && (-mItemLayoutParams.leftMargin < mDeleteWidth / 2)) {
            turnNormal();
        } else if (isDeleteShow() && -mItemLayoutParams.leftMargin < mDeleteWidth / 2) {
            turnNormal();
        } else {
            mItemLayoutParams.leftMargin = -mDeleteWidth;
            isDeleteShow = true;
            view01.setLayoutParams(mItemLayoutParams);
        }
    }

    /**
     * 恢复item到未滑动状态
     */
    public void turnNormal() {
        // mItemLayoutParams is only set by a touch-down on a row, so this needs such a touch
        // first; the flag is cleared even when no row is held.
        mItemLayoutParams.leftMargin = 0;
        if (mPointChild != null) {
            view01.setLayoutParams(mItemLayoutParams);
        }
        isDeleteShow = false;
    }

    public boolean isAllowItemClick() {
        return isAllowItemClick;
    }

    public boolean isDeleteShow() {
        return isDeleteShow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setCanSlip(boolean canSlip) {
        this.canSlip = canSlip;
    }
}
