package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a round thumb. A click toggles it; every change of
 * state, by click, toggle or setChecked, is reported to the listener.
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** Sets the state, telling the listener only when notify is true and the state changes. */
    protected void setChecked(boolean checked, boolean notify) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (notify && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Kept at 5:3 and at the right end when the view is laid out wider.
        float height = Math.min(getHeight(), getWidth() * 0.6f);
        float width = height * 5 / 3;
        float top = (getHeight() - height) / 2;
        rect.set(getWidth() - width, top, getWidth(), top + height);
        paint.setAlpha(255);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        if (!isEnabled()) {
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        float radius = height / 2 - height / 15;
        float cx = checked ? rect.right - height / 2 : rect.left + height / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }
}
