/*
 * Builds a date-time dialog in code, bounded by the start and end calendars parsed in the
 * constructor. The dialog is made on the first show and reused afterward. Each show resets the
 * year range, the wheel values, whether hour and minute are visible, and wrapping. Year and month
 * changes recompute how many days the day wheel offers. On confirm, the wheels are read into a
 * calendar, which is clamped to the bounds and formatted for the handler.
 */
package com.garlefen.smarthome.ui.view.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with year, month, day (and optionally hour and minute) wheels between a start and
 * an end date ("yyyy-MM-dd HH:mm"). Confirming hands the chosen time, kept within those
 * bounds, to the handler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {
    /**
     * The main format for bounds, input and output; parse also accepts the date-only form.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final String title;
    private final ResultHandler handler;
    /**
     * Bounds are kept as calendars. setStartDate changes the start in place, while the end stays
     * fixed after construction.
     */
    private final Calendar startCalendar;
    private final Calendar endCalendar;
    /**
     * Read both in show and on confirm, so changes apply from the next show onward.
     */
    private boolean showSpecificTime = true;
    private boolean isLoop = false;
    private Dialog dialog;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, String title, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.title = title;
        this.handler = handler;
        this.startCalendar = parse(startDate);
        this.endCalendar = parse(endDate);
    }

    /** False hides the hour and minute wheels; the time is then 00:00. */
    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
    }

    /** True lets the wheels run round from the last value to the first. */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setStartDate(String date) {
        // Copies the parsed time into the existing calendar, so the new start applies to the next
        // show and to any confirm. An unreadable date sets the start to now.
        startCalendar.setTime(parse(date).getTime());
    }

    /** Opens on the given time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), kept within the bounds. */
    public void show(String time) {
        if (dialog == null) {
            createDialog();
        }
        // The time is clamped first, so a time before the start opens on the start. An unreadable
        // time opens on now, clamped.
        Calendar c = clamp(parse(time));
        // The year wheel spans only the bound years. Month and day keep their full ranges, so
        // bounds inside a year take effect through the clamp on confirm.
        yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
        yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
        yearPicker.setValue(c.get(Calendar.YEAR));
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        // Days are recomputed before the day is set, so the maximum already fits the chosen month,
        // e.g. 29 for February 2024.
        updateDays();
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
        // With the time hidden, both wheels are set to zero, matching the 00:00 used on confirm.
        hourPicker.setValue(showSpecificTime ? c.get(Calendar.HOUR_OF_DAY) : 0);
        minutePicker.setValue(showSpecificTime ? c.get(Calendar.MINUTE) : 0);
        hourPicker.setVisibility(showSpecificTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showSpecificTime ? View.VISIBLE : View.GONE);
        // Wrapping is applied after the ranges are set, on every show.
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
            picker.setWrapSelectorWheel(isLoop);
        }
        dialog.show();
    }

    private void createDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);

        LinearLayout wheels = new LinearLayout(context);
        // One listener serves the year and month wheels, and a change to either resets the day
        // wheel's maximum. For example, moving from 31 March to February 2023 leaves the day at
        // 28.
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        // The year range starts at 0 to 0 here; show sets the real one.
        yearPicker = addWheel(wheels, 0, 0, "%d年");
        monthPicker = addWheel(wheels, 1, 12, "%02d月");
        dayPicker = addWheel(wheels, 1, 31, "%02d日");
        hourPicker = addWheel(wheels, 0, 23, "%02d时");
        minutePicker = addWheel(wheels, 0, 59, "%02d分");
        yearPicker.setOnValueChangedListener(dayUpdater);
        monthPicker.setOnValueChangedListener(dayUpdater);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() drops the seconds and milliseconds of now, so the chosen minute compares
                // exactly with the bounds.
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                        showSpecificTime ? hourPicker.getValue() : 0, showSpecificTime ? minutePicker.getValue() : 0);
                // The dialog is dismissed before the handler runs.
                dialog.dismiss();
                // The clamp can move the result. With an end of 2024-06-30 18:00, choosing
                // 2024-06-30 20:00 hands 2024-06-30 18:00 to the handler.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(clamp(c).getTime()));
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    private NumberPicker addWheel(LinearLayout wheels, int min, int max, final String format) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the number field, so the wheels do not open the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The format string labels each value; e.g. "%02d" turns 5 into "05", followed by the unit
        // character.
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), format, value);
            }
        });
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Uses the first day of the month, so a lenient calendar cannot roll into the next month.
        // getActualMaximum then gives 28 to 31.
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Both bounds are inclusive. Outside them a copy of the bound is returned, so callers cannot
     * change the bounds; inside them the same calendar comes back.
     */
    private Calendar clamp(Calendar c) {
        if (c.before(startCalendar)) {
            return (Calendar) startCalendar.clone();
        } else if (c.after(endCalendar)) {
            return (Calendar) endCalendar.clone();
        }
        return c;
    }

    /** Reads "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; anything else gives now. */
    private static Calendar parse(String time) {
        // Starts at now, which stays if both forms fail. The full form is tried first because the
        // date-only pattern would also accept a string with a time and drop the time. A null input
        // falls through by the caught NullPointerException.
        Calendar c = Calendar.getInstance();
        for (String format : new String[]{FORMAT, "yyyy-MM-dd"}) {
            try {
                c.setTime(new SimpleDateFormat(format, Locale.getDefault()).parse(time));
                return c;
            } catch (ParseException | NullPointerException e) {
                // try the next form
            }
        }
        return c;
    }
}
