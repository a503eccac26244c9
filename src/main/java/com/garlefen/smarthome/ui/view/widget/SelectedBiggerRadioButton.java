/*
 * A RadioButton whose text grows by 2 px when checked and shrinks by 2 px when unchecked, driven
 * by its own checked-change listener. Only the constructors that take an AttributeSet install that
 * listener. Because a CompoundButton keeps a single listener, a later setOnCheckedChangeListener
 * call replaces this resizing behaviour.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class SelectedBiggerRadioButton extends RadioButton {

    public SelectedBiggerRadioButton(Context context) {
        super(context);
    }

    public SelectedBiggerRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SelectedBiggerRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);

    }

    private void init(AttributeSet attrs) {

        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                float newTextSize = 1.0f;
                if(isChecked){
                    newTextSize = getTextSize() + 2.0f;
                }else{
                    newTextSize = getTextSize() - 2.0f;
                }
                // The pixel unit matches getTextSize, which returns pixels, so repeated ±2 steps
                // stay balanced.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,newTextSize);
            }
        });
        // A button that starts checked gets the +2 px now, so the −2 px applied when it is
        // unchecked returns it to the base size.
        if(isChecked()){
            setTextSize(TypedValue.COMPLEX_UNIT_PX,getTextSize() + 2.0f);
        }
    }
}
