/*
 * Puts a refreshable child between two hint rows of a vertical `LinearLayout`; both hint rows
 * start at zero height. `onInterceptTouchEvent` watches moves. Once the finger passes the touch
 * slop while the subclass reports the content at its top or end, it takes over the gesture.
 * `onTouchEvent` then grows the header or footer by half the finger distance. A release past the
 * trigger height starts a refresh and calls the listener. `mRefreshing` lets touches reach the
 * child unhandled until `onRefreshComplete` resets both hints.
 */
package com.garlefen.smarthome.ui.view.pullrefreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view. Pulling down at its top refreshes (onRefresh(0)); pulling up at its
 * bottom loads more (onRefresh(1)). The hint row stays until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public static final int REFRESH_PULL_DOWN = 0;
    public static final int REFRESH_PULL_UP = 1;
    /**
     * Hint height is the finger distance divided by this, so the row grows at half the finger's
     * speed.
     */
    private static final float FRICTION = 2.0f;
    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    /**
     * 50 dp. Reaching it arms a refresh, and the hint is held at this height while refreshing.
     */
    private final int mTriggerHeight;
    private OnRefreshListener mOnRefreshListener;
    private float mDownY;
    /**
     * -1 while no pull is under way, otherwise `REFRESH_PULL_DOWN` or `REFRESH_PULL_UP`.
     */
    private int mPulling = -1;
    private boolean mRefreshing = false;

    public interface OnRefreshListener {
        /** curIndex: REFRESH_PULL_DOWN (0) or REFRESH_PULL_UP (1). */
        void onRefresh(int curIndex);
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeader = createHint(context);
        mFooter = createHint(context);
        // Called from this constructor before a subclass's own field initialisers run, so
        // implementations may use only their arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // Both hints start at height 0; the middle child's weight 1 gives it all the remaining
        // space.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.GRAY);
        return hint;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view is scrolled to its top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view is scrolled to its end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Also used internally when a pull is released short of the trigger, so it must reset every
     * bit of pull state.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mPulling = -1;
        setHintHeight(mHeader, 0);
        setHintHeight(mFooter, 0);
    }

    private void setHintHeight(TextView hint, int height) {
        // The cast holds because each hint was added with `LinearLayout.LayoutParams`;
        // `setLayoutParams` requests the new layout.
        LayoutParams params = (LayoutParams) hint.getLayoutParams();
        params.height = height;
        hint.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh nothing is intercepted, so the child scrolls normally.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Each gesture starts with no direction.
                mPulling = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Once set, the direction is kept for the rest of the gesture even if `dy` falls
                // back inside the slop. From then on this returns true, and later events go to
                // `onTouchEvent`.
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mPulling = REFRESH_PULL_DOWN;
                } else if (dy < -mTouchSlop && isReadyForPullUp()) {
                    mPulling = REFRESH_PULL_UP;
                }
                break;
        }
        return mPulling != -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are handed to the superclass unless a pull is under way and no refresh is
        // running.
        if (mPulling == -1 || mRefreshing) {
            return super.onTouchEvent(event);
        }
        // Dragging back past the start point gives distance 0 and collapses the hint. Example:
        // pulling down from y 100 to y 220 gives 120 / 2 = 60, past a 50 px trigger at density 1.
        boolean sameWay = (event.getY() > mDownY) == (mPulling == REFRESH_PULL_DOWN);
        int distance = sameWay ? (int) (Math.abs(event.getY() - mDownY) / FRICTION) : 0;
        TextView hint = mPulling == REFRESH_PULL_DOWN ? mHeader : mFooter;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHintHeight(hint, distance);
                boolean release = distance >= mTriggerHeight;
                if (mPulling == REFRESH_PULL_DOWN) {
                    hint.setText(release ? "松开刷新" : "下拉刷新");
                } else {
                    hint.setText(release ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // `ACTION_CANCEL` never starts a refresh, even when past the trigger.
                if (distance >= mTriggerHeight && event.getAction() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setHintHeight(hint, mTriggerHeight);
                    // The listener is called on the touch thread; its work must end with
                    // `onRefreshComplete`, or pulls stay blocked.
                    hint.setText(mPulling == REFRESH_PULL_DOWN ? "正在刷新…" : "正在加载…");
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(mPulling);
                    }
                } else {
                    // A short release, or a cancel, collapses both hints and clears the pull.
                    onRefreshComplete();
                }
                return true;
        }
        // Any other action in a pull gesture is consumed as well.
        return true;
    }
}
