/*
 * Shows the live state of the currently selected smoke alarm terminal: indoor VOC, temperature,
 * humidity and smoke warning as coloured progress circles, plus outdoor weather and an
 * environmental tip fetched once per resume. The selected terminal comes from the shared `Service`
 * singleton, and every query result arrives through a `ServiceResultProcessor` callback that
 * switches to the UI thread before touching views. While the fragment is resumed, a background
 * thread polls every ten seconds and, when the terminal reports work state 3, requests fresh
 * parameters that feed `refreshUI`. An alarm flag, seeded from the terminal and updated by a
 * broadcast receiver, decides whether the "close alarm" button is shown, and the button cancels
 * the alarm remotely.
 */
package com.garlefen.smarthome.ui.device.smokealarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.device.common.ModifyDeviceLocationActivity;
import com.garlefen.smarthome.ui.view.widget.RoundProgressBar;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.data.RealTimeWeatherData;
import com.smarthome.service.service.device.Configuration;
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.device.SmokeAlarmGSM;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.device.SmokeAlarmWiFi;
import com.smarthome.service.service.result.EnvironmentalTipsResult;
import com.smarthome.service.service.result.QueryRealTimeWeatherResult;
import com.smarthome.service.service.result.QueryTermConfigurationResult;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.service.result.TermDetectionResult;
import com.smarthome.service.util.Logger;

public class SmokeAlarmInfoFragmentV2 extends BaseFragment {

    private static String TAG = "SmokeAlarmInfoFragment";

    private static final String ACTION = "com.garlefen.smarthome.ui.device.gasalarm.termalarm";


    @ViewInject(R.id.tvoc_circle)
    private RoundProgressBar tvocCircle;

    @ViewInject(R.id.tvoc_text01)
    private TextView tvocText01;

    @ViewInject(R.id.tvoc_text02)
    private TextView tvocText02;

    @ViewInject(R.id.temp_circle)
    private RoundProgressBar tempCircle;

    @ViewInject(R.id.temp_text01)
    private TextView tempText01;

    @ViewInject(R.id.temp_text02)
    private TextView tempText02;

    @ViewInject(R.id.humidity_circle)
    private RoundProgressBar humidityCircle;

    @ViewInject(R.id.humidity_text01)
    private TextView humidityText01;

    @ViewInject(R.id.humidity_text02)
    private TextView humidityText02;

    @ViewInject(R.id.fire_circle)
    private RoundProgressBar fireCircle;

    @ViewInject(R.id.fire_text02)
    private TextView fireText02;

    @ViewInject(R.id.close_alarm)
    private Button close_alarm;

    @ViewInject(R.id.gas_alarm_info_current_outside_address)
    private TextView outsideAddress;
    @ViewInject(R.id.gas_alarm_info_current_outside_pm2)
    private TextView outsidePM2;
    @ViewInject(R.id.gas_alarm_info_current_outside_pm10)
    private TextView outsidePM10;
    @ViewInject(R.id.gas_alarm_info_current_outside_temp)
    private TextView outsideTemp;
    @ViewInject(R.id.gas_alarm_info_current_outside_so2)
    private TextView outsideSO2;
    @ViewInject(R.id.gas_alarm_info_current_outside_no2)
    private TextView outsideNO2;
    @ViewInject(R.id.gas_alarm_info_current_outside_humidity)
    private TextView outsideHumidity;
    @ViewInject(R.id.gas_alarm_info_current_outside_o3)
    private TextView outsideO3;
    @ViewInject(R.id.gas_alarm_info_current_outside_co)
    private TextView outsideCO;

    /**
     * 环境提示显示开关及提示文字
     */
    @ViewInject(R.id.gas_alarm_info_current_tip_btn)
    private SwitchButton tipBtn;
    @ViewInject(R.id.gas_alarm_info_current_data_tip_text)
    private TextView tipText;

    /**
     * Filled from the `work_status` resource array by `initWorkStatus`, one string per array
     * entry; it starts empty so it is never null before that runs.
     */
    private String[] workStatus = new String[0];

