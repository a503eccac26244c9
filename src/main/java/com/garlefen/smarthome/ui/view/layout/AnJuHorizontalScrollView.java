/*
 * Forwards every scroll change of a HorizontalScrollView to one listener. It passes the view
 * itself, so a listener shared by several views can tell them apart.
 */
package com.garlefen.smarthome.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll position to its listener.
 */
public class AnJuHorizontalScrollView extends HorizontalScrollView {
    /**
     * One listener at a time: a new setter call replaces the old one, and null stops the reports.
     */
    private ScrollViewListener scrollViewListener;

    public interface ScrollViewListener {
        void onScrollChanged(AnJuHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public AnJuHorizontalScrollView(Context context) {
        super(context);
    }

    public AnJuHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base call runs first, so the view has already moved when the listener hears of it. x
        // and y are the new offsets; oldx and oldy are the previous ones.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
