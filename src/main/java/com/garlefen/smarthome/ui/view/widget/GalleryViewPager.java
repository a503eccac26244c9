/*
 * Adds no behaviour: both constructors pass straight to `HackyViewPager`.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garlefen.smarthome.ui.view.layout.HackyViewPager;

/**
 * The photo gallery's pager, a HackyViewPager.
 */
public class GalleryViewPager extends HackyViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
