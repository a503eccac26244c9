/*
 * Draws the theme's list divider after each row of a linear list and reserves room for it.
 * getItemOffsets opens a gap the size of the divider below each row (vertical) or to its right
 * (horizontal), and onDraw paints the divider into that gap for each child on screen. Any
 * orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.garlefen.smarthome.utils.citylist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The theme's list divider between rows: below each row for a vertical list
 * (LinearLayoutManager.VERTICAL, 1), right of each for a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads android:listDivider from the context's theme; the TypedArray is recycled as soon
        // as the drawable has been taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        // A theme without a list divider gets a light grey ColorDrawable instead.
        mDivider = divider != null ? divider : new ColorDrawable(0xffdddddd);
        mOrientation = orientation;
    }

    /**
     * A ColorDrawable reports no intrinsic size (-1), so sizes of zero or less fall back to 1 px,
     * keeping the reserved gap and the drawn line the same thickness.
     */
    private int size(boolean vertical) {
        int size = vertical ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = mOrientation == LinearLayoutManager.VERTICAL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // Starts below the child's bottom margin, which is where the gap from
                // getItemOffsets begins, and spans the list's width inside its horizontal padding.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size(true));
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size(false), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every row gets the gap, the last one included, so a divider is also drawn after the
            // final row.
            outRect.set(0, 0, 0, size(true));
        } else {
            outRect.set(0, 0, size(false), 0);
        }
    }
}
