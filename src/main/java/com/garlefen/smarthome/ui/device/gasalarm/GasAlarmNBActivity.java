/*
 * Shows the live state of the selected gas alarm terminal: its TVOC reading, CO and CH4 alarm
 * headers, outdoor weather and an optional environmental tip. Startup reads the terminal's warning
 * byte, registers a receiver for pushed alarm states and checks in the background whether a
 * firmware prompt is due. Each onResume starts a polling thread that calls checkParameter, which
 * queries the terminal and posts refreshUI to the UI thread; onPause stops it. The warning flags
 * are shared by that thread, the receiver and the UI. When both CO and CH4 alarms are set, a Timer
 * makes MHandler switch the ScrollLayout between its two screens every 2 s. A popup menu from the
 * title bar opens related screens, and touch and back-key handling close it first.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.smarthome.service.service.device.GasAlarmNBPro;
import com.smarthome.service.service.result.EnvironmentalTipsResult;
import com.smarthome.service.service.result.QueryRealTimeWeatherResult;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.service.result.TermDetectionResult;
import com.smarthome.service.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * xUtils sets this layout as the content view and binds each ViewInject field to the view with
 * that id.
 */
@ContentView(R.layout.activity_gas_alarm_nb)
public class GasAlarmNBActivity extends TitleViewActivity {

    /**
     * Message code for ViewHandler; showExpireDialog sends it delayed by 2000 ms so the shared
     * AlertTool dialog closes by itself.
     */
    private static final int CLOSE = 1000;

