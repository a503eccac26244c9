/*
 * Shows the detail screen for the selected alarm terminal: outdoor weather readings, an
 * environmental tip, and a smoke or gas warning banner repainted from the device's parameters.
 * init sets up the title, the alarm broadcast receiver, placeholder texts and the starting warning
 * flag, then queries parameters once. onResume fetches weather and tips and starts a background
 * poller, which onPause stops. Service callbacks reach the views either through runOnUiThread or
 * by posting messages to ViewHandler, which onDestroy clears and nulls. The worning flag, set from
 * the terminal, from broadcasts and from the bell-cancel result, decides whether the poller waits
 * 5 or 10 seconds per round.
 */
package com.garlefen.smarthome.ui.device.smokealarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.DeviceDetectionActivity;
import com.garlefen.smarthome.ui.device.common.DevicesShareActivity;
import com.garlefen.smarthome.ui.device.common.DialogActivity;
import com.garlefen.smarthome.ui.device.common.TermVersionActivity;
import com.garlefen.smarthome.ui.device.gasalarm.AlarmSimManagerActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmLogActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmSettingActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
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
import com.smarthome.service.service.device.GasAlarmIotNB;
import com.smarthome.service.service.device.GasAlarmNB;
import com.smarthome.service.service.device.GasAlarmNBTwoTypes;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.device.SmokeAlarmUnderGateway;
import com.smarthome.service.service.result.EnvironmentalTipsResult;
import com.smarthome.service.service.result.QueryRealTimeWeatherResult;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.service.result.TermDetectionResult;
import com.smarthome.service.util.Logger;

@ContentView(R.layout.activity_smoke_alarmv2)
public class SmokeAlarmActivityV2 extends TitleViewActivity {

    /**
     * Also a click target: tapping this line requests the weather again through onClick.
     */
    @ViewInject(R.id.textview_location)
    private TextView lcoationTextView;
    @ViewInject(R.id.textview_temp)
    private TextView tempTextView;
    @ViewInject(R.id.textview_humidity)
    private TextView humidityTextView;
    @ViewInject(R.id.textview_co)
    private TextView coTextView;
    @ViewInject(R.id.textview_pm10)
    private TextView pm10TextView;
    @ViewInject(R.id.textview_pm2)
    private TextView pm2TextView;
    private final String TAG = "SmokeAlarmActivityV2";

    /**
     * Created in initView and nulled in onDestroy. Callbacks copy it to a local before use, so a
     * concurrent onDestroy can't null it between the null check and the send.
     */
    private ViewHandler viewHandler;
    /**
     * The current poller. It is volatile so that a running poller sees when startThread has
     * replaced it and stops.
     */
    private volatile Thread thread;
    /**
     * Cleared by onPause to end polling. startThread sets it again before launching a new poller.
     */
    private boolean threadContinue = true;
    /**
     * Message codes for ViewHandler. They must differ from each other and from CLOSE (1000), or
     * the handler's switch would run the wrong branch.
     */
    private final int REFRESH_ENV_TIP = 1001;
    private final int CLOSE_DETECTION_SUCCESS = 1002;

    @ViewInject(R.id.gas_alarm_info_current_data_tip_text)
    private TextView tipText;
    @ViewInject(R.id.layout_env_tip)
    private LinearLayout envTipLayout;

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    // pop menu
    private View popMenu;
    /**
     * Created on the first showPopMenu and reused afterwards. Whether it exists and is showing
     * also drives dispatchTouchEvent and onKeyDown.
     */
    private PopupWindow popupWindow;

    @ViewInject(R.id.smoke_alarm_info_title_bg)
    private RelativeLayout smokeAlarmInfoTitleLayout;
    @ViewInject(R.id.ch4_text02)
    private TextView ch4Text02;

    /**
     * True while the terminal reports an active alarm. The poller reads it to pick its sleep time.
     * initWorning, the broadcast receiver and ViewHandler write it.
     */
    private boolean worning = false;

