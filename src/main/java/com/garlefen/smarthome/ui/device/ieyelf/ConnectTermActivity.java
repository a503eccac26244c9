/*
 * Shows the live video feed of the selected terminal and lets the user control it: snap photos,
 * record video, push-to-talk, rotate the camera, toggle audio playback, and open the settings,
 * driving record and night vision screens. onResume does the setup each time the screen resumes.
 * It rebuilds the views, installs touch handlers, registers service event processors, starts a
 * background thread that polls the terminal's position, and either rebinds or starts the monitor
 * stream. onPause stops the stream and the polling, and onStop deregisters the processors. Most
 * Service and timer callbacks do not touch views; they post message codes to a weakly referenced
 * Handler, which calls the matching UI method on the main thread. init takes a screen wake lock
 * and onDestroy releases it.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.view.layout.ScrollLayout;
import com.garlefen.smarthome.ui.view.widget.CenterRadioButton;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ScreenOrientationUtil;
import com.garlefen.smarthome.utils.common.TimerUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.map.BMapUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.avcodec.AudioPlayer;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermFault;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.ExecutableAuthority;
import com.smarthome.service.service.authority.PresentAuthority;
import com.smarthome.service.service.device.AnjuIeyelf;
import com.smarthome.service.service.event.TermFaultEvent;
import com.smarthome.service.service.event.TermNeedInitializationEvent;
import com.smarthome.service.service.param.RotateCameraParam;
import com.smarthome.service.service.param.StartMonitorParam;
import com.smarthome.service.service.param.SyncTimeParam;
import com.smarthome.service.service.result.GetPositionResult;
import com.smarthome.service.service.result.GetTermParamResult;
import com.smarthome.service.service.result.ModifyCameraMoveResult;
import com.smarthome.service.service.result.RotateCameraResult;
import com.smarthome.service.service.result.SnapPhotoResult;
import com.smarthome.service.service.result.SnapVideoResult;
import com.smarthome.service.service.result.SyncTimeResult;
import com.smarthome.service.service.wifi.WifiUtils;
import com.smarthome.service.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout comes from the ContentView annotation, and xUtils fills the ViewInject fields and
 * wires the OnClick method; onConfigurationChanged calls ViewUtils.inject again so these fields
 * point at the current views.
 */
@ContentView(R.layout.activity_connect_term)
public class ConnectTermActivity extends BaseActivity {

    /*Main*/
    @ViewInject(R.id.use_4g_tip_layout)
    // 使用4g提示
    private RelativeLayout use4gTipLayout;
    @ViewInject(R.id.introduce_term)
    // 终端介绍提示
    private RelativeLayout introduceTerm;

    @ViewInject(R.id.main_top_menu_text_operation)
    // 更换终端
    private TextView changeTerm;
    @ViewInject(R.id.main_top_menu_view_operation)
    // 退出连接
    private TextView disconnectTerm;
    @ViewInject(R.id.main_top_menu_title)
    // 标题
    private TextView termName;
    @ViewInject(R.id.main_top_menu_devicename)
    // 设备名称
    private TextView deviceNameText;
    @ViewInject(R.id.connect_type)
    // 连接类型
    private TextView connectType;
    @ViewInject(R.id.drive_event)
    // 驾驶事件
    private CenterRadioButton driveEvent;
    // 驾驶记录
    @ViewInject(R.id.drive_video)
    private CenterRadioButton driveVideo;
    @ViewInject(R.id.night_vision_manager)
    // 夜视管理
    private TextView nightVisionStatus;

    // wakelock
    private PowerManager.WakeLock wakeLock;

    /*Surface*/
    @ViewInject(R.id.main_surfaceview)
    // surface
    private SurfaceView surfaceView;
    @ViewInject(R.id.count_down_timer)
    // 拍摄录像倒数计时Timer
    private TextView snapVideoTimer;
    @ViewInject(R.id.status_notfcard)
    // 终端故障SD卡
    private TextView termFaultTFcard;
    @ViewInject(R.id.term_voice)
    // 终端声音
    private TextView termVoice;
    @ViewInject(R.id.term_location)
    // 终端位置
    private TextView termAddress;

    /*Operation*/
    @ViewInject(R.id.main_scrolllayout)
    // 功能ScrollLayout
    private ScrollLayout scrollLayout;
    @ViewInject(R.id.main_radiogroup)
    // 功能ScrollLayoutTab
    private RadioGroup operationRadioGroup;
    @ViewInject(R.id.take_operation_layout)
    // 显示拍摄ViewFlipper
    private LinearLayout takeOperationLayout;
    // 更多
    @ViewInject(R.id.more_layout)
    private LinearLayout moreLayout;

    // 拍照
    @ViewInject(R.id.button_take_photo)
    private ImageView takePhotoBtn;
    // 录像
    @ViewInject(R.id.button_take_video)
    private ImageView takeVideoBtn;
    // 语音
    @ViewInject(R.id.layout_take_voice)
    private LinearLayout takeVoiceLayout;
    // 显示语音对讲功能ImageView
    @ViewInject(R.id.button_take_voice)
    private ImageView takeVoiceBtn;
    // 语音对讲
    @ViewInject(R.id.take_voice)
    private RadioButton takeVoiceRBtn;
    // 语音对讲动画
    private AnimationDrawable speakAnimation;
    // 声音播放框
    private Rect termVioceRect;
    // 故障提示Animation
    private AnimationDrawable termFaultTFcardAnimation;
    @ViewInject(R.id.more_layout_cruise)
    private LinearLayout moreLayoutCruise;
    @ViewInject(R.id.more_layout_motion_detection)
    private LinearLayout moreLayoutMotionDetection;
    @ViewInject(R.id.more_layout_night)
    private LinearLayout moreLayoutNight;
    @ViewInject(R.id.more_layout_sleep)
    private LinearLayout moreLayoutSleep;
    @ViewInject(R.id.more_text_cruise)
    private TextView moreTextCruise;
    @ViewInject(R.id.more_text_motion_detection)
    private TextView moreTextMotionDetection;
    @ViewInject(R.id.more_text_night)
    private TextView moreTextNight;
    @ViewInject(R.id.more_text_sleep)
    private TextView moreTextSleep;

    // 判断是否正在拍摄录像
    private boolean isSnapVideoWorking = false;

    // 拍摄录像计时
    private TimerUtil timerUtil;

