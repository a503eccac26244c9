/*
 * Shows live readings of the selected gas-alarm terminal (TVOC, CO, temperature, humidity, CH4) as
 * coloured progress rings, along with outdoor weather figures and an environmental tip. onResume
 * fetches the weather and the tip once, then starts a poll thread. Every 10 seconds, while the
 * terminal's work state is 3, that thread queries the terminal's parameters and redraws the rings
 * on the UI thread. Every fifth such query also asks the terminal to refresh its data. The worning
 * flag is set in init, by alarm broadcasts and by a successful cancel, and it decides whether the
 * close-alarm button shows.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.result.EnvironmentalTipsResult;
import com.smarthome.service.service.result.QueryRealTimeWeatherResult;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.service.result.TermDetectionResult;

//甲烷详情
public class GasAlarmInfoFragmentV2 extends BaseFragment {
    //TVOC
    @ViewInject(R.id.tvoc_circle)
    private RoundProgressBar tvocCircle;
    @ViewInject(R.id.tvoc_text01)
    private TextView tvocText01;
    @ViewInject(R.id.tvoc_text02)
    private TextView tvocText02;
    //CO
    @ViewInject(R.id.co_circle)
    private RoundProgressBar coCircle;
    @ViewInject(R.id.co_text01)
    private TextView coText01;
    @ViewInject(R.id.co_text02)
    private TextView coText02;
    //温度
    @ViewInject(R.id.temp_circle)
    private RoundProgressBar tempCircle;
    @ViewInject(R.id.temp_text01)
    private TextView tempText01;
    @ViewInject(R.id.temp_text02)
    private TextView tempText02;
    //湿度
    @ViewInject(R.id.humidity_circle)
    private RoundProgressBar humidityCircle;
    @ViewInject(R.id.humidity_text01)
    private TextView humidityText01;
    @ViewInject(R.id.humidity_text02)
    private TextView humidityText02;
    //CH4
    @ViewInject(R.id.ch4_circle)
    private RoundProgressBar ch4Circle;
    @ViewInject(R.id.ch4_text01)
    private TextView ch4Text01;
    @ViewInject(R.id.ch4_text02)
    private TextView ch4Text02;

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
    @ViewInject(R.id.gas_alarm_info_current_data_tip_text)
    private TextView tipText;
    @ViewInject(R.id.gas_alarm_info_current_tip_btn)
    private SwitchButton tipBtn;

    private String[] workStatus = {};
    private String[] workStatusArray = {};

    /**
     * This is the poll loop condition. onResume sets it to true and onPause clears it.
     */
    private boolean threadContinue = true;

    /**
     * Poll thread created by each onResume and interrupted by onPause. Each resume replaces the
     * reference with a new thread.
     */
    private Thread thread;
    /**
     * Counts checkParameter calls since the last onResume. checkParameter reads and increments it,
     * so the calls at 0, 5, 10 and so on also request a data refresh.
     */
    private int num = 0;

    /**
     * Alarm flag that refreshUI reads to show or hide close_alarm. It is written by initWorning,
     * by the broadcast receiver and by a successful cancel in termDetectionCanael.
     */
    private boolean worning = false;

    /**
     * Only broadcasts with this action reach myReceiver; the filter is built in initBroadCast.
     */
    private static final String ACTION = "com.garlefen.smarthome.ui.device.gasalarm.termalarm";

    private static String TAG = "GasAlarmInfoFragmentV2";
    /**
     * Updates worning from the alarm state carried in an ACTION broadcast. It touches no views, so
     * the change appears on screen only at the next refreshUI.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction());
            // Both extras must be present and sn must be non-null. Otherwise the broadcast is only
            // logged.
            if (intent.getExtras() != null && intent.hasExtra("sn") && intent.hasExtra("state") && intent.getExtras().get("sn") != null) {
                String sn = intent.getStringExtra("sn");
                // The state extra is unboxed through Byte, so it must have been put as a byte. Any
                // other type makes this cast throw.
                byte data = (byte) intent.getExtras().get("state");
                Log.d(TAG, sn + data);
                // The state is applied only when sn equals the user name of the selected terminal,
                // so alarms for other devices are ignored.
                if (null != Service.getInstance().getTermManager().getSelectedTerminal() && null != Service.getInstance().getTermManager().getSelectedTerminal().getUserName() && Service.getInstance().getTermManager().getSelectedTerminal().getUserName().equals(sn)) {
                    // The byte is sign-extended before the shifts, and Java's % keeps the sign. A
                    // state with bit 7 set is therefore negative, so every "% 2" test below
                    // gives -1 or 0 for it and is compared with != 0.
                    if (data == 0) {
                        worning = false;
                    } else {
                        // Bits 0, 1 and 4 each set the flag. A non-zero state with none of them,
                        // such as 4 (only bit 2), leaves worning as it was. For 18 (bits 1 and 4),
                        // data >> 1 is 9 and 9 % 2 is 1, so the flag is set.
                        if ((((data >> 1) % 2) != 0)) {
                            worning = true;
                        }
                        if ((data % 2) != 0) {
                            worning = true;
                        }
                        if ((((data >> 4) % 2) != 0)) {
                            worning = true;
                        }
                    }
                }
            }
        }
    };
    private String temp;
    private String humidity;

    /**
     * Inflated with attachToRoot false, so parent only supplies layout parameters and the fragment
     * framework attaches the returned view.
     */
    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_gas_alarm_info_v2, parent, false);
    }

    @Override
    public void init(View view) {
        initView();
        // The receiver is registered here rather than in onResume, so it stays registered while
        // the fragment is paused and is removed only in onDestroy.
        initBroadCast();
        initWorning();
    }

    /**
     * Seeds worning from the selected terminal's stored warning byte. With no selected terminal
     * the byte stays 0 and the flag is cleared. Only bits 0 and 1 are tested here, while the
     * receiver also tests bit 4, so a stored warning of 16 leaves the flag unchanged.
     */
    private void initWorning() {
        byte workstate = 0;
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            workstate = Service.getInstance().getTermManager().getSelectedTerminal().getWarning();
        }
        if (workstate == 0) {
            worning = false;
        } else {
            if ((((workstate >> 1) % 2) != 0)) {
                worning = true;
            }
            if ((workstate % 2) != 0) {
                worning = true;
            }
        }
    }

    private void initBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Integer.MAX_VALUE priority only affects ordering among receivers of an ordered
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        if (getActivity() != null) {
            // From API 33 the receiver is registered as not exported, so broadcasts sent by other
            // apps are not delivered to it. Registration is skipped entirely when the fragment has
            // no activity.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(myReceiver, intentFilter);
            }
        }
    }

    private void initView() {
        // The switch stores its state through SDKSPManager and shows or hides tipText. The tip
        // content itself is filled in by environmentalTips.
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
        // Restores the switch position and the tip visibility from the stored preference each time
        // the view is initialised.
        if (SDKSPManager.isEnvironmentalTipShow()) {
            tipBtn.setChecked(true);
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipBtn.setChecked(false);
            tipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Weather and tips are fetched once per resume, and only when a terminal is selected.
        // Their results arrive through callbacks that post to the UI thread.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            getRealTimeWeather(0L, Service.getInstance().getTermManager().getSelectedTerminal());
            environmentalTips();
        }


        super.onResume();
        // num is reset so the first poll after each resume also requests a data refresh.
        num = 0;
        // Set before the new thread starts, so a thread created after onPause cleared the flag
        // does not exit on its first check.
        threadContinue = true;
        //子线程每隔10秒刷新一次数据
        thread = new Thread(new Runnable() {
            public void run() {
                while (threadContinue) {
                    try {
                        Log.d(TAG, "update");
                        TermInfo selected = Service.getInstance().getTermManager().getSelectedTerminal();
                        // The selected terminal is read on every pass, so a change of selection
                        // takes effect at the next poll. With no selection the work state counts
                        // as 0 and nothing is queried.
                        byte workstate = selected == null ? 0 : selected.getWorkState();
                        // only work state 3 triggers a parameter query; other non-zero states map to 9
                        if (3 == (workstate == 0 || 3 == workstate ? workstate : 9)) {
                            checkParameter();
                        }
                        // The sleep sits inside the try, so an interrupt from onPause ends the
                        // loop at once. Any other exception is swallowed and the loop goes on.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        break;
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
        // The flag is cleared before the interrupt, so the loop exits when the interrupt wakes
        // Thread.sleep. The resulting InterruptedException is caught and ends the loop.
        threadContinue = false;
        if (thread != null)
            try {
                thread.interrupt();
                Log.d(TAG, "close thread success");
            } catch (Exception e) {
                Log.d(TAG, "close thread fail");
            }
    }

    /**
     * Runs on the UI thread, posted from checkParameter's callback, and redraws every ring from
     * the given terminal. The WiFi and GSM branches use the same thresholds, so a change in one
     * must be repeated in the other. A terminal of neither type changes nothing.
     */
    private void refreshUI(final TermInfo termInfo) {
        if (termInfo instanceof GasAlarmWiFi) {
            final GasAlarmWiFi gasAlarmWiFi = (GasAlarmWiFi) termInfo;
            // TVOC bands: above 0 and below 500 is excellent at 30; from 500 to below 750 is fine
            // at 60; from 750 to below 1000 is polluted at 90; 1000 or more is polluted at 100.
            // For 600 the second branch matches and the ring shows 60. A value of 0 or below
            // matches no branch, so the ring keeps its previous colour and progress while the
            // number updates.
            tvocText01.setText((int) gasAlarmWiFi.getVoc() + "");
            if (0 < gasAlarmWiFi.getVoc() && gasAlarmWiFi.getVoc() < 500) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
            } else if (500 <= gasAlarmWiFi.getVoc() && gasAlarmWiFi.getVoc() < 750) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
            } else if (750 <= gasAlarmWiFi.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (gasAlarmWiFi.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
            }

            coText01.setText(gasAlarmWiFi.getCo() + "");
            // CO ring progress is 100 either way. Only the colour and the label show whether the
            // warning value is positive.
            if (gasAlarmWiFi.isCoWarning() > 0) {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_overproof));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_overproof));
                coCircle.setProgress(100);
            } else {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_normal));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_normal));
                coCircle.setProgress(100);
            }

            //温度
            tempText01.setText(gasAlarmWiFi.getTemperature() / 10f + "");
            // The raw temperature is divided by 10 for both display and banding. 235 shows 23.5
            // and falls in 12 to 28 inclusive (mid, 60). 300 gives 30.0, which is high at 90. 500
            // or more gives 50.0 or above and progress 100. Below 12 is low at 30.
            if (gasAlarmWiFi.getTemperature() / 10f < 12) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_low));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_low));
                tempCircle.setProgress(30);
            } else if (12 <= gasAlarmWiFi.getTemperature() / 10f && gasAlarmWiFi.getTemperature() / 10f <= 28) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_mid));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_mid));
                tempCircle.setProgress(60);
            } else if (28 < gasAlarmWiFi.getTemperature() / 10f) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_high));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_high));
                if (gasAlarmWiFi.getTemperature() / 10f < 50) {
                    tempCircle.setProgress(90);
                } else {
                    tempCircle.setProgress(100);
                }
            }


            //湿度
            humidityText01.setText(gasAlarmWiFi.getHumidity() / 10f + "");
            // Humidity is also divided by 10. 355 gives 35.5, below 40, so low at 30. 700 gives
            // exactly 70.0 and still counts as mid at 60 because that bound is inclusive. 1000 or
            // more reaches progress 100.
            if (gasAlarmWiFi.getHumidity() / 10f < 40) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_low));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_low));
                humidityCircle.setProgress(30);
            } else if (40 <= gasAlarmWiFi.getHumidity() / 10f && gasAlarmWiFi.getHumidity() / 10f <= 70) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_mid));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_mid));
                humidityCircle.setProgress(60);
            } else if (70 < gasAlarmWiFi.getHumidity() / 10f) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_high));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_high));
                if (gasAlarmWiFi.getHumidity() / 10f < 100) {
                    humidityCircle.setProgress(90);
                } else {
                    humidityCircle.setProgress(100);
                }
            }

            //CH4
            if (gasAlarmWiFi.isCh4Warning() > 0) {
                // For CH4 the number is replaced by a label. The ring is always full, and only its
                // colour and texts depend on whether the warning value is positive.
                ch4Text01.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof_text));
                ch4Circle.setCricleProgressColor(getResources().getColor(R.color.ch4_overproof));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof));
                ch4Circle.setProgress(100);
            } else {
                ch4Text01.setText(getResources().getString(R.string.gas_alarm_info_ch4_normal_text));
                ch4Circle.setCricleProgressColor(getResources().getColor(R.color.ch4_normal));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_normal));
                ch4Circle.setProgress(100);
            }


            // The button follows worning as it stands at this refresh, so a broadcast alarm shows
            // up here within one poll interval.
            if (worning) {
                close_alarm.setVisibility(View.VISIBLE);
            } else {
                close_alarm.setVisibility(View.GONE);
            }


        }
        // Same mapping as the WiFi branch, applied to a GSM terminal.
        if (termInfo instanceof GasAlarmGSM) {
            final GasAlarmGSM gasAlarmGSM = (GasAlarmGSM) termInfo;
            tvocText01.setText((int) gasAlarmGSM.getVoc() + "");
            if (0 < gasAlarmGSM.getVoc() && gasAlarmGSM.getVoc() < 500) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_excellent));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_excellent));
                tvocCircle.setProgress(30);
            } else if (500 <= gasAlarmGSM.getVoc() && gasAlarmGSM.getVoc() < 750) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_fine));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_fine));
                tvocCircle.setProgress(60);
            } else if (750 <= gasAlarmGSM.getVoc()) {
                tvocCircle.setCricleProgressColor(getResources().getColor(R.color.tvoc_pollute));
                tvocText02.setText(getResources().getString(R.string.gas_alarm_info_tvoc_pollute));
                if (gasAlarmGSM.getVoc() < 1000) {
                    tvocCircle.setProgress(90);
                } else {
                    tvocCircle.setProgress(100);
                }
            }

            coText01.setText(gasAlarmGSM.getCo() + "");
            if (gasAlarmGSM.isCoWarning() > 0) {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_overproof));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_overproof));
                coCircle.setProgress(100);
            } else {
                coCircle.setCricleProgressColor(getResources().getColor(R.color.co_normal));
                coText02.setText(getResources().getString(R.string.gas_alarm_info_co_normal));
                coCircle.setProgress(100);
            }

            //温度
            tempText01.setText(gasAlarmGSM.getTemperature() / 10f + "");
            if (gasAlarmGSM.getTemperature() / 10f < 12) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_low));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_low));
                tempCircle.setProgress(30);
            } else if (12 <= gasAlarmGSM.getTemperature() / 10f && gasAlarmGSM.getTemperature() / 10f <= 28) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_mid));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_mid));
                tempCircle.setProgress(60);
            } else if (28 < gasAlarmGSM.getTemperature() / 10f) {
                tempCircle.setCricleProgressColor(getResources().getColor(R.color.temp_high));
                tempText02.setText(getResources().getString(R.string.gas_alarm_info_temp_high));
                if (gasAlarmGSM.getTemperature() / 10f < 50) {
                    tempCircle.setProgress(90);
                } else {
                    tempCircle.setProgress(100);
                }
            }


            //湿度
            humidityText01.setText(gasAlarmGSM.getHumidity() / 10f + "");
            if (gasAlarmGSM.getHumidity() / 10f < 40) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_low));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_low));
                humidityCircle.setProgress(30);
            } else if (40 <= gasAlarmGSM.getHumidity() / 10f && gasAlarmGSM.getHumidity() / 10f <= 70) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_mid));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_mid));
                humidityCircle.setProgress(60);
            } else if (70 < gasAlarmGSM.getHumidity() / 10f) {
                humidityCircle.setCricleProgressColor(getResources().getColor(R.color.humidity_high));
                humidityText02.setText(getResources().getString(R.string.gas_alarm_info_humidity_high));
                if (gasAlarmGSM.getHumidity() / 10f < 100) {
                    humidityCircle.setProgress(90);
                } else {
                    humidityCircle.setProgress(100);
                }
            }

            //CH4
            if (gasAlarmGSM.isCh4Warning() > 0) {
                ch4Text01.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof_text));
                ch4Circle.setCricleProgressColor(getResources().getColor(R.color.ch4_overproof));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_overproof));
                ch4Circle.setProgress(100);
            } else {
                ch4Text01.setText(getResources().getString(R.string.gas_alarm_info_ch4_normal_text));
                ch4Circle.setCricleProgressColor(getResources().getColor(R.color.ch4_normal));
                ch4Text02.setText(getResources().getString(R.string.gas_alarm_info_ch4_normal));
                ch4Circle.setProgress(100);
            }


            if (worning) {
                close_alarm.setVisibility(View.VISIBLE);
            } else {
                close_alarm.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Called from the poll thread. The parameter query's callback hands the returned terminal, not
     * the selected one, to refreshUI on the UI thread. It drops the result when the result or its
     * terminal is null, or when the fragment has no activity.
     */
    private void checkParameter() {

        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            final TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
            ServiceResultProcessor processor = new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    final QueryTermParamResult result = (QueryTermParamResult) serviceResult;

                    if (result != null && result.getTermInfo() != null) {

                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshUI(result.getTermInfo());
                                }
                            });
                    }
                }
            };
            Service.getInstance().queryTermParameter(termInfo, processor);
        }


        // num++ tests the old value, so the calls at num 0, 5, 10 and so on request a refresh.
        // With the 10-second poll that is roughly once every 50 seconds while the work state stays
        // 3.
        if (num++ % 5 == 0) {

            // The refresh is addressed by the serial tag from APPSPManager, not by the selected
            // terminal. A result of 0 is only logged.
            Service.getInstance().termRefreshData(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    final TermDetectionResult termDetectionResult = (TermDetectionResult) serviceResult;
                    if (termDetectionResult.getResult() == 0) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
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
     * close_alarm cancels the alarm. The address title and the address text share one case.
     */
    @OnClick({R.id.close_alarm, R.id.gas_alarm_info_current_outside_address_title, R.id.gas_alarm_info_current_outside_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_alarm:
                termDetectionCanael();
                break;
            //地址
            case R.id.gas_alarm_info_current_outside_address_title:
            case R.id.gas_alarm_info_current_outside_address:
                // When the address text is null, empty or anything other than the hint string, the
                // location editor opens. When it still shows the hint, the weather is queried
                // again instead.
                if (outsideAddress.getText() == null || outsideAddress.getText().toString().isEmpty() || !outsideAddress.getText().toString().equals(getResources().getString(R.string.gas_alarm_info_current_outside_address_hint))) {
                    startActivity(new Intent(getActivity(), ModifyDeviceLocationActivity.class).putExtra("from", "GasAlarmAirInfoActivity"));
                } else {
                    if (Service.getInstance().getTermManager().getSelectedTerminal() != null)
                        getRealTimeWeather(0L, Service.getInstance().getTermManager().getSelectedTerminal());
                }
                break;
        }
    }

    /**
     * On a result of 0, the UI thread shows a toast, hides the button and clears worning. Any
     * other result leaves both unchanged, so the button stays visible.
     */
    private void termDetectionCanael() {
        Service.getInstance().termDetectionCancel(APPSPManager.getDeviceSNTag(), new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                final TermDetectionResult termDetectionResult = (TermDetectionResult) serviceResult;

                if (termDetectionResult.getResult() == 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getResources().getString(R.string.close_alarm_success));
                                close_alarm.setVisibility(View.GONE);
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
        // The receiver is unregistered only if an activity is attached, mirroring initBroadCast,
        // which also needed one to register.
        super.onDestroy();

        if (getActivity() != null) {
            getActivity().unregisterReceiver(myReceiver);
            Log.d(TAG, "unregisterReceiver");
        }
    }


    /**
     * start is passed unchanged to QueryRealTimeWeather, and every call in this class passes 0.
     * Results of another type, or with null weather data, are ignored.
     */
    private void getRealTimeWeather(long start, TermInfo selectedTerminal) {

        if (selectedTerminal != null) {
            ServiceResultProcessor processor = new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult instanceof QueryRealTimeWeatherResult) {
                        final RealTimeWeatherData result = ((QueryRealTimeWeatherResult) serviceResult).getQueryRealTimeWeatherData();

                        if (result != null) {
                            initRealTimeWeather(result);
                        }
                    }
                }


            };
            Service.getInstance().QueryRealTimeWeather(start, selectedTerminal, processor);
        }
    }

    /**
     * Posts the view updates to the UI thread, and nothing is shown if the fragment has no
     * activity. Temperature gets a ℃ suffix and humidity a % suffix; the other values are shown as
     * returned.
     */
    private void initRealTimeWeather(final RealTimeWeatherData result) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outsideAddress.setText(result.getAddress());
                    outsidePM2.setText(result.getPM2());
                    outsidePM10.setText(result.getPM10());
                    outsideTemp.setText(result.getTemp() + "℃");
                    outsideSO2.setText(result.getSO2());
                    outsideNO2.setText(result.getNO2());
                    outsideHumidity.setText(result.getHumidity() + "%");
                    outsideO3.setText(result.getO3());
                    outsideCO.setText(result.getCO());

                }
            });
    }

    /**
     * Fills tipText with the returned content on the UI thread. Missing data or content leaves the
     * previous text. Whether the tip is visible is decided separately by tipBtn.
     */
    private void environmentalTips() {

        ServiceResultProcessor processor = new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult instanceof EnvironmentalTipsResult) {
                    final EnvironmentalTipsResult result = (EnvironmentalTipsResult) serviceResult;

                    if (result.getEnvironmentalTipsData() != null && result.getEnvironmentalTipsData().getContent() != null) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tipText.setText(result.getEnvironmentalTipsData().getContent());
                                }
                            });
                    }
                }
            }


        };
        Service.getInstance().environmentalTips(processor);
    }
}