    // battery
    @ViewInject(R.id.ll_battery)
    private LinearLayout ll_battery;
    @ViewInject(R.id.img_battery)
    private ImageView batteryImg;
    /**
     * Tapping it cancels detection. A successful cancel hides it, and nothing in this activity
     * makes it visible again.
     */
    @ViewInject(R.id.close_alarm_text)
    private TextView closeAlarmText;


    @Override
    public void init() {
        super.init();
        initTitleBar();
        initBroadCast();
        // initView creates viewHandler, which the tip and bell-cancel callbacks post to; without
        // it their messages are dropped.
        initView();
        initWorning();
        // A single parameter query fills the banner right away, and the poller started in onResume
        // repeats it later.
        checkParameter();
    }

    @OnClick({R.id.close_alarm_text, R.id.textview_location})
    private void onClick(View v) {
        // The bell text cancels detection on the device. The location line re-requests the weather
        // for the selected terminal with an open time of 0, the same call onResume makes.
        switch (v.getId()) {
            case R.id.close_alarm_text:
                this.termDetectionCanael();
                break;
            case R.id.textview_location:
                this.getRealTimeWeather(0, Service.getInstance().getTermManager().getSelectedTerminal());
                break;
        }
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        // The title uses the caller's name extra when present and non-null. A missing intent,
        // missing extras or a null name all fall back to the generic smoke-alarm string.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name") && getIntent().getExtras().get("name") != null) {
                setCenterViewContent(getIntent().getExtras().get("name").toString());
            } else {
                setCenterViewContent(getResources().getString(R.string.smokealarm));
            }
        } else {
            setCenterViewContent(getResources().getString(R.string.smokealarm));
        }

        // The right-hand icon opens the function popup, and the bar's own background is set
        // transparent.
        titleBarView.setImgRightOneResource(R.mipmap.function);
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
        titleBarView.setLayoutBackground(getResources().getColor(R.color.transparent));
    }

    private void initView() {
        // Guarded so that a repeated call keeps the existing handler and any messages already
        // queued on it.
        if (null == viewHandler) {
            viewHandler = new ViewHandler();
        }

        // The tip panel is shown only when the stored setting allows it. Tips are still fetched in
        // onResume either way.
        if (SDKSPManager.isEnvironmentalTipShow()) {
            envTipLayout.setVisibility(View.VISIBLE);
        } else {
            envTipLayout.setVisibility(View.GONE);
        }

        // Each reading starts as a labelled placeholder, with units for temperature, humidity and
        // CO, until initRealTimeWeather replaces it.
        this.lcoationTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_address) + "：--");
        this.tempTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_temp) + "：--℃");
        this.humidityTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_humidity) + "：--%");
        this.coTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_co) + "：--mg");
        this.pm10TextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm10) + "：--");
        this.pm2TextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm2) + "：--");
    }

    /**
     * Asks the service for the selected terminal's current parameters and repaints the banner from
     * the reply. It runs once from init and then from the poller thread, so the reply is moved to
     * the UI thread before refreshUI touches the views.
     */
    private void checkParameter() {
        Logger.verbose("查询设备详情");
        TermInfo selectedTermInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (null != selectedTermInfo) {

            // Terminals of these four types with work state 0 are not queried; for example, a
            // GasAlarmNB in state 0 leaves the banner as it is. Other types, and these types in
            // any other state, go on to the query.
            if (selectedTermInfo instanceof GasAlarmIotNB && ((GasAlarmIotNB) selectedTermInfo).getWorkState() == 0) {
                return;
            }

            if (selectedTermInfo instanceof SmokeAlarmGSM_NB && ((SmokeAlarmGSM_NB) selectedTermInfo).getWorkState() == 0) {
                return;
            }

            if (selectedTermInfo instanceof GasAlarmNB && ((GasAlarmNB) selectedTermInfo).getWorkState() == 0) {
                return;
            }
            if (selectedTermInfo instanceof GasAlarmNBTwoTypes && ((GasAlarmNBTwoTypes) selectedTermInfo).getWorkState() == 0) {
                return;
            }

            Service.getInstance().queryTermParameter(selectedTermInfo, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult arg0) {
                    // The reply is cast without a type check. A null result, or one with no
                    // terminal, only logs.
                    final QueryTermParamResult result = (QueryTermParamResult) arg0;
                    if (null != result && null != result.getTermInfo()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUI(result.getTermInfo());
                            }
                        });
                    } else {
                        Logger.verbose("null == result");
                    }

                }
            });
        }
    }

    /**
     * Picks banner text and colour by terminal type. Smoke types read getSmogWarning and gas types
     * read getCh4Warning. A positive value gives red with a warning text, and zero gives blue with
     * a normal text.
     */
    private void refreshUI(TermInfo termInfo) {
        if (termInfo instanceof SmokeAlarmUnderGateway) {
            SmokeAlarmUnderGateway smokeAlarmUnderGateway = (SmokeAlarmUnderGateway) termInfo;
            // The battery row is made visible only for the two smoke types; the gas branches leave
            // it untouched.
            ll_battery.setVisibility(View.VISIBLE);
            if (smokeAlarmUnderGateway.getSmogWarning() > 0) {
                ch4Text02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_warning_));
                smokeAlarmInfoTitleLayout.setBackground(this.getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            } else if(smokeAlarmUnderGateway.getSmogWarning() == 0){
                ch4Text02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_nowarning_));
                smokeAlarmInfoTitleLayout.setBackground(this.getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
            }else {
                ch4Text02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_nowarning_));
                smokeAlarmInfoTitleLayout.setBackground(this.getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
            }
        } else if (termInfo instanceof SmokeAlarmGSM_NB) {
            SmokeAlarmGSM_NB smokeAlarmGSM_nb = (SmokeAlarmGSM_NB) termInfo;
            Logger.verbose(smokeAlarmGSM_nb.getSmogWarning() + "");
            ll_battery.setVisibility(View.VISIBLE);
            if (smokeAlarmGSM_nb.getSmogWarning() > 0) {
                ch4Text02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_warning_));
                smokeAlarmInfoTitleLayout.setBackground(this.getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            } else if(smokeAlarmGSM_nb.getSmogWarning() == 0){
                ch4Text02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_nowarning_));
                smokeAlarmInfoTitleLayout.setBackground(this.getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
            }
        } else if (termInfo instanceof GasAlarmIotNB) {
            GasAlarmIotNB smokeAlarm_nb = (GasAlarmIotNB) termInfo;
            Logger.verbose(smokeAlarm_nb.getCh4Warning() + "");
            if (smokeAlarm_nb.getCh4Warning() > 0) {
                // GasAlarmIotNB uses its own text pair, while GasAlarmNB and GasAlarmNBTwoTypes
                // share one.
                ch4Text02.setText(getResources().getString(R.string.ch4_overproof));
                smokeAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            } else if (smokeAlarm_nb.getCh4Warning() == 0) {
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_iot_nb_info));
                smokeAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
            }
        } else if (termInfo instanceof GasAlarmNB) {
            GasAlarmNB smokeAlarm_nb = (GasAlarmNB) termInfo;
            Logger.verbose(smokeAlarm_nb.getCh4Warning() + "");
            if (smokeAlarm_nb.getCh4Warning() > 0) {
                ch4Text02.setText(getResources().getString(R.string.ch4_gas_alarm_nb_info));
                smokeAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            } else if (smokeAlarm_nb.getCh4Warning() == 0) {
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_nb_info));
                smokeAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
            }
        } else if (termInfo instanceof GasAlarmNBTwoTypes) {
            GasAlarmNBTwoTypes gasAlarmNBTwoTypes = (GasAlarmNBTwoTypes) termInfo;
            Logger.verbose(gasAlarmNBTwoTypes.getCh4Warning() + "");
            if (gasAlarmNBTwoTypes.getCh4Warning() > 0) {
                ch4Text02.setText(getResources().getString(R.string.ch4_gas_alarm_nb_info));
                smokeAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_red));
            } else if (gasAlarmNBTwoTypes.getCh4Warning() == 0) {
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_nb_info));
                smokeAlarmInfoTitleLayout.setBackground(getResources().getDrawable(R.drawable.gas_alarm_info_title_bg_blue));
            }
        }
    }

    /**
     * Does nothing when no terminal is given. The reply may arrive on a service thread. Only a
     * QueryRealTimeWeatherResult with non-null data is applied; other replies are ignored and the
     * placeholders stay.
     */
    private void getRealTimeWeather(long opentime, TermInfo info) {
        if (info != null) {
            Service.getInstance().QueryRealTimeWeather(opentime, info, new ServiceResultProcessor() {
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

    }

    /**
     * Writes every weather line in one UI-thread pass. The battery icon is also set here, from the
     * weather result's battery flag rather than from the parameter query.
     */
    private void initRealTimeWeather(final RealTimeWeatherData result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lcoationTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_address) + "：" + result.getAddress());
                tempTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_temp) + "：" + result.getTemp() + "℃");
                humidityTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_humidity) + "：" + result.getHumidity() + "%");
                coTextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_co) + "：" + result.getCO() + "mg");
                pm10TextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm10) + "：" + result.getPM10());
                pm2TextView.setText(getResources().getString(R.string.gas_alarm_info_current_outside_pm2) + "：" + result.getPM2());
                if (result.isBatteryWarning()) {
                    batteryImg.setImageResource(R.mipmap.smoke_alarm_battery_warning);
                } else {
                    batteryImg.setImageResource(R.mipmap.smoke_alarm_battery_nowarning);
                }
            }
        });

    }

    /**
     * Fetches the environmental tip and hands its text to viewHandler in a Bundle under the key
     * tip, so the handler updates the TextView instead of the service callback. Replies without
     * content, or arriving after onDestroy nulled the handler, are dropped.
     */
    private void environmentalTips() {
        Service.getInstance().environmentalTips(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                if (result instanceof EnvironmentalTipsResult) {
                    EnvironmentalTipsResult environmentalTipsResult = (EnvironmentalTipsResult) result;
                    if (null != environmentalTipsResult.getEnvironmentalTipsData() && null != environmentalTipsResult.getEnvironmentalTipsData().getContent()) {
                        Message msg = new Message();
                        msg.what = REFRESH_ENV_TIP;
                        Bundle bundle = new Bundle();
                        bundle.putString("tip", environmentalTipsResult.getEnvironmentalTipsData().getContent());
                        msg.setData(bundle);
                        ViewHandler handler = viewHandler;
                        if (null != handler) {
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the service to cancel detection for the serial number kept in APPSPManager. Only a
     * result code of 0 posts CLOSE_DETECTION_SUCCESS, which hides the bell text and clears
     * worning, so the poller returns to its 10-second pace.
     */
    private void termDetectionCanael() {
        Service.getInstance().termDetectionCancel(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                TermDetectionResult termDetectionResult = (TermDetectionResult) serviceResult;
                ViewHandler handler = viewHandler;
                if (termDetectionResult.getResult() == 0 && null != handler) {
                    handler.sendEmptyMessage(CLOSE_DETECTION_SUCCESS);
                }
            }
        });
    }

    /**
     * The menu view is inflated and wired only once. The SIM item and its divider are always
     * hidden. The detection item is shown only if the terminal selected at that first call is a
     * GasAlarmNB or GasAlarmNBTwoTypes.
     */
    private void showPopMenu() {
        if (null == popMenu) {
            popMenu = LayoutInflater.from(this).inflate(R.layout.pop_gas_alarm, null);
            PopMenuClickListener popMenuClickListener = new PopMenuClickListener();
            popMenu.findViewById(R.id.sim_manager).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.term_log).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.setting).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.about).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.share).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.term_detection).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.sim_manager).setVisibility(View.GONE);
            popMenu.findViewById(R.id.sim_manager_divider).setVisibility(View.GONE);
            popMenu.findViewById(R.id.term_detection).setVisibility(View.GONE);
            popMenu.findViewById(R.id.term_detection_line).setVisibility(View.GONE);
            TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
            if (null != termInfo && (termInfo instanceof GasAlarmNB || termInfo instanceof GasAlarmNBTwoTypes)) {
                popMenu.findViewById(R.id.term_detection).setVisibility(View.VISIBLE);
                popMenu.findViewById(R.id.term_detection_line).setVisibility(View.VISIBLE);
            }
            popMenu.findViewById(R.id.sim_manager).setVisibility(View.GONE);
            popMenu.findViewById(R.id.sim_manager_divider).setVisibility(View.GONE);
        }

        {
            // Unlike the rest of the menu, the share row is recomputed on every open, so it
            // follows the current terminal's ownership. Owners see it; other users, and the case
            // with no selected terminal, do not.
            if (null != popMenu) {
                if (null != Service.getInstance().getTermManager().getSelectedTerminal() && Service.getInstance().getTermManager().getSelectedTerminal().isOwner()) {
                    popMenu.findViewById(R.id.share).setVisibility(View.VISIBLE);
                    popMenu.findViewById(R.id.line_share).setVisibility(View.VISIBLE);
                } else {
                    popMenu.findViewById(R.id.share).setVisibility(View.GONE);
                    popMenu.findViewById(R.id.line_share).setVisibility(View.GONE);
                }
            }

        }

        if (null == popupWindow) {
            // Width is fixed at 150 dp converted to pixels, and height wraps the content. The
            // popup does not handle outside touches itself; dispatchTouchEvent dismisses it
            // instead.
            popupWindow = new PopupWindow(popMenu, (int) dp2px(150), WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
        }

        // The popup is not shown again while already visible. It is also not shown on an activity
        // that is finishing or destroyed, whose window can no longer host it.
        if (!popupWindow.isShowing() && !(isFinishing()) && !(isDestroyed())) {
            popupWindow.showAsDropDown(titleBarView.getRight1View(), 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private void checkSimManager() {
        Intent intent = new Intent(SmokeAlarmActivityV2.this, AlarmSimManagerActivity.class);
        startActivity(intent);
    }

    private void termLog() {
        Intent intent = new Intent(SmokeAlarmActivityV2.this, GasAlarmLogActivity.class);
        startActivity(intent);
    }

    private void checkSetting() {
        Intent intent = new Intent(SmokeAlarmActivityV2.this, GasAlarmSettingActivity.class);
        startActivity(intent);

    }

    /**
     * Reachable only through the detection menu item, which showPopMenu shows just for the two NB
     * gas types.
     */
    private void termDetection() {
        Intent termDetectionIntent = new Intent(SmokeAlarmActivityV2.this, DeviceDetectionActivity.class);
        startActivity(termDetectionIntent);
    }

    /**
     * The version query and bind-list refresh run on a separate thread while TermVersionActivity
     * opens at once. Nothing waits for them, so the new screen may start before they finish.
     */
    private void checkAbout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Service.getInstance().getTermUpgradeManager().queryVersion();
                Service.getInstance().getUserDataManager().updateBindListFromServer();
            }
        }).start();
        Intent intent = new Intent(SmokeAlarmActivityV2.this, TermVersionActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a new poller on every onResume. Each round re-reads the selected terminal and maps
     * any work state other than 0 or 3 to 9. It queries parameters when the state is 3 or the
     * terminal is a smoke type.
     */
    private void startThread() {
        threadContinue = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // onPause clears the flag, and startThread sets it before each new poller starts.
                // A poller also stops once a newer one has replaced it.
                while (threadContinue && Thread.currentThread() == thread) {
                    // onPause's interrupt surfaces here as an InterruptedException from sleep and
                    // is swallowed by the empty catch. The loop then ends because threadContinue
                    // was cleared before the interrupt.
                    try {
                        byte status = 0;
                        if (null != Service.getInstance().getTermManager().getSelectedTerminal()) {
                            status = Service.getInstance().getTermManager().getSelectedTerminal().getWorkState();
                        }
                        // For example, state 5 becomes 9, so a gas alarm in state 5 is not polled,
                        // while a SmokeAlarmGSM_NB is polled in any state. With no selected
                        // terminal, status stays 0 and info is null, so nothing is queried.
                        if (0 != status && 3 != status) {
                            status = 9;
                        }
                        TermInfo info =Service.getInstance().getTermManager().getSelectedTerminal();
                        if (3 == status || info instanceof SmokeAlarmGSM_NB
                                ||info instanceof SmokeAlarmUnderGateway||info instanceof SmokeAlarmGSM_NB) {
                            checkParameter();
                        }
                        // Every round waits at least 5 seconds. Without an alarm the second sleep
                        // makes it 5 + 5 = 10 seconds.
                        Thread.sleep(5 * 1000);
                        // poll twice as often while an alarm is active
                        if (!worning) {
                            Thread.sleep(5 * 1000);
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
        super.onPause();
        threadContinue = false;
        if (null != thread) {
            try {
                thread.interrupt();
                Logger.verbose("close thread success");
            } catch (Exception e) {
                Logger.verbose("close thread fail");
            }

        }
    }

    /**
     * Seeds worning from the selected terminal's warning byte: 0 clears it, and a value with bit 0
     * or bit 1 set sets it. With no selected terminal the flag keeps its default of false.
     */
    private void initWorning() {
        if (null != Service.getInstance().getTermManager().getSelectedTerminal()) {
            byte workState_ = Service.getInstance().getTermManager().getSelectedTerminal().getWarning();
            if (workState_ == 0) {
                worning = false;
            } else {
                // Only bits 0 and 1 count. For example, state 2 (binary 10) gives (2 >> 1) % 2 =
                // 1, which sets the warning. State 4 sets neither bit and leaves worning
                // unchanged. For a negative byte Java's remainder is 0 or -1, so each test
                // compares with 0.
                if ((workState_ >> 1) % 2 != 0) {
                    worning = true;
                }
                if ((workState_ >> 0) % 2 != 0) {
                    worning = true;
                }
            }
        }
    }


    /**
     * The only action the receiver listens for. The receiver is registered in init and
     * unregistered in onDestroy, so those two calls must stay paired.
     */
    private static final String ACTION = "com.garlefen.smarthome.ui.device.gasalarm.termalarm";

    private void initBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Maximum priority only affects the delivery order of ordered broadcasts; normal
        // broadcasts reach every matching receiver.
        intentFilter.setPriority(Integer.MAX_VALUE);

        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Updates worning when a broadcast carries a non-null sn that equals the selected terminal's
     * getUserName, plus a state extra stored as a Byte. The state bits are read the same way as in
     * initWorning: state 1 or 3 sets the flag, 0 clears it, and 4 leaves it as it was. Broadcasts
     * for other terminals are ignored.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction());
            if (intent.getExtras() != null && intent.hasExtra("sn") && intent.hasExtra("state") && intent.getExtras().get("sn") != null) {
                String sn = intent.getStringExtra("sn");
                byte state_ = (Byte) intent.getExtras().get("state");
                Log.d(TAG, sn + state_);
                if (Service.getInstance().getTermManager().getSelectedTerminal() != null
                        && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null
                        && Service.getInstance().getTermManager().getSelectedTerminal().getUserName().equals(sn)) {
                    if (state_ == 0) {
                        worning = false;
                    } else {
                        if ((state_ >> 1) % 2 != 0) {
                            worning = true;
                        }
                        if ((state_ >> 0) % 2 != 0) {
                            worning = true;
                        }
                    }
                }
            }
        }
    };

    //过期处理
    private static final int CLOSE = 1000;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        if (null != viewHandler) {
            viewHandler.removeCallbacksAndMessages(null);
            viewHandler = null;
        }
        Log.d(TAG, "unregisterReceiver");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((android.view.KeyEvent.KEYCODE_BACK == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            if (popupWindow != null && popupWindow.isShowing()) {//如果有 menu，只关闭 menu
                popupWindow.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            getRealTimeWeather(0, Service.getInstance().getTermManager().getSelectedTerminal());
            environmentalTips();
        }
        super.onResume();
        startThread();
    }

    /**
     * Request codes for the past-due dialog. The CHECK code is for owners, who may go on to view
     * details; the KNOW code is for others, who can only acknowledge.
     */
    private final int PAST_DUE_CHECK = 0x7D1;
    private final int PAST_DUE_KNOW = 0x7D2;

    /**
     * Opens DialogActivity when the selected terminal is past due, choosing the texts and request
     * code by ownership. Any exception from the check or from building the intent is swallowed,
     * and then no dialog appears.
     */
    private void isExpire() {
        if (Service.getInstance().getTermManager() != null && Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
            try {
                if (termInfo.isPastDue()) {
                    //交易费过期
                    Intent intent = new Intent(SmokeAlarmActivityV2.this, DialogActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.warning_hint));
                    intent.putExtra("rightbtn", getResources().getString(R.string.cancel));
                    if (termInfo.isOwner()) {
                        intent.putExtra("leftbtn", getResources().getString(R.string.alarm_check_detail));
                        intent.putExtra("content", getResources().getString(R.string.alarm_contract_past_due_hint1));
                        startActivityForResult(intent, PAST_DUE_CHECK);
                    } else {
                        intent.putExtra("leftbtn", getResources().getString(R.string.yes_i_know));
                        intent.putExtra("content", getResources().getString(R.string.alarm_contract_past_due_hint2));
                        startActivityForResult(intent, PAST_DUE_KNOW);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PAST_DUE_CHECK == requestCode && 0x1 == resultCode) {
            Intent intent = new Intent(SmokeAlarmActivityV2.this, AlarmSimManagerActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Shows the shared AlertTool message and schedules CLOSE two seconds later, which dismisses
     * that dialog if it is still showing. When viewHandler is already null, the dialog is not
     * dismissed automatically.
     */
    private void showExpireDialog() {
        AlertTool.msg();
        if (null != viewHandler) {
            Message message = new Message();
            message.what = CLOSE;
            viewHandler.sendEmptyMessageDelayed(CLOSE, 2000);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * called initView. It is where the tip text, the bell-cancel result and the auto-dismiss of
     * the expiry dialog reach the views.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSE:
                    // 交易费过期
                    if (null != AlertTool.alertDialog && AlertTool.alertDialog.isShowing()) {
                        AlertTool.alertDialog.dismiss();
                    }
                    break;
                case REFRESH_ENV_TIP:
                    // A message without the tip key, or with a null tip, leaves the previous text.
                    if (null != msg.getData() && msg.getData().containsKey("tip") && null != msg.getData().getString("tip"))
                        tipText.setText(msg.getData().getString("tip"));
                    break;
                case CLOSE_DETECTION_SUCCESS:

                    showToast("关闭警铃成功");
                    closeAlarmText.setVisibility(View.GONE);
                    worning = false;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each item first dismisses the popup if it is showing, then opens its screen, so the menu is
     * closed when the user comes back to this activity.
     */
    class PopMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sim_manager:
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    checkSimManager();
                    break;
                case R.id.term_log:
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    termLog();
                    break;
                case R.id.setting:
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    checkSetting();
                    break;
                case R.id.share:
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    startActivity(new Intent(SmokeAlarmActivityV2.this, DevicesShareActivity.class));
                    break;
                case R.id.about:
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    checkAbout();
                    break;
                case R.id.term_detection:
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    termDetection();
                    break;
                default:
                    break;

            }
        }
    }
}
