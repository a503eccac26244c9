/*
 * Arranges children as full-width pages in a row and scrolls between them with a Scroller.
 * onInterceptTouchEvent takes over only once a horizontal move passes the touch slop or a snap is
 * still running. onTouchEvent then drags the content and, on release, picks the target page by
 * velocity or by nearest page. snapByUser moves and reports the change to the listener, while
 * snapToScreen moves silently. Both go through moveTo, which alone sets mCurScreen, and
 * computeScroll drives the animation frames.
 */
package com.garlefen.smarthome.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as the layout. A swipe moves one page left or right and tells
 * the listener which page it settled on; a swipe too short to turn the page springs back and
 * reports moveReset.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * Fling threshold in pixels per second, since velocity is computed over 1000 ms. A faster
     * release turns one page whatever the distance dragged.
     */
    private static final int SNAP_VELOCITY = 600;
    private final Scroller mScroller;
    /**
     * The system distance a finger may move before a touch counts as a drag.
     */
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    /**
     * Index of the page the layout is on or animating to; set only in moveTo.
     */
    private int mCurScreen = 0;
    private float mLastMotionX;
    /**
     * X of the down event, used to measure the total movement against the slop.
     */
    private float mDownX;
    private boolean mDragging;
    private MoveEventListenter moveEventListenter;

    public interface MoveEventListenter {
        void moveRight(int position);

        void moveLeft(int position);

        void moveReset();
    }

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMoveEventListenter(MoveEventListenter moveEventListenter) {
        this.moveEventListenter = moveEventListenter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is measured at the full width whatever its own params, and the tallest
            // child decides the height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no slot; each visible child starts one width after the previous
            // one.
            if (child.getVisibility() != View.GONE) {
                child.layout(left, 0, left + getWidth(), child.getMeasuredHeight());
                left += getWidth();
            }
        }
        // After a size change with no animation running, the scroll is reset to the current page
        // at the new width, e.g. page 2 at 480 px scrolls to 960.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurScreen * getWidth(), 0);
        }
    }

    /** Scrolls to the page (clamped to the pages there are) without telling the listener. */
    public void snapToScreen(int whichScreen) {
        moveTo(whichScreen);
    }

    private int moveTo(int whichScreen) {
        // Clamps to the first and last page; asking for page 5 of 3 pages goes to page 2.
        int screen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = screen * getWidth() - getScrollX();
        // The duration in milliseconds is twice the distance, e.g. 300 px takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // The page is recorded when the animation starts, so the listener and a new touch already
        // see the target page.
        mCurScreen = screen;
        invalidate();
        return screen;
    }

    private void snapByUser(int whichScreen) {
        int old = mCurScreen;
        int screen = moveTo(whichScreen);
        if (moveEventListenter == null) {
            return;
        }
        // Compared with the page before this move: a higher index calls moveRight, a lower one
        // moveLeft, and the same page moveReset.
        if (screen > old) {
            moveEventListenter.moveRight(screen);
        } else if (screen < old) {
            moveEventListenter.moveLeft(screen);
        } else {
            moveEventListenter.moveReset();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame moves to the Scroller's position and asks for another until the Scroller
            // finishes.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                // A down during a running snap is intercepted at once, so the user can catch the
                // pages mid-animation.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not from the last move, so a slow drag still
                // passes the slop.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Resetting the last X here makes the first drag step start where interception
                    // began, without a jump by the slop distance.
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // True hands the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker lasts one gesture: obtained on the first event and recycled on release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    // A touch stops the snap where it is, so the drag continues from the current
                    // position.
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // The drag is kept between the first and last page, so it never scrolls past
                // either end.
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, max)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // Positive velocity is a rightward flick, which goes back one page. At the first
                // or last page, a flick does not count and falls to the nearest-page rule.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapByUser(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapByUser(mCurScreen + 1);
                } else {
                    // Nearest page by rounding: width 480 and scroll 700 give (700 + 240) / 480 =
                    // 1. The width is at least 1, so there is no division by zero before layout.
                    int width = Math.max(getWidth(), 1);
                    snapByUser((getScrollX() + width / 2) / width);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true;
    }
}