    // 主线程Handler
    private MyHandler myHandler = new MyHandler(this);
    // 终端参数
    private GetTermParamResult terminalInfo;
    /**
     * Message codes that MyHandler.handleMessage dispatches; sendMessage posts them with an
     * optional obj. The sync-time result uses the literal 10000 rather than a constant.
     */
    private static final int GO_OFFLINE = 1000;//退出连接终端
    private static final int GET_TERM_LOCATION_ERROR = 1001; // 获取位置信息失败
    private static final int REFRESH_REC_AUDIO_STATUS = 1002; // 刷新是否开启录音状态
    private static final int MODIFY_REC_AUDIO_SUCCESS = 1003; // 修改录音成功
    private static final int MODIFY_REC_AUDIO_FAILED = 1004; // 修改录音失败
    private static final int REFRESH_TERM_FAULT_TFCARD = 1005; // 刷新故障SDCard
    private static final int SHOW_INTRODUCE_TERM = 1006; // 显示终端介绍
    private static final int SNAP_VIDEO_ERROR = 1007; // 录像失败
    private static final int SNAP_VIDEO_START = 1008; // 录像开始
    private static final int SNAP_VIDEO_ONTICK = 1009; // 录像进行中
    private static final int SNAP_VIDEO_FINISH = 1010; // 录像结束
    private static final int TERM_NEED_SYNC_TIME = 1011; // 设备需要同步时间
    private static final int NIGHT_VISION_STATUS = 1012; // 刷新夜视状态
    private static final int SNAP_PHOTO_RESULT = 1013; // 拍照结果
    private static final int RECORD_VIDEO_REFRESH_TIME = 1014; // 刷新录像时间

    // viewFliper指示tab
    private static final int SHOW_TAKE_PHOTO = 0; // 显示拍摄
    /**
     * Page indices for setViewFliperShow, matched to tab ids by getRadioButton: 0 is photo, 1 is
     * video and 2 is push-to-talk.
     */
    private static final int SHOW_TAKE_VIDEO = 1; // 显示拍摄录像
    private static final int SHOW_TAKE_VOICE = 2; // 显示语音对讲

    // 录像倒计时初始值
    private static final int TIMER_INIT_NUMBER = 10;

    // 长按检查
    private static final int LONE_PRESS_DELAY = 2000;
    // 引导管理
    private IntroduceManager introduceManager;
    // 方向
    private boolean isLand;
    // 横竖屏监控
    private ScreenOrientationUtil screenOrientation;
    // 长按事件
    private Timer longPressCheckTimer;
    // TimerTask
    private TimerTask longPressCheckTask;
    // 长按检查同步锁
    private Object longPressCheckSync = new Object();
    // 短按执行
    private boolean longPressCheckSchedule;
    // 录音开启状态
    private boolean isRecAudioOpen = false;
    /**
     * True while position polling should continue. startLocationTimer sets it, stopLocationTimer
     * and resetLocationTimer clear it, and the polling loop checks it before each fetch.
     */
    private boolean isCanGetLocation = true; // 是否正在获取位置信息
    /**
     * Identifies the current polling thread. Each loop compares it with Thread.currentThread, so
     * an older thread exits once a later startLocationTimer replaces it.
     */
    private volatile Thread locationThread;
    // 地址获取
    private GeoCoder mSearch;
    // 休眠时间
    private static final int GET_LOCATION_SLEEP_TIME = 10000;
    // 摄像头左右转动角度
    private static final long DEFAULT_CAMERA_MOVE_DEGREE_LEFT = 1045;
    /**
     * The two fixed values that cameraTurn passes to modifyCameraMove: 1045 for left and 45 for
     * right.
     */
    private static final long DEFAULT_CAMERA_MOVE_DEGREE_RIGHT = 45;
    // 引导
    private Object introduceLock = new Object();

    /*拍摄录像*/
    private long lastTakeVideoTime = 0;
    /**
     * Ticks once a second while a P2P recording runs; startRecordVideo creates it and
     * stopRecordVideo cancels it.
     */
    private Timer takeVideoTimer;
    /**
     * Seconds elapsed in the current recording; startRecordVideo resets it to 0 and refreshTime
     * increments it.
     */
    private int takeVideoCount = 0;

    /**
     * Creates the GeoCoder used for address lookups, fetches the orientation and introduction
     * singletons, builds the ten-count TimerUtil, registers the initialization event processor and
     * takes the screen wake lock.
     */
    @Override
    public void init() {
        // One GeoCoder is reused for every position fetch; getTermCurLocation sets a fresh result
        // listener on it each time.
        mSearch = GeoCoder.newInstance();
        // 横竖屏控制
        screenOrientation = ScreenOrientationUtil.getInstance();
        introduceManager = IntroduceManager.getInstance();
        initTimerUtil();
        registerTermInitializationProcessor();
        // Passing false acquires the wake lock; onDestroy passes true to release it.
        setLockPatternEnabled(false);
    }

    /**
     * Runs on every onResume and pairs with deRegisterProcessor in onStop. The introduction
     * listener is not deregistered; each call replaces it on IntroduceManager.
     */
    private void registerProcessor() {
        registerTermFaultEvent();
        registerTermInitializationProcessor();
        registerIntroduceProcessor();
    }

    /**
     * TermNeedInitializationEvent is registered in init and again in registerProcessor, so after
     * onStop it is registered again on each resume, as TermFaultEvent is.
     */
    private void deRegisterProcessor() {
        Service.getInstance().deRegisterServiceEventProcessor(TermFaultEvent.class);
        Service.getInstance().deRegisterServiceEventProcessor(TermNeedInitializationEvent.class);
    }

