/*
 * Shows and edits a camera's recording settings: an on/off switch plus a start and an end time. On
 * init it sets up the title bar with a save action, gets a device node for the selected terminal,
 * registers itself as the config callback and asks the device for the current settings. onCfgMsg
 * parses the reply into recordReq, and refreshRecord copies it into the views. Tapping a time
 * opens a shared popup whose hour and minute pickers write "HH:mm" back to the chosen text view.
 * Saving parses both text views back into recordReq and sends it, and a success reply goes through
 * ViewHandler to show a toast and close the screen.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.TextConfigNumberPicker;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

/**
 * 录像设置
 */

@ContentView(R.layout.activity_mengwa_record_setting)
public class RecordSettingActivity extends TitleViewActivity implements NetDevManager.CBOnCfgMsg {
    private final String TAG  = RecordSettingActivity.class.getSimpleName();
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.switchbtn_switch)
    private SwitchButton switchSwitchBtn;

    @ViewInject(R.id.textview_starttime)
    private TextView startTimeTextView;

    @ViewInject(R.id.textview_endtime)
    private TextView endTimeTextView;

    /**
     * One manager instance is used both to request and send settings and to deliver replies to
     * onCfgMsg.
     */
    private NetDevManager manager = NetDevManager.getInstance();

    private ViewHandler viewHandler;
    private NetDevManager.DevNode devNode;
    /**
     * Stays null until a settings reply is parsed; refreshRecord and saveRecord both do nothing
     * while it is null, so pressing save before that reply sends nothing.
     */
    private CppStruct.SMsgAVIoctrlGetRecordReq recordReq;

    private SwitchChangeListener switchChangeListener;
    private TimePopListener timePopListener;
    private PopupWindow timePopupWindow;
    private View timePop, sensityPop;

    /**
     * Tells the shared popup which text view it edits; onClick sets it before showTimePop, and
     * initPopView and setTime read it.
     */
    private Type type = Type.startTime;

    /**
     * Picker bounds: hours run 0 to 23 and minutes 0 to 59.
     */
    private int maxHour = 23;
    private int minHour = 0;
    private int maxMinute = 59;
    private int minMinute = 0;

    @Override
    public void init() {
        // getRecord runs last because it needs devNode from initDevice, and its reply comes back
        // through the callback that initDevice registers.
        initTitleBar();
        initView();
        initDevice();
        getRecord();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_record_setting));
        titleBarView.setRightViewContent(getResources().getString(R.string.save_hint));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord();
            }
        });
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (switchChangeListener == null) {
            switchChangeListener = new SwitchChangeListener();
        }
        switchSwitchBtn.setOnCheckedChangeListener(switchChangeListener);
    }


    private void initDevice() {
        DevItem item = new DevItem();
        // The device ID is set only when a terminal is selected and its uid is non-null; otherwise
        // the item is built without an ID.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null) {
            item.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
        }
        item.setDevName("DemoDev");
        item.setUser("admin");
        item.setPass("<DEVICE_PASSWORD>");

        devNode = manager.getNode(item);
        // Registers this activity so that replies for getConfig and setConfig arrive in onCfgMsg.
        manager.setConfigCB(this);
    }


    // request the current record configuration from the device
    private void getRecord() {
        // Nothing is returned here; the reply arrives later in onCfgMsg, which fills recordReq and
        // refreshes the views.
        manager.getConfig(devNode, 786, null);
    }

    private void refreshRecord() {
        if (recordReq != null) {
            // Only a recordType of exactly 1 turns the switch on; any other value leaves it off.
            switchSwitchBtn.setChecked((1 == recordReq.recordType) ? true : false);
            // Hours and minutes below 10 get a leading zero, so startHour 7 and startMins 5 show
            // as "07:05"; saveRecord and initPopView parse this same format back.
            startTimeTextView.setText(((recordReq.startHour < 10) ? "0" : "") + recordReq.startHour + ":" + ((recordReq.startMins < 10) ? "0" : "") + recordReq.startMins);
            endTimeTextView.setText(((recordReq.closeHour < 10) ? "0" : "") + recordReq.closeHour + ":" + ((recordReq.closeMins < 10) ? "0" : "") + recordReq.closeMins);
        }

    }

    private void saveRecord() {
        if (recordReq != null) {
            // The switch state is stored as 1 for on and 0 for off.
            recordReq.recordType = (switchSwitchBtn.isChecked()) ? 1 : 0;
            try {
                // Each time text is split on ":" and both parts are parsed, so "07:05" gives 7 and
                // 5. The start fields are assigned only after both start parts parse; if parsing
                // the end fails, the start fields are already updated and the end fields keep
                // their earlier values.
                int sh = Integer.parseInt(startTimeTextView.getText().toString().split(":")[0]);
                int sm = Integer.parseInt(startTimeTextView.getText().toString().split(":")[1]);
                recordReq.startHour = sh;
                recordReq.startMins = sm;
                int eh = Integer.parseInt(endTimeTextView.getText().toString().split(":")[0]);
                int em = Integer.parseInt(endTimeTextView.getText().toString().split(":")[1]);
                recordReq.closeHour = eh;
                recordReq.closeMins = em;
            } catch (Exception exception) {

            }

            // send the updated record configuration to the device
            manager.setConfig(devNode, 784, CppStruct.toBuffer(recordReq));

        }

    }

    /**
     * The arrow image and the time text both open the same popup for their row.
     */
    @OnClick({R.id.img_starttime_arrow, R.id.textview_starttime, R.id.img_endtime_arrow, R.id.textview_endtime})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_starttime_arrow:
            case R.id.textview_starttime:
                type = Type.startTime;
                showTimePop();
                break;

            case R.id.img_endtime_arrow:
            case R.id.textview_endtime:
                type = Type.endTime;
                showTimePop();
                break;
        }
    }

    private enum Type {startTime, endTime}

    /**
     * The popup view and its holder are built once and reused; initPopView runs on every show, so
     * the title and picker values follow the current type.
     */
    private void showTimePop() {
        if (timePop == null) {
            timePop = LayoutInflater.from(RecordSettingActivity.this).inflate(R.layout.pop_choose_time, null);
            if (timePopListener == null) {
                timePopListener = new TimePopListener();
            }
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) timePop.findViewById(R.id.textview_title);
                viewHolder.numberPickerFirst = (TextConfigNumberPicker) timePop.findViewById(R.id.numberpicker_first);
                viewHolder.numberPickerSecond = (TextConfigNumberPicker) timePop.findViewById(R.id.numberpicker_second);
                viewHolder.cancelTextView = (TextView) timePop.findViewById(R.id.textview_cancel);
                viewHolder.affirmTextView = (TextView) timePop.findViewById(R.id.textview_affirm);
                viewHolder.numberPickerFirst.setOnClickListener(timePopListener);
                viewHolder.numberPickerSecond.setOnClickListener(timePopListener);
                viewHolder.cancelTextView.setOnClickListener(timePopListener);
                viewHolder.affirmTextView.setOnClickListener(timePopListener);
            }
        }
        initPopView();
        if (timePopupWindow == null) {
            // The popup is 50dp narrower than the window and as tall as its content.
            int popWidth = (int) (getWindowWith() - dp2px(50));
            timePopupWindow = new PopupWindow(timePop, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            timePopupWindow.setOutsideTouchable(false);
            timePopupWindow.setTouchable(true);
            // Dismissing the popup in any way restores the full alpha of the activity window.
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            timePopupWindow.setFocusable(true);
            timePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!timePopupWindow.isShowing()) {
            // The window is dimmed before showing, and the popup is shown only if the activity is
            // not finishing or destroyed.
            setBackgroundAlpha(0.7f);
            if (!isFinishing() && !isDestroyed()) {
                timePopupWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, (int) dp2px(10));
            }
        }
    }

    /**
     * Sets the alpha of the activity window: 0.7 while the popup is up, and 1 again when it is
     * dismissed.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    private ViewHolder viewHolder;

    /**
     * Holds the popup's views, looked up once in showTimePop and reused on later shows.
     */
    class ViewHolder {
        private TextView titleTextView;
        private TextConfigNumberPicker numberPickerFirst;
        private TextConfigNumberPicker numberPickerSecond;
        private TextView cancelTextView;
        private TextView affirmTextView;
    }

    private void initPopView() {
        // Both cases use the same full picker range, so the end time is not limited by the start
        // time.
        switch (type) {
            case startTime:
                viewHolder.titleTextView.setText(getResources().getString(R.string.mengwa_camera_start_time));
                initNumberPicker(minHour,minMinute);
                try {
                    int sh = Integer.parseInt(startTimeTextView.getText().toString().split(":")[0]);
                    int sm = Integer.parseInt(startTimeTextView.getText().toString().split(":")[1]);
                    setHourAndMinute(sh, sm);
                } catch (Exception exception) {
                    // If the text cannot be parsed as "H:M", the pickers fall back to 00:00.
                    setHourAndMinute(0, 0);
                }

                break;

            case endTime:
                viewHolder.titleTextView.setText(getResources().getString(R.string.mengwa_camera_end_time));
                initNumberPicker(minHour,minMinute);
                try {

                    int eh = Integer.parseInt(endTimeTextView.getText().toString().split(":")[0]);
                    int em = Integer.parseInt(endTimeTextView.getText().toString().split(":")[1]);
                    setHourAndMinute(eh, em);
                } catch (Exception exception) {
                    setHourAndMinute(0, 0);
                }

                break;
        }
    }

    /**
     * The first picker holds the hour and the second holds the minute.
     */
    private void setHourAndMinute(int h,int m){
        viewHolder.numberPickerFirst.setValue(h);
        viewHolder.numberPickerSecond.setValue(m);
    }

    /**
     * The number of displayed labels must equal the picker range: with a start of 0 this is 23 - 0
     * + 1 = 24 hour labels and 59 - 0 + 1 = 60 minute labels.
     */
    private void initNumberPicker(int startHour,int startMin) {
        viewHolder.numberPickerFirst.setMaxValue(maxHour);
        viewHolder.numberPickerFirst.setMinValue(startHour);
        String hourString[] = new String[maxHour - startHour + 1];
        dataChange(hourString, getResources().getString(R.string.mengwa_camera_hour), startHour);
        viewHolder.numberPickerFirst.setDisplayedValues(hourString);

        viewHolder.numberPickerSecond.setMaxValue(maxMinute);
        viewHolder.numberPickerSecond.setMinValue(startMin);
        String minuteString[] = new String[maxMinute - startMin + 1];
        dataChange(minuteString, getResources().getString(R.string.mengwa_camera_min), startMin);
        viewHolder.numberPickerSecond.setDisplayedValues(minuteString);
    }

    private void initNubmerMinute(int startMin) {
        viewHolder.numberPickerSecond.setMaxValue(maxMinute);
        viewHolder.numberPickerSecond.setMinValue(startMin);
        String minuteString[] = new String[maxMinute - startMin + 1];
        dataChange(minuteString, getResources().getString(R.string.mengwa_camera_min), startMin);
        viewHolder.numberPickerSecond.setDisplayedValues(minuteString);
    }

    /**
     * Fills the array with zero-padded labels counting up from begin; with begin 0 it writes "00",
     * "01" up to "09", then "10" onward, each followed by the unit string.
     */
    private void dataChange(String stringArray[], String unit, int begin) {
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = ((begin < 10) ? ("0" + begin) : (begin)) + unit;
            begin++;
        }
    }

    /**
     * startT is the hour from the first picker and endT is the minute from the second; hour 9 and
     * minute 30 are written as "09:30" into the text view chosen by type.
     */
    private void setTime() {
        int startT = viewHolder.numberPickerFirst.getValue();
        int endT = viewHolder.numberPickerSecond.getValue();
        switch (type) {
            case startTime:
                startTimeTextView.setText(((startT < 10) ? ("0" + startT) : (startT)) + ":" + ((endT < 10) ? ("0" + endT) : (endT)));
                break;
            case endTime:
                endTimeTextView.setText(((startT < 10) ? ("0" + startT) : (startT)) + ":" + ((endT < 10) ? ("0" + endT) : (endT)));
                break;
        }
    }

    private void dismissTimePop() {
        if (timePopupWindow != null && timePopupWindow.isShowing()) {
            timePopupWindow.dismiss();
        }
    }

    /**
     * While the popup is showing, a touch that reaches the activity only dismisses it and is
     * consumed, so it does not reach the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isConsume = false;
        if (timePopupWindow != null && timePopupWindow.isShowing()) {
            timePopupWindow.dismiss();
            isConsume = true;
        } else {
            isConsume = super.dispatchTouchEvent(ev);
        }
        return isConsume;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsume = false;
        // Only the back key's ACTION_DOWN closes a showing popup; the key's other events and all
        // other keys go through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && timePopupWindow != null && timePopupWindow.isShowing()) {
            timePopupWindow.dismiss();
            isConsume = true;
        } else {
            isConsume = super.dispatchKeyEvent(event);
        }
        return isConsume;
    }


    /**
     * The pickers also get this listener, but only the cancel and confirm ids are handled here.
     */
    class TimePopListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    dismissTimePop();
                    break;

                case R.id.textview_affirm:
                    dismissTimePop();
                    // The pickers keep their values after the popup is dismissed, so setTime still
                    // reads the chosen time.
                    setTime();
                    break;
            }
        }
    }

    class SwitchChangeListener implements SwitchButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            switch (view.getId()) {

            }
        }
    }

    /**
     * The type parameter here is the message type and hides the type field that selects start or
     * end.
     */
    @Override
    public void onCfgMsg(String devID, int type, byte[] body) {
        switch (type) {
            // reply to the set request
            case 785:
                if (viewHandler != null) {
                    // The success handling goes through viewHandler, so the toast and finish run
                    // on that handler's thread and not in this callback.
                    viewHandler.sendEmptyMessage(MODIFY_SUCCESS);
                }
                break;

            // reply carrying the record configuration
            case 787:
                // The reply body is parsed into a new recordReq, which replaces the earlier one;
                // refreshRecord then shows it and saveRecord later edits and sends it.
                recordReq = CppStruct.fromBuffer(body, CppStruct.SMsgAVIoctrlGetRecordReq.class);
                refreshRecord();
                break;
        }
    }

    private final int MODIFY_SUCCESS = 1001;

    /**
     * Created in initView with the no-argument constructor, so it is bound to the looper of the
     * thread that ran init; on a success message it shows a toast and closes the screen.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MODIFY_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.modify_success));
                    finish();
                    break;
            }
        }
    }
}
