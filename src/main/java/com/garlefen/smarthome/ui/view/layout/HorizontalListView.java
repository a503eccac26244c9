/*
 * Lays out every adapter row in one horizontal strip and scrolls by shifting a single offset. The
 * data observer and setAdapter only mark the data as changed and request layout. Measure or layout
 * then rebuilds all children from the adapter. positionChildren places the children from mOffsetX
 * and recomputes mMaxX. scrollToOffset is the one path that changes the offset, used by drags, by
 * flings through computeScroll, and by layout. Touches reach the GestureDetector after normal
 * dispatch, so children still get their events.
 */
package com.garlefen.smarthome.ui.view.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls and flings sideways. Every row of the adapter is
 * made once per data change (the lists it shows are short); a tap on a row reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Scroll position in pixels, kept within 0 to mMaxX by scrollToOffset.
     */
    private int mOffsetX = 0;
    /**
     * How far the content is wider than the visible width; 0 when everything fits.
     */
    private int mMaxX = 0;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean mDataChanged = true;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final Rect mRect = new Rect();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated adapter is treated like a change, and the rows are rebuilt from
            // whatever it now returns.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling. Returning true lets the detector see the
                // rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the drag since the last event and is positive when the finger moves
                // left, so the offset grows and the content moves left.
                scrollToOffset(mOffsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated so a leftward fling raises the offset, as a drag does. The
                // Scroller keeps it within 0 to mMaxX, and computeScroll plays it out frame by
                // frame.
                mScroller.fling(mOffsetX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit rects and the event share this view's coordinates. Every row is a child in
                // adapter order, so child index i is also the adapter position.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops notifying this view before the new one registers, so only the
        // current adapter triggers rebuilds.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts scrolled fully to the left.
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillChildren() {
        // All children are dropped and built again with no convertView, so each data change makes
        // every row anew.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Rows without layout params get wrap-content width and match-parent height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact height, children get that spec; otherwise they measure unconstrained, and
        // the tallest sets the height.
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly. A wrap or match width is measured unconstrained,
            // so a match-parent row takes its natural width, not this view's.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(lp.width, 0), lp.width >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The width comes from the parent's spec, not from the rows, which only affect mMaxX.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            fillChildren();
            // New children made here have not been measured yet, so they are measured at the
            // current size before being positioned.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        }
        positionChildren();
    }

    private void positionChildren() {
        // Children start at the left padding, shifted left by the offset. With offset 100 and
        // padding 0, the first row sits at x = -100.
        int x = getPaddingLeft() - mOffsetX;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            total += child.getMeasuredWidth();
        }
        // For example, rows totalling 900 px in a 600 px inner width give mMaxX 300. If the
        // content shrinks below the current offset, the offset is pulled back.
        mMaxX = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
        if (mOffsetX > mMaxX) {
            scrollToOffset(mMaxX);
        }
    }

    private void scrollToOffset(int offsetX) {
        int clamped = Math.max(0, Math.min(offsetX, mMaxX));
        // An unchanged offset skips the relayout. This method and positionChildren call each
        // other, which stops because the clamped offset can no longer exceed mMaxX.
        if (clamped != mOffsetX) {
            mOffsetX = clamped;
            positionChildren();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrX());
            // Requests the next frame while the fling runs.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first. The detector also sees every event, so a drag scrolls even
        // after a child took the down event.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
