/*
 * Draws a ring whose colours, widths, text size and starting text come from styled attributes,
 * with defaults. The setters store the new value and call `postInvalidate`. `onDraw` fits the ring
 * inside the largest padded square, draws the rim, the progress arc and the centred lines of text.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garlefen.smarthome.R;

/**
 * A ring whose bar sweeps clockwise from 12 o'clock by the progress in degrees (0 to 360), with
 * text (one or more lines) in the middle. incrementProgress may be called from any thread to
 * animate the bar.
 */
public class ProgressWheelView extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * `volatile`, so a value written on another thread is seen by `onDraw` on the UI thread.
     */
    private volatile int progress = 0;
    /**
     * An empty array draws no text.
     */
    private String[] textLines = {};

    public ProgressWheelView(Context context) {
        this(context, null);
    }

    public ProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheelView);
        barPaint.setColor(a.getColor(R.styleable.ProgressWheelView_pwBarColor, Color.parseColor("#FFC107")));
        barPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheelView_pwBarWidth, 8 * density));
        rimPaint.setColor(a.getColor(R.styleable.ProgressWheelView_pwRimColor, Color.parseColor("#E0E0E0")));
        rimPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheelView_pwRimWidth, 8 * density));
        circlePaint.setColor(a.getColor(R.styleable.ProgressWheelView_pwCircleColor, Color.TRANSPARENT));
        textPaint.setColor(a.getColor(R.styleable.ProgressWheelView_pwTextColor, Color.parseColor("#333333")));
        textPaint.setTextSize(a.getDimension(R.styleable.ProgressWheelView_pwTextSize, 14 * density));
        String text = a.getString(R.styleable.ProgressWheelView_pwText);
        a.recycle();
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setText(text);
    }

    /** Bar length in degrees. */
    public void setProgress(int progress) {
        // Clamped to 0..360: 400 becomes 360 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 360));
        postInvalidate();
    }

    /** One more degree, wrapping to 0 after a full turn. */
    public void incrementProgress() {
        // After a full ring at 360 the next step shows an empty ring.
        progress = progress >= 360 ? 0 : progress + 1;
        postInvalidate();
    }

    public void setText(String text) {
        // Each newline starts a line drawn below the previous one.
        textLines = text == null ? new String[0] : text.split("\n");
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The thicker of the two strokes sets the inset, so both arcs fit inside the view.
        float stroke = Math.max(barPaint.getStrokeWidth(), rimPaint.getStrokeWidth());
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Strokes are centred on the path. With size 200 and stroke 8 the radius is 96, and the
        // ring spans 92 to 100 from the centre.
        float radius = size / 2 - stroke / 2;
        if (radius <= 0) {
            return;
        }
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The fill ends at the inner edge of the stroke.
        canvas.drawCircle(cx, cy, radius - stroke / 2, circlePaint);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // -90 degrees is 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        float lineHeight = textPaint.getFontSpacing();
        float baseline = cy - lineHeight * (textLines.length - 1) / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < textLines.length; i++) {
            canvas.drawText(textLines[i], cx, baseline + i * lineHeight, textPaint);
        }
    }
}