    private void initView() {
        // Audio playback is muted again on every setup; the term_voice click toggles it back.
        AudioPlayer.setAudioEnable(false);
        // With no selected terminal the connection text falls back to remote, and GO_OFFLINE is
        // queued, so the offline dialog appears after this setup finishes.
        boolean isWifiConnect = false;
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (termInfo == null) {
            sendMessage(GO_OFFLINE,null);
        } else {
            isWifiConnect = termInfo.isWifi();
        }
        // Orientation is cached in isLand, which the location callbacks check before they write
        // the address text.
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        connectType.setText(isWifiConnect ? getResources().getString(R.string.wifi_connect) : getResources().getString(R.string.remote_connect));
        // In portrait only, the driving record and event buttons are shown just for Wi-Fi
        // connections, and the title shows the terminal name, or is empty when no terminal is
        // selected.
        if (!isLand) {
            driveVideo.setVisibility(isWifiConnect ? View.VISIBLE : View.GONE);
            driveEvent.setVisibility(isWifiConnect ? View.VISIBLE : View.GONE);
            termName.setText(termInfo == null ? "" : termInfo.getTermName());
        }
        takeVoiceBtn.setOnTouchListener(new PressToSpeakListen());
        // The cast expects the push-to-talk button's drawable to be an AnimationDrawable;
        // termStatusWithSpeak starts it and termStatusWithListen stops it.
        speakAnimation = (AnimationDrawable) takeVoiceBtn.getDrawable();
        // 控制是否显示位置
        PresentAuthority addressAuth = AuthorityManager.getInstance().canShowLocationAddress();
        termAddress.setVisibility(addressAuth.isVisible() ? View.VISIBLE : View.INVISIBLE);
        Drawable[] drawables = termVoice.getCompoundDrawables();
        Drawable left = drawables[0];
        // Keeps the voice icon's bounds so that refreshRecAudioStatus can give each replacement
        // icon the same size; it is null when the view has no left drawable.
        termVioceRect = left != null ? left.getBounds() : null;

        // Only AnjuIeyelf terminals supply a device name, so other terminal types leave the text
        // as it was.
        if (null != termInfo && termInfo instanceof AnjuIeyelf) {
            deviceNameText.setText(((AnjuIeyelf) termInfo).getDeviceName());
        }

        // 非WiFi连接时显示4G提示
        if (!WifiUtils.getCurrentWifiStatus(this)) {
            use4gTipLayout.setVisibility(View.VISIBLE);
        }

        // Outside portrait, the push-to-talk page is taken out of scrollLayout.
        if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
            // 非竖屏时移除音频按钮
            scrollLayout.removeView(takeVoiceLayout);
        }
    }

    /**
     * Keeps the tab row in step with swipes on scrollLayout: a move in either direction checks the
     * tab for the new page through getRadioButton.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initOperationView() {
        scrollLayout.setMoveEventListenter(new ScrollLayout.MoveEventListenter() {
            @Override
            public void moveRight(int position) {
                operationRadioGroup.check(getRadioButton(position));
            }

            @Override
            public void moveLeft(int position) {
                operationRadioGroup.check(getRadioButton(position));
            }
            @Override
            public void moveReset() {
                // A reset swipe puts the terminal back in listen mode and restarts orientation
                // tracking.
                termStatusWithListen();
            }
        });
    }

    /**
     * Tells taps from long presses on the video surface. ACTION_DOWN schedules a
     * LongPressCheckTask after LONE_PRESS_DELAY (2000 ms). If ACTION_UP comes first, the task is
     * cancelled and the tap point rotates the camera. If the task fires first, it clears
     * longPressCheckSchedule and resets the camera, so the later UP sends nothing.
     */
    private void initLongPress(boolean isLand) {
        // onResume calls this on every resume, and onConfigurationChanged calls onResume again, so
        // the previous Timer and its thread are cancelled before a new one is made.
        if (longPressCheckTimer != null) {
            longPressCheckTimer.cancel();
        }
        longPressCheckTimer = new Timer();
        longPressCheckSchedule = false;
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The touch handler and the timer thread both read and write
                    // longPressCheckTask and longPressCheckSchedule, so each access holds
                    // longPressCheckSync.
                    synchronized (longPressCheckSync) {
                        if (longPressCheckTask != null) {
                            longPressCheckTask.cancel();
                        }
                        // Each press needs a new task because java.util.Timer refuses to schedule
                        // a TimerTask that was cancelled or already scheduled.
                        longPressCheckTask = new LongPressCheckTask();
                        longPressCheckTimer.schedule(longPressCheckTask, LONE_PRESS_DELAY);
                        longPressCheckSchedule = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    synchronized (longPressCheckSync) {
                        if (longPressCheckTask != null) {
                            longPressCheckTask.cancel();
                        }
                        // The flag is still true only if the long-press task has not run yet, so
                        // this release counts as a short press.
                        if (longPressCheckSchedule) {
                            longPressCheckSchedule = false;
                            Logger.log("short press");
                            float x = event.getX();
                            float y = event.getY();
                            int w = surfaceView.getWidth();
                            int h = surfaceView.getHeight();

                            // Scales the touch point onto a 320 by 240 grid whatever the surface
                            // size. For example, a tap at (540, 300) on a 1080 by 600 surface
                            // gives (160, 120).
                            int stdX = (int) (320 * x / w);
                            int stdY = (int) (240 * y / h);

                            RotateCameraParam param = new RotateCameraParam();
                            // The tap request sends mode 0 with the scaled point and speed 2; the
                            // reset paths send mode 1 with no point.
                            param.setMode((byte) 0);
                            param.setX(stdX);
                            param.setY(stdY);
                            param.setSpeed((byte) 2);
                            Service.getInstance().rotateCamera(param, new ServiceResultProcessor() {
                                @Override
                                public void process(ServiceResult serviceResult) {
                                    Logger.log("rotate result:%s", serviceResult.getResultDescription());
                                }
                            });
                        }
                    }
                    // The listener consumes every event by returning true, so performClick is
                    // called here to keep click and accessibility handling.
                    v.performClick();
                }
                return true;
            }
        });
    }

    /**
     * showIntroduceTerm posts SHOW_INTRODUCE_TERM to show the introduction overlay. It then blocks
     * the calling thread on introduceLock until the introduce_term click calls notify, and returns
     * false. The connect and bind prompts return true without showing anything.
     */
    private void registerIntroduceProcessor() {
        introduceManager.setIntroduceListener(new IntroduceManager.IntroduceListener() {
            @Override
            public boolean showIntroduceTerm() {
                sendMessage(SHOW_INTRODUCE_TERM,null);
                synchronized (introduceLock) {
                    try {
                        // wait releases introduceLock while it blocks, which lets the click
                        // handler take the same lock to call notify.
                        introduceLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }

            @Override
            public boolean showIntroduceConnect() {
                return true;
            }

            @Override
            public boolean showIntroduceBind() {
                return true;
            }
        });
    }

    private void registerTermInitializationProcessor() {
        // Each TermNeedInitializationEvent posts TERM_NEED_SYNC_TIME, so the sync-time dialog is
        // built on the main thread.
        Service.getInstance().registerServiceEventProcessor(TermNeedInitializationEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                sendMessage(TERM_NEED_SYNC_TIME,null);
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return TermNeedInitializationEvent.class;
            }
        });
    }

    private void registerTermFaultEvent() {
        // Only TF_CARD faults are acted on: the event's isHappen flag is boxed into msg.obj and
        // unboxed by refreshTermFaultTFCard, which shows or hides the SD card warning. Other fault
        // kinds are ignored.
        Service.getInstance().registerServiceEventProcessor(TermFaultEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                TermFaultEvent resultEvent = (TermFaultEvent) event;
                switch (resultEvent.getTermFault()) {
                    case TF_CARD:
                        Message msg = myHandler.obtainMessage();
                        msg.what = REFRESH_TERM_FAULT_TFCARD;
                        msg.obj = resultEvent.isHappen();
                        msg.sendToTarget();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return TermFaultEvent.class;
            }
        });
    }

    @OnClick({R.id.button_take_photo, R.id.button_take_video, R.id.introduce_term, R.id.snap_photo, R.id.take_photo, R.id.take_video, R.id.take_voice, R.id.change_scrren_status, R.id.setting, R.id.drive_video, R.id.drive_event, R.id.term_voice, R.id.camera_turn_left, R.id.camera_turn_right, R.id.camera_turn_reset, R.id.main_top_menu_text_operation, R.id.main_top_menu_view_operation, R.id.night_vision_manager, R.id.use_4g_tip_close,R.id.more_operation,R.id.more_layout_night,R.id.more_layout_motion_detection,R.id.more_layout_cruise,R.id.more_layout_sleep})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.introduce_term:// 终端介绍
                introduceTerm.setVisibility(View.GONE);
                // Records that the terminal introduction was seen, then wakes the thread waiting
                // in showIntroduceTerm.
                APPSPManager.setIntroduceTerm(false);
                synchronized (introduceLock) {
                    introduceLock.notify();
                }
                break;
            case R.id.main_top_menu_text_operation:// 更换设备
                changeTerm();
                break;
            case R.id.main_top_menu_view_operation:// 退出连接
                disconnectTerm();
                break;

            case R.id.snap_photo:// 抓图
                checkSnapPhoto();
                break;
            case R.id.drive_video:// 驾驶记录
                // Both buttons open RecorderByCarActivity; the isEvent extra is false for driving
                // records and true for driving events.
                checkRecord(false);
                break;
            case R.id.drive_event:// 驾驶事件
                checkRecord(true);
                break;
            case R.id.camera_turn_left:// 左转
                cameraTurn(true);
                break;
            case R.id.camera_turn_right:// 右转
                cameraTurn(false);
                break;
            case R.id.camera_turn_reset:// 复位
                cameraTurnReset();
                break;
            case R.id.setting:// 终端设置
                checkTermSetting();
                break;
            case R.id.button_take_photo:// 拍摄图片
                takePhoto();
                break;
            case R.id.change_scrren_status:// 更改屏幕状态
                changleSceenModel();
                break;
            case R.id.button_take_video:
                takeVideo();
                break;
            case R.id.term_voice:
                setAcceptRecAudio();
                break;
            case R.id.take_photo:
                setViewFliperShow(SHOW_TAKE_PHOTO);
                break;
            case R.id.take_video:
                setViewFliperShow(SHOW_TAKE_VIDEO);
                break;
            case R.id.take_voice:
                setViewFliperShow(SHOW_TAKE_VOICE);
                break;
            case R.id.night_vision_manager:
                nightVisionManager();
                break;
            case R.id.use_4g_tip_close:// 关闭4g提示
                use4gTipLayout.setVisibility(View.GONE);
                break;
            case R.id.more_operation:
                checkMore();
                break;
            case R.id.more_layout_night:
                setNight();
                break;
            case R.id.more_layout_motion_detection:
                setMotionDetection();
                break;
            case R.id.more_layout_cruise:
                setCruise();
                break;
            case R.id.more_layout_sleep:
                setSleep();
                break;
        }
    }

    /**
     * Opens the night vision screen with the status that getNightVisionInfo last stored in
     * terminalInfo. A null authority shows nothing, and one that is not executable shows its error
     * message.
     */
    private void nightVisionManager() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyNightVision();
        if (null == authority || !authority.isExecutable()) {
            if (authority != null) {
                showToast(authority.getErrorMessage());
            }
        } else {
            Intent intent = new Intent(this, ModifyNightVisionActivity.class);
            intent.putExtra("nightVisionType", terminalInfo.getNightVisonStatus());
            startActivity(intent);
        }
    }

    private void changleSceenModel() {
        if (screenOrientation != null) {
            screenOrientation.toggleScreen();
        }
    }

    /**
     * Flips AudioPlayer's enable flag. MODIFY_REC_AUDIO_SUCCESS then redraws the voice icon and
     * toasts the new state; no request goes to the terminal.
     */
    private void setAcceptRecAudio() {
        MobclickAgent.onEvent(this, "ModifyREC");
        AudioPlayer.setAudioEnable(!AudioPlayer.isAudioEnable());
        sendMessage(MODIFY_REC_AUDIO_SUCCESS,null);
    }

    private void checkRecord(boolean isEvent) {
        // isSnapVideoWorking blocks this; snapVideoStart sets it, and snapVideoFinish and
        // snapVideoError clear it.
        if (isSnapVideoWorking) {
            showToast(getResources().getString(R.string.snap_video_is_working));
        } else {
            ExecutableAuthority authority = AuthorityManager.getInstance().canShowDrivingRecord();
            if (authority != null && authority.isExecutable()) {
                Intent intent = new Intent(this, RecorderByCarActivity.class);
                intent.putExtra("isEvent", isEvent);
                startActivity(intent);
            } else if (authority != null) {
                ToastUtils.showToast(authority.getErrorMessage());
            }
        }
    }

    private void takePhoto() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canSnapPhoto();
        if (authority != null && authority.isExecutable()) {
            MobclickAgent.onEvent(this, "ExecuteSnapPhoto");
            Service.getInstance().snapPhoto(serviceResultProcessor);
            // The photo button stays disabled until snapPhotoResult re-enables it when a result
            // arrives.
            takePhotoBtn.setEnabled(false);
            CommonUtils.playSound(getApplicationContext(), R.raw.photo_shutter);
        } else if (authority != null) {
            ToastUtils.showToast(authority.getErrorMessage());
        }
    }

    /**
     * Shared result callback that tells video and photo snaps apart by result type. For both, a
     * result code of 4 is the only value treated as success. A video success starts the ten-count
     * TimerUtil; every other outcome is posted as a message so the UI changes run on the main
     * thread.
     */
    private ServiceResultProcessor serviceResultProcessor = new ServiceResultProcessor() {

        @Override
        public void process(ServiceResult serviceResult) {
            if (serviceResult instanceof SnapVideoResult) {
                SnapVideoResult result = (SnapVideoResult) serviceResult;
                if (result.getResult() == 4) {
                    startSnapTimer();
                } else {
                    sendMessage(SNAP_VIDEO_ERROR,null);
                }
            } else if (serviceResult instanceof SnapPhotoResult) {
                SnapPhotoResult result = (SnapPhotoResult) serviceResult;
                if (result.getResult() == 4) {
                    sendMessage(SNAP_PHOTO_RESULT, getResources().getString(R.string.snap_success));
                } else {
                    sendMessage(SNAP_PHOTO_RESULT,getResources().getString(R.string.snap_error));
                }
            }
        }
    };

    /**
     * 对讲监听
     */
    class PressToSpeakListen implements View.OnTouchListener {
        /**
         * DOWN switches the terminal to speak and UP switches it back to listen. MOVE is consumed
         * so the gesture keeps arriving here, and any other action returns false without changing
         * mode.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    termStatusWithSpeak();// 按下开始对讲
                    break;
                case MotionEvent.ACTION_UP:
                    termStatusWithListen();// 松开恢复接听
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Stops the talk animation, shows its first frame, tells the Service to listen and restarts
     * the orientation tracking that termStatusWithSpeak paused.
     */
    public void termStatusWithListen() {
        speakAnimation.stop();
        speakAnimation.selectDrawable(0);
        Service.getInstance().listen();
        screenOrientation.start(ConnectTermActivity.this);
    }

    /**
     * Orientation tracking stays paused until termStatusWithListen restarts it.
     */
    public void termStatusWithSpeak() {
        speakAnimation.start();//对讲
        Service.getInstance().speak();
        screenOrientation.stop();
    }

    /**
     * Starts or stops P2P recording, with a guard between presses. Times are kept in whole
     * seconds, so a press within 2 s of the last accepted one is refused and does not move
     * lastTakeVideoTime. For example, after a press accepted at 100 s, a press at 102 s gives 2 <=
     * 2 and is refused, while one at 103 s goes ahead.
     */
    private void takeVideo() {
        // 两次操作间隔不超过2秒时提示
        if (0 != lastTakeVideoTime && (System.currentTimeMillis() / 1000)- lastTakeVideoTime <= 2){
            ToastUtils.showToast(getResources().getString(R.string.camera_record_video_hint));
            return;
        }
        lastTakeVideoTime = System.currentTimeMillis() / 1000;
        // The P2P client's own recording flag decides between start and stop; isSnapVideoWorking
        // plays no part here.
        if (!Service.getInstance().getP2PClient().isRecordingVideo()) {
            startRecordVideo();
        } else {
            stopRecordVideo();
        }
    }

    private void startSnapTimer() {
        timerUtil.start();
    }

    private void initTimerUtil() {
        // TimerUtil is built with TIMER_INIT_NUMBER (10), and its callbacks reach the UI through
        // myTimerProcessor.
        timerUtil = new TimerUtil(TIMER_INIT_NUMBER);
        timerUtil.registerTimerProcessor(new myTimerProcessor());
    }

    /**
     * Passes TimerUtil callbacks on to the handler, and drops them once the activity is finishing.
     * onTick packs hour, minute and second into a Bundle under the keys that snapVideoOnTick
     * reads.
     */
    class myTimerProcessor implements TimerUtil.TimerProcessor {
        @Override
        public void onStart() {
            if (!isFinishing()) {
                myHandler.sendEmptyMessage(SNAP_VIDEO_START);
            }
        }

        @Override
        public void onTick(int hour, int minute, int secend) {
            if (!isFinishing()) {
                Message msg = myHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("hour", hour);
                bundle.putInt("minute", minute);
                bundle.putInt("secend", secend);
                msg.what = SNAP_VIDEO_ONTICK;
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                myHandler.sendEmptyMessage(SNAP_VIDEO_FINISH);
            }
        }
    }

    /**
     * 供完全停止之后显示使用
     */
    class SnapCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SnapCountDownTimer(long millisInFuture, long countDownInterval) {
            // Countdown whose ticks and finish run as CountDownTimer callbacks, so they can update
            // the record button and timer text directly.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            takeVideoBtn.setEnabled(true);
            isSnapVideoWorking = false;
            snapVideoTimer.setText("00:00:00");
            showToast(getResources().getString(R.string.snap_success));
            CommonUtils.playSound(getApplicationContext(), R.raw.end_video_record);
        }

        @Override
        public void onTick(long currentTime) {
            // Only a seconds value is formatted into countdown_hint here. For example, 7500 ms
            // left gives 7, which goes through getDoubleDigitNumber.
            if (!isFinishing()) {
                snapVideoTimer.setText(String.format(getResources().getString(R.string.countdown_hint), CommonUtils.getDoubleDigitNumber((int) (currentTime / 1000))));
            }
        }

        /**
         * Returns to the idle state without the toast and sound that onFinish plays.
         */
        public void reset() {
            isSnapVideoWorking = false;
            takeVideoBtn.setEnabled(true);
            snapVideoTimer.setText("00:00:00");
        }
    }

    /**
     * The Handler is static and holds only a WeakReference, so queued messages do not keep a
     * destroyed activity alive. A message that arrives after the activity has been collected is
     * dropped.
     */
    @SuppressWarnings("deprecation")
    private static class MyHandler extends Handler {
        private final WeakReference<ConnectTermActivity> mainActivityReference;

        public MyHandler(ConnectTermActivity reference) {
            mainActivityReference = new WeakReference<ConnectTermActivity>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectTermActivity curActivity = mainActivityReference.get();
            if (curActivity == null) {
                return;
            }
            switch (msg.what) {
                case GO_OFFLINE:
                    curActivity.termOffline();
                    break;
                case  GET_TERM_LOCATION_ERROR:
                    curActivity.getLocationAddressError();
                    break;
                case REFRESH_REC_AUDIO_STATUS:
                    curActivity.refreshRecAudioStatus();
                    break;
                case MODIFY_REC_AUDIO_SUCCESS:
                    curActivity.refreshRecAudioStatus();
                    curActivity.showToast(AudioPlayer.isAudioEnable() ? curActivity.getResources().getString(R.string.rec_viode_mode_open) : curActivity.getResources().getString(R.string.rec_viode_mode_closed));
                    break;
                case MODIFY_REC_AUDIO_FAILED:
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed));
                    break;
                case REFRESH_TERM_FAULT_TFCARD:
                    // msg.obj holds the Boolean boxed by the TermFaultEvent processor.
                    curActivity.refreshTermFaultTFCard((boolean) msg.obj);
                    break;
                case SHOW_INTRODUCE_TERM:
                    curActivity.introduceTerm.setVisibility(View.VISIBLE);
                    break;
                case SNAP_VIDEO_ERROR:
                    curActivity.snapVideoError();
                    break;
                case SNAP_VIDEO_START:
                    curActivity.snapVideoStart();
                    break;
                case SNAP_VIDEO_ONTICK:
                    curActivity.snapVideoOnTick(msg);
                    break;
                case SNAP_VIDEO_FINISH:
                    curActivity.snapVideoFinish();
                    break;
                case TERM_NEED_SYNC_TIME:
                    curActivity.showSyncTimeDiaolog();
                    break;
                case NIGHT_VISION_STATUS:
                    curActivity.refreshNightVisionStatus(msg);
                    break;
                case SNAP_PHOTO_RESULT:
                    curActivity.snapPhotoResult(msg);
                    break;
                case RECORD_VIDEO_REFRESH_TIME:
                    curActivity.refreshTime();
                    break;
                // doSyncTermTime posts this with either the success text or the failure text.
                case 10000:// 同步终端时间结果
                    curActivity.showToast(msg.obj);
                    break;
            }
        }
    }

    private void refreshTermFaultTFCard(boolean isHappen) {
        if (isHappen) {
            termFaultTFcard.setVisibility(View.VISIBLE);
        } else {
            termFaultTFcard.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one fixed move value per direction through modifyCameraMove. The result is cast to
     * ModifyCameraMoveResult, and no outcome changes the UI.
     */
    private void cameraTurn(final boolean isLeft) {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyCameraMove();
        if (authority != null && authority.isExecutable()) {
            long degree = isLeft ? DEFAULT_CAMERA_MOVE_DEGREE_LEFT : DEFAULT_CAMERA_MOVE_DEGREE_RIGHT;
            Service.getInstance().modifyCameraMove(degree, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    ModifyCameraMoveResult result = (ModifyCameraMoveResult) serviceResult;
                    switch ((int) result.getResult()) {
                        case 0:
                            break;
                    }
                }
            });
        } else if (authority != null) {
            showToast(authority.getErrorMessage());
        }
    }

    private void cameraTurnReset() {
        RotateCameraParam param = new RotateCameraParam();
        // This is the same mode 1 request that the long-press task sends, through the rotateCamera
        // form that returns its result, which is then logged.
        param.setMode((byte) 1);
        RotateCameraResult result = Service.getInstance().rotateCamera(param);
        Logger.log("Rotate to zero:%s", result.getResultDescription());
    }

    public void snapPhotoResult(Message msg) {
        // Re-enables the photo button that takePhoto disabled, and toasts the text chosen in
        // serviceResultProcessor.
        takePhotoBtn.setEnabled(true);
        showToast(msg.obj.toString());
    }

    /**
     * 显示是否同步终端时间信息
     */
    private void showSyncTimeDiaolog() {
        // The confirm click on this dialog runs doSyncTermTime.
        SyncTermTimeAlertDialog dialog = new SyncTermTimeAlertDialog(this);
        dialog.setSnycTermTimeClickListener(new SyncTermTimeAlertDialog.SnycTermTimeClickListener() {
            @Override
            public void onClick() {
                doSyncTermTime();
            }
        });
    }

    private void doSyncTermTime() {
        MobclickAgent.onEvent(this, "SyncTermTime");
        SyncTimeParam param = new SyncTimeParam();
        Service.getInstance().syncTime(param, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                SyncTimeResult result = (SyncTimeResult) serviceResult;
                // For time sync, result 0 counts as success, whereas the snap results look for 4.
                if (result.getResult() == 0) {
                    sendMessage(10000, getResources().getString(R.string.snyc_term_time_success));
                } else {
                    sendMessage(10000, getResources().getString(R.string.snyc_term_time_failed));
                }
            }
        });
    }

    /**
     * msg.obj says whether the terminal has night vision, which sets the view's visibility. arg1
     * carries the status byte: 0 gives the closed icon, and 1 or any other value gives the open
     * icon.
     */
    private void refreshNightVisionStatus(Message msg) {
        if (nightVisionStatus != null) {
            boolean isOpen = (boolean) msg.obj;
            nightVisionStatus.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            Drawable left;
            byte status = (byte) msg.arg1;
            switch (status) {
                case 0:
                    left = getResources().getDrawable(R.drawable.icon_night_vision_closed);
                    break;
                case 1:
                    left = getResources().getDrawable(R.drawable.icon_night_vision_open);
                    break;
                default:
                    left = getResources().getDrawable(R.drawable.icon_night_vision_open);
                    break;
            }

            // setCompoundDrawables does not size drawables, so the new icon gets bounds from its
            // minimum size; the existing right drawable is kept.
            Rect bounds = new Rect(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            left.setBounds(bounds);
            Drawable[] drawables = nightVisionStatus.getCompoundDrawables();
            nightVisionStatus.setCompoundDrawables(left, null, drawables[2], null);
        }
    }

    private void snapVideoFinish() {
        takeVideoBtn.setEnabled(true);
        isSnapVideoWorking = false;
        snapVideoTimer.setText("00:00:00");
        showToast(getResources().getString(R.string.snap_success));
        CommonUtils.playSound(getApplicationContext(), R.raw.end_video_record);
    }

    private void snapVideoOnTick(Message msg) {
        Bundle bundle = msg.getData();
        int hour = bundle.getInt("hour");
        int minute = bundle.getInt("minute");
        int secend = bundle.getInt("secend");
        snapVideoTimer.setText(String.format(getResources().getString(R.string.countdown_hint), CommonUtils.getDoubleDigitNumber(hour), CommonUtils.getDoubleDigitNumber(minute),
                CommonUtils.getDoubleDigitNumber(secend)));
    }

    /**
     * Disables the record button and sets isSnapVideoWorking, which blocks checkRecord until
     * finish or error clears it.
     */
    private void snapVideoStart() {
        takeVideoBtn.setEnabled(false);
        // countdown_original is formatted with the starting count, 10.
        snapVideoTimer.setText(String.format(getResources().getString(R.string.countdown_original), TIMER_INIT_NUMBER));
        isSnapVideoWorking = true;
        CommonUtils.playSound(getApplicationContext(), R.raw.begin_video_record);
    }

    private void snapVideoError() {
        takeVideoBtn.setEnabled(true);
        isSnapVideoWorking = false;
        showToast(getResources().getString(R.string.snap_error));
    }

    /**
     * Shows the SD card warning when the selected terminal already has a TF_CARD fault at resume.
     * This path can only show the warning; hiding it is left to TermFaultEvent.
     */
    private void refreshTermFault() {
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (termInfo != null) {
            TermFault[] faultList = termInfo.getAllFaults();
            for (TermFault termFault : faultList) {
                if (termInfo.hasFault(termFault)) {
                    // Each fault's type code is mapped back to a TermFault before the match.
                    switch (TermFault.typeToTermFault(termFault.getType())) {
                        case TF_CARD:
                            refreshTermFaultTFCard(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void checkTermSetting() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canShowTermSetting();
        if (authority != null && authority.isExecutable()) {
            Intent intent = new Intent(this, SettingByTerminalActivity.class);
            startActivity(intent);
        } else if (authority != null) {
            ToastUtils.showToast(authority.getErrorMessage());
        }

    }

    /**
     * Confirming opens IeyelfCenterActivity and finishes this screen, whose onDestroy disconnects
     * the terminal. Cancel dismisses through the shared cancelListener.
     */
    private void changeTerm() {
        AlertTool.warn(getApplicationContext(), getResources().getString(R.string.warning_hint), getResources().getString(R.string.change_term_hint), getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ConnectTermActivity.this, IeyelfCenterActivity.class);
                        startActivity(intent);
                        finishConnect();
                    }
                }, getResources().getString(R.string.cancel), cancelListener);
    }

    public void refreshRecAudioStatus() {
        // The icon follows AudioPlayer's flag, and takes the bounds saved in termVioceRect by
        // initView.
        Drawable image = getResources().getDrawable(AudioPlayer.isAudioEnable() ? R.drawable.icon_voice_open : R.drawable.icon_voice_closed);
        image.setBounds(termVioceRect);
        termVoice.setCompoundDrawables(image, null, null, null);
    }

    public void getLocationAddressError() {
        if (termAddress != null) {
            termAddress.setText(getResources().getString(R.string.get_address_error));
        }
    }

    /**
     * This dialog has only a confirm button, and it finishes the activity.
     */
    public void termOffline() {
        AlertTool.warn(getApplicationContext(), getResources().getString(R.string.warning_hint), getResources().getString(R.string.term_offline_hint),
                getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null, null);
    }

    private void disconnectTerm() {
        AlertTool.warn(getApplicationContext(), getResources().getString(R.string.warning_hint), getResources().getString(R.string.disconnect_term_hint), getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the activity leads to onDestroy, which disconnects the
                        // terminal.
                        finishConnect();
                    }
                }, getResources().getString(R.string.cancel), cancelListener);
    }

    /**
     * Cancel action shared by the change-terminal and disconnect dialogs.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AlertTool.dismiss();
        }
    };

    private void checkSnapPhoto() {
        Intent intent = new Intent(this, SnapShotActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the More panel, shows scrollLayout and snaps it to the page index. For example,
     * SHOW_TAKE_VIDEO snaps to page 1.
     */
    private void setViewFliperShow(int position) {
        scrollLayout.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        scrollLayout.snapToScreen(position);
    }


    /**
     * @param position 对应布局位置
     * @return R.id(int)
     */
    private int getRadioButton(int position) {
        // Any position other than 0, 1 or 2 returns -1, and RadioGroup.check(-1) clears the
        // selection.
        int id = -1;
        switch (position) {
            case 0:
                id = R.id.take_photo;
                break;
            case 1:
                id = R.id.take_video;
                break;
            case 2:
                id = R.id.take_voice;
                break;
        }
        return id;
    }

    /**
     * Setup runs again on every resume and after each configuration change, so each step must
     * tolerate repeats: initLongPress cancels its old Timer, a new location thread replaces the
     * old one, and processors are registered again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initView();
        initOperationView();
        initLongPress(false);
        registerProcessor();
        refreshTermFault();
        getRecAudioStatus();
        startLocationTimer();
        getNightVisionInfo();

        // When the terminal is logged in and the media thread is still alive, only the new surface
        // holder is handed over; otherwise monitoring starts afresh. Any other connection state
        // posts GO_OFFLINE.
        if (Service.getInstance().getTermManager().getSelectedTermState() == ConnectionModule.ConnectionState.LOGIN) {
            if (Service.getInstance().getP2PClient().isMediaThreadAlive()) {
                Service.getInstance().updateVideoSurface(surfaceView.getHolder());
            } else {
                startMonitor();
            }
        } else {
            sendMessage(GO_OFFLINE,null);
        }

        // On API 23 and above, asks for external storage write permission with request code 0 if
        // it has not been granted.
        checkPermission();
    }

    @Override
    protected void onStart() {
        // Orientation tracking follows the visible lifetime: it starts here and stops in onStop.
        super.onStart();
        if (screenOrientation != null) {
            screenOrientation.start(ConnectTermActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (screenOrientation != null) {
            screenOrientation.stop();
        }

        deRegisterProcessor();
    }

    @Override
    protected void onDestroy() {
        // Disconnects the terminal before the base teardown, then releases the wake lock.
        Service.getInstance().disconnTerminal();
        super.onDestroy();
        setLockPatternEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Monitoring and position polling stop on every pause. onResume starts both again.
        stopMonitor();
        stopLocationTimer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once the activity is finishing, BACK down is consumed. Otherwise it opens the disconnect
        // confirmation, and the key event still goes on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isFinishing()) {
                    return true;
                }
                disconnectTerm();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Injects the views again and reruns onResume, so the current layout gets listeners,
        // processors and the surface binding.
        ViewUtils.inject(this);
        onResume();
    }

    private void finishConnect() {
        finish();
    }

    private void startMonitor() {
        StartMonitorParam param = new StartMonitorParam();
        Service.getInstance().getTermManager().getSelectedTerminal();
        boolean isOpenAudio = true;
        // isOpenAudio is fixed at true, so monitor type 1 is always sent. The stream renders into
        // surfaceView's holder, and no result processor is given.
        param.setMonitorType(isOpenAudio ? (byte) 1 : (byte) 0);
        param.setSurfaceHolder(surfaceView.getHolder());
        Service.getInstance().startMonitor(param, null);
    }

    private void stopMonitor() {
        Service.getInstance().stopMonitor(null);
    }

    /**
     * Wraps a code and an optional object in a message for MyHandler, which handles it on the main
     * thread.
     */
    private void sendMessage(int what,Object object) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        msg.sendToTarget();
    }

    /**
     * Runs on longPressCheckTimer's thread 2 s after a press that has had no UP. It clears
     * longPressCheckSchedule under the lock so the eventual UP is not read as a tap, then sends
     * the mode 1 rotate outside the lock and logs the result.
     */
    class LongPressCheckTask extends TimerTask {
        @Override
        public void run() {
            synchronized (longPressCheckSync) {
                Logger.log("long press");
                longPressCheckSchedule = false;
            }
            RotateCameraParam param = new RotateCameraParam();
            param.setMode((byte) 1);
            RotateCameraResult result = Service.getInstance().rotateCamera(param);
            Logger.log("Rotate to zero:%s", result.getResultDescription());
        }
    }

    /**
     * Only clears the flag; the polling thread sees it after its current sleep.
     */
    private void stopLocationTimer() {
        isCanGetLocation = false;
    }

    /**
     * Polls the terminal position every GET_LOCATION_SLEEP_TIME ms on a plain background thread
     * for as long as isCanGetLocation is true and no later start has replaced it. stopLocationTimer
     * only clears the flag, so the loop ends after its current sleep rather than at once.
     */
    private void startLocationTimer() {
        isCanGetLocation = true;
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 开始获取终端位置
                while (isCanGetLocation && locationThread == Thread.currentThread()) {
                    getTermCurLocation();
                    try {
                        Thread.sleep(GET_LOCATION_SLEEP_TIME);
                    } catch (InterruptedException e1) {
                        // An interrupt shows the address error text in portrait and clears
                        // isCanGetLocation, which ends the loop.
                        e1.printStackTrace();
                        resetLocationTimer();
                    }
                }
            }
        });
        locationThread.start();
    }

    /**
     * Stores the full parameter result in terminalInfo for nightVisionManager, and posts the night
     * vision flag and status for the icon.
     */
    private void getNightVisionInfo() {
        Service.getInstance().getTermParam(new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                terminalInfo = (GetTermParamResult) serviceResult;
                Message msg = myHandler.obtainMessage();
                msg.what = NIGHT_VISION_STATUS;
                msg.obj = terminalInfo.isEquiptNightVision();
                // The status goes into arg1 as an int, and refreshNightVisionStatus narrows it
                // back to a byte.
                msg.arg1 = terminalInfo.getNightVisonStatus();
                msg.sendToTarget();
            }
        });
    }

    private void resetLocationTimer() {
        // As in the geocode listener, the address text is only written in portrait. Clearing the
        // flag stops polling until the next startLocationTimer.
        if (!isLand) {
            termAddress.setText(getResources().getString(R.string.get_address_error));
        }
        isCanGetLocation = false;
    }

    /**
     * Asks the Service for the terminal's GPS fix. A failed fix, or a null result when converting
     * to Baidu map coordinates, posts GET_TERM_LOCATION_ERROR. Otherwise the shared GeoCoder gets
     * a fresh listener and starts a reverse geocode, whose result goes to MyLocationListenner.
     */
    protected void getTermCurLocation() {
        Service.getInstance().getPosition(new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                GetPositionResult result = (GetPositionResult) serviceResult;
                if (result.isLocateSucceed()) {
                    Location location = result.getLocation();
                    LatLng curLatLng = BMapUtil.GPSToBaiduMapGPS(location);
                    mSearch.setOnGetGeoCodeResultListener(new MyLocationListenner());
                    if (curLatLng == null) {
                        sendMessage(GET_TERM_LOCATION_ERROR,null);
                    } else {
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(curLatLng));
                    }
                } else {
                    sendMessage(GET_TERM_LOCATION_ERROR,null);
                }
            }
        });
    }

    /**
     * Only reverse geocoding is used here. A result with no error sets the address text in
     * portrait; errors and the other two callbacks do nothing.
     */
    public class MyLocationListenner implements BDLocationListener, OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && !isLand) {
                termAddress.setText(result.getAddress());
            }
        }
    }

    private void getRecAudioStatus() {
        Service.getInstance().getTermParam(new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                GetTermParamResult result = (GetTermParamResult) serviceResult;
                // isRecAudioOpen records the terminal's setting, while the refresh posted next
                // draws the icon from AudioPlayer's flag.
                isRecAudioOpen = result.isRecAudioOpen();
                sendMessage(REFRESH_REC_AUDIO_STATUS,null);
            }
        });
    }

    /**
     * Only acquires or releases the screen wake lock: false acquires it and true releases it.
     */
    private void setLockPatternEnabled(boolean enabled) {
        if (!enabled) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    private void acquireWakeLock() {
        // The lock is created and acquired once; a second call while wakeLock is set does nothing.
        // A SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while it is held.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {

            wakeLock.release();
            // The field is nulled after release so that a later acquireWakeLock creates a new
            // lock.
            wakeLock = null;
        }
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 0);
            }
        }
    }

    /**
     * 开始拍摄录像
     */
    private void startRecordVideo() {
        Service.getInstance().getP2PClient().startRecordVideo();

        // A fresh Timer posts RECORD_VIDEO_REFRESH_TIME after 10 ms and then every 1000 ms;
        // refreshTime shows the elapsed time and advances the count.
        takeVideoTimer = new Timer();
        takeVideoCount = 0;
        takeVideoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(RECORD_VIDEO_REFRESH_TIME);
            }
        },10,1000);
    }

    /**
     * 停止拍摄录像
     */
    private void stopRecordVideo() {
        Service.getInstance().getP2PClient().stopRecordVideo();
        // The timer text goes back to zero straight away, before the Timer is cancelled.
        snapVideoTimer.setText("00:00:00");
        // takeVideoTimer is null until the first start in this activity.
        if (takeVideoTimer != null) {
            // takeVideoTimer is null until the first recording starts in this activity.
            takeVideoTimer.cancel();
        }
    }

    /**
     * 计时操作
     */
    private void refreshTime() {
        // After more than 2 ticks, if the P2P client has stopped recording on its own,
        // stopRecordVideo cancels the tick timer.
        if(takeVideoCount > 2){//大于2秒
            if(!Service.getInstance().getP2PClient().isRecordingVideo()){
                stopRecordVideo();
            }
        }

        // Shows takeVideoCount as hours, minutes and seconds. For example, 3725 gives 3725 / 3600
        // = 1, 3725 / 60 % 60 = 62 % 60 = 2 and 3725 % 60 = 5.
        snapVideoTimer.setText(String.format(getResources().getString(R.string.countdown_hint), CommonUtils.getDoubleDigitNumber(takeVideoCount / 60 / 60),
                CommonUtils.getDoubleDigitNumber(takeVideoCount / 60 % 60), CommonUtils.getDoubleDigitNumber(takeVideoCount % 60)));
        takeVideoCount++;
    }

    /**
     * 更多
     */
    private void checkMore(){
        // Swaps scrollLayout for the More panel; setViewFliperShow swaps them back.
        scrollLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 夜视
     */
    private void setNight(){
        // Like the motion detection, cruise and sleep entries below, this only shows a hint toast
        // and sends no request to the terminal.
        ToastUtils.showToast(getResources().getString(R.string.term_night));
    }

    /**
     * 移动侦测
     */
    private void setMotionDetection(){
        ToastUtils.showToast(getResources().getString(R.string.term_motion_detection));
    }

    /**
     * 巡航
     */
    private void setCruise(){
        ToastUtils.showToast(getResources().getString(R.string.term_cruise));
    }

    /**
     * 休眠
     */
    private void setSleep(){
        ToastUtils.showToast(getResources().getString(R.string.term_sleep));
    }
}
