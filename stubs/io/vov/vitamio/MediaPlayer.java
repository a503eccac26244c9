// Stand-in for Vitamio MediaPlayer: plays nothing; a file reports buffering start and end, and completes as soon as it is started.
package io.vov.vitamio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private boolean playing;

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** A local file that does not exist cannot be played and ends at once. */
    public void setDataSource(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path != null && (path.contains("://") || new File(path).exists())) {
                    info(MEDIA_INFO_BUFFERING_START);
                    info(MEDIA_INFO_BUFFERING_END);
                } else if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * Nothing is played: completion comes on the next main-thread turn unless stop or pause runs
     * first, whereas Vitamio reports completion only when playback reaches the end of the media.
     */
    public void start() {
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    playing = false;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(MediaPlayer.this);
                    }
                }
            }
        });
    }

    public void stop() {
        playing = false;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void info(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, 0);
        }
    }
}
