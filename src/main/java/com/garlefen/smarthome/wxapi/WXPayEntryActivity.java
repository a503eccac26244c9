/*
 * Shows the outcome of buying the alarm service after a WeChat payment. On start and on each new
 * intent it passes the intent to the WeChat API (built from the app id in UnifyOrder), checks a
 * paysuccess extra, and registers a receiver for the pay.alarm.service.success broadcast. A
 * success from either path calls refreshTerm, which shows a wait dialog and arms a ten-second
 * timer. Whichever fires first, the timer or the broadcast, posts DISMISS_PROGRESS to ViewHandler.
 * That handler hides the dialog, refreshes the term list on a worker thread, then either finishes
 * or opens BuyServiceActivity2 with paysuccess set, depending on the static tag.
 */
package com.garlefen.smarthome.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.device.gasalarm.BuyServiceActivity2;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信支付完成回调，通过回调告诉调用者本次支付的结果（成功，失败，取消）
 */

@ContentView(R.layout.activity_wx_pay_entry)
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private final String TAG = "WXPayEntryActivity";
    /**
     * Message codes that only ViewHandler interprets.
     */
    private final static int SHOW_PROGRESS = 1001;
    private final static int DISMISS_PROGRESS = 1002;
    /**
     * Static so ViewHandler can read it; set true by a paysuccess extra and false by a WeChat pay
     * response, it picks between finishing and opening BuyServiceActivity2 once the wait ends.
     */
    private static boolean tag = false;

    @ViewInject(R.id.textview_result)
    private TextView resultTextView;
    private IWXAPI api;
    private BroadcastReceiver receiver;
    private TimerTask timerTask;
    private Timer timer;
    private ViewHandler viewHandler;

    @Override
    public void init() {
        // The portrait lock is skipped only on API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (viewHandler == null) {
            viewHandler = new ViewHandler(this);
        }
        setFinishOnTouchOutside(false);
        // Without order data there is no app id, so api stays null and WeChat responses never
        // reach onResp; onNewIntent and onDestroy check for that null.
        if (UnifyOrder.getInstance().getWechatData() != null) {
            api = WXAPIFactory.createWXAPI(this, UnifyOrder.getInstance().getWechatData().getAppid());
            api.registerApp(UnifyOrder.getInstance().getWechatData().getAppid());
            //处理传参数过来的Intent对象
            api.handleIntent(getIntent(), this);
        }
        // These run even when api is null, so the paysuccess path still works.
        getIntentExtra();
        registerBroadcast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntentExtra read the new extras instead of the ones
        // that first started the screen.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
        getIntentExtra();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels the timer so no dismiss message is queued after the screen is gone.
        unregisterBroadcast();
        if (api != null) {
            api.detach();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the dialog here does not stop the timer; its later DISMISS_PROGRESS still
        // triggers the refresh and navigation.
        dimissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dimissProgress();
    }

    /**
     * 默认支付成功的
     */
    private void getIntentExtra() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Only a present, true paysuccess extra counts; otherwise text and tag stay as they
            // were.
            if (getIntent().getExtras().containsKey("paysuccess") && getIntent().getExtras().getBoolean("paysuccess")) {
                resultTextView.setText(getResources().getString(R.string.alarm_buy_service_success));
                refreshTerm();
                tag = true;
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.d(TAG, "COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.d(TAG, "COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.textview_close})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_close:
                finishThisPage();
                break;
            default:
                break;
        }
    }

    private void finishThisPage() {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses other than payment are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The mapped string is only compared against the success id, never shown; for example
            // ERR_USER_CANCEL maps to errcode_cancel, so the failure text and toast appear and the
            // screen closes.
            int result = 0;

            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.errcode_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    result = R.string.errcode_unsupported;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }

            // Cleared so that after the wait the handler opens BuyServiceActivity2 instead of
            // finishing.
            tag = false;
            if (R.string.errcode_success == result) {
                resultTextView.setText(getResources().getString(R.string.alarm_buy_service_success));
                refreshTerm();
            } else {
                resultTextView.setText(getResources().getString(R.string.alarm_buy_service_failed));
                ToastUtils.showToast(getResources().getString(R.string.alarm_buy_service_failed));
                finish();
            }
        }
    }

    /**
     * 刷新设备term服务器请求数据
     */
    private void refreshTerm() {
        if (viewHandler != null) {
            viewHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
        //延时关闭加载框
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
            }
        };
        // 10000 ms is the fallback if the success broadcast never arrives.
        timer.schedule(timerTask, 10000);
    }

    /**
     * 注册广播，监听支付成功的消息
     */
    private void registerBroadcast() {
        // 先注销之前注册的广播，避免重复注册导致泄漏
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay.alarm.service.success");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast");
                //收到广播，取消定时任务，取消加载框
                if (timerTask != null) {
                    timerTask.cancel();
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(DISMISS_PROGRESS);
                    }
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    private void unregisterBroadcast() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Static and holding the activity weakly so queued messages do not keep a closed screen in
     * memory.
     */
    static class ViewHandler extends Handler {

        private WeakReference<WXPayEntryActivity> activityWeakReference;

        private ViewHandler(WXPayEntryActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WXPayEntryActivity activity = activityWeakReference.get();
            // Messages for a collected or closing screen are dropped, which covers a timer firing
            // after exit.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case SHOW_PROGRESS:
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.showProgressDialog(activity.getResources().getString(R.string.alarm_wait_after_pay), false);
                    }
                    break;
                case DISMISS_PROGRESS:
                    activity.dimissProgress();
                    // Runs the term list refresh on a separate thread rather than the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Service.getInstance().refreshTermList();
                        }
                    }).start();
                    // tag true means success came from the paysuccess extra; otherwise
                    // BuyServiceActivity2 is started carrying paysuccess true.
                    if (tag) {
                        activity.finish();
                    } else {
                        activity.startActivity(new Intent(activity, BuyServiceActivity2.class).putExtra("paysuccess", true));
                    }
                    break;
            }
        }
    }

}
