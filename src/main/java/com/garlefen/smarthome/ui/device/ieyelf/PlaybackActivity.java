/*
 * Plays the video whose path arrives in the "FILE_PATH" extra, in full screen, using Vitamio's
 * VideoView and MediaController. The activity closes when playback completes or when the user
 * cancels the buffering dialog. Buffering-start events pause playback behind a progress dialog,
 * and buffering-end events close the dialog and resume playback. While this screen is in front,
 * TermDataManager's stopVa is called, and startVa is called again on pause.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.view.WindowManager;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.Logger;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

@ContentView(R.layout.activity_playback)
public class PlaybackActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    @ViewInject(R.id.videoViewPlayback)
    private VideoView videoView;
    private MediaController videoController;

    private void initVideo() {
        // Assumes the intent carries extras; getExtras() is dereferenced directly.
        String filePath = getIntent().getExtras().getString("FILE_PATH");
        Logger.log("playback path:%s", filePath);
        videoView.setVideoPath(filePath);
        videoController = new MediaController(this);
        videoView.setMediaController(videoController);
        videoView.requestFocus();
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with startVa in onPause, so the effect lasts only while playback is in the
        // foreground.
        TermDataManager.getInstance().stopVa();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TermDataManager.getInstance().startVa();
    }


    @Override
    public void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the Vitamio libraries are not ready, the video is not set up and no buffering
        // dialog is shown.
        if (!LibsChecker.checkVitamioLibs(this)) {
            return;
        }
        initVideo();
        // Shown straight away; the dialog stays up until a buffering-end event closes it or the
        // user cancels it.
        showProgressDialog(getResources().getString(R.string.video_buffering), true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.log("finish playing");
        finish();
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                Logger.log("buffering start");
                // Only pauses when playback is running, so a buffering start before playback
                // begins just leaves the dialog up.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    showProgressDialog(getResources().getString(R.string.video_buffering), true);
                }
            }
            break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                Logger.log("buffering end");
                closeProgressDialog();
                // Playback resumes after any buffering end, whether or not it had been paused
                // here.
                mediaPlayer.start();
            }
            break;
            default:
                break;
        }
        // Returns true for every info code, including ones not handled here.
        return true;
    }

    @Override
    protected void onCancelProgressDialog() {
        Logger.log("cancel buffering");
        super.onCancelProgressDialog();
        finish();
    }
}
