/*
 * Plays a recorded video file with AVPlaySDK and draws it on a GLView, with a seek bar, a
 * play/pause icon and an overlay that hides itself. initView creates the AVPlayer and handler,
 * starts playback from the "path" extra and wires the seek bar. Every SDK call uses the player
 * handle in port; once playback starts, a MOVE_SEEKBAR message re-arms itself each second to
 * update progress until the SDK reports the end. The play/pause icon doubles as the playback
 * state: the click handler and onPause compare its drawable to decide whether to pause or resume.
 * Both the title back button and the back key stop the player before finishing.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.mengwacamera.AVPlayer;
import com.garlefen.smarthome.ui.view.mengwacamera.GLView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vs98.PlaySDK.AVPlaySDK;

@ContentView(R.layout.activity_video_detail)
public class VideoDetailActivity extends TitleViewActivity {

    private final String TAG = "VideoDetailActivity";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.layout_operation)
    private LinearLayout operationLayout;
    @ViewInject(R.id.play_glview)
    private GLView playGlview;
    @ViewInject(R.id.img_pause_or_start)
    private ImageView pauseOrStartImg;
    @ViewInject(R.id.progress)
    private SeekBar progressSeekbar;
    private final int DISMISS_OPERATION_LAYOUT = 1001;
    private final int MOVE_SEEKBAR = 1002;
    private final int PLAY_FAILED = 1003;
    private ViewHandler viewHandler;
    /**
     * Handle returned by PlayerCreate; it stays 0 when no "path" extra was given or creation
     * failed.
     */
    private long port;
    private AVPlayer avPlayer;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_video));
    }

    /**
     * 视图控件
     */
    private void initView(){
        avPlayer = new AVPlayer(playGlview, this, 1);
        if(viewHandler == null) {
            viewHandler = new ViewHandler();
        }

        // Playback starts only when a non-null "path" extra exists; otherwise no player is
        // created.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")
                && getIntent().getExtras().get("path") != null){
            playVideo(getIntent().getExtras().getString("path"));
        }

        progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The overlay stays visible while the thumb is dragged; the five-second hide timer
                // restarts on release.
                viewHandler.removeMessages(DISMISS_OPERATION_LAYOUT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewHandler.sendEmptyMessageDelayed(DISMISS_OPERATION_LAYOUT, 5000);
                int totalTime = AVPlaySDK.getInstance().PlayerGetTotalTime(port);
                // Progress is a percentage of the total time, e.g. progress 30 with a total of 200
                // gives 60, clamped to the range 0 to total before seeking.
                int s = (int)(seekBar.getProgress() * totalTime / 100.0F);
                if(s < 0){
                    s = 0;
                }
                if(s > totalTime){
                    s = totalTime;
                }
                seek(s);
            }
        });
    }

    /**
     * 移动进度条
     */
    private void moveSeekBar(){
        int total = AVPlaySDK.getInstance().PlayerGetTotalTime(port);
        // A result of 0 is treated as still playing; any other value stops the ticks, fills the
        // bar and shows the play icon, which makes the next tap call restart and seek back to 0.
        if(AVPlaySDK.getInstance().PlayerIsOver(port) == 0){
            int current = AVPlaySDK.getInstance().PlayerGetCurrentTime(port);
            // Integer math, and a total of zero shows 0, e.g. current 50 with a total of 200 gives
            // 25.
            progressSeekbar.setProgress(total != 0 ? current * 100 / total : 0);
            viewHandler.sendEmptyMessageDelayed(MOVE_SEEKBAR, 1000);
        }else{
            // 播放结束
            progressSeekbar.setProgress(100);
            pauseOrStartImg.setImageResource(R.mipmap.mengwa_play);
        }

    }

    /**
     * 开始播放
     * @param path
     */
    private void playVideo(String path){
        // Each step runs only if the one before succeeded: a non-zero handle, then PlayerOpenFile
        // returning 0, then PlayerPlayJ; only a negative play result shows the failure toast,
        // while a failed create or open shows nothing.
        port = AVPlaySDK.getInstance().PlayerCreate();
        int ret;
        if(port != 0){
            AVPlaySDK.getInstance().PlayerSetVolume(port, 100);
            ret = AVPlaySDK.getInstance().PlayerOpenFile(port, path);
            if (ret == 0)
            {
                // The renderer gets the handle before playback starts; the frame callback passes
                // only the width and height, with a null buffer.
                playGlview.renderer.avHandle = port;
                ret = AVPlaySDK.getInstance().PlayerPlayJ(port, new AVPlaySDK.CBOnBitmap() {
                    @Override
                    public void onData(int width, int height) {
                        playGlview.renderer.setRGBBuff(null, width, height);
                    }
                });
                if(ret < 0)
                {
                    if(viewHandler != null){viewHandler.sendEmptyMessage(PLAY_FAILED);}
                }else {
                    // The pause icon marks the playing state that onClick and onPause later read.
                    pauseOrStartImg.setImageResource(R.mipmap.mengwa_pause);
                    viewHandler.sendEmptyMessageDelayed(MOVE_SEEKBAR, 1000);
                }
            }
        }

    }

    /**
     * 停止播放
     */
    private void  stopVideo()
    {
        // Uses the current handle; both back paths call this before finish.
        AVPlaySDK.getInstance().PlayerStopJ(port);
    }

    /**
     * 暂停播放
     **/
    private void pause(){
        pauseOrStartImg.setImageResource(R.mipmap.mengwa_play);
        // Queued ticks are removed so the bar stops moving; play state 2 is sent only while the
        // player reports it is not over.
        viewHandler.removeMessages(MOVE_SEEKBAR);
        if(AVPlaySDK.getInstance().PlayerIsOver(port) == 0){
            AVPlaySDK.getInstance().PlayerSetPlayState(port, 2);
        }
    }

    /**
     * 重新开始播放
     */
    private void restart(){
        pauseOrStartImg.setImageResource(R.mipmap.mengwa_pause);
        // Play state 1 resumes a running player; an ended one is sought back to 0 instead, which
        // also schedules a tick.
        if(AVPlaySDK.getInstance().PlayerIsOver(port) == 0){
            AVPlaySDK.getInstance().PlayerSetPlayState(port, 1);
        }else{
            // 已经播放结束
            seek(0);
        }
        viewHandler.sendEmptyMessageDelayed(MOVE_SEEKBAR, 1000);
    }

    /**
     * 跳转到某个周期开始播放
     * @param second
     */
    private void seek(int second){
        // Sets the pause icon and schedules a tick; since each handled MOVE_SEEKBAR first removes
        // queued ones, ticks from seek and restart merge into one chain.
        AVPlaySDK.getInstance().PlayerSeekTime(port, second);
        pauseOrStartImg.setImageResource(R.mipmap.mengwa_pause);
        viewHandler.sendEmptyMessageDelayed(MOVE_SEEKBAR, 1000);
    }

    /**
     * 视图控件响应事件
     */
    @OnClick({R.id.play_glview, R.id.img_pause_or_start})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_glview:
                // Removing the pending hide first means each tap that shows the overlay gets a
                // full five seconds.
                viewHandler.removeMessages(DISMISS_OPERATION_LAYOUT);
                if (operationLayout.getVisibility() == View.VISIBLE) {
                    operationLayout.setVisibility(View.GONE);
                    pauseOrStartImg.setVisibility(View.GONE);
                } else {
                    operationLayout.setVisibility(View.VISIBLE);
                    pauseOrStartImg.setVisibility(View.VISIBLE);
                    viewHandler.sendEmptyMessageDelayed(DISMISS_OPERATION_LAYOUT, 5000);
                }
                break;
            case R.id.img_pause_or_start:
                // The play icon means paused or ended, so a tap resumes; any other icon means
                // playing, so a tap pauses.
                if (pauseOrStartImg.getDrawable().getCurrent().getConstantState()
                        .equals(this.getResources().getDrawable(R.mipmap.mengwa_play).getConstantState())){
                    restart();
                }else{
                    pause();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key event is still passed on to the superclass after stopping and finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            stopVideo();
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playGlview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playGlview.onPause();
        // Only pauses when the pause icon shows, i.e. while playing; any exception from pause is
        // swallowed.
        if (pauseOrStartImg.getDrawable().getCurrent().getConstantState().
                equals(this.getResources().getDrawable(R.mipmap.mengwa_pause).getConstantState())){
            try{
                pause();
            } catch (Exception e){}
        }
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS_OPERATION_LAYOUT:
                    operationLayout.setVisibility(View.GONE);
                    pauseOrStartImg.setVisibility(View.GONE);
                    break;
                case MOVE_SEEKBAR:
                    // Dropping other queued ticks before moveSeekBar keeps a single one-second
                    // chain even when several were scheduled.
                    viewHandler.removeMessages(MOVE_SEEKBAR);
                    moveSeekBar();
                    break;
                case PLAY_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_play_failed));
                    break;
            }
        }
    }

}
