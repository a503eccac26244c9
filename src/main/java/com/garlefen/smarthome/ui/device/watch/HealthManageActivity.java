/*
 * Shows the selected terminal's latest blood pressure, heart rate, step count and measurement
 * time, and keeps asking the service for them while the screen is in the foreground. onResume
 * fetches once and starts a background thread that repeats the fetch every 30 seconds until
 * onPause clears threadContinue and interrupts it. The service callbacks keep the first returned
 * record in watchHealthInfoData and post message codes to ViewHandler, which does all the view and
 * toast work; refreshHealthInfo copies the kept record into the text views. Tapping the measure
 * panel asks the service to start a live measurement, and the pressure/heart-rate panel opens
 * HistoryHealthActivity.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchHealthInfoData;
import com.smarthome.service.service.result.GeneralHttpResult;

@ContentView(R.layout.activity_watch_health_manage)
public class HealthManageActivity extends TitleViewActivity {

    /**
     * Log tag for the thread shutdown messages written in onPause.
     */
    private final String TAG = "HealthManage";

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;                  // 标题栏
    @ViewInject(R.id.textview_high_pressure)
    private TextView highPressureTextView;              // "高压"显示框
    @ViewInject(R.id.textview_low_pressure)
    private TextView lowPressureTextView;               // "低压"显示框
    @ViewInject(R.id.textview_heart_rate)
    private TextView heartRateTextView;                 // "心率"显示框
    @ViewInject(R.id.textview_step_count)
    private TextView stepCountTextView;                 // "步数"显示框
    @ViewInject(R.id.textview_measure_time_part_one_day)
    private TextView measureTimePartOneDayTextView;     // "测量时间"显示的日期--心率和血压部分
    @ViewInject(R.id.textview_measure_time_part_two_day)
    private TextView measureTimePartTwoDayTextView;     // "测量时间"显示的日期--运动部分
    @ViewInject(R.id.textview_measure_time_part_one_hour)
    private TextView measureTimePartOneHourTextView;    // "测量时间"显示的时间--心率和血压部分
    @ViewInject(R.id.textview_measure_time_part_two_hour)
    private TextView measureTimePartTwoHourTextView;    // "测量时间"显示的时间--运动部分
    /**
     * Created in initView; every callback checks it for null before posting, so a result that
     * arrives before init posts nothing.
     */
    private ViewHandler viewHandler;                    // 消息处理
    /**
     * Written by the getHealthInfo callback and read by refreshHealthInfo; stays null until the
     * first successful non-empty reply, and a later failed or empty reply leaves the previous
     * record in place.
     */
    private WatchHealthInfoData watchHealthInfoData;    // 保存健康信息
    /**
     * Replaced by a new thread on each onResume; onPause interrupts only the one most recently
     * started.
     */
    private Thread thread;                              // 计时器

    /**
     * Cleared in onPause to end the polling loop; onResume sets it back to true before it starts
     * the polling thread.
     */
    private boolean threadContinue = true;              // 启动/暂停计时器的标志位

    /**
     * Message codes posted to ViewHandler; each value here has its own case in handleMessage.
     */
    private final int REFRESH_HEALTH_INFO = 1001;   // 显示健康信息
    private final int MEASURING = 1002;             // 正在测量
    private final int MEASURE_FAILED = 1003;        // 测量失败
    private final int MODIFY_FAILED = 1004;         // 修改失败

    @Override
    public void init() {
        super.init();

        initTitleBar();
        initView();
    }

    /***********************************************************************************************
     * 方法区
     **********************************************************************************************/

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        initTitleView();

        // 单击返回键返回上一页面
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_health_manage));
    }

    /**
     * 初始化页面显示
     * */
    private void initView(){
        // The null check keeps a single handler if init runs more than once.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
    }

    /**
     * 实时测量按钮，获取手环测量数据
     * */
    private void sendMeasureAction(){
        // With no selected terminal or no user name nothing is sent and no message is posted, so
        // the tap shows no feedback at all.
        if(Service.getInstance().getTermManager().getSelectedTerminal() != null
                && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null){
            Service.getInstance().watchSendMeasureAction(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                    null, "Watches", "1.0",
                    new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            // A null or non-GeneralHttpResult result counts as failure;
                            // MEASURE_FAILED is posted with no bundle, so the handler falls back
                            // to the generic watch_measure_failed text.
                            if(serviceResult == null || !(serviceResult instanceof GeneralHttpResult)){
                                if(viewHandler != null){
                                    viewHandler.sendEmptyMessage(MEASURE_FAILED);
                                }
                                return;
                            }

                            GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                            // Success only confirms the request was accepted; no readings are
                            // taken from this reply, and the displayed values change only when
                            // getHealthInfo next runs.
                            if(generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()){
                                if(viewHandler != null){
                                    viewHandler.sendEmptyMessage(MEASURING);
                                }
                            }else{
                                if(viewHandler != null){
                                    // The server text travels under the "message" key; the handler
                                    // toasts it when non-empty, shows nothing when it is empty,
                                    // and uses the generic failure text only when it is null.
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message",generalHttpResult.getMessage());
                                    message.setData(bundle);
                                    message.what = MEASURE_FAILED;
                                    viewHandler.sendMessage(message);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取健康数据监测信息
     * */
    private void getHealthInfo(){
        // Same guard as sendMeasureAction: without a terminal user name no query is made and the
        // screen keeps what it shows.
        if(Service.getInstance().getTermManager().getSelectedTerminal() != null
                && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null){
            Service.getInstance().watchQueryHealthInfo(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                    "Watches", "1.0",
                    new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            // Even on an unusable result REFRESH_HEALTH_INFO is posted, which just
                            // redraws whatever record is already kept.
                            if(serviceResult == null || !(serviceResult instanceof GeneralHttpResult)){
                                if(viewHandler != null){
                                    viewHandler.sendEmptyMessage(REFRESH_HEALTH_INFO);
                                }
                                return;
                            }

                            GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                            if(generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()){
                                // Only element 0 of the reply is used; an empty or null list keeps
                                // the previous record.
                                if(generalHttpResult.getGeneralHttpDatasList() != null && generalHttpResult.getGeneralHttpDatasList().size() != 0){
                                    watchHealthInfoData = (WatchHealthInfoData) generalHttpResult.getGeneralHttpDatasList().get(0);
                                }
                            }else{
                                // Errors are posted as MODIFY_FAILED, whose handler case toasts
                                // only a non-empty message and has no fallback text.
                                if(viewHandler != null){
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message",generalHttpResult.getMessage());
                                    message.setData(bundle);
                                    message.what = MODIFY_FAILED;
                                    viewHandler.sendMessage(message);
                                }
                            }
                            // Posted after both success and error, so on error the toast message
                            // is queued first and the redraw of the old record follows it.
                            if(viewHandler != null){
                                viewHandler.sendEmptyMessage(REFRESH_HEALTH_INFO);
                            }
                        }
                    });
        }
    }

    /**
     * 页面显示手环健康数据监测信息
     * */
    private void refreshHealthInfo(){
        // Until a record arrives the views keep their layout defaults.
        if(watchHealthInfoData != null){
            // 血压和心率信息
            highPressureTextView.setText(watchHealthInfoData.getBP_high());
            lowPressureTextView.setText(watchHealthInfoData.getBP_low());
            heartRateTextView.setText(watchHealthInfoData.getP());
            // The time is expected as a day part and a clock part separated by a space; splitting
            // on " " puts the day at [0] and the clock at [1].
            if(watchHealthInfoData.getTime().contains(" ")){
                // If the time ends in a space, e.g. "abc ", split drops the trailing empty string
                // and returns one element, so reading [1] throws and the catch below takes over.
                try {
                    // Day lines get the watch_measure_time label prefixed; the clock lines show
                    // the bare time part.
                    measureTimePartOneDayTextView.setText(getResources().getString(R.string.watch_measure_time) + watchHealthInfoData.getTime().split(" ")[0]);
                    measureTimePartOneHourTextView.setText(watchHealthInfoData.getTime().split(" ")[1]);
                    // 运动步数信息
                    measureTimePartTwoDayTextView.setText(getResources().getString(R.string.watch_measure_time) + watchHealthInfoData.getTime().split(" ")[0]);
                    measureTimePartTwoHourTextView.setText(watchHealthInfoData.getTime().split(" ")[1]);
                }catch (Exception e){
                    // Fallback shows the whole time string on both day lines; the two hour views
                    // are not touched and keep their earlier text.
                    measureTimePartOneDayTextView.setText(getResources().getString(R.string.watch_measure_time) + watchHealthInfoData.getTime());
                    measureTimePartTwoDayTextView.setText(getResources().getString(R.string.watch_measure_time) + watchHealthInfoData.getTime());
                }
                // 运动步数信息
                stepCountTextView.setText(watchHealthInfoData.getStep());
            }else{
                // With no space the whole time goes on both day lines and the hour views are left
                // unchanged.
                measureTimePartOneDayTextView.setText(getResources().getString(R.string.watch_measure_time) + watchHealthInfoData.getTime());
                // 运动步数信息
                measureTimePartTwoDayTextView.setText(getResources().getString(R.string.watch_measure_time) + watchHealthInfoData.getTime());
                // 运动步数信息
                stepCountTextView.setText(watchHealthInfoData.getStep());
            }
        }
    }

    /***********************************************************************************************
     * 线程区
     **********************************************************************************************/

    /**
     * 每30秒刷新一次健康信息的线程
     * */
    @Override
    protected void onResume() {
        super.onResume();
        getHealthInfo();
        // Reset because onPause cleared it; without this the new thread would see false and exit
        // on its first loop test.
        threadContinue = true;
        // A fresh thread is built on every resume, since a started thread cannot be restarted
        // after onPause ends it.
        thread = new Thread(new Runnable() {
            public void run() {
                // 创建线程
                while (threadContinue && !Thread.currentThread().isInterrupted()) {
                    try {
                        if (!Thread.currentThread().isInterrupted()) {

                            // The query is issued from this background thread; its result reaches
                            // the views only through viewHandler.
                            getHealthInfo();
                            // The interrupt from onPause ends this sleep early, and the loop
                            // then exits.
                            Thread.sleep(30000);
                        }

                    } catch (InterruptedException e) {
                        // The interrupt from onPause lands here and ends the loop; any other
                        // exception is swallowed and the loop goes on.
                        break;
                    } catch (Exception e) {
                    }
                }
            }
        });
        // 开启线程
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag first also stops a thread that is between loop checks when the
        // interrupt arrives, since it exits at the next loop test.
        threadContinue = false;
        if (thread != null) {
            try {
                // Interrupting wakes the 30-second sleep with InterruptedException, so the thread
                // ends at once instead of after the full wait.
                thread.interrupt();
                Log.d(TAG, "close thread success");
            } catch (Exception e) {
                Log.d(TAG, "close thread fail");
            }
        }
    }

    /***********************************************************************************************
     * 内部类区
     **********************************************************************************************/

    /**
     * 消息处理
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that owns the handler, so every view change and toast for this
            // screen happens here.
            switch (msg.what){
                case REFRESH_HEALTH_INFO:
                    refreshHealthInfo();
                    break;
                case MEASURING:
                    ToastUtils.showToast(getResources().getString(R.string.watch_measuring));
                    break;
                case MEASURE_FAILED:
                    // Fallback text only when no server message exists; an empty server message
                    // produces no toast.
                    if(msg.getData() != null && msg.getData().containsKey("message") && msg.getData().getString("message") != null){
                        if(!msg.getData().getString("message").isEmpty()){
                            ToastUtils.showToast(msg.getData().getString("message"));
                        }
                    }else{
                        ToastUtils.showToast(getResources().getString(R.string.watch_measure_failed));
                    }
                    break;
                case MODIFY_FAILED:
                    // Unlike MEASURE_FAILED there is no fallback text, so a missing or empty
                    // message is silent.
                    if(msg.getData() != null && msg.getData().containsKey("message") && msg.getData().getString("message") != null){
                        if(!msg.getData().getString("message").isEmpty()){
                            ToastUtils.showToast(msg.getData().getString("message"));
                        }
                    }
                    break;
            }
        }
    }

    /***********************************************************************************************
     * 事件区
     **********************************************************************************************/

    /**
     * 单击事件
     */
    @OnClick({R.id.layout_measure,R.id.layout_blood_prssure_and_heart_rate,R.id.layout_step_count})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_measure:
                // 实时测量
                sendMeasureAction();
                break;
            case R.id.layout_blood_prssure_and_heart_rate:
                // Opens the per-day history list for the same selected terminal.
                startActivity(new Intent(HealthManageActivity.this,HistoryHealthActivity.class));
                break;
        }
    }

}