    /**
     * Drives the two-screen carousel. startViewGroupTimer cancels and replaces it on each start,
     * and onDestroy cancels it.
     */
    Timer viewGroupTimer;
    /**
     * The only action myReceiver is registered for; matching intents are expected to carry "sn"
     * and "state" extras.
     */
    private static final String ACTION = "com.garlefen.smarthome.ui.device.gasalarm.termalarm";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.first_circle_layout)
    private CircleWithThreePointLayout firstCircleLayout;

    @ViewInject(R.id.tvoc_circle)
    private RoundProgressBar tvocCircle;

    @ViewInject(R.id.gas_alarm_info_title_bg)
    private RelativeLayout gasAlarmInfoTitleLayout;

    @ViewInject(R.id.ch4_text02)
    private TextView ch4Text02;

    @ViewInject(R.id.ch4_text03)
    private TextView ch4Text03;

    @ViewInject(R.id.tvoc_text02)
    private TextView tvocText02;

    /**
     * Inflated once on the first showPopMenu call and reused; later calls only update the share
     * entries.
     */
    private View popMenu;
    private PopupWindow popupWindow;
    private TermUpgradeManager termUpgradeManager;
    /**
     * Volatile because the polling loop compares it with Thread.currentThread(), so a loop exits
     * as soon as a later onResume replaces it.
     */
    private volatile Thread thread;
    /**
     * Set true in onResume and false in onPause; the polling loop tests it before each pass.
     */
    private boolean threadContinue = true;
    /**
     * Counts checkParameter passes and is reset to 0 in onResume. Passes where the count is 0, 5,
     * 10 and so on also send termRefreshData.
     */
    private int num = 0;
    /**
     * Created with the activity, so it uses the main looper and its handleMessage runs on the UI
     * thread even though the Timer thread sends to it.
     */
    private MHandler mHandler = new MHandler();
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
    private com.garlefen.smarthome.ui.view.widget.SwitchButton tipBtn;
    @ViewInject(R.id.gas_alarm_info_current_data_tip_text)
    private TextView tipText;
    @ViewInject(R.id.layout_env_tip)
    private RelativeLayout envTipLayout;
    @ViewInject(R.id.main_scrolllayout)
    private ScrollLayout scrollLayout;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollView;

    /**
     * Advanced on every carousel tick and taken modulo 2 to pick screen 0 or 1; reset to 0 when
     * the timer restarts.
     */
    private int viewGroupPosition = 0;

    /**
     * Filled from the warning byte by initWorning and myReceiver, then overwritten by refreshUI
     * from the terminal's own CO and CH4 warning values.
     */
    private boolean coWorning = false;
    private boolean ch4Worning = false;

    /**
     * Message code of the carousel tick that MHandler handles.
     */
    private static final int VIEWGROUPREFRESH = 0;
    /**
     * True while any alarm bit was last seen set, which shortens the polling sleep to 5 s. A zero
     * byte clears it. A nonzero byte with neither low bit set, such as 4, leaves it as it was.
     */
    private boolean worning = false;

    /**
     * Static and created lazily by showExpireDialog; onDestroy clears its messages and sets it
     * back to null.
     */
    private static Handler hanlder;

    @Override
    public void init() {
        // The title bar is built before the terminal check. finish() does not return from init, so
        // every later step still runs even when the check finishes the activity. The receiver
        // registered by initBroadCast is unregistered in onDestroy.
        initTitleBar();
        checkTermType();
        initWorning();
        initView();
        initBroadCast();
        initVersionManager();
        initLayoutTouchListener();
    }

    /**
     * Closes the screen with an error toast when no terminal is selected or the selection is not a
     * GasAlarmNBPro; both branches show the toast and call finish.
     */
    private void checkTermType() {
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (termInfo == null) {
            finish();
            showToast(getResources().getString(R.string.sdk_error));
        } else {
            if (!(termInfo instanceof GasAlarmNBPro)) {
                showToast(getResources().getString(R.string.sdk_error));
                finish();
            }
        }
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        // The "name" extra becomes the title only when it is present and non-null. Any extra type
        // works because toString is used. Otherwise the default gas alarm string is shown.
        // initRealTimeWeather later replaces this title with the weather address.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("name") || getIntent().getExtras().get("name") == null) {
            setCenterViewContent(getResources().getString(R.string.gas_alarm));
        } else {
            setCenterViewContent(getIntent().getExtras().get("name").toString());
        }
        // The right-hand icon is the only way to open the function menu.
        titleBarView.setImgRightOneResource(R.mipmap.function);
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
        titleBarView.setLayoutBackground(getResources().getColor(R.color.transparent));
    }

    /**
     * Builds the menu on first use, updates ownership-dependent entries on every call, and shows
     * it under the right title icon.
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
            // The SIM entry and its divider start hidden and are shown below only when the
            // selected terminal reports isOwner().
            popMenu.findViewById(R.id.sim_manager).setVisibility(View.GONE);
            popMenu.findViewById(R.id.sim_manager_divider).setVisibility(View.GONE);

            //sim卡管理权限控制
            TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
            if (info != null && info.isOwner()) {//有权限
                popMenu.findViewById(R.id.sim_manager).setVisibility(View.VISIBLE);
                popMenu.findViewById(R.id.sim_manager_divider).setVisibility(View.VISIBLE);

            }

            // For a GasAlarmNBPro, detection and share start hidden. The owner check below runs on
            // every call, though, so an owner still ends with share visible.
            if (info != null && info instanceof GasAlarmNBPro) {
                popMenu.findViewById(R.id.term_detection).setVisibility(View.GONE);
                popMenu.findViewById(R.id.share).setVisibility(View.GONE);
            }
        }
        // Reads the selection again on each opening, so a change of ownership since the menu was
        // built shows up in the share entry and its divider.
        if (popMenu != null && (Service.getInstance().getTermManager().getSelectedTerminal() != null)) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().isOwner()) {
                popMenu.findViewById(R.id.share).setVisibility(View.VISIBLE);
                popMenu.findViewById(R.id.line_share).setVisibility(View.VISIBLE);
            } else {
                popMenu.findViewById(R.id.share).setVisibility(View.GONE);
                popMenu.findViewById(R.id.line_share).setVisibility(View.GONE);

            }
        }

        if (popupWindow == null) {
            // Width comes from dp2px(150) and height wraps the content; created once and reused.
            popupWindow = new PopupWindow(popMenu, (int) dp2px(150), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches are not sent to the popup; dispatchTouchEvent closes it on any touch
            // instead.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
        }
        // Prevents showing the window twice and attaching it to an activity that is finishing or
        // destroyed.
        if (!popupWindow.isShowing() && !isFinishing() && !isDestroyed()) {
            popupWindow.showAsDropDown(titleBarView.getRight1View(), 0, 0);
        }

    }


    /**
     * While the popup is open, the first touch anywhere only dismisses it and is consumed, so the
     * views underneath never receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            result = true;
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Shows AlertTool.msg() and posts CLOSE to the static handler so the dialog is dismissed 2000
     * ms later.
     */
    private void showExpireDialog() {
        if (hanlder == null) {
            hanlder = new ViewHandler();
        }

        AlertTool.msg();
        if (hanlder != null) {
            Message message = new Message();
            message.what = CLOSE;
            hanlder.sendEmptyMessageDelayed(CLOSE, 2000);
        }
    }

    /**
     * Static, so it holds no reference to the activity. It only dismisses AlertTool.alertDialog
     * when that dialog exists and is showing.
     */
    static class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSE:
                    if (AlertTool.alertDialog != null && AlertTool.alertDialog.isShowing()) {
                        AlertTool.alertDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 设备SIM卡管理
     */
    private void checkSimManager() {
        // Opens the SIM management screen; the menu shows this entry to owners only.
        Intent intent = new Intent(this, AlarmSimManagerActivity.class);
        startActivity(intent);
    }

    private void termDetection() {
        // Opens the generic device detection screen; for a GasAlarmNBPro its menu entry is hidden.
        Intent intent = new Intent(this, DeviceDetectionActivity.class);
        startActivity(intent);
    }

    /**
     * 设置
     */
    private void checkSetting() {
        // Opens the gas alarm settings screen.
        Intent intent = new Intent(this, GasAlarmSettingActivity.class);
        startActivity(intent);
    }


    /**
     * The version query and bind-list refresh run on a new thread while TermVersionActivity starts
     * at once, so that screen can open before either call returns.
     */
    private void checkAbout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Service.getInstance().getTermUpgradeManager().queryVersion();
                Service.getInstance().getUserDataManager().updateBindListFromServer();
            }
        }).start();
        Intent intent = new Intent(this, TermVersionActivity.class);
        startActivity(intent);
    }

    private void initView() {
        // Keeps the tip text, the tip panel and the stored preference in step whenever the switch
        // changes.
        tipBtn.setOnCheckedChangeListener(new com.garlefen.smarthome.ui.view.widget.SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(com.garlefen.smarthome.ui.view.widget.SwitchButton view, boolean isChecked) {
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
        // Initial switch position and visibility come from the saved preference, so the choice
        // survives between visits.
        if (SDKSPManager.isEnvironmentalTipShow()) {
            tipBtn.setChecked(true);
            tipText.setVisibility(View.VISIBLE);
            envTipLayout.setVisibility(View.VISIBLE);
        } else {
            tipBtn.setChecked(false);
            tipText.setVisibility(View.GONE);
            envTipLayout.setVisibility(View.GONE);
        }
        // Placeholder values stay until initRealTimeWeather replaces them with the weather
        // response.
        outsidePM2.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm2) + "：--");
        outsidePM10.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm10) + "：--");
        outsideTemp.setText(getResources().getString(R.string.gas_alarm_info_current_outside_temp) + "：--℃");
        outsideHumidity.setText(getResources().getString(R.string.gas_alarm_info_current_outside_humidity) + "：--%");
        outsideCO.setText(getResources().getString(R.string.gas_alarm_info_current_outside_co) + "：--mg");
    }

    /**
     * Skipped when no terminal is selected. Otherwise a background thread queries the version and
     * refreshes the bind list, then asks the local TermUpgradeManager whether an update applies.
     */
    private void initVersionManager() {
        termUpgradeManager = new TermUpgradeManager();
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Service.getInstance().getTermUpgradeManager().queryVersion();
                    Service.getInstance().getUserDataManager().updateBindListFromServer();

                    final TermInfo selectedTerm = Service.getInstance().getTermManager().getSelectedTerminal();
                    // The prompt appears only while the upgrade alert preference is on, a terminal
                    // is still selected and canUpdateTerm() returns 4; the dialog itself is built
                    // on the UI thread.
                    if (SDKSPManager.isTermUpgradeAlertShow() && selectedTerm != null && termUpgradeManager.canUpdateTerm() == 4) {
                        GasAlarmNBActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Confirming starts the update through the local manager. The
                                // second button turns the preference off, so later visits skip
                                // this prompt.
                                AlertTool.warn(GasAlarmNBActivity.this, getResources().getString(R.string.warning_hint), getResources().getString(R.string.upgrade_hint1) + selectedTerm.getDeviceName() + getResources().getString(R.string.upgrade_hint2), getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertTool.dismiss();
                                        termUpgradeManager.update(GasAlarmNBActivity.this);
                                    }
                                }, getResources().getString(R.string.term_upgrade_hint_notshow), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertTool.dismiss();
                                        SDKSPManager.setTermUpgradeAlertShow(false);
                                    }
                                });


                            }
                        });

                    }

                }
            }).start();
        }
    }


    /**
     * Decodes the selected terminal's warning byte into the flags. A zero byte clears only worning
     * and leaves coWorning and ch4Worning as they were. The carousel is started only when both
     * bits are set, and nothing here stops it.
     */
    private void initWorning() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            byte state = Service.getInstance().getTermManager().getSelectedTerminal().getWarning();
            if (state == 0) {
                worning = false;
            } else {
                // Bit 1 of the warning byte is the CO flag and bit 0 the CH4 flag. For example,
                // state 3 sets both and starts the carousel, 2 sets CO only and 1 sets CH4 only.
                // The byte is signed, so when the high bit is set the remainders are negative and
                // both checks compare with 0.
                if (((state >> 1) % 2) != 0) {
                    worning = true;
                    coWorning = true;
                } else {
                    coWorning = false;
                }
                if ((state % 2) != 0) {
                    worning = true;
                    ch4Worning = true;
                } else {
                    ch4Worning = false;
                }
                if (ch4Worning && coWorning) {
                    startViewGroupTimer();
                }
            }
        }
    }

    /**
     * Cancels any earlier timer so only one posts ticks. The first tick comes after 10 ms, then
     * one every 2000 ms. With the position reset, the snaps go 0, 1, 0, 1 and so on.
     */
    private void startViewGroupTimer() {
        if (viewGroupTimer != null) {
            try {
                viewGroupTimer.cancel();
                Logger.verbose("close timer success");
            } catch (Exception e) {
                Logger.verbose("close timer failed");
            }
        }
        viewGroupTimer = new Timer();
        viewGroupPosition = 0;
        viewGroupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(VIEWGROUPREFRESH);
            }
        }, 10, 2000);
    }

    /**
     * Registered with the highest priority. On Android 13 and later the receiver is not exported,
     * so only broadcasts from within the app reach it.
     */
    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }
    }

    /**
     * Applies a pushed alarm state only when "sn" equals the selected terminal's getUserName(). It
     * decodes the byte exactly as initWorning does.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null && intent.hasExtra("sn") && intent.hasExtra("state") && intent.getExtras().get("sn") != null) {
                String sn = intent.getStringExtra("sn");
                Object stateExtra = intent.getExtras().get("state");
                // The state extra must be a boxed Byte. Any other type, such as an Integer, is
                // ignored instead of failing the cast.
                if (!(stateExtra instanceof Byte)) {
                    return;
                }
                byte state = (Byte) stateExtra;
                if ((Service.getInstance().getTermManager().getSelectedTerminal() != null) && (Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) && (Service.getInstance().getTermManager().getSelectedTerminal().getUserName().equals(sn))) {
                    if (state == 0) {
                        worning = false;
                    } else {
                        if (((state >> 1) % 2) != 0) {
                            worning = true;
                            coWorning = true;
                        } else {
                            coWorning = false;
                        }

                        if ((state % 2) != 0) {
                            worning = true;
                            ch4Worning = true;
                        } else {
                            ch4Worning = false;
                        }
                        if (ch4Worning && coWorning) {
                            startViewGroupTimer();
                        }
                    }
                }
            }

        }
    };

    /**
     * Outdoor weather and the tip are requested on each visit, only when a terminal is selected.
     */
    @Override
    public void onResume() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            getRealTimeWeather(0, Service.getInstance().getTermManager().getSelectedTerminal());
            environmentalTips();
        }
        super.onResume();
        // With the counter back at 0, the first pass of the new loop also sends termRefreshData.
        num = 0;
        threadContinue = true;
        // Polling loop: checkParameter runs, then the thread sleeps 5 s, and another 5 s when no
        // warning is active. So the device is queried about every 5 s during an alarm and every 10
        // s otherwise. onPause ends the loop by clearing threadContinue and interrupting the
        // sleep. The catch swallows the InterruptedException, and the loop then exits on the
        // cleared flag, or because the next onResume has replaced this thread.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (threadContinue && thread == Thread.currentThread()) {
                    try {
                        checkParameter();
                        Thread.sleep(1000 * 5);
                        if (!worning) {
                            Thread.sleep(1000 * 5);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onPause() {
        // Clearing the flag and interrupting the sleep ends the current polling loop. Callbacks
        // already in flight can still post refreshUI afterwards.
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
     * initWorning first recomputes worning from the selected terminal. The per-gas flags are then
     * replaced by the reported isCoWarning() and isCh4Warning() values, and those decide the
     * header.
     */
    private void refreshUI(TermInfo termInfo) {
        initWorning();
        if (termInfo instanceof GasAlarmNBPro) {
            GasAlarmNBPro gasAlarmNBPro = (GasAlarmNBPro) termInfo;
            coWorning = gasAlarmNBPro.isCoWarning() > 0;
            ch4Worning = gasAlarmNBPro.isCh4Warning() > 0;
            try {
                // A VOC of -1 means no reading and shows "--". Other values are truncated to an
                // integer, so 499.9 shows "499".
                if ((int) -1 == (int) gasAlarmNBPro.getVoc()) {
                    tvocCircle.setCircleText("--");
                } else {
                    tvocCircle.setCircleText("" + (int) gasAlarmNBPro.getVoc());
                }
            } catch (Exception e) {
                tvocCircle.setCircleText("--");
            }
            // VOC bands: below 500 is excellent at 30 % progress, below 750 is fine at 60 %, and
            // 750 or more is pollute at 90 %, or 100 % from 1000 up. For example, 820 is pollute
            // at 90 %. Negative values match no band and keep the previous colour and progress.
            if ((0.0f <= gasAlarmNBPro.getVoc()) && (gasAlarmNBPro.getVoc() < 500.0f)) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_excellent));
            } else if ((500.0f <= gasAlarmNBPro.getVoc()) && (gasAlarmNBPro.getVoc() < 750.0f)) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_fine));
            }  else if (750f <= gasAlarmNBPro.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (gasAlarmNBPro.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
                tvocCircle.setTextColor(getResources().getColor(R.color.tvoc_pollute));
            }
            // Sets the header from the CH4 warning alone and is the only place the text colour is
            // set to white; the combined block below then decides the final background, texts and
            // visibility.
            if (gasAlarmNBPro.isCh4Warning() > 0) {
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
                ch4Text02.setTextColor(getResources().getColor(R.color.white));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof2));
                ch4Text03.setVisibility(View.VISIBLE);
            } else {
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
                ch4Text02.setTextColor(getResources().getColor(R.color.white));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_nb_info));
                ch4Text03.setVisibility(View.GONE);
            }
            // With both alarms, the single line is hidden and the ScrollLayout carousel is shown
            // instead. With one alarm, a red header names that gas and the carousel is hidden.
            // With none, the blue header shows the default text.
            if (coWorning && ch4Worning) {
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof2));
                ch4Text02.setVisibility(View.GONE);
                ch4Text03.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.VISIBLE);
            } else if (coWorning) {
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
                ch4Text02.setVisibility(View.VISIBLE);
                ch4Text03.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.GONE);
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_co_overproof2));
            } else if (ch4Worning) {
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
                scrollLayout.setVisibility(View.GONE);
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof2));
                ch4Text02.setVisibility(View.VISIBLE);
                ch4Text03.setVisibility(View.VISIBLE);
            } else {
                gasAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_nb_info));
                ch4Text02.setVisibility(View.VISIBLE);
                ch4Text03.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs on the polling thread. For a GasAlarmNBPro with work state 0 it returns early, so
     * neither the query nor the counter step runs and num does not advance. Other terminal types
     * are always queried.
     */
    private void checkParameter() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
            if (info instanceof GasAlarmNBPro) {
                GasAlarmNBPro gas = (GasAlarmNBPro) info;
                if (gas.getWorkState() == 0) {
                    return;
                }
            }
            Logger.verbose("获取空气检测仪工程版数据");
            Service.getInstance().queryTermParameter(info, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    final QueryTermParamResult result = (QueryTermParamResult) serviceResult;
                    // The query callback may arrive on any thread, so the UI update is posted with
                    // runOnUiThread.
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
        // Post-increment makes the first pass send, then every fifth. At 10 s per pass that is
        // about every 50 s, and about every 25 s during an alarm. The request uses the serial tag
        // from APPSPManager, not the selected terminal.
        if (num++ % 5 == 0) {
            Service.getInstance().termRefreshData(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    TermDetectionResult result = (TermDetectionResult) serviceResult;
                    // A non-zero result is ignored; only a zero result logs success.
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

    @OnClick({R.id.tvoc_circle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvoc_circle:
                Intent intent = new Intent(this, TermInfoDetailActivity.class);
                intent.putExtra("title", getResources().getString(R.string.tvoc_textview));
                intent.putExtra("circleText", tvocCircle.getTextString());
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }

    }

    /**
     * Each entry first closes the popup so it is not left over the next screen, then starts that
     * screen.
     */
    class PopMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    checkSetting();
                    break;
                case R.id.about:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    checkAbout();
                    break;
                case R.id.term_detection:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    termDetection();
                    break;
                case R.id.share:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Intent intent = new Intent(GasAlarmNBActivity.this, DevicesShareActivity.class);
                    startActivity(intent);

                    break;
                case R.id.term_log:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Intent intent1 = new Intent(GasAlarmNBActivity.this, GasAlarmLogActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.sim_manager:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    checkSimManager();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes setup: unregisters the receiver from initBroadCast, cancels the carousel timer
        // and drops pending ticks. The static handler is cleared so a later instance creates a new
        // one.
        super.onDestroy();
        unregisterReceiver(myReceiver);
        if (viewGroupTimer != null) {
            viewGroupTimer.cancel();
            viewGroupTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (hanlder != null) {
            hanlder.removeCallbacksAndMessages(null);
            hanlder = null;
        }
        Logger.verbose("unregisterReceiver");
    }

    /**
     * Inner class on the main looper; each tick snaps the ScrollLayout to the screen
     * viewGroupPosition selects, then advances the position.
     */
    private class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEWGROUPREFRESH:
                    scrollLayout.snapToScreen((viewGroupPosition++) % 2);
                    break;
            }
        }
    }

    /**
     * Called from onResume with start time 0. Only a QueryRealTimeWeatherResult with non-null data
     * is used, and initRealTimeWeather moves the work to the UI thread.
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

    private void initRealTimeWeather(final RealTimeWeatherData result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The PM and CO values get the "mg" suffix, temperature "℃" and humidity "%",
                // written the same way as the placeholders set in initView.
                outsidePM2.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm2) + "：" + result.getPM2() + "mg");
                outsidePM10.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm10) + "：" + result.getPM10() + "mg");
                outsideTemp.setText(getResources().getString(R.string.gas_alarm_info_current_outside_temp) + "：" + result.getTemp() + "℃");
                outsideHumidity.setText(getResources().getString(R.string.gas_alarm_info_current_outside_humidity) + "：" + result.getHumidity() + "%");
                outsideCO.setText(getResources().getString(R.string.gas_alarm_info_current_outside_co) + "：" + result.getCO() + "mg");
                // Replaces the title set from the "name" extra with the address returned by the
                // weather service.
                setCenterViewContent(result.getAddress());
            }
        });
    }

    /**
     * Updates the tip text only when content is non-null; otherwise the previous text stays.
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

    private void initLayoutTouchListener() {
        // While a finger is down or moving on the carousel, the outer ScrollView is told not to
        // intercept, so horizontal swipes reach the ScrollLayout. ACTION_UP lets the ScrollView
        // intercept again. Returning false leaves the layout's own touch handling in place.
        scrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN
                && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
