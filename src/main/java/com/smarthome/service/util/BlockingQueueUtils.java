/*
 * Drains a queue of audio and video frames on a background AsyncTask and passes each one to the
 * recorder muxer. When the queue is empty and the P2P client has stopped recording, it closes the
 * recorded file, writes a JPEG thumbnail beside it and ends the task. Producers add frames through
 * getQueue, call start to launch the drain, and set videoName beforehand so the thumbnail can be
 * named. The uploading flag is set by start and cleared by stop, and only that flag ends the drain
 * loop.
 */
package com.smarthome.service.util;

import android.R;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.smarthome.service.service.Service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class BlockingQueueUtils {
    private static final String TAG = "BlockingQueueUtils";
    private static BlockingQueueUtils blockingQueueUtils = null;
    private BlockingQueue<Frame> queue = new LinkedBlockingQueue<Frame>();
    private boolean uploading = false;
    private UploadTask uploadTask;
    private SaveJpegFromVideo saveJpegFromVideo = new SaveJpegFromVideo();
    private String videoName;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static BlockingQueueUtils getInstance() {
        if (blockingQueueUtils == null) {
            blockingQueueUtils = new BlockingQueueUtils();
        }
        return blockingQueueUtils;
    }

    public boolean start() {
        // A new task starts only when none exists or the previous one is no longer RUNNING, so a
        // call during a drain returns false. Each successful start creates its own cached thread
        // pool.
        if (uploadTask == null || uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
            uploading = true;
            uploadTask = new UploadTask();
            uploadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            return true;
        }
        return false;
    }


    private void stop() {
        uploading = false;
    }

    public BlockingQueue getQueue() {
        return queue;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Holds the frame most recently taken from the queue; the drain loop writes it.
     */
    Frame frame;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    class UploadTask extends AsyncTask<Void, R.integer, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            while (uploading) {
                if (queue != null) {
                    if (queue.size() == 0) {//队列为空
                        // If the queue is empty but recording is still on, the loop simply goes
                        // round again, so the task keeps waiting for frames instead of finishing.
                        if (!Service.getInstance().getP2PClient().isRecordingVideo()) {
                            RecordVideoUtil.drvRecCloseFile();
                            generatePic();
                            stop();
                        }
                    } else {
                        try {
                            frame = queue.take();
                            if (frame.isVideo()) {
                                RecordVideoUtil.drvRecMuxVideo(frame.getData(), frame.getSize(), frame.getTime());
                            } else {
                                RecordVideoUtil.drvRecMuxAudio(frame.getData(), frame.getSize(), frame.getTime());
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Log.d(TAG, "clog: task terminal");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * 生成图片
     */
    private void generatePic() {
        // The thumbnail path swaps the trailing .mov for .jpg, so /rec/a.mov becomes /rec/a.jpg. A
        // name without .mov makes substring throw, which is caught and logged.
        if (videoName != null && !videoName.isEmpty()) {
            try {
                Bitmap bitmap = SaveJpegFromVideo.createVideoThumbnail(videoName, 1);
                saveJpegFromVideo.saveBitmap(videoName.substring(0, videoName.lastIndexOf(".mov")) + ".jpg", bitmap);
            } catch (Exception e) {
                Log.d(TAG, "generatePic failed!");
            }
        }
    }
}
