/*
 * Shows one selected gas alarm terminal's indoor readings (TVOC, CO, temperature, humidity and CH4
 * status), its alarm state and the outdoor weather, and links to its log, SIM, detection, setting,
 * version and share screens. init wires the title menu, reads the terminal's cached warning byte,
 * restores the tip switch, registers a receiver for live alarm states and starts a background
 * upgrade check. While the activity is resumed, a worker thread polls the terminal's parameters
 * and hands each result to refreshUI on the UI thread. refreshUI draws the circles, and
 * coWorningAndch4Worning then sets the alarm header. The coWorning, ch4Worning and worning flags
 * are shared by the receiver, the polling thread and the UI runnables. When both CO and CH4 alarm,
 * a Timer sends MHandler a message every two seconds to flip the two-page scroll layout, and
 * onDestroy unregisters the receiver, cancels the timer and drops the handler.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.DeviceDetectionActivity;
import com.garlefen.smarthome.ui.device.common.DevicesShareActivity;
import com.garlefen.smarthome.ui.device.common.TermUpgradeManager;
import com.garlefen.smarthome.ui.device.common.TermVersionActivity;
import com.garlefen.smarthome.ui.view.layout.ScrollLayout;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.CircleWithThreePointLayout;
import com.garlefen.smarthome.ui.view.widget.RoundProgressBar;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.data.RealTimeWeatherData;
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmGsmPro;
import com.smarthome.service.service.device.GasAlarmGsmPro_zigbee;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.result.EnvironmentalTipsResult;
import com.smarthome.service.service.result.QueryRealTimeWeatherResult;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.service.result.TermDetectionResult;
import com.smarthome.service.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_gas_alarm_v2)
public class GasAlarmActivityV2 extends TitleViewActivity {

    private static final String TAG = "GasAlarmActivityV2";
    /**
     * MHandler message code that dismisses AlertTool's dialog; it must differ from
     * VIEWGROUPREFRESH (0), because both go through the same switch in handleMessage.
     */
    private static final int CLOSE = 1000;
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.temp_circle)
    private RoundProgressBar tempCircle;
    @ViewInject(R.id.temp_text02)
    private TextView tempText02;

    @ViewInject(R.id.tvoc_circle)
    private RoundProgressBar tvocCircle;
    @ViewInject(R.id.tvoc_text02)
    private TextView tvocText02;

    @ViewInject(R.id.humidity_circle)
    private RoundProgressBar humidityCircle;
    @ViewInject(R.id.humidity_text02)
    private TextView humidityText02;

    @ViewInject(R.id.gas_alarm_info_title_bg)
    private RelativeLayout gasAlarmInfoTitleLayout;
    @ViewInject(R.id.close_alarm_img)
    private ImageView closeAlarmImg;
    @ViewInject(R.id.close_alarm_text)
    private TextView closeAlarmText;
    @ViewInject(R.id.ch4_text02)
    private TextView ch4Text02;
    @ViewInject(R.id.ch4_text03)
    private TextView ch4Text03;
    @ViewInject(R.id.co_circle)
    private RoundProgressBar coCircle;
    @ViewInject(R.id.co_text02)
    private TextView coText02;

    @ViewInject(R.id.gas_alarm_info_current_outside_pm2)
    private TextView outsidePM2;
    @ViewInject(R.id.gas_alarm_info_current_outside_pm10)
    private TextView outsidePM10;
    @ViewInject(R.id.gas_alarm_info_current_outside_temp)
    private TextView outsideTemp;
    @ViewInject(R.id.gas_alarm_info_current_outside_humidity)
    private TextView outsideHumidity;
    @ViewInject(R.id.gas_alarm_info_current_outside_co)
    private TextView outsideCO;

    @ViewInject(R.id.gas_alarm_info_current_tip_btn)
    private SwitchButton tipBtn;
    @ViewInject(R.id.gas_alarm_info_current_data_tip_text)
    private TextView tipText;

    @ViewInject(R.id.layout_env_tip)
    private RelativeLayout envTipLayout;

    /**
     * Inflated on the first menu tap and then reused, so the listeners and the SIM-item hiding set
     * at inflation stay in force.
     */
    private View popMenu;
    /**
     * Created lazily by showPopMenu; dispatchTouchEvent and onKeyDown check it for null before
     * dismissing it.
     */
    private PopupWindow popupWindow;
    /**
     * Loop condition of the polling thread; onResume sets it to true and onPause sets it to false.
     */
    private boolean threadContinue = true;
    /**
     * Counts checkParameter calls. onResume resets it to 0, so the first poll after resuming also
     * sends termRefreshData.
     */
    private int num = 0;
    /**
     * onDestroy sets this to null, and the timer task reads that null as its signal to cancel
     * itself.
     */
    private MHandler mHandler = new MHandler(this);
    /**
     * Page index fed to setToScreen; reset to 0 each time startViewGroupTimer starts a new timer.
     */
    private int viewGroupPosition = 0;
    private TermUpgradeManager termUpgradeManager;
    /**
     * coWorning and ch4Worning mirror the two low bits of the warning byte or the per-model
     * warning getters. worning decides how long the polling thread sleeps, and it is cleared by a
     * zero state or by a successful alarm cancel.
     */
    private boolean coWorning = false;
    private boolean ch4Worning = false;
    private boolean worning = false;

    /**
     * A two-page layout that is made visible only while CO and CH4 both alarm; the page timer
     * flips it between pages 0 and 1.
     */
    @ViewInject(R.id.main_scrolllayout)
    private ScrollLayout scrollLayout;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollView;
    @ViewInject(R.id.first_circle_layout)
    private CircleWithThreePointLayout firstCircleLayout;
    /**
     * Setup order: title bar and menu, terminal type check, alarm flags from the cached warning
     * byte, tip switch and weather placeholders, the alarm receiver, the background upgrade check,
     * then scroll touch handling. Polling does not start here but in onResume.
     */
    @Override
    public void init() {
        initTitleBar();
        checkTermType();
        initWorning();
        initView();
        initBroadCast();
        initVersionManager();
        initLayoutTouchListener();
    }

    /**
     * Accepts only GasAlarmWiFi and GasAlarmGSM terminals. A null selection, or any other type
     * such as SmokeAlarmGSM_NB, shows the SDK error toast and finishes the activity.
     */
    private void checkTermType(){
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (termInfo == null) {
            finish();
            showToast(getResources().getString(R.string.sdk_error));
            return;
        }
        if (!(termInfo instanceof GasAlarmWiFi) && !(termInfo instanceof GasAlarmGSM)){
            showToast(getResources().getString(R.string.sdk_error));
            finish();
            return;
        }
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        // The title is the "name" extra when the extra is present and not null, otherwise the
        // generic gas alarm string; initRealTimeWeather later replaces it with the weather address
        // once that query returns.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("name") && getIntent().getExtras().get("name") != null)
            setCenterViewContent(getIntent().getExtras().get("name").toString());
        else
            setCenterViewContent(getResources().getString(R.string.gas_alarm));
        titleBarView.setImgRightOneResource(R.mipmap.function);
        // The right title icon opens the function menu, anchored under that same icon.
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
        titleBarView.setLayoutBackground(getResources().getColor(R.color.transparent));
    }

    /**
     * Builds the menu view on the first call only. All six items share one PopMenuClickListener,
     * and SIM management is hidden for non-owners and for SmokeAlarmGSM_NB terminals.
     */
    private void showPopMenu() {
        if (popMenu == null) {
            popMenu = LayoutInflater.from(this).inflate(R.layout.pop_gas_alarm, null);
            PopMenuClickListener popMenuClickListener = new PopMenuClickListener();
            popMenu.findViewById(R.id.term_log).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.sim_manager).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.term_detection).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.setting).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.about).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.share).setOnClickListener(popMenuClickListener);
            TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();

            // For the SIM item, ownership is read only when the menu is first inflated.
            if (info != null && !info.isOwner()) {
                popMenu.findViewById(R.id.sim_manager).setVisibility(View.GONE);
                popMenu.findViewById(R.id.sim_manager_divider).setVisibility(View.GONE);
            }

            // The WiFi, GSM and both Pro branches leave every item in place; only the NB smoke
            // alarm branch hides anything.
            if ((info != null && info instanceof GasAlarmWiFi) || (info != null && info instanceof GasAlarmGSM)) {

            } else if (info != null && info instanceof SmokeAlarmGSM_NB) {
                popMenu.findViewById(R.id.sim_manager).setVisibility(View.GONE);
                popMenu.findViewById(R.id.sim_manager_divider).setVisibility(View.GONE);
            } else if (info != null && info instanceof GasAlarmGsmPro) {

            } else if(info != null && info instanceof GasAlarmGsmPro_zigbee) {

            }
        }

        // The share item and its divider are refreshed on every call, so they follow the selected
        // terminal's current ownership: shown for the owner, hidden otherwise.
        if (popMenu != null && Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().isOwner()) {
                popMenu.findViewById(R.id.share).setVisibility(View.VISIBLE);
                popMenu.findViewById(R.id.line_share).setVisibility(View.VISIBLE);
            } else {
                popMenu.findViewById(R.id.share).setVisibility(View.GONE);
                popMenu.findViewById(R.id.line_share).setVisibility(View.GONE);
            }
        }

        if (popupWindow == null) {
            // Fixed width of 150 dp and content height. The popup does not handle outside touches
            // itself; they reach the activity, where dispatchTouchEvent dismisses it.
            popupWindow = new PopupWindow(popMenu, (int) dp2px(150), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
        }

        // Skips a second show while the menu is already visible, and never attaches the popup to a
        // finishing or destroyed activity, whose window can no longer take it.
        if (popupWindow.isShowing() || isFinishing() || isDestroyed()) {
            return;
        }
        // Drops down from the right title icon with no offset.
        popupWindow.showAsDropDown(titleBarView.getRight1View(), 0, 0);
    }


    /**
     * While the menu is open, the first touch anywhere in the activity only dismisses the menu and
     * is consumed, so the views beneath never receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows AlertTool's message dialog and queues CLOSE for 2000 ms later, when MHandler dismisses
     * AlertTool.alertDialog if it is still showing. After onDestroy has cleared mHandler, nothing
     * is queued and the dialog stays open.
     */
    private void showExpireDialog() {
        AlertTool.msg();
        if (mHandler != null) {
            Message message = new Message();
            message.what = CLOSE;
            mHandler.sendEmptyMessageDelayed(CLOSE, 2000);
        }
    }

    /**
     * Each item first dismisses the popup, so the popup does not linger over the next screen, then
     * opens the matching screen; any other view ID does nothing.
     */
    class PopMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share: {
                    if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                    startActivity(new Intent(GasAlarmActivityV2.this, DevicesShareActivity.class));
                    break;
                }
                case R.id.sim_manager: {
                    if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                    checkSimManager();
                    break;
                }
                case R.id.term_detection: {
                    if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                    termDetection();
                    break;
                }
                case R.id.setting: {
                    if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                    checkSetting();
                    break;
                }
                case R.id.about: {
                    if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                    checkAbout();
                    break;
                }
                case R.id.term_log: {
                    if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                    startActivity(new Intent(GasAlarmActivityV2.this, GasAlarmLogActivity.class));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Opens the SIM manager. showPopMenu hides this item for non-owners and for NB smoke alarms.
     */
    private void checkSimManager() {
        Intent intent = new Intent(this, AlarmSimManagerActivity.class);
        startActivity(intent);
    }

    private void termDetection() {
        startActivity(new Intent(GasAlarmActivityV2.this, DeviceDetectionActivity.class));
    }

    private void checkSetting() {
        Intent intent = new Intent(this, GasAlarmSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the version screen at once. A background thread meanwhile asks the shared upgrade
     * manager for the version and refreshes the bind list from the server, and the screen does not
     * wait for those calls.
     */
    private void checkAbout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Service.getInstance().getTermUpgradeManager().queryVersion();
                Service.getInstance().getUserDataManager().updateBindListFromServer();
            }
        }).start();
        startActivity(new Intent(this, TermVersionActivity.class));
    }

    /**
     * Connects the environmental tip switch both to the tip views and to the stored SDKSPManager
     * preference, restores the saved state, and fills the outdoor lines with "--" placeholders
     * until initRealTimeWeather replaces them.
     */
    private void initView() {
        tipBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch (view.getId()) {
                    case R.id.gas_alarm_info_current_tip_btn:
                        if (isChecked) {
                            tipText.setVisibility(View.VISIBLE);
                            envTipLayout.setVisibility(View.VISIBLE);
                            SDKSPManager.setEnvironmentalTipShow(true);
                        } else {
                            tipText.setVisibility(View.GONE);
                            envTipLayout.setVisibility(View.GONE);
                            SDKSPManager.setEnvironmentalTipShow(false);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // Restores the stored choice; the visibility of the tip text and of its layout is set
        // directly so that it matches the switch.
        if (SDKSPManager.isEnvironmentalTipShow()) {
            tipBtn.setChecked(true);
            tipText.setVisibility(View.VISIBLE);
            envTipLayout.setVisibility(View.VISIBLE);
        } else {
            tipBtn.setChecked(false);
            tipText.setVisibility(View.GONE);
            envTipLayout.setVisibility(View.GONE);
        }

        // The full-width colon and the unit are part of the literal; initRealTimeWeather builds
        // the same shape with real values.
        outsidePM2.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm2) + "：--mg");
        outsidePM10.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm10) + "：--mg");
        outsideTemp.setText(getResources().getString(R.string.gas_alarm_info_current_outside_temp) + "：--℃");
        outsideHumidity.setText(getResources().getString(R.string.gas_alarm_info_current_outside_humidity) + "：--%");
        outsideCO.setText(getResources().getString(R.string.gas_alarm_info_current_outside_co) + "：--mg");
    }

    /**
     * A new TermUpgradeManager is kept for canUpdateTerm and update, while the version query goes
     * through the Service's shared manager. The check runs off the UI thread, and only a result of
     * 4, with upgrade alerts enabled and a terminal selected, posts the dialog back to the UI
     * thread.
     */
    private void initVersionManager() {
        termUpgradeManager = new TermUpgradeManager();
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Service.getInstance().getTermUpgradeManager().queryVersion();
                    Service.getInstance().getUserDataManager().updateBindListFromServer();
                    // The selection is read again and null-checked inside the thread, because the
                    // outer check ran before the two network calls.
                    final TermInfo selectedTerm = Service.getInstance().getTermManager().getSelectedTerminal();
                    if (SDKSPManager.isTermUpgradeAlertShow() && selectedTerm != null) {
                        // 4 is the only canUpdateTerm result that raises the dialog; every other
                        // value leaves the screen as it is.
                        if (4 == termUpgradeManager.canUpdateTerm()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The message is upgrade_hint1, then the device name, then
                                    // upgrade_hint2. The confirm button starts the upgrade, and
                                    // the second button switches the alert preference off so that
                                    // later visits skip this dialog.
                                    AlertTool.warn(GasAlarmActivityV2.this, getResources().
                                            getString(R.string.warning_hint), getResources().
                                                    getString(R.string.upgrade_hint1)
                                                    + selectedTerm.getDeviceName()
                                                    + getResources().getString(R.string.upgrade_hint2), getResources().
                                                    getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AlertTool.dismiss();
                                                    termUpgradeManager.update(GasAlarmActivityV2.this);
                                                }
                                            }, getResources().getString(R.string.term_upgrade_hint_notshow), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AlertTool.dismiss();
                                                    SDKSPManager.setTermUpgradeAlertShow(false);
                                                }
                                            }
                                    );
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Decodes the selected terminal's warning byte. Worked values: 2 sets CO only, 1 sets CH4
     * only, 3 sets both and starts the page timer. Only an exact 0 clears worning. A nonzero value
     * with neither low bit set leaves every flag as it was. For a negative byte, % yields 0 or -1,
     * so each test compares with 0.
     */
    private void initWorning() {
        // With no selected terminal, all three flags keep their current values.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            byte warningState = Service.getInstance().getTermManager().getSelectedTerminal().getWarning();
            if (warningState == 0) {
                worning = false;
            } else {
                // bit 1: CO alarm, bit 0: CH4 alarm
                if ((warningState >> 1) % 2 != 0) {
                    worning = true;
                    coWorning = true;
                } else {
                    coWorning = false;
                }

                if (warningState % 2 != 0) {
                    worning = true;
                    ch4Worning = true;
                } else {
                    ch4Worning = false;
                }

                // Only the case where both alarms are set touches the timer here; the other cases
                // leave any running timer as it is.
                if (ch4Worning && coWorning){
                    startViewGroupTimer();
                }
            }
        }
    }

    /**
     * Replaces any running page timer with a new one, so the earlier one stops ticking, and resets
     * the page index. The new timer then posts VIEWGROUPREFRESH every 2000 ms after a 10 ms delay.
     * The task runs on the Timer's own thread, so it only sends a message and leaves the layout
     * change to the handler.
     */
    private void startViewGroupTimer(){
        if (viewGroupTimer != null){
            try{
                // Cancelling a Timer that is already cancelled has no effect, so this call also
                // copes with a timer stopped by termDetectionCanael or onDestroy.
                viewGroupTimer.cancel();
                Logger.verbose("close timer success");
            }catch (Exception e){
                Logger.verbose("close timer failed");
            }
        }
        viewGroupTimer = new Timer();

        viewGroupPosition = 0;

        viewGroupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // mHandler is read once into a local, because onDestroy can null the field between
                // the check and the send.
                MHandler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(VIEWGROUPREFRESH);
                } else {
                    // Once onDestroy has cleared the handler, the task cancels itself so that it
                    // stops repeating.
                    cancel();
                }
            }
        },10,2000);
    }

    /**
     * Action of the alarm-state broadcast; the receiver expects a String "sn" extra and a Byte
     * "state" extra.
     */
    private static final String ACTION = "com.garlefen.smarthome.ui.device.gasalarm.termalarm";
    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // The maximum priority only changes where this receiver falls in ordered delivery of this
        // action.
        filter.setPriority(Integer.MAX_VALUE);
        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }
    }


    /**
     * Runs on the main thread for each alarm broadcast. It drops broadcasts with no extras, no sn,
     * no state, a null sn, or a state that is not a Byte. A state is applied only when sn equals
     * the selected terminal's user name. Only the flags and the page timer change here; no view is
     * redrawn.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction());
            if (intent.getExtras() == null || !intent.hasExtra("sn") || !intent.hasExtra("state") ||
                    intent.getExtras().get("sn") == null) {
                return;
            }
            String sn = intent.getStringExtra("sn");
            Object stateExtra = intent.getExtras().get("state");
            // The raw object is type-checked, so a state sent as an int or any other type is
            // dropped instead of being read as a default.
            if (!(stateExtra instanceof Byte)) {
                return;
            }
            byte state = (Byte) stateExtra;

            Logger.verbose(sn + " :  " + state);
            if (Service.getInstance().getTermManager().getSelectedTerminal() != null
                    && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null
                    && Service.getInstance().getTermManager().getSelectedTerminal().getUserName().equals(sn)) {
                // Example: state 3 gives (3>>1)%2 = 1 and 3%2 = 1, so both flags are set and the
                // timer restarts; state 2 sets CO only. State 0 clears worning but leaves
                // coWorning and ch4Worning as they were.
                if (state == 0) {
                    worning = false;
                } else {
                    if ((state >> 1) % 2 != 0) {
                        worning = true;
                        coWorning = true;
                    } else {
                        coWorning = false;
                    }

                    if (state % 2 != 0) {
                        worning = true;
                        ch4Worning = true;
                    } else {
                        ch4Worning = false;
                    }

                    // Every broadcast with both alarms restarts the timer from page 0, even when a
                    // timer is already running.
                    if (ch4Worning && coWorning){
                        startViewGroupTimer();
                    }
                }
            }

            Logger.verbose("coWorning " + coWorning + " ch4Worning " + ch4Worning);
        }
    };

    /**
     * Each resume fetches the weather and the environmental tips once, then starts a new polling
     * thread; num is reset so that the first poll also sends termRefreshData.
     */
    @Override
    public void onResume() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            getRealTimeWeather(0, Service.getInstance().getTermManager().getSelectedTerminal());
            environmentalTips();
        }
        super.onResume();
        num = 0;
        threadContinue = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until onPause clears threadContinue. The interrupt from onPause breaks the
                // sleep, and the catch then leaves the loop.
                while (threadContinue && !Thread.currentThread().isInterrupted()) {
                    try {
                        // Stays 0 when no terminal is selected, and 0 never triggers a poll.
                        byte workState = 0;
                        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
                            workState = Service.getInstance().getTermManager().getSelectedTerminal().getWorkState();
                        }
                        // Example: workState 0 stays 0, 3 stays 3, and 7 becomes 9, so the
                        // comparison holds only for 3. Any other state skips the parameter query
                        // but still sleeps.
                        if (3 == (workState == 0 || 3 == workState ? workState : (byte) 9)) {
                            checkParameter();
                        }
                        // Cycle length is 5 s while worning is true and 10 s otherwise. worning is
                        // read after the first sleep, so a broadcast during that sleep already
                        // changes the current cycle.
                        Thread.sleep(5000);
                        if (!worning) {
                            Thread.sleep(5000);
                        }
                    } catch (Exception e) {
                        // Any exception other than an interrupt ends only the current round; the
                        // loop keeps running while threadContinue holds.
                        if (e instanceof InterruptedException) {
                            break;
                        }
                    }
                }

            }
        });
        thread.start();
    }

    /**
     * Polling thread of the latest resume; onResume replaces it and onPause interrupts it.
     */
    private Thread thread;

    /**
     * Stops polling by clearing the loop flag and interrupting the thread's sleep; onResume starts
     * a new thread later.
     */
    @Override
    public void onPause() {
        super.onPause();
        threadContinue = false;
        if (thread != null) {
            try {
                thread.interrupt();
                Logger.verbose("close thread success");
            } catch (Exception e) {
                Logger.verbose("close thread fail");
            }
        }
    }

    /**
     * Redraws the screen from a polled TermInfo on the UI thread. initWorning first reloads the
     * flags from the selected terminal's warning byte and may start the page timer. For the WiFi
     * and GSM models, isCoWarning and isCh4Warning then overwrite coWorning and ch4Worning, and
     * the Pro models only set those two flags. coWorningAndch4Worning runs last, so its header
     * state wins over the CH4 block inside each model branch.
     */
    private void refreshUI(TermInfo termInfo) {
        initWorning();

        // The GasAlarmGSM branch below repeats this one field for field, so any change to
        // thresholds, colors or progress values has to be made in both.
        if (termInfo instanceof GasAlarmWiFi) {
            GasAlarmWiFi gasAlarmWiFi = (GasAlarmWiFi) termInfo;
            coWorning = gasAlarmWiFi.isCoWarning() > 0 ? true : false;
            ch4Worning = gasAlarmWiFi.isCh4Warning() > 0 ? true : false;
            // The int cast drops any fraction from the displayed TVOC value. A negative reading
            // matches none of the bands below, so only the text changes while color, label and
            // progress keep their last values.
            tvocCircle.setCircleText((int) gasAlarmWiFi.getVoc() + "");
            // TVOC bands: below 500 is excellent at progress 30, 500 to 749 is fine at 60, and 750
            // and up is polluted at 90, or 100 from 1000. Example: 820 is polluted at progress 90.
            if (0 <= gasAlarmWiFi.getVoc() && gasAlarmWiFi.getVoc() < 500) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_excellent));
            } else if (500 <= gasAlarmWiFi.getVoc() && gasAlarmWiFi.getVoc() < 750) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_fine));
            } else if (750 <= gasAlarmWiFi.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (gasAlarmWiFi.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_pollute));
            }

            // Both CO cases fill the circle to 100; only the color and the label show the warning.
            coCircle.setCircleText(gasAlarmWiFi.getCo() + "");
            if (gasAlarmWiFi.isCoWarning() > 0) {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_overproof));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_overproof));
                coCircle.setProgress(100);
                coCircle.setTextColor(getResources().getColor(R.color.co_overproof));
            } else {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_normal));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_normal));
                coCircle.setProgress(100);
                coCircle.setTextColor(getResources().getColor(R.color.co_normal));
            }

            // Temperature arrives in tenths of a degree. Bands: below 12 is low at progress 30, 12
            // to 28 inclusive is mid at 60, and above 28 is high at 90, or 100 from 50. Example:
            // 235 shows 23.5, mid at 60; 315 shows 31.5, high at 90.
            tempCircle.setCircleText(gasAlarmWiFi.getTemperature() / 10.0f + "");
            if (gasAlarmWiFi.getTemperature() / 10.0f < 12) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_low));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_low));
                tempCircle.setProgress(30);
                tempCircle.setTextColor(getResources().getColor(R.color.temp_low));
            } else if (12 <= (gasAlarmWiFi.getTemperature() / 10.0f) && (gasAlarmWiFi.getTemperature() / 10.0f) <= 28) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_mid));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_mid));
                tempCircle.setProgress(60);
                tempCircle.setTextColor(getResources().getColor(R.color.temp_mid));
            } else if (28 < (gasAlarmWiFi.getTemperature() / 10.0f)) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_high));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_high));
                if (gasAlarmWiFi.getTemperature() / 10.0f < 50) {
                    tempCircle.setProgress(90);
                } else {
                    tempCircle.setProgress(100);
                }
                tempCircle.setTextColor(getResources().getColor(R.color.temp_high));
            }

            // Humidity is also in tenths. Bands: below 40 is low at progress 30, 40 to 70
            // inclusive is mid at 60, and above 70 is high at 90, or 100 from 100. Example: 725
            // shows 72.5, high at 90.
            humidityCircle.setCircleText(gasAlarmWiFi.getHumidity() / 10.0f + "");
            if (gasAlarmWiFi.getHumidity() / 10.0f < 40) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_low));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_low));
                humidityCircle.setProgress(30);
                humidityCircle.setTextColor(getResources().getColor(R.color.humidity_low));
            } else if (40 <= (gasAlarmWiFi.getHumidity() / 10.0f) && (gasAlarmWiFi.getHumidity() / 10.0f) <= 70) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_mid));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_mid));
                humidityCircle.setProgress(60);
                humidityCircle.setTextColor(getResources().getColor(R.color.humidity_mid));
            } else if (70 < (gasAlarmWiFi.getHumidity() / 10.0f)) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_high));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_high));
                if (gasAlarmWiFi.getHumidity() / 10.0f < 100) {
                    humidityCircle.setProgress(90);
                } else {
                    humidityCircle.setProgress(100);
                }
                humidityCircle.setTextColor(getResources().getColor(R.color.humidity_high));
            }

            // This header state is provisional: coWorningAndch4Worning, at the end of refreshUI,
            // sets the header and the CH4 texts again from the flags.
            if (gasAlarmWiFi.isCh4Warning() > 0) {
                closeAlarmImg.setVisibility(View.VISIBLE);
                closeAlarmText.setVisibility(View.VISIBLE);
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
                ch4Text02.setTextColor(getResources().getColor(R.color.white));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof2));
                ch4Text03.setVisibility(View.VISIBLE);
            } else {
                closeAlarmImg.setVisibility(View.GONE);
                closeAlarmText.setVisibility(View.GONE);
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
                ch4Text02.setTextColor(getResources().getColor(R.color.white));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_normal2));
                ch4Text03.setVisibility(View.GONE);
            }
        }

        // Same bands, colors and progress values as the GasAlarmWiFi branch, read from the
        // GasAlarmGSM getters.
        if (termInfo instanceof GasAlarmGSM) {
            GasAlarmGSM gasAlarmGSM = (GasAlarmGSM) termInfo;
            coWorning = gasAlarmGSM.isCoWarning() > 0 ? true : false;
            ch4Worning = gasAlarmGSM.isCh4Warning() > 0 ? true : false;
            tvocCircle.setCircleText((int) gasAlarmGSM.getVoc() + "");
            if (0 <= gasAlarmGSM.getVoc() && gasAlarmGSM.getVoc() < 500) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_excellent));
            } else if (500 <= gasAlarmGSM.getVoc() && gasAlarmGSM.getVoc() < 750) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_fine));
            } else if (750 <= gasAlarmGSM.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (gasAlarmGSM.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_pollute));
            }

            coCircle.setCircleText(gasAlarmGSM.getCo() + "");
            if (gasAlarmGSM.isCoWarning() > 0) {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_overproof));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_overproof));
                coCircle.setProgress(100);
                coCircle.setTextColor(getResources().getColor(R.color.co_overproof));
            } else {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_normal));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_normal));
                coCircle.setProgress(100);
                coCircle.setTextColor(getResources().getColor(R.color.co_normal));
            }

            tempCircle.setCircleText(gasAlarmGSM.getTemperature() / 10.0f + "");
            if (gasAlarmGSM.getTemperature() / 10.0f < 12) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_low));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_low));
                tempCircle.setProgress(30);
                tempCircle.setTextColor(getResources().getColor(R.color.temp_low));
            } else if (12 <= (gasAlarmGSM.getTemperature() / 10.0f) && (gasAlarmGSM.getTemperature() / 10.0f) <= 28) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_mid));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_mid));
                tempCircle.setProgress(60);
                tempCircle.setTextColor(getResources().getColor(R.color.temp_mid));
            } else if (28 < (gasAlarmGSM.getTemperature() / 10.0f)) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_high));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_high));
                if (gasAlarmGSM.getTemperature() / 10.0f < 50) {
                    tempCircle.setProgress(90);
                } else {
                    tempCircle.setProgress(100);
                }
                tempCircle.setTextColor(getResources().getColor(R.color.temp_high));
            }

            humidityCircle.setCircleText(gasAlarmGSM.getHumidity() / 10.0f + "");
            if (gasAlarmGSM.getHumidity() / 10.0f < 40) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_low));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_low));
                humidityCircle.setProgress(30);
                humidityCircle.setTextColor(getResources().getColor(R.color.humidity_low));
            } else if (40 <= (gasAlarmGSM.getHumidity() / 10.0f) && (gasAlarmGSM.getHumidity() / 10.0f) <= 70) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_mid));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_mid));
                humidityCircle.setProgress(60);
                humidityCircle.setTextColor(getResources().getColor(R.color.humidity_mid));
            } else if (70 < (gasAlarmGSM.getHumidity() / 10.0f)) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_high));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_high));
                if (gasAlarmGSM.getHumidity() / 10.0f < 100) {
                    humidityCircle.setProgress(90);
                } else {
                    humidityCircle.setProgress(100);
                }
                humidityCircle.setTextColor(getResources().getColor(R.color.humidity_high));
            }

            if (gasAlarmGSM.isCh4Warning() > 0) {
                closeAlarmImg.setVisibility(View.VISIBLE);
                closeAlarmText.setVisibility(View.VISIBLE);
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
                ch4Text02.setTextColor(getResources().getColor(R.color.white));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof2));
                ch4Text03.setVisibility(View.VISIBLE);
            } else {
                closeAlarmImg.setVisibility(View.GONE);
                closeAlarmText.setVisibility(View.GONE);
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
                ch4Text02.setTextColor(getResources().getColor(R.color.white));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_normal2));
                ch4Text03.setVisibility(View.GONE);
            }
        }

        // The Pro models only update the two flags; their circles keep whatever they last showed.
        if (termInfo instanceof GasAlarmGsmPro) {
            GasAlarmGsmPro gasAlarmGsmPro = (GasAlarmGsmPro) termInfo;
            coWorning = gasAlarmGsmPro.isCoWarning() > 0 ? true : false;
            ch4Worning = gasAlarmGsmPro.isCh4Warning() > 0 ? true : false;
        }

        if (termInfo instanceof GasAlarmGsmPro_zigbee){
            GasAlarmGsmPro_zigbee gasAlarmGsmPro = (GasAlarmGsmPro_zigbee) termInfo;
            coWorning = gasAlarmGsmPro.isCoWarning() > 0 ? true : false;
            ch4Worning = gasAlarmGsmPro.isCh4Warning() > 0 ? true : false;
        }
        Logger.verbose("coWorning " + coWorning + " ch4Worning " + ch4Worning);
        // Applies the final header state from the flags just set.
        coWorningAndch4Worning();
    }


    /**
     * Picks one of four header states from the flags. Both alarms gives the red header, with
     * ch4Text02 hidden and the rotating scroll layout visible. CO only or CH4 only gives the red
     * header, with ch4Text02 naming that gas and the scroll layout hidden. No alarm gives the blue
     * header with the CH4 normal text and hides ch4Text03 and the close controls.
     */
    private void coWorningAndch4Worning() {

        if (coWorning && ch4Worning) {
            closeAlarmImg.setVisibility(View.VISIBLE);
            closeAlarmText.setVisibility(View.VISIBLE);
            gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            ch4Text02.setVisibility(View.GONE);
            ch4Text03.setVisibility(View.VISIBLE);

            // This is the only case that shows the scroll layout; the page timer flips it between
            // its two pages.
            scrollLayout.setVisibility(View.VISIBLE);
        } else if (coWorning) {
            closeAlarmImg.setVisibility(View.VISIBLE);
            closeAlarmText.setVisibility(View.VISIBLE);
            gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            ch4Text02.setVisibility(View.VISIBLE);
            ch4Text03.setVisibility(View.VISIBLE);

            scrollLayout.setVisibility(View.GONE);

            // In the CO-only case the CH4 text view carries the CO warning text.
            ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_co_overproof2));
        } else if (ch4Worning) {
            closeAlarmImg.setVisibility(View.VISIBLE);
            closeAlarmText.setVisibility(View.VISIBLE);
            gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof2));
            ch4Text02.setVisibility(View.VISIBLE);
            ch4Text03.setVisibility(View.VISIBLE);

            scrollLayout.setVisibility(View.GONE);
        } else {
            closeAlarmImg.setVisibility(View.GONE);
            closeAlarmText.setVisibility(View.GONE);
            gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
            ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_normal2));
            ch4Text02.setVisibility(View.VISIBLE);
            ch4Text03.setVisibility(View.GONE);

            scrollLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Called from the polling thread. The parameter query result goes to refreshUI on the UI
     * thread only when the result and its TermInfo are both non-null; the cast expects this call
     * to deliver a QueryTermParamResult.
     */
    private void checkParameter() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
            Service.getInstance().queryTermParameter(info, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    final QueryTermParamResult result = (QueryTermParamResult) serviceResult;
                    if (result != null && result.getTermInfo() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUI(result.getTermInfo());
                            }
                        });
                    }
                }
            });
        }

        // The post-increment makes calls 0, 5, 10 and so on send termRefreshData for the device SN
        // stored in APPSPManager. With the 5 or 10 s poll cycle, that is roughly every 25 to 50 s
        // while polling runs.
        if (num++ % 5 == 0) {
            Service.getInstance().termRefreshData(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    final TermDetectionResult result = (TermDetectionResult) serviceResult;
                    // Only result code 0 is logged; any other code is ignored.
                    if (result.getResult() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.verbose("alarm term refresh data 1min success");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The close image and the close text both cancel the current alarm. Each circle opens
     * TermInfoDetailActivity with its title, its current circle text and a type code: 0 for
     * temperature with ℃ appended, 1 for humidity with % appended, 2 for CO and 4 for TVOC.
     */
    @OnClick({R.id.tvoc_circle, R.id.close_alarm_img, R.id.co_circle, R.id.close_alarm_text, R.id.temp_circle, R.id.humidity_circle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_alarm_img:
                termDetectionCanael();
                break;
            case R.id.close_alarm_text:
                termDetectionCanael();
                break;
            case R.id.tvoc_circle:
                startActivity(new Intent(this, TermInfoDetailActivity.class)
                        .putExtra("title", getResources().getString(R.string.tvoc_textview))
                        .putExtra("circleText", tvocCircle.getTextString())
                        .putExtra("type", 4));
                break;
            case R.id.co_circle:
                startActivity(new Intent(this, TermInfoDetailActivity.class)
                        .putExtra("title", getResources().getString(R.string.gas_alarm_info_current_co))
                        .putExtra("circleText", coCircle.getTextString())
                        .putExtra("type", 2));
                break;
            case R.id.temp_circle:
                startActivity(new Intent(this, TermInfoDetailActivity.class)
                        .putExtra("title", getResources().getString(R.string.temperature_textview))
                        .putExtra("circleText", tempCircle.getTextString() + "℃")
                        .putExtra("type", 0));
                break;
            case R.id.humidity_circle:
                startActivity(new Intent(this, TermInfoDetailActivity.class)
                        .putExtra("title", getResources().getString(R.string.humidity_textview))
                        .putExtra("circleText", humidityCircle.getTextString() + "%")
                        .putExtra("type", 1));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the cancel request for the device SN stored in APPSPManager. Only result 0 changes the
     * screen: on the UI thread it shows a toast, hides the close controls, turns the header blue,
     * clears all three flags so that polling slows to 10 s, and cancels the page timer. The scroll
     * layout and the CH4 texts wait for the next refreshUI.
     */
    private void termDetectionCanael() {
        Service.getInstance().termDetectionCancel(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                final TermDetectionResult result = (TermDetectionResult) serviceResult;
                if (result.getResult() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getResources().getString(R.string.close_alarm_success));
                            closeAlarmImg.setVisibility(View.GONE);
                            closeAlarmText.setVisibility(View.GONE);
                            gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
                            worning = false;
                            ch4Worning = false;
                            coWorning = false;
                            if (viewGroupTimer != null){
                                try {
                                    // The field keeps the cancelled Timer until
                                    // startViewGroupTimer or onDestroy replaces it.
                                    viewGroupTimer.cancel();
                                }catch (Exception e){}
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unregisters the receiver registered in init, cancels and drops the page timer, and clears
     * queued handler messages before nulling mHandler; the timer task and showExpireDialog both
     * check for that null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);

        if (viewGroupTimer != null) {
            viewGroupTimer.cancel();
            viewGroupTimer = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Logger.verbose("unregisterReceiver");
    }

    /**
     * starttime is passed straight to the Service, and onResume passes 0. A result of another
     * type, or one with no weather data, is ignored.
     */
    private void getRealTimeWeather(long starttime, TermInfo termInfo) {
        Service.getInstance().QueryRealTimeWeather(starttime, termInfo, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult instanceof QueryRealTimeWeatherResult) {
                    RealTimeWeatherData result = ((QueryRealTimeWeatherResult) serviceResult).getQueryRealTimeWeatherData();
                    if (result != null) {
                        initRealTimeWeather(result);
                    }
                }
            }
        });

    }

    /**
     * Replaces the "--" placeholders on the UI thread. It also sets the title to the weather
     * data's address, replacing the name set in initTitleBar.
     */
    private void initRealTimeWeather(final RealTimeWeatherData result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                outsidePM2.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm2) + "：" + result.getPM2() + "mg");
                outsidePM10.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm10) + "：" + result.getPM10() + "mg");
                outsideTemp.setText(getResources().getString(R.string.gas_alarm_info_current_outside_temp) + "：" + result.getTemp() + "℃");
                outsideHumidity.setText(getResources().getString(R.string.gas_alarm_info_current_outside_humidity) + "：" + result.getHumidity() + "%");
                outsideCO.setText(getResources().getString(R.string.gas_alarm_info_current_outside_co) + "：" + result.getCO() + "mg");
                setCenterViewContent(result.getAddress());
            }
        });
    }

    /**
     * Fills the tip text from the service even while the switch hides it, so turning the switch on
     * shows the latest content.
     */
    private void environmentalTips() {
        Service.getInstance().environmentalTips(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult instanceof EnvironmentalTipsResult) {
                    final EnvironmentalTipsResult result = (EnvironmentalTipsResult) serviceResult;
                    if (result.getEnvironmentalTipsData() != null && result.getEnvironmentalTipsData().getContent() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipText.setText(result.getEnvironmentalTipsData().getContent());
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Message code for one page flip; MHandler's switch tells it apart from CLOSE (1000).
     */
    private static final int VIEWGROUPREFRESH = 0;
    /**
     * Page timer, package-private. startViewGroupTimer creates it, termDetectionCanael and
     * onDestroy cancel it, and only onDestroy sets it to null.
     */
    Timer viewGroupTimer;

    /**
     * Static with a weak reference, so queued messages do not keep a closed activity reachable,
     * and messages that arrive after the activity is gone are dropped. The no-argument Handler
     * constructor binds it to the looper of the thread that builds the activity, so setToScreen
     * runs there and not on the Timer thread.
     */
    private static class MHandler extends Handler {
        private final WeakReference<GasAlarmActivityV2> mainActivityReference;

        public MHandler(GasAlarmActivityV2 activity) {
            mainActivityReference = new WeakReference<GasAlarmActivityV2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GasAlarmActivityV2 curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case VIEWGROUPREFRESH:
                        curActivity.setToScreen();
                        break;
                    case CLOSE: {
                        // Dismisses AlertTool's shared dialog only if it is still on screen when
                        // the delayed CLOSE arrives.
                        if (AlertTool.alertDialog != null && AlertTool.alertDialog.isShowing())
                            AlertTool.alertDialog.dismiss();
                        break;
                    }
                }
            }
        }

    }

    /**
     * While a finger is down on the scroll layout, the outer ScrollView is told not to intercept,
     * so sideways swipes reach the layout; ACTION_UP releases that. Returning false lets the
     * layout still handle the event itself.
     */
    private void initLayoutTouchListener() {
        scrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * Alternates between screen 0 and screen 1; after a timer restart, the ticks give 0, 1, 0, 1.
     */
    private void setToScreen() {
        scrollLayout.snapToScreen(viewGroupPosition++ % 2);
    }

    /**
     * A back press while the menu is open only closes the menu; otherwise the normal back handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 隐藏popupWindow
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
