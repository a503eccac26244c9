/*
 * Adapts SwitchButton to a single boolean callback. It installs its own checked-change listener at
 * construction and forwards each reported change to the switch listener. setSwitchStatus goes
 * through the non-notifying setChecked, so state set by code stays silent.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off switch that tells its listener only about changes made by the user;
 * setSwitchStatus changes the state quietly.
 */
public class SwitchView extends SwitchButton {
    private OnSwitchChangeListener onSwitchChangeListener;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean open);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks and the public setChecked both notify, so both reach this listener; while no
        // switch listener is set, the change is simply dropped.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (onSwitchChangeListener != null) {
                    onSwitchChangeListener.onSwitchChanged(isChecked);
                }
            }
        });
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.onSwitchChangeListener = listener;
    }

    public boolean getSwitchStatus() {
        return isChecked();
    }

    public void setSwitchStatus(boolean open) {
        // With notify false the state and the redraw still change but no listener is called;
        // setting the current value does nothing at all.
        setChecked(open, false);
    }
}
