package com.garlefen.smarthome.utils.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garlefen.smarthome.ui.device.ieyelf.PlaybackActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    /** Hides the soft keyboard opened for this view. */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Byte count as text: 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB". */
    public static String convertFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024f * 1024f)) + "MB";
        }
        return format.format(size / (1024f * 1024f * 1024f)) + "GB";
    }

    /** Two digits with a leading zero: 5 gives "05". */
    public static String getDoubleDigitNumber(int number) {
        return String.format("%02d", number);
    }

    /** True when both dates fall on the same calendar day; false when either is null. */
    public static boolean isSameDate(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Plays a raw sound once and releases the player when done. */
    public static void playSound(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Opens the player screen on a video. isRemote marks a path on the terminal (played as a
     * stream); a local path must name an existing file.
     */
    public static void playVideo(Context context, String path, boolean isRemote) {
        if (!isRemote && (path == null || !new File(path).exists())) {
            ToastUtils.showToast("视频文件不存在");
            return;
        }
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("FILE_PATH", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
