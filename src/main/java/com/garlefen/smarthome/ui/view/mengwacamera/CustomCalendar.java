/*
 * Draws a one-month calendar and turns taps back into calendar events. The shown month is kept in
 * `month`, always pinned to day 1. `setRenwu` and `monthChange` move it and redraw. `onDraw` lays
 * out eight rows of `rowHeight()`: title, week names, then up to six weeks in seven columns.
 * `onTouchEvent` maps a tap to the same grid, using the same `firstCell()` offset, so drawing and
 * hit testing must change together.
 */
package com.garlefen.smarthome.ui.view.mengwacamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garlefen.smarthome.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar: a title row with arrows to the previous and next month, the week row and the
 * days. The date set by setRenwu is marked. Taps go to the onClickListener; days are reported in
 * the date_format_year2day form.
 */
public class CustomCalendar extends View {
    /**
     * Column labels; index 0 is Sunday, matching `firstCell()`, which counts from
     * `Calendar.SUNDAY`.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat dayFormat;
    /**
     * Held on day 1 of the shown month, so its weekday is the weekday of the first day and
     * `month.add` never clamps a late day such as the 31st.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Null when nothing is marked, including after a date that fails to parse.
     */
    private Calendar renwu;
    private onClickListener listener;
    private final float density;

    public interface onClickListener {
        void onLeftRowClick();

        void onRightRowClick();

        void onTitleClick(String year0month, Date month);

        void onWeekClick(int position, String week);

        void onDayClick(int position, String day);
    }

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // One pattern both parses `setRenwu` input and formats the string passed to `onDayClick`,
        // so callers get dates back in the form they send.
        dayFormat = new SimpleDateFormat(context.getString(R.string.date_format_year2day), Locale.getDefault());
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /** Marks this date (date_format_year2day form) and shows its month. */
    public void setRenwu(String date) {
        try {
            // `renwu` is assigned before parsing, so a `ParseException` leaves it non-null until
            // the catch clears it.
            renwu = Calendar.getInstance();
            renwu.setTime(dayFormat.parse(date));
            // The view jumps to the marked date's month, then drops back to its first day.
            month.setTime(renwu.getTime());
            month.set(Calendar.DAY_OF_MONTH, 1);
        } catch (ParseException e) {
            renwu = null;
        }
        invalidate();
    }

    /** Moves the shown month by the given number of months (-1 back, 1 forward). */
    public void monthChange(int change) {
        month.add(Calendar.MONTH, change);
        invalidate();
    }

    private float rowHeight() {
        return 40 * density;
    }

    private int firstCell() {
        // Column (0 to 6) of day 1. For a month starting on Wednesday, `DAY_OF_WEEK` is 4 and
        // `SUNDAY` is 1, so day 1 sits in column 3.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize((int) (300 * density), widthMeasureSpec);
        // Eight rows: title, week names and at most six weeks. Even with day 1 in column 6, day 31
        // has index 36, which is row 2 + 36/7 = 7.
        int height = (int) (rowHeight() * 8);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        float cell = getWidth() / 7f;
        float row = rowHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        paint.setColor(Color.parseColor("#333333"));
        // `ascent` is negative, so this offset moves the baseline down until the glyphs are
        // centred on the given y.
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        canvas.drawText("<", cell / 2, row / 2 + textOffset, paint);
        canvas.drawText(">", getWidth() - cell / 2, row / 2 + textOffset, paint);
        canvas.drawText(titleText(), getWidth() / 2f, row / 2 + textOffset, paint);
        paint.setTextSize(13 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, row * 1.5f + textOffset, paint);
        }
        paint.setTextSize(15 * density);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // With `firstCell()` 3, day 10 has index 12, so it lands in column 5 of grid row 3.
            int index = firstCell() + day - 1;
            float cx = cell * (index % 7) + cell / 2;
            float cy = row * (2 + index / 7) + row / 2;
            // Year, month and day must all match, so the same day number in another month stays
            // unmarked.
            boolean marked = renwu != null && renwu.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && renwu.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && renwu.get(Calendar.DAY_OF_MONTH) == day;
            if (marked) {
                paint.setColor(Color.parseColor("#FFC107"));
                canvas.drawCircle(cx, cy, Math.min(cell, row) / 2 - 2 * density, paint);
            }
            paint.setColor(marked ? Color.WHITE : Color.parseColor("#333333"));
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
        }
    }

    private String titleText() {
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming `ACTION_DOWN` is what makes the view receive the matching `ACTION_UP`.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return super.onTouchEvent(event);
        }
        float cell = getWidth() / 7f;
        // A tap on the very right edge gives x / cell = 7; the clamp keeps it in column 6.
        int column = Math.min(6, (int) (event.getX() / cell));
        int rowIndex = (int) (event.getY() / rowHeight());
        if (rowIndex == 0) {
            if (column == 0) {
                listener.onLeftRowClick();
            } else if (column == 6) {
                listener.onRightRowClick();
            } else {
                listener.onTitleClick(titleText(), month.getTime());
            }
        } else if (rowIndex == 1) {
            listener.onWeekClick(column, WEEK[column]);
        } else {
            // Inverse of the index in `onDraw`. With `firstCell()` 3, a tap in grid row 3, column
            // 5 gives 1*7 + 5 - 3 + 1 = 10.
            int day = (rowIndex - 2) * 7 + column - firstCell() + 1;
            // Blank cells before day 1 or after the last day give no callback.
            if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                // Works on a clone, so `month` stays pinned to day 1.
                Calendar c = (Calendar) month.clone();
                c.set(Calendar.DAY_OF_MONTH, day);
                // Position is zero-based: day 10 reports 9.
                listener.onDayClick(day - 1, dayFormat.format(c.getTime()));
            }
        }
        return true;
    }
}
