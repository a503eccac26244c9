/*
 * Lets the user pick which days an alarm repeats on and returns the choice as an int bitmask. The
 * incoming "repetition" extra marks days at start, each tap on a day row flips both its tick view
 * and its flag in the mask, and leaving by the title bar's left view or by the back key returns
 * the current mask as "repetition" with result code 0. For example, 0x00000101 arrives with Monday
 * and Wednesday ticked; tapping Tuesday gives 0x00000111.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_watch_repetition)
public class ClockRepetitionActivity extends TitleViewActivity {
    private final String TAG = "ClockRepetitionActivity";

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.textview_right_monday)
    private TextView rightMondayTextView;
    @ViewInject(R.id.textview_right_tuesday)
    private TextView rightTuesdayTextView;
    @ViewInject(R.id.textview_right_wednesday)
    private TextView rightWednesdayTextView;
    @ViewInject(R.id.textview_right_thursday)
    private TextView rightThursdayTextView;
    @ViewInject(R.id.textview_right_friday)
    private TextView rightFridayTextView;
    @ViewInject(R.id.textview_right_saturday)
    private TextView rightSaturdayTextView;
    @ViewInject(R.id.textview_right_weekday)
    private TextView rightWeekdayTextView;

    /**
     * Starts at 0, meaning no day selected, and stays 0 if the intent has no "repetition" extra; 0
     * is also what comes back if nothing is ticked.
     */
    private int repetition = 0;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        // The title bar is set up before the intent is read, so the back handler exists as soon as
        // the initial days are shown.
        initIntent();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        // The title bar's left view returns the mask under the same key it was read from, with
        // result code 0, before closing.
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("repetition", repetition);
                setResult(0, intent);
                ClockRepetitionActivity.this.finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_repetition));
    }

    private void initIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("repetition")) {
                // The days are marked only when the extra is present; with no extra, every tick
                // view keeps the visibility set by the layout.
                repetition = getIntent().getExtras().getInt("repetition");
                setRepetition();
            }
        }
    }

    private void initView(){

    }

    // Each day is flagged by the lowest bit of its own hex digit, Monday in the lowest digit.
    private void setRepetition(){
        // This only sets ticks visible and never hides any, so it matches the mask only when the
        // tick views start hidden.
        if((repetition & 0x00000001) >0){
            rightMondayTextView.setVisibility(View.VISIBLE);
        }
        if((repetition & 0x00000010) >0){
            rightTuesdayTextView.setVisibility(View.VISIBLE);
        }
        if((repetition & 0x00000100) >0){
            rightWednesdayTextView.setVisibility(View.VISIBLE);
        }
        if((repetition & 0x00001000) >0){
            rightThursdayTextView.setVisibility(View.VISIBLE);
        }
        if((repetition & 0x00010000) >0){
            rightFridayTextView.setVisibility(View.VISIBLE);
        }
        if((repetition & 0x00100000) >0){
            rightSaturdayTextView.setVisibility(View.VISIBLE);
        }
        if((repetition & 0x01000000) >0){
            rightWeekdayTextView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.layout_monday, R.id.layout_tuesday, R.id.layout_wednesday, R.id.layout_thursday, R.id.layout_friday, R.id.layout_saturday, R.id.layout_weekday})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_monday:
                // A row's current tick visibility, not the mask, decides whether the tap is a
                // clear or a set, so view and mask stay in step only if they agreed at start.
                if (rightMondayTextView.getVisibility() == View.VISIBLE) {
                    rightMondayTextView.setVisibility(View.INVISIBLE);
                    // Each clearing mask zeroes its own day's digit and keeps only the lowest bit
                    // of the other digits; for example, 0x00000111 & 0x11111110 gives 0x00000110.
                    repetition = repetition & 0x11111110;
                } else {
                    rightMondayTextView.setVisibility(View.VISIBLE);
                    // Setting ORs in the single flag of that day, so setting a day that is already
                    // flagged changes nothing.
                    repetition = repetition | 0x00000001;
                }
                break;
            case R.id.layout_tuesday:
                if (rightTuesdayTextView.getVisibility() == View.VISIBLE) {
                    rightTuesdayTextView.setVisibility(View.INVISIBLE);
                    repetition = repetition & 0x11111101;
                } else {
                    rightTuesdayTextView.setVisibility(View.VISIBLE);
                    repetition = repetition | 0x00000010;
                }
                break;
            case R.id.layout_wednesday:
                if (rightWednesdayTextView.getVisibility() == View.VISIBLE) {
                    rightWednesdayTextView.setVisibility(View.INVISIBLE);
                    repetition = repetition & 0x11111011;
                } else {
                    rightWednesdayTextView.setVisibility(View.VISIBLE);
                    repetition = repetition | 0x00000100;
                }
                break;
            case R.id.layout_thursday:
                if (rightThursdayTextView.getVisibility() == View.VISIBLE) {
                    rightThursdayTextView.setVisibility(View.INVISIBLE);
                    repetition = repetition & 0x11110111;
                } else {
                    rightThursdayTextView.setVisibility(View.VISIBLE);
                    repetition = repetition | 0x00001000;
                }
                break;
            case R.id.layout_friday:
                if (rightFridayTextView.getVisibility() == View.VISIBLE) {
                    rightFridayTextView.setVisibility(View.INVISIBLE);
                    repetition = repetition & 0x11101111;
                } else {
                    rightFridayTextView.setVisibility(View.VISIBLE);
                    repetition = repetition | 0x00010000;
                }
                break;
            case R.id.layout_saturday:
                if (rightSaturdayTextView.getVisibility() == View.VISIBLE) {
                    rightSaturdayTextView.setVisibility(View.INVISIBLE);
                    repetition = repetition & 0x11011111;
                } else {
                    rightSaturdayTextView.setVisibility(View.VISIBLE);
                    repetition = repetition | 0x00100000;
                }
                break;
            case R.id.layout_weekday:
                if (rightWeekdayTextView.getVisibility() == View.VISIBLE) {
                    rightWeekdayTextView.setVisibility(View.INVISIBLE);
                    // The seventh flag sits in the seventh hex digit, so its clearing mask has 0
                    // in that digit: 0x01000001 & 0x10111111 gives 0x00000001.
                    repetition = repetition & 0x10111111;
                } else {
                    rightWeekdayTextView.setVisibility(View.VISIBLE);
                    repetition = repetition | 0x01000000;
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Back key-down is always consumed, and the activity finishes with the
                        // current mask as the result, so the back key never leaves without
                        // returning a value; key-up and other keys go to the normal handling.
                        handled = true;
                        Intent intent = new Intent();
                        intent.putExtra("repetition", repetition);
                        setResult(0, intent);
                        finish();
                        break;
                    default:
                        handled = super.dispatchKeyEvent(event);
                        break;
                }
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }
}
