/*
 * Counts down a pairing period, writing the remaining whole seconds into the given TextView on
 * each tick and calling AlertTool.dismiss() when time runs out.
 */
package com.garlefen.smarthome.utils.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 终端配对计时器
 *
 */
class TermControlMatchingTimer extends CountDownTimer {
    private TextView controlContent;

    public TermControlMatchingTimer(TextView controlContent, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.controlContent = controlContent;
    }

    @Override
    public void onFinish() {
        AlertTool.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division, so 5999 ms left shows as 5 seconds.
        controlContent.setText("配对剩余时间：" + millisUntilFinished / 1000 + "秒");
    }
}
