/*
 * Shows the upload of a firmware package to the selected terminal and then the hand-off to the
 * terminal's own upgrade. init registers the upgrade-start listener, then registers an
 * upload-progress listener only if the terminal is logged in; otherwise the screen toasts and
 * closes. Both listeners turn their callbacks into Messages posted to MyHandler, which holds the
 * activity weakly and calls the matching UI method on the handler's thread. The back key is
 * swallowed, so the screen is left through the ensure button, the cancel dialog, a failure path or
 * the timer. onDestroy cancels the timer and clears both listeners on the shared upgrade manager.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.UpgradeEvent;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.service.termdata.UploadProgressListener;
import com.smarthome.service.service.upgrade.TermUpgradeManager;

import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
@ContentView(R.layout.activity_term_upload)
public class TermUploadActivity extends BaseActivity {

    @ViewInject(R.id.btn_upgrade_term)
    private Button termUpgrade;
    @ViewInject(R.id.pb_upload_term)
    private ProgressBar scheduleBar;
    @ViewInject(R.id.tv_term_upload_num)
    private TextView scheduleNum;
    @ViewInject(R.id.ly_term_uploading)
    private LinearLayout uploadLayout;
    @ViewInject(R.id.upgrade_icon)
    private ImageView upgradeHint;
    @ViewInject(R.id.tv_term_upload_hint)
    private TextView uploadCompleteContent;
    @ViewInject(R.id.ensure)
    private Button ensure;
    @ViewInject(R.id.upgrade_start_hint)
    private TextView upgradeStartHint;

    /**
     * Ninety seconds in milliseconds, the length of the TermUpgradeTimer countdown.
     */
    private final static long timerNum = 90 * 1000;

    private TermUpgradeTimer timer;
    /**
     * Message codes shared by the listeners that post and MyHandler.handleMessage that dispatches;
     * each must stay distinct.
     */
    private final static int UPLOAD_START = 1000;
    private final static int UPLOAD_COMPLETE = 1001;
    private final static int UPLOAD_TRANSFERRED = 1002;
    private final static int TERM_OFFLINE = 1003;
    private final static int UPLOAD_PACKAGE_FIALED = 1004;
    private final static int UPGRADE_ERROR = 1005;
    /**
     * Built as a field during construction, so the no-argument Handler binds to the main thread's
     * looper and every dispatched UI update runs there.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void init() {
        // Order matters: progress starts at 0%, and the start listener is in place before
        // uploadTerm, which may finish() at once.
        initView();
        registerTermStartListener();
        uploadTerm();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with startVa in onPause, so stopVa stays in effect only while this screen is in
        // the foreground.
        TermDataManager.getInstance().stopVa();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TermDataManager.getInstance().startVa();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of BACK is consumed; every other key and action goes to the normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void initView() {
        uploadTransferred(0);
    }

    private void uploadTerm() {
        // Any state other than LOGIN counts as disconnected, and no progress listener is
        // registered in that case.
        if (Service.getInstance().getTermManager().getSelectedTermState() != ConnectionModule.ConnectionState.LOGIN) {
            ToastUtils.showToast(getResources().getString(R.string.check_term_disconnected));
            finish();
        } else {
            // Replaces whatever progress listener the manager held; onDestroy sets it back to
            // null.
            Service.getInstance().getTermUpgradeManager().setUploadProgressListener(new ProgressListener(this));
        }
    }

    private void registerTermStartListener() {
        Service.getInstance().getTermUpgradeManager().setTermUpgradeStartListener(new TermUpgradeManager.TermUpgradeStartListener() {
            @Override
            public void upgradeError() {
                // obtainMessage gives a Message whose obj is null, so upgradeError shows no toast
                // and only closes the screen.
                Message msg = myHandler.obtainMessage();
                msg.what = UPGRADE_ERROR;
                msg.sendToTarget();

            }

            @Override
            public void executeUpgrade() {
                Message msg = myHandler.obtainMessage();
                msg.what = UPLOAD_COMPLETE;
                // Boxed true, which MyHandler unboxes and passes to uploadComplete to show the
                // success layout.
                msg.obj = true;
                msg.sendToTarget();
            }
        });
    }

    @OnClick({R.id.ensure, R.id.btn_upload_term})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure:
                // The ensure button is only made visible by a successful uploadComplete.
                startActivity(new Intent(this, IeyelfCenterActivity.class));
                finish();
                break;
            case R.id.btn_upload_term:
                doCancelTermUpgrade();
                break;
        }
    }

    /**
     * A null obj skips the toast; the screen closes either way.
     */
    public void upgradeError(Message msg) {
        Object toastContent = msg.obj;
        if (toastContent != null) {
            ToastUtils.showToast(toastContent.toString());
        }
        finish();
    }

    public void uploadPackageFailed() {
        ToastUtils.showToast(getResources().getString(R.string.upload_package_failed));
        finish();
    }

    public void termOffline() {
        showToast(getResources().getString(R.string.check_term_disconnected));
        finish();
    }

    public void uploadTransferred(int percent) {
        // The percent goes through the localized format string and then a literal "%" is appended,
        // e.g. 42 gives the formatted text followed by "%", and the bar is set to 42.
        scheduleNum.setText(String.format(getResources().getString(R.string.check_complete_percent), percent) + "%");
        scheduleBar.setProgress(percent);
    }

    /**
     * executeUpgrade posts this with true, which hides the progress views, shows the success text
     * and ensure button, and keeps the screen open; false resets to 0% and closes it.
     */
    public void uploadComplete(boolean isSuccess) {
        upgradeHint.setBackground(isSuccess ? getResources().getDrawable(R.drawable.icon_complete) : getResources().getDrawable(R.drawable.icon_upload));
        upgradeHint.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        scheduleNum.setText(isSuccess ? getResources().getString(R.string.term_upload_success) : String.format(getResources().getString(R.string.check_complete_percent), 0) + "%");
        scheduleBar.setProgress(isSuccess ? 100 : 0);
        scheduleBar.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        uploadCompleteContent.setText(isSuccess ? getResources().getString(R.string.term_upload_success2) : getResources().getString(R.string.donot_disconnect_term_hint));
        ensure.setVisibility(isSuccess ? View.VISIBLE : View.INVISIBLE);
        uploadLayout.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        upgradeStartHint.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        if (!isSuccess) {
            finish();
        }
    }

    /**
     * started() always sends arg1 = 0, so this shows 0%.
     */
    public void uploadStart(Message msg) {
        scheduleNum.setText(String.format(getResources().getString(R.string.check_complete_percent), msg.arg1) + "%");
    }

    private void doCancelTermUpgrade() {
        // Confirming asks the manager to cancel; if that returns false the screen closes at once,
        // otherwise it stays behind the progress dialog waiting for a later event.
        AlertTool.warn(getApplicationContext(), getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.cancel_upload_hint), getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(getResources().getString(R.string.cancel_upgrade), false);
                        if (!Service.getInstance().getTermUpgradeManager().cancelUploadTerm()) {
                            finish();
                        }
                    }
                }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    private void startTermUpgradeTimer() {
        termUpgrade.setVisibility(View.VISIBLE);
        timer = new TermUpgradeTimer(timerNum, 1000);
        timer.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so onFinish cannot open IeyelfCenterActivity after this screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears the event processor and both listeners so the shared manager stops referencing
        // and posting to this destroyed activity.
        Service.getInstance().deRegisterServiceEventProcessor(UpgradeEvent.class);
        Service.getInstance().getTermUpgradeManager().setUploadProgressListener(null);
        Service.getInstance().getTermUpgradeManager().setTermUpgradeStartListener(null);
    }

    /**
     * 固件升级定时器
     */
    class TermUpgradeTimer extends CountDownTimer {

        /**
         * onTick writes whole remaining seconds to the upgrade button, e.g. 45300 ms shows 45;
         * onFinish opens IeyelfCenterActivity and closes this screen.
         */
        public TermUpgradeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            termUpgrade.setText(getResources().getString(R.string.check_term_upgrading) + (int) (millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(TermUploadActivity.this, IeyelfCenterActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Static and holding only a WeakReference so queued messages do not keep the activity alive;
     * once it is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TermUploadActivity> mainActivityReference;

        public MyHandler(TermUploadActivity activity) {
            mainActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TermUploadActivity curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case UPLOAD_START:
                        curActivity.uploadStart(msg);
                        break;
                    case UPLOAD_COMPLETE:
                        // obj must be a Boolean here; a null obj would fail on unboxing.
                        boolean isSuccess = (Boolean) msg.obj;
                        curActivity.uploadComplete(isSuccess);
                        break;
                    case UPLOAD_TRANSFERRED:
                        curActivity.uploadTransferred(msg.arg1);
                        break;
                    case TERM_OFFLINE:
                        curActivity.termOffline();
                        break;
                    case UPLOAD_PACKAGE_FIALED:
                        curActivity.uploadPackageFailed();
                        break;
                    case UPGRADE_ERROR:
                        // Falls through into default, which does nothing further.
                        curActivity.upgradeError(msg);
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adapts upload callbacks to handler messages; only started and transferred post anything.
     */
    class ProgressListener implements UploadProgressListener {
        private TermUploadActivity activity;

        public ProgressListener(TermUploadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void started(String remoteFilePath) {
            sendMessage(activity.myHandler, UPLOAD_START, false, 0);
        }

        @Override
        public void transferred(String remoteFilePath, int percent, int speed) {
            // The percent travels in arg1; speed is not forwarded.
            sendMessage(activity.myHandler, UPLOAD_TRANSFERRED, false, percent);
        }

        @Override
        public void completed(String remoteFilePath, boolean succeed) {

        }

        /**
         * 发送刷新UI消息
         */
        public void sendMessage(Handler handler, int what, boolean obj, int arg1) {
            // obtainMessage takes a pooled Message already targeted at this handler, and
            // sendToTarget enqueues it there.
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.sendToTarget();
        }
    }

}
