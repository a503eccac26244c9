package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round head picture, drawn as CircleImageView draws it.
 */
public class CircleImageView2 extends CircleImageView {

    public CircleImageView2(Context context) {
        super(context);
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
