package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round head picture, drawn as CircleImageView draws it.
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
