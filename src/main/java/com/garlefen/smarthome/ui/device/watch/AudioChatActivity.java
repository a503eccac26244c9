/*
 * Records, sends, receives, plays and deletes voice messages for the selected watch, keeping each
 * one as an .amr file in one per-user, per-watch folder. The file list on screen is always rebuilt
 * from that folder by refreshAudio, so every change is made on disk first. File names start with a
 * time in seconds and carry an eight-letter hash code of the base64 content, or "_mine" for the
 * user's own recordings. stored() looks for that code to skip messages that were already saved.
 * Holding the record view starts MediaRecorder; releasing it stops the recording, drops anything
 * under a second, renames the file with its code and sends the base64 data.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.mengwacamera.FileSort;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.Base64BitmapUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音对讲: voice messages with the watch. Hold the button to record, release to send; messages
 * from the watch (base64 voice) are saved to the audio folder, each file named by its time in
 * seconds and a letter code of its content, so a message is stored once.
 */
@ContentView(R.layout.activity_watch_audio_chat)
public class AudioChatActivity extends TitleViewActivity {

    @ViewInject(R.id.listview_audio)
    private ListView audioListView;
    @ViewInject(R.id.textview_record)
    private TextView recordTextView;

    /**
     * Rows shown by the adapter; it is refilled in place, never replaced.
     */
    private List<AudioFile> audioList = new ArrayList<>();
    private AudioAdapter audioAdapter;
    /**
     * Null when no user or watch could be read in init; the methods that touch the folder check
     * for this first.
     */
    private File audioDir;
    private String sn;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Recording in progress, named "<seconds>_mine.amr" until stopRecord adds the code.
     */
    private File recordFile;
    /**
     * Start time in milliseconds, used both for the file name and for the one-second minimum
     * length.
     */
    private long recordStart;

