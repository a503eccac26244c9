/*
 * Restyles the NumberPicker's number field as its children are added. It also blocks focus on its
 * descendants, so tapping the number does not start editing.
 */
package com.garlefen.smarthome.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * A NumberPicker whose number text is dark and 16sp, and which does not open the keyboard.
 */
public class TextConfigNumberPicker extends NumberPicker {

    public TextConfigNumberPicker(Context context) {
        super(context);
        // Both constructors set this, so pickers inflated from layout and pickers made in code
        // behave alike.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public TextConfigNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Styling happens at the moment an EditText child is added, so the input field is restyled
        // without looking it up by id. Other children keep their look.
        super.addView(child, index, params);
        if (child instanceof EditText) {
            ((EditText) child).setTextColor(Color.parseColor("#333333"));
            ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
