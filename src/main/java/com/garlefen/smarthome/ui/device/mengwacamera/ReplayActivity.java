/*
 * Lets the user pick a day, fetches that day's camera recordings from the device, and plays them
 * back on a GL view while a horizontal 24-hour timeline tracks the position. A search fills
 * tempTimeSlot through the onFetch callbacks, and onEnd then posts REFRESH_FILE. That message
 * copies the results into timeSlot, the list OneDayTimeView draws, and starts replay at the first
 * event. During playback a self-rescheduling REFRESH_TIME_PERSECOND message reads the player clock
 * and scrolls the timeline. When the user drags and lifts, SCROLL_END restarts replay at the
 * dragged time. Every SDK and UI event is turned into a ViewHandler message, and the playGlview
 * tag (7 or -7) holds the play/pause state shared by the play button, onPause and the
 * restart/pause helpers.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.AnJuHorizontalScrollView;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.mengwacamera.AVPlayer;
import com.garlefen.smarthome.ui.view.mengwacamera.CustomCalendar;
import com.garlefen.smarthome.ui.view.mengwacamera.GLView;
import com.garlefen.smarthome.ui.view.mengwacamera.OneDayTimeView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.vs98.PlaySDK.AVPlaySDK;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@ContentView(R.layout.activity_replay)
public class ReplayActivity extends TitleViewActivity implements NetDevManager.CBOnCfgMsg, NetDevManager.CBRemoteFileSearch, NetDevManager.CBPlayState {

    private final String TAG = "ReplayActivity";
    private NetDevManager manager = NetDevManager.getInstance();
    private AVPlayer avPlayer;
    /**
     * Search results build up here across several onFetch batches; they move to timeSlot only once
     * onEnd fires, so a half-finished search never shows on the timeline.
     */
    private List<CppStruct.SAvEvent> tempTimeSlot = new ArrayList<>();//存放数据拉取后的临时列表
    /**
     * The same list instance is handed to OneDayTimeView's constructor, so it is cleared and
     * refilled in place rather than replaced, and an invalidate redraws the new contents.
     */
    private List<CppStruct.SAvEvent> timeSlot = new ArrayList<>();//播放列表
    private NetDevManager.DevNode devNode;
    private boolean isToPlaySound = false;
    /**
     * Base folder for snapshots, ending in a separator; it stays empty if initDir fails, and snap
     * then writes under the relative "snap" folder.
     */
    private String dir = "";
    private String snapDir = "snap";
    @ViewInject(R.id.play_glview)
    private GLView playGlview;
    @ViewInject(R.id.horizontalScrollView_time)
    private AnJuHorizontalScrollView timeScrollView;
    @ViewInject(R.id.textview_date)
    private TextView dateTextView;
    @ViewInject(R.id.img_play)
    private ImageView playImageView;
    @ViewInject(R.id.img_snap)
    private ImageView snapImageView;
    @ViewInject(R.id.img_speaker)
    private ImageView speakerImageView;
    @ViewInject(R.id.layout_time)
    private LinearLayout timeLayout;
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    private PopupWindow popupWindow;
    private View popView;
    private OneDayTimeView oneDayTimeView;
    /**
     * Always written as yyyy-MM-dd by sdf, because init and REFRESH_DATE split it on "-" into
     * year, month and day.
     */
    private String datePart1;//日期部分 yyyy-mm-dd
    /**
     * Zero-padded "HH:mm"; SCROLL_END splits it on ":" to rebuild the seek time, so it must keep
     * that shape.
     */
    private String datePart2;//时间部分 hh:mm
    private int datePart3;//秒
    private SimpleDateFormat sdf;
    private ViewHandler viewHandler;
    private boolean videoEndFlag;

    /**
     * Seconds offset passed as tz to getDayTime, so the day start and seek positions given to the
     * SDK share the same shifted epoch.
     */
    private final static int BASE_TIME_ZONE = 28800;
    /**
     * Message codes run consecutively from 1001, and ViewHandler switches on them.
     */
    private final int SCROLL_END = 1001;
    private final int DATE_INVALID = SCROLL_END + 1;
    private final int REFRESH_DATE = DATE_INVALID + 1;
    private final int NOT_FOUND_FILE = REFRESH_DATE + 1;
    private final int REFRESH_FILE = NOT_FOUND_FILE + 1;
    private final int REFRESH_TIME_PERSECOND = REFRESH_FILE + 1;
    private final int SEARCH_FAILED = REFRESH_TIME_PERSECOND + 1;
    private final int SNAP_SUCCESS = SEARCH_FAILED + 1;
    private final int SNAP_FAILED = SNAP_SUCCESS + 1;
    /**
     * Shifted epoch second of the chosen day's midnight; refreshTimeByVideo subtracts it from the
     * player clock to get the offset within the day.
     */
    long secOfDay;

    @Override
    public void init() {
        // Order matters: initView creates viewHandler, sdf and datePart1, and initDevice creates
        // devNode, before the search below runs.
        initTitleBar();

        initView();

        initDir();

        initDevice();

        // Searches today's recordings at startup; a malformed date or a failing search call is
        // dropped silently by the empty catch.
        try {
            String[] date = datePart1.split("-");
            searchFileOfOneDay(Short.parseShort(date[0]), Byte.parseByte(date[1]), Byte.parseByte(date[2]));
        } catch (Exception e) {
        }
    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stops the device-side replay before leaving, the same as the back key path in
                // dispatchKeyEvent.
                remoteReplayStop();
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_remote_replay));
    }

    private void initDir() {
        try {
            // Builds a per-account folder from the logged-in user and the selected terminal; if
            // either lookup throws, the catch leaves dir as "".
            dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "lingtong"
                    + File.separator + Service.getInstance().getUserData().getUserName() + File.separator + Service.getInstance().getTermManager().getSelectedTerminal().getUserName() + File.separator;
            File file = new File(dir + snapDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }


    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        // Defaults to today at 00:00:00, which matches the search that init starts.
        datePart1 = sdf.format(System.currentTimeMillis());
        datePart2 = "00:00";
        datePart3 = 0;
        refreshDate();
        // Created only once, so a repeated initView does not add a second timeline to timeLayout.
        if (oneDayTimeView == null) {
            oneDayTimeView = new OneDayTimeView(this, timeSlot);
            timeLayout.addView(oneDayTimeView);
        }
        timeScrollView.setScrollViewListener(new AnJuHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(AnJuHorizontalScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                if (oneDayTimeView != null) {
                    // Turns the scroll offset into a fraction of the day; second here counts
                    // minutes, e.g. percent 0.5 gives 720, shown as "12:00", and datePart3 = 43200
                    // % 60 = 0.
                    double percent = oneDayTimeView.getPercent(x);
                    int second = (int) (24.0 * percent * 60);
                    datePart2 = (second / 60 < 10 ? "0" : "") + (second / 60) + ":" + (second % 60 < 10 ? "0" : "") + (second % 60);
                    datePart3 = (int) (24.0 * percent * 60 * 60 % 60);
                    refreshDate();
                }
            }
        });
        timeScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A finger down cancels the periodic clock refresh so the video position does not
                // scroll the timeline back under the user's drag.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewHandler.removeMessages(REFRESH_TIME_PERSECOND);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger schedules a seek to the dragged time 2.5 s later,
                        // letting the fling settle before SCROLL_END reads datePart2/datePart3.
                        viewHandler.sendEmptyMessageDelayed(SCROLL_END, 2500);
                        break;
                }
                // Returning false leaves the event to the scroll view, so scrolling itself still
                // works.
                return false;
            }
        });
        // Built last because it needs the injected playGlview.
        avPlayer = new AVPlayer(playGlview, this, 1);
    }

    private void refreshDate() {
        if (datePart1 != null && datePart2 != null) {
            dateTextView.setText(datePart1 + "  " + datePart2);
        }
    }

    private void initDevice() {
        DevItem devItem = new DevItem();
        // With no selected terminal or uid, the device ID stays unset, yet getNode is still asked
        // for a node.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null){
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null){
                devItem.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
            }
        }
        devItem.setDevName("DemoDev");
        devItem.setUser("admin");
        devItem.setPass("123456");

        devNode = manager.getNode(devItem);
        // Registers this activity for remote-config messages; onCfgMsg ignores them.
        manager.setConfigCB(this);
    }

    private void remoteReplayStart(CppStruct.SAvEvent sAvEvent) {
        // Only on a successful attach does the UI switch to playing: sound follows the speaker
        // toggle, tag 7 marks playing, and the clock refresh starts one second later.
        if (avPlayer.attachReplay(devNode, sAvEvent.stBeginTime, this)) {
            avPlayer.playSound(isToPlaySound);
            playImageView.setImageResource(R.mipmap.mengwa_pause);
            Log.e(TAG, "remoteStartPlay: 开始远程回放!");
            playGlview.setTag(7);
            viewHandler.sendEmptyMessageDelayed(REFRESH_TIME_PERSECOND, 1000);
        }
    }

    private void remoteReplayRestart() {
        if (playGlview != null && manager != null && avPlayer != null) {
            // The tag is only 7 or -7 once remoteReplayStart has set it; before that the unboxing
            // throws, which callers catch.
            int ret = (int) playGlview.getTag();
            if (ret == -7) {
                // Resuming takes two steps: the device stream resumes first, then the local player
                // state is set to 1; the tag and icon change only if both succeed.
                if (manager.replayPause(avPlayer.getmPlayHandle(), false)) {
                    if (AVPlaySDK.getInstance().PlayerSetPlayState(avPlayer.getVideoPort(), 1) < 0) {
                        Log.e(TAG, "PlayerSetPlayState fail !");
                    } else {
                        playGlview.setTag(7);
                        playImageView.setImageResource(R.mipmap.mengwa_pause);
                    }
                }
            }
        }
    }

    private void remoteReplayPause() {
        if (playGlview != null && manager != null && avPlayer != null) {
            int ret = (int) playGlview.getTag();
            if (ret == 7) {
                // Mirrors remoteReplayRestart: the device stream is paused, then the local player
                // state is set to 2, and only then does the tag become -7.
                if (manager.replayPause(avPlayer.getmPlayHandle(), true)) {
                    if (AVPlaySDK.getInstance().PlayerSetPlayState(avPlayer.getVideoPort(), 2) < 0) {
                        Log.e(TAG, "PlayerSetPlayState fail !");
                    } else {
                        playGlview.setTag(-7);
                        playImageView.setImageResource(R.mipmap.mengwa_play);
                    }
                }
            }
        }
    }

    private void remoteReplayStop() {
        // Detaches the local player, then stops the device replay using the handle the player
        // still holds.
        avPlayer.deattachCamera();
        manager.replayStop(avPlayer.getmPlayHandle());
    }

    private void remoteReplaySeek(short year, byte month, byte day, byte hour, byte minute, byte second) {
        CppStruct.STimeDay posSTimeDay = new CppStruct.STimeDay();
        posSTimeDay.year = year;
        posSTimeDay.month = month;
        posSTimeDay.day = day;
        posSTimeDay.hour = hour;
        posSTimeDay.minute = minute;
        posSTimeDay.second = second;
        // The SDK receives the target both as a date struct and as shifted epoch seconds from
        // getDayTime.
        boolean flag = manager.replaySeek(avPlayer.getmPlayHandle(), posSTimeDay, getDayTime(posSTimeDay.year, posSTimeDay.month, posSTimeDay.day, posSTimeDay.hour, posSTimeDay.minute, posSTimeDay.second, BASE_TIME_ZONE));
        if (flag) {
            // Clearing the buffer drops frames from before the seek, and the clock refresh
            // restarts after 1 s.
            AVPlaySDK.getInstance().PlayerClearBuffer(avPlayer.getVideoPort());
            viewHandler.sendEmptyMessageDelayed(REFRESH_TIME_PERSECOND, 1000);
        }
    }

    /**
     * 点击日历的某一天
     * 搜索某一天的录像文件
     */
    private void searchFileOfOneDay(short year, byte month, byte day) {
        // Stored so the per-second refresh can turn the player's absolute time into seconds within
        // this day.
        secOfDay = getDayTime(year, month, day, 0, 0, 0, BASE_TIME_ZONE);
        CppStruct.STimeDay sTimeDay = new CppStruct.STimeDay();
        sTimeDay.year = year;
        sTimeDay.month = month;
        sTimeDay.day = day;
        if (tempTimeSlot != null) {
            // Cleared before the search so the onFetch batches of the new day do not mix with
            // results from the last search.
            tempTimeSlot.clear();
        }
        // Results arrive through onFetch/onEnd on this activity; only a false return from the call
        // posts SEARCH_FAILED here.
        boolean success = manager.searchRecordFile(devNode, 0, sTimeDay, this);
        if (!success && viewHandler != null) {
            viewHandler.sendEmptyMessage(SEARCH_FAILED);
        }

    }

    /**
     * 刷新播放列表控件
     */
    private void refreshOneDayTimeView() {
        if (oneDayTimeView != null) {
            if (timeSlot != null) {
                // Refilled in place because OneDayTimeView holds this list instance.
                timeSlot.clear();
            }
            if (tempTimeSlot != null) {
                timeSlot.addAll(tempTimeSlot);
            }
            oneDayTimeView.invalidate();
            // Replay always starts from the first event of the day; if a replay is already running
            // it is stopped first. An empty result stops any playback.
            if (timeSlot != null && timeSlot.size() > 0) {
                if (avPlayer != null && !avPlayer.isReplay()) {
                    remoteReplayStart(timeSlot.get(0));
                } else {
                    remoteReplayStop();
                    remoteReplayStart(timeSlot.get(0));
                }
            } else {
                remoteReplayStop();
            }
        }
    }

    private void speaker() {
        // The flag and icon flip only if the player accepts the change, so the icon shows the
        // state the player actually has.
        if (avPlayer.playSound(!isToPlaySound)) {
            isToPlaySound = !isToPlaySound;
            if (isToPlaySound) {
                speakerImageView.setImageResource(R.mipmap.mengwa_voice_selected);
            } else {
                speakerImageView.setImageResource(R.mipmap.mengwa_voice_normal);
            }
        }
    }

    /**
     * @return 从1970年1月1日到输入时间的总秒数，再加上 tz
     */
    public static long getDayTime(int year, int month, int day, int hour, int min, int sec, int tz) {
        GregorianCalendar gc = new GregorianCalendar();
        // Calendar months are zero-based, hence month - 1. set leaves the millisecond field as it
        // was, but the division by 1000 drops it. The default time zone of the JVM is used.
        gc.set(year, month - 1, day, hour, min, sec);
        return gc.getTimeInMillis() / 1000 + tz;
    }

    /**
     * 根据时间抽刷新时间轴
     */
    private void refreshTimeByVideo() {
        // Once onError has reported the end and the player says it is over, the player is detached
        // and the refresh loop stops, since nothing is rescheduled on that branch.
        if (avPlayer != null) {
            if (videoEndFlag && AVPlaySDK.getInstance().PlayerIsOver(avPlayer.getVideoPort()) == 1) {
                if (avPlayer != null) {
                    avPlayer.deattachCamera();
                    videoEndFlag = false;
                }
            } else {
                long curSec = AVPlaySDK.getInstance().PlayerGetCurrentTime(avPlayer.getVideoPort());
                if (curSec > 0) {
                    // Makes the time relative to the day, e.g. 3723 s past secOfDay gives hour 1,
                    // minute 2, second 3, shown as "01:02".
                    curSec = curSec - secOfDay;
                    int hour = curMMtoHour(curSec);
                    int minu = curMMtoMinute(curSec);
                    int sec = curMMtoSecond(curSec);
                    datePart2 = (hour < 10 ? "0" : "") + hour + ":" + (minu < 10 ? "0" : "") + minu;
                    datePart3 = sec;
                    timeScrollView.smoothScrollTo(oneDayTimeView.getXBySecond(curSec), 0);
                    refreshDate();
                    // After the first 1 s tick, the loop reschedules itself every 5 s; a
                    // non-positive clock value ends the loop until another start or seek posts it
                    // again.
                    viewHandler.sendEmptyMessageDelayed(REFRESH_TIME_PERSECOND, 5000);
                } else {
                    Log.i(TAG, "run: PlayerGetCurrentTime is incorrect");
                }
            }
        }
    }

    private byte curMMtoHour(long second) {
        // For values within one day the results fit in a byte: hours 0–23, minutes and seconds
        // 0–59.
        return (byte) (second / 3600);
    }

    private byte curMMtoMinute(long second) {
        return (byte) (second % 3600 / 60);
    }

    private byte curMMtoSecond(long second) {
        return (byte) (second % 60);
    }

    @OnClick({R.id.img_snap, R.id.textview_date, R.id.img_speaker, R.id.img_play})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_snap:
                snap();
                break;
            case R.id.img_speaker:
                speaker();
                break;
            case R.id.img_play:
                try {
                    // Tag -7 means paused, so the button resumes; any other tag tries to pause. A
                    // missing tag throws, and the catch turns the tap into a no-op.
                    if ((int) playGlview.getTag() == -7) {
                        remoteReplayRestart();
                    } else {
                        remoteReplayPause();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.textview_date:
                showDatePop();
                break;
            default:
                break;
        }
    }

    private void snap() {
        // Each snapshot gets a millisecond timestamp as its file name, so repeated shots do not
        // overwrite one another.
        String pathImg = dir + snapDir + File.separator + System.currentTimeMillis() + ".png";
        if (avPlayer.takePicture(pathImg)) {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(SNAP_SUCCESS);
            }
        } else {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(SNAP_FAILED);
            }
        }
    }

    private void showDatePop() {
        // The popup content and its calendar are built once and reused on every later opening.
        if (popView == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.pop_choose_date, null);
            final CustomCalendar cal = (CustomCalendar) popView.findViewById(R.id.cal);
            SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.date_format_year2day));
            cal.setRenwu(df.format(System.currentTimeMillis()));
            cal.setOnClickListener(new CustomCalendar.onClickListener() {
                @Override
                public void onDayClick(int index, String date) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    SimpleDateFormat sdfOne = new SimpleDateFormat(getResources().getString(R.string.date_format_year2day));
                    try {
                        // Dates after the current moment are rejected; a valid date is reformatted
                        // into sdf's yyyy-MM-dd form and sent to REFRESH_DATE as the "date" bundle
                        // entry.
                        if (sdfOne.parse(date).getTime() > System.currentTimeMillis()) {
                            viewHandler.sendEmptyMessage(DATE_INVALID);
                        } else {
                            Message msg = new Message();
                            msg.what = REFRESH_DATE;
                            Bundle bundle = new Bundle();
                            bundle.putString("date", sdf.format(sdfOne.parse(date).getTime()));
                            msg.setData(bundle);
                            viewHandler.sendMessage(msg);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftRowClick() {
                    cal.monthChange(-1);
                }

                @Override
                public void onRightRowClick() {
                    cal.monthChange(1);
                }

                @Override
                public void onWeekClick(int index, String week) {

                }

                @Override
                public void onTitleClick(String s, Date date) {

                }
            });

        }
        if (popupWindow == null) {
            // Width is the window width minus 50 dp; the height wraps the calendar.
            popupWindow = new PopupWindow(popView, (int) (getWindowWith() - dp2px(50)), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!popupWindow.isShowing()) {
            setBackgroundAlpha(0.7f);
            // Showing a popup on a finishing or destroyed activity is skipped, as its window may
            // already be gone.
            if (!isFinishing() && !isDestroyed()) {
                popupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }


    }

    private void setBackgroundAlpha(float bgAlpha) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is open, any touch on the activity dismisses it and is consumed, so the
        // touch does not reach the timeline or the buttons.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Back first closes an open popup; otherwise it stops the replay and finishes, and the
            // event still goes on to super.
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                    remoteReplayStop();
                    finish();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }


    private void closeVideo() {
        avPlayer.deattachCamera();
    }

    //远程配置响应
    @Override
    public void onCfgMsg(String devID, int msgType, byte[] pJsnMsg) {
    }

    //详细文件回调
    @Override
    public void onFetch(ArrayList<CppStruct.SAvEvent> eventLst) {
        if (tempTimeSlot != null) {
            // Batches are only appended here; nothing is shown until onEnd.
            tempTimeSlot.addAll(eventLst);
        }
    }

    @Override
    public void onEnd() {
        // An empty result shows a toast, and REFRESH_FILE is still posted so that
        // refreshOneDayTimeView stops any replay from the previous day.
        if (tempTimeSlot.size() == 0) {
            viewHandler.sendEmptyMessage(NOT_FOUND_FILE);
        }
        viewHandler.sendEmptyMessage(REFRESH_FILE);
    }

    //    1 表示录像回放结束
    @Override
    public void onError(int errCode) {
        // Only code 1 is acted on; it arms videoEndFlag, which refreshTimeByVideo checks together
        // with PlayerIsOver.
        if (errCode == 1) {
            videoEndFlag = true;
        }
    }

    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_END:
                    // Restarts replay at the dragged position: the date comes from the first
                    // listed event and the time of day from datePart2/datePart3. Nothing restarts
                    // when the day has no recordings.
                    remoteReplayStop();
                    if (timeSlot != null && timeSlot.size() > 0) {
                        CppStruct.SAvEvent sAvEvent = new CppStruct.SAvEvent();
                        sAvEvent.stBeginTime.year = timeSlot.get(0).stBeginTime.year;
                        sAvEvent.stBeginTime.month = timeSlot.get(0).stBeginTime.month;
                        sAvEvent.stBeginTime.day = timeSlot.get(0).stBeginTime.day;
                        sAvEvent.stBeginTime.hour = (byte) Integer.parseInt(datePart2.split(":")[0]);
                        sAvEvent.stBeginTime.minute = (byte) Integer.parseInt(datePart2.split(":")[1]);
                        sAvEvent.stBeginTime.second = (byte) datePart3;
                        remoteReplayStart(sAvEvent);
                    }
                    Log.d(TAG, "refresh" + datePart2);
                    break;
                case DATE_INVALID:
                    //日期不合法
                    ToastUtils.showToast(getResources().getString(R.string.rail_choose_date_invalid));
                    break;
                case REFRESH_DATE:
                    //更新日期并拉取文件列表
                    if (msg != null && msg.getData() != null && msg.getData().containsKey("date") && msg.getData().getString("date") != null) {
                        // Resets the timeline to the start of the new day before searching it,
                        // keeping datePart1 in the yyyy-MM-dd form that the split below needs.
                        datePart1 = msg.getData().getString("date");
                        datePart2 = "00:00";
                        datePart3 = 0;
                        timeScrollView.smoothScrollTo(0, 0);
                        refreshDate();
                        try {
                            String[] date = datePart1.split("-");
                            searchFileOfOneDay(Short.parseShort(date[0]), Byte.parseByte(date[1]), Byte.parseByte(date[2]));
                        } catch (Exception e) {
                        }
                    }
                    break;
                case NOT_FOUND_FILE:
                    //没有录像文件
                    ToastUtils.showToast(R.string.mengwa_camera_no_remote_recod);
                    break;
                case REFRESH_FILE:
                    //刷新播放列表
                    refreshOneDayTimeView();
                    break;
                case REFRESH_TIME_PERSECOND:
                    // Removes any queued duplicate first, since starts, seeks and the loop itself
                    // can each post this message, and without this several loops could run at
                    // once.
                    viewHandler.removeMessages(REFRESH_TIME_PERSECOND);
                    refreshTimeByVideo();
                    break;
                case SEARCH_FAILED:
                    ToastUtils.showToast("搜索失败!");
                    break;
                case SNAP_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_snap_success));
                    break;
                case SNAP_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_snap_failed));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the view resumes here; a replay paused in onPause stays paused until the play
        // button is tapped.
        playGlview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playGlview.onPause();
        try {
            // Pauses the stream while the activity is hidden; before any replay starts the tag is
            // unset, and the throw is swallowed.
            remoteReplayPause();
        } catch (Exception e) {
        }
    }
}
