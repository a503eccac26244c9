/*
 * Lets the user set a watch alarm's hour, minute, name and weekly repetition, then sends it to the
 * selected terminal. It is sent as a new alarm, or as a change to an existing one when the
 * launching intent carries an id. init reads the intent extras, builds two zero-padded pickers
 * and, in edit mode, presets them from the passed time, cycle, day list and name. The repetition
 * bit mask is shared state: the intent and the repetition screen's result set it, and
 * setRepetition turns it into the visible label and the comma-separated day index sent to the
 * service. Service callbacks reach the UI only through messages to ViewHandler, and the name is
 * edited in a lazily built popup whose dimming and dismissal are driven by the dispatch overrides.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.TextConfigNumberPicker;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.device.WatchKid;
import com.smarthome.service.service.device.WatchOld;
import com.smarthome.service.service.param.WatchAddAlarmParam;
import com.smarthome.service.service.param.WatchModifyAlarmParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Field;

/**
 * The layout is bound by the xUtils ContentView annotation, and each field marked ViewInject is
 * filled from that layout by xUtils view injection.
 */
@ContentView(R.layout.activity_watch_add_new_clock)
public class AddNewClockActivity extends TitleViewActivity {

    private final String TAG = "AddNewClockActivity";

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.numberpicker_first)
    private TextConfigNumberPicker firstPicker;
    @ViewInject(R.id.numberpicker_second)
    private TextConfigNumberPicker secondPicker;

    /**
     * Created once in initView; posting to it is how the service callbacks in addClock and
     * modifyClock update the screen, and every sender checks it for null first.
     */
    private ViewHandler viewHandler;
    /**
     * Picker bounds; because both minimums are 0, a picker value equals its index into hourString
     * or minString, which initEdit, addClock and modifyClock all rely on. Raising a minimum would
     * need an offset in all three places.
     */
    private int maxHour = 23;
    private int minHour = 0;
    private int maxMinute = 59;
    private int minMinute = 0;
    /**
     * Zero-padded labels built once in initView, e.g. hour 7 becomes "07"; they are shown by the
     * pickers and also joined to form the time string sent to the service.
     */
    private String[] hourString;
    private String[] minString;
    /**
     * Day bit mask: each day d from 1 to 7 owns bit 4*(d-1), so day 1 is 1, day 2 is 16 and so on
     * up to 16777216 for day 7. 0 means no repetition and 17895697, the sum of all seven bits,
     * means every day.
     */
    private int repetition = 0;

    @ViewInject(R.id.textview_clock_name)
    private TextView clockNameTextView;
    @ViewInject(R.id.textview_repetition)
    private TextView repetitionTextView;
    /**
     * Name-editing popup and its inflated content, both created on the first showPop1 call and
     * reused afterwards.
     */
    private PopupWindow editPopupWindow1;

    private View editPop1;
    private ViewHolder viewHolder;
    private PopupWindowListener popClickListener;

    /**
     * Comma-separated day numbers derived from repetition by setRepetition, e.g. mask 1|256|65536
     * gives "1,3,5"; it stays empty when there is no repetition, which makes add and modify send
     * the once cycle.
     */
    private StringBuffer index = new StringBuffer();

    /**
     * Message what codes handled by ViewHandler.
     */
    private final int FINISH_AND_REFRESH = 1001;
    private final int NAME_EMPTY = 1002;
    private final int REPETITION_EMPTY = 1003;
    private final int SHOW_ADD_PROGRESS = 1004;
    private final int SHOW_MODIFY_PROGRESS = 1005;
    private final int SHOW_DELETE_PROGRESS = 1006;
    private final int DIMISS_PROGRESS = 1007;
    private final int MODIFY_FAILED = 1008;

    /**
     * Request code for ClockRepetitionActivity, matched in onActivityResult.
     */
    private final int REPETITIONREQUEST = 2001;

    /**
     * Values of the existing alarm passed as string extras; init_id being non-null is what
     * switches the screen into modify mode, both here and on the confirm button.
     */
    private String init_id;
    private String init_time;
    private String init_cycle;
    private String init_index;
    private String init_name;
    private String init_enable;// 0、1字符

    /**
     * Order matters: initIntent must run before initView, because initView ends with initEdit,
     * which reads the init_ fields to preset the pickers and labels.
     */
    @Override
    public void init() {
        super.init();
        initTitleBar();
        initIntent();
        initView();
    }

    private void initTitleBar() {
        this.initTitleView();
        this.titleBarView.setLeftClosedView();
        this.titleBarView.setLeftViewOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        this.setCenterViewContent(this.getResources().getString(
                R.string.watch_add_new_clock_title));

        // The confirm icon modifies the alarm named by init_id when one was passed, otherwise adds
        // a new alarm.
        this.titleBarView.setImgRightOneResource(R.mipmap.watch_true);
        this.titleBarView.setImgRightOneOnclickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (init_id != null) {
                    modifyClock();
                } else {
                    addClock();
                }
            }
        });
    }

    private void initIntent() {
        // Each extra is read only if present, so a missing key leaves its field null and initEdit
        // skips that part.
        if (this.getIntent() != null
                && this.getIntent().getExtras() != null) {
            if (this.getIntent().getExtras().containsKey("id")) {
                init_id = this.getIntent().getExtras().getString("id");
            }
            if (this.getIntent().getExtras().containsKey("time")) {
                init_time = this.getIntent().getExtras().getString("time");
            }
            if (this.getIntent().getExtras().containsKey("cycle")) {
                init_cycle = this.getIntent().getExtras().getString("cycle");
            }
            if (this.getIntent().getExtras().containsKey("index")) {
                init_index = this.getIntent().getExtras().getString("index");
            }
            if (this.getIntent().getExtras().containsKey("name")) {
                init_name = this.getIntent().getExtras().getString("name");
            }
            if (this.getIntent().getExtras().containsKey("enable")) {
                init_enable = this.getIntent().getExtras().getString("enable");
            }
        }
    }

    /**
     * Configures both pickers, builds their labels, creates the helper objects and shows the
     * default name before initEdit may replace it.
     */
    private void initView() {
        if (this.viewHandler == null) {
            this.viewHandler = new ViewHandler();
        }
        setNumberPickerDividerColorAndWidth(this.firstPicker);
        setNumberPickerDividerColorAndWidth(this.secondPicker);


        this.firstPicker.setMaxValue(maxHour);
        this.firstPicker.setMinValue(minHour);
        this.secondPicker.setMaxValue(maxMinute);
        this.secondPicker.setMinValue(minMinute);

        // Labels are built only once; the count is max minus min plus one, so 24 hour labels from
        // "00" to "23" and 60 minute labels from "00" to "59".
        if (this.hourString == null) {
            this.hourString = new String[this.maxHour - this.minHour + 1];
            for (int g = 0; g < this.hourString.length; g++) {
                this.hourString[g] = ((this.minHour + g) < 10 ? "0" : "")
                        + (this.minHour + g);
            }
        }

        if (this.minString == null) {
            this.minString = new String[this.maxMinute - this.minMinute + 1];
            for (int s = 0; s < this.minString.length; s++) {
                this.minString[s] = ((this.minMinute + s) < 10 ? "0" : "")
                        + (this.minMinute + s);
            }
        }
        // The displayed labels replace the plain numbers, so each array's length must equal that
        // picker's max minus min plus one.
        this.firstPicker.setDisplayedValues(this.hourString);
        this.secondPicker.setDisplayedValues(this.minString);

        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }
        if (popClickListener == null) {
            popClickListener = new PopupWindowListener();
        }
        // Default name for a new alarm; in edit mode initEdit overwrites it with init_name.
        this.clockNameTextView.setText(this.getResources().getString(
                R.string.watch_clock_default_name));

        this.initEdit();
    }

    /**
     * Presets the screen only in edit mode, that is when an id was passed.
     */
    private void initEdit() {
        if (this.init_id != null) {
            if (this.init_time != null) {
                try {
                    // init_time is split on a colon, e.g. "07:05", and each part is matched
                    // against the padded labels; a part that matches nothing leaves its picker
                    // unchanged, and a string without a colon is swallowed by the catch.
                    String hourinit = this.init_time.split(":")[0];
                    String mininit = this.init_time.split(":")[1];
                    for (int i = 0; i < hourString.length; i++) {
                        if (hourinit.equals(hourString[i])) {
                            firstPicker.setValue(i);
                        }
                    }
                    for (int i = 0; i < minString.length; i++) {
                        if (mininit.equals(minString[i])) {
                            secondPicker.setValue(i);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (this.init_cycle != null) {
                // Cycle once leaves the mask at 0, day sets all seven bits, and week ORs in one
                // bit for each day digit found in init_index, e.g. "2,4" gives 16|4096 = 4112.
                if (this.init_cycle.equals("once")) {
                    this.repetition = 0;
                }
                if (this.init_cycle.equals("day")) {
                    this.repetition = 17895697;
                }
                if (this.init_cycle.equals("week")) {
                    if (this.init_index.contains("1")) {
                        this.repetition = this.repetition | 1;
                    }
                    if (this.init_index.contains("2")) {
                        this.repetition = this.repetition | 16;
                    }
                    if (this.init_index.contains("3")) {
                        this.repetition = this.repetition | 256;
                    }
                    if (this.init_index.contains("4")) {
                        this.repetition = this.repetition | 4096;
                    }
                    if (this.init_index.contains("5")) {
                        this.repetition = this.repetition | 65536;
                    }
                    if (this.init_index.contains("6")) {
                        this.repetition = this.repetition | 1048576;
                    }
                    if (this.init_index.contains("7")) {
                        this.repetition = this.repetition | 16777216;
                    }
                }
                // Recomputes the label and index from the mask, so a modify without a new choice
                // sends the same day list the alarm already had.
                setRepetition();
            }
            if (this.init_name != null) {
                this.clockNameTextView.setText(this.init_name);
            }
        }
    }

    /**
     * Uses reflection on the fields declared by TextConfigNumberPicker to set the selection
     * divider to a black drawable and its height to 1; a failure to set either is ignored, and the
     * scan stops once the height field is handled.
     */
    private void setNumberPickerDividerColorAndWidth(
            TextConfigNumberPicker numBerPicker) {
        NumberPicker picker = (NumberPicker) numBerPicker;
        Field[] pickerFields = TextConfigNumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(this.getResources().getColor(R.color.black)));
                } catch (Exception e) {

                }
            }
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, 1);
                } catch (Exception e) {

                }
                break;
            }
        }
        // Every change to a new value makes the picker perform a click, so any click listener on
        // it fires on scroll.
        numBerPicker
                .setOnValueChangedListener(new OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int arg1, int arg2) {
                        picker.performClick();
                    }
                });
    }

    /**
     * Bound to the repetition and name rows through the xUtils OnClick annotation.
     */
    @OnClick({ R.id.layout_repetition, R.id.layout_clock_name })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_repetition:
                // The current mask is passed so the repetition screen can start from it; the
                // chosen mask comes back in onActivityResult under the same key.
                this.startActivityForResult(new Intent(this,
                                ClockRepetitionActivity.class).putExtra("repetition",
                        this.repetition), REPETITIONREQUEST);
                break;
            case R.id.layout_clock_name:
                this.showPop1();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds both the visible day label and the index from repetition, clearing index first so
     * repeated calls do not pile up numbers.
     */
    private void setRepetition() {
        StringBuffer getDays = new StringBuffer();
        this.index.delete(0, this.index.length());
        // 0 shows the no-repetition text and leaves index empty; the full mask shows the every-day
        // text and writes all seven numbers.
        if (this.repetition == 0) {
            getDays.append(
                    this.getResources().getString(R.string.watch_no_repetition));
            this.index.append("");
        } else if (17895697 == this.repetition) {
            getDays.append(
                    this.getResources().getString(R.string.watch_every_day));
            this.index.append("1,2,3,4,5,6,7");
        } else {
            // Any other mask is tested one bit at a time from day 1 to day 7, so index stays
            // ascending, and a comma goes before a number only when index already holds one; e.g.
            // 16|65536 gives "2,5" and two day names each followed by a space.
            if ((this.repetition & 1) > 0) {
                getDays.append(
                        this.getResources().getString(R.string.watch_every_monday))
                        .append(" ");
                this.index.append("1");
            }
            if ((this.repetition & 16) > 0) {
                getDays.append(
                        this.getResources().getString(R.string.watch_every_tuesday))
                        .append(" ");
                if (this.index.length() > 0) {
                    this.index.append(",");
                }
                this.index.append("2");
            }
            if ((this.repetition & 256) > 0) {
                getDays.append(this.getResources().getString(
                        R.string.watch_every_wednesday)).append(" ");
                if (this.index.length() > 0) {
                    this.index.append(",");
                }
                this.index.append("3");
            }
            if ((this.repetition & 4096) > 0) {
                getDays.append(this.getResources().getString(
                        R.string.watch_every_thursday)).append(" ");
                if (this.index.length() > 0) {
                    this.index.append(",");
                }
                this.index.append("4");
            }
            if ((this.repetition & 65536) > 0) {
                getDays.append(
                        this.getResources().getString(R.string.watch_every_friday))
                        .append(" ");
                if (this.index.length() > 0) {
                    this.index.append(",");
                }
                this.index.append("5");
            }
            if ((this.repetition & 1048576) > 0) {
                getDays.append(this.getResources().getString(
                        R.string.watch_every_saturday)).append(" ");
                if (this.index.length() > 0) {
                    this.index.append(",");
                }
                this.index.append("6");
            }
            if ((this.repetition & 16777216) > 0) {
                getDays.append(this.getResources().getString(
                        R.string.watch_every_weekday)).append(" ");
                if (this.index.length() > 0) {
                    this.index.append(",");
                }
                this.index.append("7");
            }
        }
        this.repetitionTextView.setText(getDays.toString());
    }

    /**
     * Validates the input and submits a new alarm for the selected terminal.
     */
    private void addClock() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            TermInfo termInfo = Service.getInstance().getTermManager()
                    .getSelectedTerminal();
            // Only WatchOld terminals require a day index; with no day chosen the add stops after
            // a toast.
            if (termInfo instanceof WatchOld) {
                if (this.index == null || this.index.toString().isEmpty()) {
                    if (this.viewHandler != null) {
                        this.viewHandler
                                .sendEmptyMessage(REPETITION_EMPTY);
                    }
                    return;
                }
            } else if (termInfo instanceof WatchKid) {

            }
        }
        // An empty name stops here with a toast; otherwise a selected terminal with a user name is
        // needed before anything is sent, and without one the method returns silently.
        if (this.clockNameTextView.getText().toString().isEmpty()) {
            if (this.viewHandler != null) {
                this.viewHandler.sendEmptyMessage(NAME_EMPTY);
            }
        } else {
            if (Service.getInstance().getTermManager()
                    .getSelectedTerminal() != null
                    && Service.getInstance().getTermManager()
                    .getSelectedTerminal().getUserName() != null) {
                WatchAddAlarmParam param = new WatchAddAlarmParam();
                param.setName(this.clockNameTextView.getText().toString());

                // Time is the two padded labels joined with no separator, e.g. hour 7 and minute 5
                // give "0705".
                param.setTime(this.hourString[this.firstPicker.getValue()]
                        + this.minString[this.secondPicker.getValue()]);
                // The cycle defaults to week and falls back to once when index is empty, which
                // matches a mask of 0.
                param.setCycle(param.getWeek());
                if (this.index != null) {
                    param.setIndex(this.index.toString());
                }
                if (this.index == null || this.index.toString().isEmpty()) {
                    param.setCycle(param.getOnce());
                }
                param.setEnable(true);

                // The progress dialog is requested through the handler before the request starts.
                if (this.viewHandler != null) {
                    this.viewHandler.sendEmptyMessage(SHOW_ADD_PROGRESS);
                }
                // The callback queues its messages in order: an error toast when the result code
                // differs from the OK code, then finish with result 0, then dismissal of the
                // progress dialog; finish is queued whatever the result.
                Service.getInstance().watchAddAlarm(
                        Service.getInstance().getTermManager()
                                .getSelectedTerminal().getUserName(),
                        param, "Watches",
                        "1.0",
                        new ServiceResultProcessor() {

                            @Override
                            public void process(ServiceResult serviceResult) {
                                if (serviceResult != null
                                        && serviceResult instanceof GeneralHttpResult) {
                                    final GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                    if (result.getRESULT_OK() != result.getResultCode()) {
                                        if (viewHandler != null) {
                                            Message message = new Message();
                                            Bundle data = new Bundle();
                                            data.putString("message", result.getMessage());
                                            message.setData(data);
                                            message.what = MODIFY_FAILED;
                                            viewHandler.sendMessage(message);
                                        }
                                    }
                                }
                                if (viewHandler != null) {
                                    viewHandler.sendEmptyMessage(FINISH_AND_REFRESH);
                                }
                                if (viewHandler != null) {
                                    viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds the same request as addClock plus the alarm id; it has no empty-name or WatchOld day
     * check.
     */
    private void modifyClock() {
        if (Service.getInstance().getTermManager()
                .getSelectedTerminal() != null
                && Service.getInstance().getTermManager()
                .getSelectedTerminal().getUserName() != null) {
            WatchModifyAlarmParam param = new WatchModifyAlarmParam();
            param.setId(this.init_id);
            param.setName(this.clockNameTextView.getText().toString());
            param.setTime(this.hourString[this.firstPicker.getValue()]
                    + this.minString[this.secondPicker.getValue()]);
            param.setCycle(param.getWeek());
            if (this.index != null) {
                param.setIndex(this.index.toString());
            }
            if (this.index == null || this.index.toString().isEmpty()) {
                param.setCycle(param.getOnce());
            }
            // The enabled state is kept from the intent: true only when init_enable contains "1",
            // and false when the extra was absent.
            if (this.init_enable != null) {
                param.setEnable(this.init_enable.contains("1"));
            } else {
                param.setEnable(false);
            }
            if (this.viewHandler != null) {
                this.viewHandler.sendEmptyMessage(SHOW_MODIFY_PROGRESS);
            }
            // The callback follows the same order as in addClock: optional error toast, then
            // finish with result 0, then dismissal of the progress dialog.
            Service.getInstance().watchModifyAlarm(
                    Service.getInstance().getTermManager()
                            .getSelectedTerminal().getUserName(),
                    param, "Watches",
                    "1.0",
                    new ServiceResultProcessor() {

                        @Override
                        public void process(ServiceResult serviceResult) {
                            if (serviceResult != null
                                    && serviceResult instanceof GeneralHttpResult) {
                                final GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                if (result.getRESULT_OK() != result.getResultCode()) {
                                    if (viewHandler != null) {
                                        Message message = new Message();
                                        Bundle data = new Bundle();
                                        data.putString("message", result.getMessage());
                                        message.setData(data);
                                        message.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(message);
                                    }
                                }
                            }
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(FINISH_AND_REFRESH);
                            }
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REPETITIONREQUEST:
                // The picked mask is taken only for result code 0 with a repetition extra;
                // anything else keeps the current mask and label.
                if (resultCode == 0 && data != null && data.getExtras() != null
                        && data.getExtras().containsKey("repetition")) {
                    this.repetition = data.getExtras().getInt("repetition");
                    setRepetition();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the looper of the thread that created it in initView, so UI work requested from the
     * service callbacks runs there, in the order the messages were sent.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FINISH_AND_REFRESH:
                    // Hands result code 0 with no data back to the caller before closing.
                    AddNewClockActivity.this.setResult(0, null);
                    AddNewClockActivity.this.finish();
                    break;
                case NAME_EMPTY:
                    ToastUtils.showToast(
                            AddNewClockActivity.this.getResources().getString(
                                    R.string.watch_alarm_name_empty));
                    break;
                case REPETITION_EMPTY:
                    ToastUtils.showToast(AddNewClockActivity.this
                            .getResources().getString(
                                    R.string.watch_alarm_repetition_empty));
                    break;
                case SHOW_ADD_PROGRESS:
                    AddNewClockActivity.this.showProgressDialog(
                            AddNewClockActivity.this.getResources().getString(
                                    R.string.watch_adding), true);
                    break;
                case SHOW_MODIFY_PROGRESS:
                    AddNewClockActivity.this.showProgressDialog(
                            AddNewClockActivity.this.getResources().getString(
                                    R.string.watch_modifying), true);
                    break;
                case SHOW_DELETE_PROGRESS:
                    AddNewClockActivity.this.showProgressDialog(
                            AddNewClockActivity.this.getResources().getString(
                                    R.string.watch_deleteing), true);
                    break;
                case DIMISS_PROGRESS:
                    AddNewClockActivity.this.dimissProgress();
                    break;
                // Shows the server's message only when it is present and non-empty; otherwise the
                // failure shows no toast.
                case MODIFY_FAILED:
                    if (msg.getData() != null && msg.getData().containsKey("message")
                            && msg.getData().getString("message") != null && !msg.getData().getString("message").isEmpty()) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * PopupWindow点击事件类
     */
    class PopupWindowListener implements OnClickListener {

        /**
         * Cancel closes the keyboard and dismisses; commit also copies the edited text into the
         * name label, which addClock and modifyClock read later.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel_edit:
                    if (viewHolder.contentEditText1 != null) {
                        CommonUtils.closeKeyboard(getApplicationContext(),
                                viewHolder.contentEditText1);
                    }
                    dimissPop();
                    break;
                case R.id.textview_commit_edit:
                    if (viewHolder.contentEditText1 != null) {
                        CommonUtils.closeKeyboard(getApplicationContext(),
                                viewHolder.contentEditText1);
                        clockNameTextView
                                .setText(viewHolder.contentEditText1.getText()
                                        .toString());
                    }
                    dimissPop();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the popup's EditText once showPop1 has inflated the content.
     */
    class ViewHolder {
        private EditText contentEditText1;
    }

    /**
     * The popup content is inflated and wired only on first use.
     */
    private void showPop1() {
        if (editPop1 == null) {
            editPop1 = LayoutInflater.from(this).inflate(
                    R.layout.pop_watch_device_setting_edit1, null);
            if (viewHolder != null) {
                viewHolder.contentEditText1 = (EditText) editPop1
                        .findViewById(R.id.edittext_content);
            }
            ((TextView) editPop1.findViewById(R.id.textview_title))
                    .setText(this.getResources().getString(R.string.watch_clock_name));
            if (popClickListener != null) {
                editPop1.findViewById(R.id.textview_cancel_edit)
                        .setOnClickListener(popClickListener);
                editPop1.findViewById(R.id.textview_commit_edit)
                        .setOnClickListener(popClickListener);
            }
        }

        // Each opening refills the field from the current name label and puts the cursor at its
        // end.
        if (viewHolder != null && viewHolder.contentEditText1 != null) {
            viewHolder.contentEditText1
                    .setText(this.clockNameTextView.getText().toString());
            viewHolder.contentEditText1.setSelection(viewHolder.contentEditText1
                    .getText().toString().length());
        }

        if (editPopupWindow1 == null) {
            // Width is the window width minus 100 dp and height wraps the content; it is focusable
            // so the EditText can take input, with resize mode for the soft keyboard.
            editPopupWindow1 = new PopupWindow(editPop1, (int) (this
                    .getWindowWith() - dp2px(100)),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            editPopupWindow1.setOutsideTouchable(false);
            editPopupWindow1.setTouchable(true);
            // Restores full opacity whenever the popup closes, whichever path dismissed it.
            editPopupWindow1.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            editPopupWindow1.setFocusable(true);
            editPopupWindow1
                    .setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_ADJUST_RESIZE);
        }
        // Dims the window to 0.7 and shows the popup centered over the title bar, but shows it
        // only while the activity is neither finishing nor destroyed.
        if (!editPopupWindow1.isShowing()) {
            this.setBackgroundAlpha(0.7f);
            if (!AddNewClockActivity.this.isFinishing() && !AddNewClockActivity.this.isDestroyed())
                editPopupWindow1.showAtLocation(titleBarView, Gravity.CENTER,
                    0, 0);
        }
    }

    /**
     * Dismissing fires the dismiss listener, which resets the background alpha.
     */
    private void dimissPop() {
        if (editPopupWindow1 != null && editPopupWindow1.isShowing()) {
            editPopupWindow1.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispathTouch = false;
        // While the popup is showing, any touch on the activity only closes it and is reported as
        // handled, so no view underneath receives it.
        if (editPopupWindow1 != null && editPopupWindow1.isShowing()) {
            editPopupWindow1.dismiss();
            dispathTouch = true;
        } else {
            dispathTouch = super.dispatchTouchEvent(ev);
        }
        return dispathTouch;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 捕获back键，在展示PopupWindow时，捕获并让PopupWindow消失
        boolean dispathKey = false;
        // Only the key-down of back is intercepted; every other key, and back with no popup
        // showing, goes through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && editPopupWindow1 != null && editPopupWindow1.isShowing()) {
            editPopupWindow1.dismiss();
            dispathKey = true;
        } else {
            dispathKey = super.dispatchKeyEvent(event);
        }
        return dispathKey;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // The dimming comes from the window's own alpha, 0.7 while the popup shows and 1.0 after;
        // FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
    }
}