    private String[] workStatusArray = new String[0];

    /**
     * This is the poll loop flag. onResume sets it true before starting the poll thread, and onPause
     * sets it false.
     */
    private volatile boolean threadContinue = true;

    /**
     * Holds the most recently started poll thread. It is volatile because the poll loop compares
     * it with `Thread.currentThread()` from another thread to tell whether it is still the current
     * poller.
     */
    private volatile Thread thread;

    private String temp, humidity;

    /**
     * Counts `checkParameter` calls since the last resume; it is incremented on the poll thread
     * and used to space out the data refresh request to one call in five.
     */
    private int num = 0;

    //标识系统是否发出报警
    private boolean worning = false;



    @Override
    public View getView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_smoke_alarm_info_v2, viewGroup, false);
    }

    @Override
    public void init(View view) {
        // Order matters: the work-status strings and view listeners are set up before the receiver
        // starts delivering alarm broadcasts, and the alarm flag is seeded last from the
        // terminal's stored warning byte.
        initWorkStatus();
        initView();
        initBroadCast();
        initWorning();
    }

    /**
     * 初始化系统报警内容
     */
    private void initWorning() {
        // With no selected terminal the state stays 0, which clears the flag rather than leaving
        // it undefined.
        byte state = 0;
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            state = Service.getInstance().getTermManager().getSelectedTerminal().getWarning();
        }

        // Zero clears the flag; otherwise bit 1 or bit 0 sets it. For example state 2 (binary 10)
        // gives (2 >> 1) % 2 = 1, so the flag is set, while state 4 (binary 100) matches neither
        // test and leaves the flag unchanged. A negative byte still works because `% 2` then
        // yields -1, which is also non-zero.
        if (state == 0) {
            worning = false;
        } else if (((state >> 1) % 2) != 0 || ((state) % 2) != 0) {
            worning = true;
        }
    }

    private void initBroadCast() {
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction(ACTION);
        // The highest priority puts this receiver first when the action is sent as an ordered
        // broadcast.
        myFilter.setPriority(Integer.MAX_VALUE);
        // Registration needs an attached activity; if there is none the receiver is never
        // registered, and `onDestroy` skips unregistering under the same condition.
        if (getActivity() != null) {
            getActivity().registerReceiver(myReceiver, myFilter);
        }
    }

    private void initView() {
        TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
        if (info != null && info instanceof GasAlarmWiFi) {
        } else if (info != null && info instanceof GasAlarmGSM) {

        }

        // Each toggle both shows or hides the tip text and writes the choice to `SDKSPManager`, so
        // the preference survives leaving the screen.
        tipBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch (view.getId()) {
                    case R.id.gas_alarm_info_current_tip_btn:
                        if (isChecked) {
                            tipText.setVisibility(View.VISIBLE);
                            SDKSPManager.setEnvironmentalTipShow(true);
                        } else {
                            tipText.setVisibility(View.GONE);
                            SDKSPManager.setEnvironmentalTipShow(false);
                        }
                        break;
                }
            }
        });

        // Restores the saved preference on every `init`. The switch state and the text visibility
        // are both set explicitly here, so the view is correct even if `setChecked` does not fire
        // the listener.
        if (SDKSPManager.isEnvironmentalTipShow()) {
            tipBtn.setChecked(true);
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipBtn.setChecked(false);
            tipText.setVisibility(View.GONE);
        }
    }

    private void initWorkStatus() {
        // Copies each entry of the `work_status` typed array into a plain `String[]` so the array
        // can be recycled straight away.
        TypedArray mTitleArray = getResources().obtainTypedArray(R.array.work_status);
        int size = mTitleArray.length();
        workStatus = new String[size];
        for (int i = 0; i < size; i++) {
            workStatus[i] = mTitleArray.getString(i);
        }
        // A `TypedArray` must be recycled after use; it must not be read after this call.
        mTitleArray.recycle();
    }

    private String getWorkStatus(int work_status) {
        return work_status >= workStatusArray.length ? String.valueOf(work_status) : workStatusArray[work_status];
    }

    private void initWorkStatus(Context context) {
        TypedArray mTitleArray = context.getResources().obtainTypedArray(R.array.work_status);
        int size = mTitleArray.length();
        workStatus = new String[size];
        for (int i = 0; i < size; i++) {
            workStatus[i] = mTitleArray.getString(i);
        }
        mTitleArray.recycle();
    }

    @Override
    public void onResume() {
        // The outdoor weather and the tip are requested once per resume, not on every poll, and
        // only when a terminal is selected.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            getRealTimeWeather(0, Service.getInstance().getTermManager().getSelectedTerminal());
            environmentalTips();
        }

        super.onResume();
        // Resetting the counter makes the first poll after each resume satisfy `num % 5 == 0`, so
        // a data refresh is requested at once.
        num = 0;
        // This must be set before the new thread starts, otherwise a thread created after
        // `onPause` would exit on its first check.
        threadContinue = true;
        // A new poll thread is created on every resume. The loop runs until `threadContinue` goes
        // false or a newer thread replaces `thread`.
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The identity check lets an older poller that was not interrupted stop at its
                // next pass once a later `onResume` has installed a new thread, so two pollers do
                // not keep querying side by side.
                while (threadContinue && thread == Thread.currentThread()) {
                    try {
                        Log.d(TAG, "update");
                        byte status_tmp = 0;
                        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
                            status_tmp = Service.getInstance().getTermManager().getSelectedTerminal().getWorkState();
                        }
                        // Any state other than 0 or 3 is collapsed to 9, so only state 3 leads to
                        // a parameter query; 0, 9 and every other value just wait for the next
                        // pass.
                        if (status_tmp != 0 && 3 != status_tmp) {
                            status_tmp = 9;
                        }
                        switch (status_tmp) {
                            case 3:
                                checkParameter();
                                break;
                            default:
                                break;
                        }
                        // A ten-second wait between passes. `onPause` interrupts this sleep; the
                        // resulting `InterruptedException` is swallowed by the empty catch, and
                        // the loop condition then sees `threadContinue == false` and exits. Any
                        // other exception inside the pass is swallowed the same way, and polling
                        // continues.
                        Thread.sleep(10000);
                    } catch (Exception e) {

                    }
                }
            }

        });
        Log.d(TAG, "begin refresh");
        thread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag first guarantees that the interrupted thread leaves the loop instead
        // of sleeping again.
        threadContinue = false;
        if (thread != null) {
            try {
                // `interrupt` wakes the thread from `Thread.sleep` right away, so it does not
                // linger for up to ten seconds after the fragment is paused.
                thread.interrupt();
                Log.d(TAG, "close thread success");
            } catch (Exception e) {
                Log.d(TAG, "close thread fail");
            }
        }
    }

    /**
     * Must run on the UI thread; `checkParameter` posts it through `runOnUiThread`. Three terminal
     * types are handled with the same thresholds, and any other `TermInfo` type leaves the views
     * untouched.
     */
    private void refreshUI(final TermInfo termInfo) {

        if (termInfo instanceof SmokeAlarmWiFi) {
            SmokeAlarmWiFi smokeAlarmWiFi = (SmokeAlarmWiFi) termInfo;

            // The VOC value is shown as an integer, then bucketed: above 0 and below 500 gives
            // "excellent" at 30%, 500 to below 750 gives "fine" at 60%, and 750 or more gives
            // "pollute" at 90%, or 100% from 1000 up. A reading of 0 or less matches no branch, so
            // the circle keeps its previous colour and label.
            tvocText01.setText("" + (int) smokeAlarmWiFi.getVoc());

            if (0 < smokeAlarmWiFi.getVoc() && smokeAlarmWiFi.getVoc() < 500) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
            } else if (500 <= smokeAlarmWiFi.getVoc() && smokeAlarmWiFi.getVoc() < 750) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
            } else if (750 <= smokeAlarmWiFi.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (smokeAlarmWiFi.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
            }

            // Temperature arrives in tenths of a degree, so 255 is shown as 25.5. Below 12 is
            // "low" at 30%, 12 to 28 inclusive is "mid" at 60%, and above 28 is "high" at 90%, or
            // 100% from 50 up; 25.5 therefore lands in "mid".
            tempText01.setText("" + smokeAlarmWiFi.getTemperature() / 10f);

            if (smokeAlarmWiFi.getTemperature() / 10f < 12) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_low));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_low));
                tempCircle.setProgress(30);
            } else if (12 <= smokeAlarmWiFi.getTemperature() / 10f && smokeAlarmWiFi.getTemperature() / 10f <= 28) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_mid));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_mid));
                tempCircle.setProgress(60);
            } else if (28 < smokeAlarmWiFi.getTemperature() / 10f) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_high));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_high));
                if (smokeAlarmWiFi.getTemperature() / 10f < 50) {
                    tempCircle.setProgress(90);
                } else {
                    tempCircle.setProgress(100);
                }
            }

            // Humidity is also in tenths, so 655 shows as 65.5 and falls in "mid" (40 to 70
            // inclusive, 60%). Below 40 is "low" at 30%, and above 70 is "high" at 90%, or 100%
            // once the value reaches 100.
            humidityText01.setText("" + smokeAlarmWiFi.getHumidity() / 10f);

            if (smokeAlarmWiFi.getHumidity() / 10f < 40) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_low));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_low));
                humidityCircle.setProgress(30);
            } else if (40 <= smokeAlarmWiFi.getHumidity() / 10f && smokeAlarmWiFi.getHumidity() / 10f <= 70) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_mid));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_mid));
                humidityCircle.setProgress(60);
            } else if (70 < smokeAlarmWiFi.getHumidity() / 10f) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_high));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_high));
                if (smokeAlarmWiFi.getHumidity() / 10f < 100) {
                    humidityCircle.setProgress(90);
                } else {
                    humidityCircle.setProgress(100);
                }
            }

            // Any positive smog warning paints the circle with the pollute colour and the warning
            // text, and zero paints it with the excellent colour. Both cases fill the circle to
            // 100%, so only colour and text tell them apart. A negative value changes nothing.
            if (smokeAlarmWiFi.getSmogWarning() > 0) {
                fireCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                fireText02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                fireCircle.setProgress(100);
            } else if (smokeAlarmWiFi.getSmogWarning() == 0) {
                fireCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                fireText02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                fireCircle.setProgress(100);
            }

            // The close button is shown if the broadcast or stored-warning flag is set, or if this
            // reading itself carries a smog warning. It is hidden only when neither holds.
            if(worning || smokeAlarmWiFi.getSmogWarning() > 0) {
                close_alarm.setVisibility(View.VISIBLE);
            }else {
                close_alarm.setVisibility(View.GONE);
            }
        }

        // Same layout and thresholds as the WiFi branch, applied to the GSM terminal's readings.
        if (termInfo instanceof SmokeAlarmGSM) {
            SmokeAlarmGSM smokeAlarmGSM = (SmokeAlarmGSM) termInfo;

            tvocText01.setText("" + (int) smokeAlarmGSM.getVoc());

            if (0 < smokeAlarmGSM.getVoc() && smokeAlarmGSM.getVoc() < 500) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
            } else if (500 <= smokeAlarmGSM.getVoc() && smokeAlarmGSM.getVoc() < 750) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
            } else if (750 <= smokeAlarmGSM.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (smokeAlarmGSM.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
            }

            tempText01.setText("" + smokeAlarmGSM.getTemperature() / 10f);

            if (smokeAlarmGSM.getTemperature() / 10f < 12) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_low));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_low));
                tempCircle.setProgress(30);
            } else if (12 <= smokeAlarmGSM.getTemperature() / 10f && smokeAlarmGSM.getTemperature() / 10f <= 28) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_mid));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_mid));
                tempCircle.setProgress(60);
            } else if (28 < smokeAlarmGSM.getTemperature() / 10f) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_high));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_high));
                if (smokeAlarmGSM.getTemperature() / 10f < 50) {
                    tempCircle.setProgress(90);
                } else {
                    tempCircle.setProgress(100);
                }
            }

            humidityText01.setText("" + smokeAlarmGSM.getHumidity() / 10f);

            if (smokeAlarmGSM.getHumidity() / 10f < 40) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_low));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_low));
                humidityCircle.setProgress(30);
            } else if (40 <= smokeAlarmGSM.getHumidity() / 10f && smokeAlarmGSM.getHumidity() / 10f <= 70) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_mid));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_mid));
                humidityCircle.setProgress(60);
            } else if (70 < smokeAlarmGSM.getHumidity() / 10f) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_high));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_high));
                if (smokeAlarmGSM.getHumidity() / 10f < 100) {
                    humidityCircle.setProgress(90);
                } else {
                    humidityCircle.setProgress(100);
                }
            }

            if (smokeAlarmGSM.getSmogWarning() > 0) {
                fireCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                fireText02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                fireCircle.setProgress(100);
            } else if (smokeAlarmGSM.getSmogWarning() == 0) {
                fireCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                fireText02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                fireCircle.setProgress(100);
            }

            if(worning || smokeAlarmGSM.getSmogWarning() > 0){
                close_alarm.setVisibility(View.VISIBLE);
            }else {
                close_alarm.setVisibility(View.GONE);
            }
        }

        // Same layout and thresholds again for the NB terminal type; the local name does not
        // change the type being read.
        if(termInfo instanceof SmokeAlarmGSM_NB){
            SmokeAlarmGSM_NB smokeAlarmGSM_2G = (SmokeAlarmGSM_NB) termInfo;

            tvocText01.setText("" + (int) smokeAlarmGSM_2G.getVoc());

            if (0 < smokeAlarmGSM_2G.getVoc() && smokeAlarmGSM_2G.getVoc() < 500) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
            } else if (500 <= smokeAlarmGSM_2G.getVoc() && smokeAlarmGSM_2G.getVoc() < 750) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
            } else if (750 <= smokeAlarmGSM_2G.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (smokeAlarmGSM_2G.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
            }

            tempText01.setText("" + smokeAlarmGSM_2G.getTemperature() / 10f);

            if (smokeAlarmGSM_2G.getTemperature() / 10f < 12) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_low));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_low));
                tempCircle.setProgress(30);
            } else if (12 <= smokeAlarmGSM_2G.getTemperature() / 10f && smokeAlarmGSM_2G.getTemperature() / 10f <= 28) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_mid));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_mid));
                tempCircle.setProgress(60);
            } else if (28 < smokeAlarmGSM_2G.getTemperature() / 10f) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_high));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_high));
                if (smokeAlarmGSM_2G.getTemperature() / 10f < 50) {
                    tempCircle.setProgress(90);
                } else {
                    tempCircle.setProgress(100);
                }
            }

            humidityText01.setText("" + smokeAlarmGSM_2G.getHumidity() / 10f);

            if (smokeAlarmGSM_2G.getHumidity() / 10f < 40) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_low));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_low));
                humidityCircle.setProgress(30);
            } else if (40 <= smokeAlarmGSM_2G.getHumidity() / 10f && smokeAlarmGSM_2G.getHumidity() / 10f <= 70) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_mid));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_mid));
                humidityCircle.setProgress(60);
            } else if (70 < smokeAlarmGSM_2G.getHumidity() / 10f) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_high));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_high));
                if (smokeAlarmGSM_2G.getHumidity() / 10f < 100) {
                    humidityCircle.setProgress(90);
                } else {
                    humidityCircle.setProgress(100);
                }
            }

            if (smokeAlarmGSM_2G.getSmogWarning() > 0) {
                fireCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                fireText02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                fireCircle.setProgress(100);
            } else if (smokeAlarmGSM_2G.getSmogWarning() == 0) {
                fireCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                fireText02.setText(getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                fireCircle.setProgress(100);
            }

            if(worning || smokeAlarmGSM_2G.getSmogWarning() > 0){
                close_alarm.setVisibility(View.VISIBLE);
            }else {
                close_alarm.setVisibility(View.GONE);
            }


        }
    }

    private void checkConfiguration() {
        TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
        if (info != null) {
            Service.getInstance().queryTermConfiguartion(info, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult result) {
                    QueryTermConfigurationResult result1 = (QueryTermConfigurationResult) result;
                    if (result1.getResult() == 0) {
                        Configuration configuration = result1.getConfiguration();
                        Logger.error(configuration.toString());
                    }
                }
            });
        }
    }

    /**
     * Called only from the poll thread when the work state is 3. The parameter query result is
     * handed back to the UI thread before `refreshUI` runs, because the views may only be changed
     * there.
     */
    private void checkParameter() {
        TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
        if (info != null) {
            Service.getInstance().queryTermParameter(info, new ServiceResultProcessor() {
                @Override
                public void process(final ServiceResult result) {
                    final QueryTermParamResult qtpr = (QueryTermParamResult) result;
                    // A null result or a result without terminal info is dropped silently, so the
                    // screen keeps its last values until a later poll succeeds.
                    if (qtpr != null && qtpr.getTermInfo() != null) {
                        Activity activity;
                        // If the fragment has detached from its activity in the meantime, the
                        // update is skipped instead of posting to a missing activity.
                        if ((activity = getActivity()) != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshUI(qtpr.getTermInfo());
                                }
                            });
                        }
                    }
                }
            });
        }

        // Post-increment compares the old count. With `num` reset to 0 on resume, refresh requests
        // go out on calls 0, 5, 10 and so on, which at one call per ten-second pass is roughly
        // every fifty seconds while the state stays 3. The request runs whether or not a terminal
        // was selected above, and a successful result is only logged.
        if(num++ % 5 == 0) {
            Service.getInstance().termRefreshData(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
                @Override
                public void process(final ServiceResult result) {
                    final TermDetectionResult gasDetectionResult = (TermDetectionResult) result;
                    if (gasDetectionResult.getResult() == 0) {
                        Activity activity;
                        if ((activity = getActivity()) != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "alarm term refresh data 1min success");
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * xUtils routes clicks on the close button, the outdoor address title and the address text to
     * this method.
     */
    @OnClick({ R.id.close_alarm, R.id.gas_alarm_info_current_outside_address_title, R.id.gas_alarm_info_current_outside_address })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_alarm:
                // Closing the alarm is a remote request; the button hides only after the service
                // reports success.
                termDetectionCanael();
                break;
            case R.id.gas_alarm_info_current_outside_address_title:
            case R.id.gas_alarm_info_current_outside_address:
                // If the address still shows the hint string, no location has been resolved yet,
                // so tapping retries the weather query. Any other text, including empty text,
                // opens the location editor instead.
                if (outsideAddress.getText() != null && !outsideAddress.getText().toString().isEmpty() && outsideAddress.getText().toString().equals(getResources().getString(R.string.gas_alarm_info_current_outside_address_hint))) {
                    // If no terminal is selected, `getRealTimeWeather` returns without querying,
                    // so the tap does nothing.
                    getRealTimeWeather(0, Service.getInstance().getTermManager().getSelectedTerminal());
                } else {
                    // The "from" extra tells the location screen which caller opened it.
                    startActivity(new Intent(getActivity(), ModifyDeviceLocationActivity.class).putExtra("from", "GasAlarmAirInfoActivity"));
                }
                break;
        }
    }

    /**
     * 关闭警铃警报
     */
    private void termDetectionCanael() {
        // The device is identified by the serial stored in `APPSPManager`, not by the selected
        // `TermInfo`.
        Service.getInstance().termDetectionCancel(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
            @Override
            public void process(final ServiceResult result) {
                final TermDetectionResult gasDetectionResult = (TermDetectionResult) result;
                // Only a result code of 0 counts as success; on any other result the button and
                // the flag stay as they were, so the user can retry.
                if (gasDetectionResult.getResult() == 0) {
                    Activity activity;
                    if ((activity = getActivity()) != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("关闭警铃成功");
                                close_alarm.setVisibility(View.GONE);
                                // Clearing the flag keeps later `refreshUI` passes from showing
                                // the button again, unless a new reading carries a smog warning or
                                // a new broadcast sets the flag.
                                worning = false;
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the guarded registration in `initBroadCast`; if the activity is
        // already gone at this point, the receiver stays registered.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(myReceiver);
            Log.d(TAG, "unregisterReceiver");
        }
    }

    /**
     * 室外实时数据
     */
    private void getRealTimeWeather(long starttime, TermInfo termInfo) {
        // A null terminal means no query is sent. `starttime` is passed straight to the service;
        // every call in this fragment uses 0.
        if (termInfo != null) {
            Service.getInstance().QueryRealTimeWeather(starttime, termInfo, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult instanceof QueryRealTimeWeatherResult) {
                        RealTimeWeatherData result = ((QueryRealTimeWeatherResult) serviceResult).getQueryRealTimeWeatherData();
                        if (result != null) {
                            // A null weather payload is ignored, so the outdoor fields keep the
                            // hint or earlier values.
                            initRealTimeWeather(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化实时室外数据
     */
    private void initRealTimeWeather(final RealTimeWeatherData result) {
        // Results come back through a service callback, so the text updates are posted to the UI
        // thread. If the fragment has detached, the update is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outsideAddress.setText(result.getAddress());
                    outsidePM2.setText(result.getPM2());
                    outsidePM10.setText(result.getPM10());
                    // Only temperature and humidity get unit suffixes; the pollutant values are
                    // shown exactly as the service returns them.
                    outsideTemp.setText(result.getTemp() + "℃");
                    outsideSO2.setText(result.getSO2());
                    outsideNO2.setText(result.getNO2());
                    outsideHumidity.setText(result.getHumidity() + "%");
                    outsideO3.setText(result.getO3());
                    outsideCO.setText(result.getCO());
                }
            });
        }
    }

    /**
     * 获取环境提示接口
     */
    private void environmentalTips() {
        // The tip is always requested on resume, even when the switch hides the text, so turning
        // the switch on later shows current content.
        Service.getInstance().environmentalTips(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult instanceof EnvironmentalTipsResult) {
                    final EnvironmentalTipsResult result = ((EnvironmentalTipsResult) serviceResult);
                    // The text is replaced only when both the payload and its content are present
                    // and an activity is attached; otherwise the previous tip stays.
                    if (result.getEnvironmentalTipsData() != null && result.getEnvironmentalTipsData().getContent() != null && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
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

    //广播接收者
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction());
            // Broadcasts missing the "sn" or "state" extra, or carrying a null serial, are
            // ignored.
            if (intent.getExtras() != null && intent.hasExtra("sn") && intent.hasExtra("state")) {

                if (intent.getExtras().get("sn") != null) {
                    String sn = intent.getStringExtra("sn");
                    // The state extra is read as a boxed `Byte` and unboxed, so the sender must
                    // put it as a byte; a missing or differently typed value would throw here.
                    byte state = (Byte) intent.getExtras().get("state");
                    Log.d(TAG, sn + state);
                    // The broadcast only affects this screen when its serial equals the selected
                    // terminal's user name; alarms for other devices leave the flag alone.
                    if(Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName().equals(sn)) {
                        if (state == 0) {
                            worning = false;
                        } else if (((state >> 1) % 2) != 0 || ((state) % 2) != 0 || ((state >> 4) % 2) != 0) {
                            worning = true;
                        }
                    }
                }
            }
        }
    };
}
