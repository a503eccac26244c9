/*
 * Keeps a clear icon in the right compound-drawable slot only while the field has focus and text.
 * Text changes and focus changes both re-run `updateClearButton`, and an `ACTION_UP` on the icon
 * empties the field.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input field that shows a clear button at its right end while it has focus and text;
 * tapping the button empties the field.
 */
public class InputEditText extends EditText {
    private Drawable clearDrawable;

    public InputEditText(Context context) {
        super(context);
        init();
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Bounds are set by hand because `setCompoundDrawables` draws with the drawable's own
        // bounds, here 20 dp square.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        updateClearButton();
    }

    private void updateClearButton() {
        // Leaves the drawables alone until `init` has set the icon.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Only the right slot (index 2) changes; any left, top or bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts as a hit within the icon's width from the right padding. With width 300, padding
        // 10 and a 40 px icon, x must be at least 250. `setText("")` then fires
        // `afterTextChanged`, which hides the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