    @Override
    public void init() {
        super.init();
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.watch_audio_chat));
        try {
            // Any failure here leaves sn and audioDir null, which makes queryAudio and startRecord
            // do nothing.
            sn = Service.getInstance().getTermManager().getSelectedTerminal().getUserName();
            audioDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "lingtong" + File.separator
                    + Service.getInstance().getUserData().getUserName() + File.separator + sn + File.separator + "audio");
            audioDir.mkdirs();
        } catch (Exception e) {
            Logger.log("AudioChat: no user or watch selected");
        }
        audioAdapter = new AudioAdapter(this, audioList);
        // The adapter has two setOnClickListener overloads: the PlayListener plays a row, and the
        // OperationListener asks before deleting it.
        audioAdapter.setOnClickListener(new AudioAdapter.PlayListener() {
            @Override
            public void onClick(int position, String path, ImageView view) {
                play(path);
            }
        });
        audioAdapter.setOnClickListener(new AudioAdapter.OperationListener() {
            @Override
            public void onClick(int position, String path, View view) {
                confirmDelete(path);
            }
        });
        audioListView.setAdapter(audioAdapter);
        recordTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts and release stops recording. ACTION_CANCEL also stops it, so a
                // recording ends when the gesture is taken away from the view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord();
                }
                // Returning true consumes the press, which keeps the UP or CANCEL event coming to
                // this view.
                return true;
            }
        });
        // Files already on disk are shown first, then the server is asked for new ones.
        refreshAudio();
        queryAudio();
    }

    private void refreshAudio() {
        audioList.clear();
        if (audioDir != null) {
            // FileSort turns the folder's files into list rows; listFiles is called fresh each
            // time, so deletes and renames show up here.
            audioList.addAll(new FileSort(this).sortByName(audioDir.listFiles()));
        }
        audioAdapter.notifyDataSetChanged();
        // Scrolls to the last row, where the newest message is.
        audioListView.setSelection(audioList.size() - 1);
    }

    /** Letters a-p for the hash of a message, so the name's digits stay the time alone. */
    private static String code(String data) {
        StringBuilder sb = new StringBuilder();
        // The 32-bit hash is read four bits at a time, lowest first, for 8 letters. Example: a
        // hash of 0x12 gives 'c', then 'b', then six 'a'. The unsigned shift keeps negative hashes
        // from filling with ones.
        for (int h = data.hashCode(), i = 0; i < 8; i++, h >>>= 4) {
            sb.append((char) ('a' + (h & 0xF)));
        }
        return sb.toString();
    }

    private boolean stored(String code) {
        // A missing or unreadable folder gives null, so the message counts as not stored.
        String[] names = audioDir.list();
        if (names != null) {
            for (String name : names) {
                if (name.contains("_" + code)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void queryAudio() {
        if (sn == null || audioDir == null) {
            return;
        }
        Service.getInstance().watchQueryAudio(sn, "Watches", "1.0", new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (!(serviceResult instanceof GeneralHttpResult)) {
                    return;
                }
                GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                // A failed query, or one with no list, leaves the folder and the screen unchanged.
                if (result.getRESULT_OK() != result.getResultCode() || result.getGeneralStringList() == null) {
                    return;
                }
                // Each new message takes the next second, so two messages saved in one batch never
                // share a file name.
                long now = System.currentTimeMillis() / 1000;
                for (String data : result.getGeneralStringList()) {
                    if (data != null && !data.isEmpty() && !stored(code(data))) {
                        Base64BitmapUtil.decoderBase64File(data, new File(audioDir, (now++) + "_" + code(data) + ".amr").getPath());
                    }
                }
                // Decoding runs in the callback, but refreshAudio touches views, so it is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAudio();
                    }
                });
            }
        });
    }

    private void startRecord() {
        if (audioDir == null) {
            return;
        }
        recordStart = System.currentTimeMillis();
        recordFile = new File(audioDir, recordStart / 1000 + "_mine.amr");
        // MediaRecorder must be set up in this order: source, output format, encoder, file, then
        // prepare and start. The AMR_NB format matches the .amr name.
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
            recordTextView.setText(R.string.watch_audio_release_to_send);
        } catch (Exception e) {
            Logger.log("AudioChat: record failed %s", e.getMessage());
            releaseRecorder();
            ToastUtils.showToast(getResources().getString(R.string.watch_audio_record_failed));
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // stop throws if recording never really started or got no data; that error is
                // ignored so that release still runs.
                recorder.stop();
            } catch (Exception e) {
            }
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecord() {
        // The label is reset on every release, even when no recording started.
        recordTextView.setText(R.string.watch_audio_hold_to_talk);
        if (recorder == null) {
            return;
        }
        releaseRecorder();
        // Presses under one second are dropped along with their file.
        if (System.currentTimeMillis() - recordStart < 1000) {
            recordFile.delete();
            ToastUtils.showToast(getResources().getString(R.string.watch_audio_too_short));
            return;
        }
        String data = Base64BitmapUtil.encodeBase64File(recordFile.getPath());
        if (data == null) {
            recordFile.delete();
            ToastUtils.showToast(getResources().getString(R.string.watch_audio_send_failed));
            return;
        }
        // Example: "1700_mine.amr" becomes "1700_mine_<code>.amr". The code lets stored()
        // recognise the same base64 string if a later query returns it.
        File sent = new File(audioDir, recordFile.getName().replace(".amr", "_" + code(data) + ".amr"));
        recordFile.renameTo(sent);
        // The renamed file is listed before the server answers; the send result is only shown as a
        // toast, and the file stays either way.
        refreshAudio();
        Service.getInstance().watchSendAudioAction(sn, data, "Watches", "1.0", new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                boolean ok = serviceResult instanceof GeneralHttpResult
                        && ((GeneralHttpResult) serviceResult).getRESULT_OK() == ((GeneralHttpResult) serviceResult).getResultCode();
                ToastUtils.showToast(getResources().getString(ok ? R.string.watch_audio_sent : R.string.watch_audio_send_failed));
            }
        });
    }

    private void play(String path) {
        // Any earlier playback is released first, so only one player exists at a time.
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // prepare is synchronous, which is fine for local files.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.log("AudioChat: play failed %s", e.getMessage());
            stopPlay();
        }
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void confirmDelete(final String path) {
        AlertTool.warn(this, getResources().getString(R.string.warning_hint), getResources().getString(R.string.ensure_delete),
                getResources().getString(R.string.affirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                        // The file is removed from disk; refreshAudio then drops its row, since
                        // the list always mirrors the folder.
                        new File(path).delete();
                        refreshAudio();
                    }
                }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees a recorder still held by an unfinished press and any player, so the microphone and
        // the audio output are not held after the screen closes.
        releaseRecorder();
        stopPlay();
    }
}
