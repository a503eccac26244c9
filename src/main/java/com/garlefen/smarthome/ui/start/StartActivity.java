/*
 * Splash screen that decides where the app starts. Until acceptance is stored, a full-screen
 * privacy popup must be accepted first, and declining or dismissing it finishes every activity
 * through AppManager. The startup path reads the package version, then waits about a second on a
 * background thread. It opens LeadPageActivity when the version code changed, otherwise shows a
 * stored ad with a skip countdown when it is inside its time window, or goes straight to
 * MenuActivity. The ad's timer and delayed runnable live in fields so cancel() can stop both on a
 * click or on destroy.
 */
package com.garlefen.smarthome.ui.start;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.utils.common.ChinessToBase64Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.util.NetUtil;
import com.squareup.picasso.Picasso;

@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity{

    private App app;
    @ViewInject(R.id.start_layout)
    private RelativeLayout start_layout;
    @ViewInject(R.id.advImage)
    private ImageView advImage;
    /**
     * Created during construction on the main thread, so advRunnable runs on the main thread.
     */
    private Handler advhandler = new Handler();
    private Runnable advRunnable;
    private AdvCountdownTimer countdowntimer;
    @ViewInject(R.id.countDownText)
    private TextView countdown;
    private String versionName;
    /**
     * Stays 0 if getVersion fails; checkWelcome compares it with the stored code.
     */
    private int versionCode;
    public void init() {
        app = (App) getApplication();


        // Called first in init, before the popup inflates its WebView, and acts only on API 28 (P)
        // and above.
        initWeb();

        if (!APPSPManager.getAgreeService()){
            servicePopupWindow();
        }else{

            getVersion();//获取版本信息
            // checkWelcome sleeps, so it runs off the main thread; getVersion must run first
            // because checkWelcome reads versionCode.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkWelcome();
                }
            }).start();
            APPSPManager.setNeedAlarmServiceStatePush(true);
        }
    }
    private void initWeb(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            app.webviewSetPath(this);
        }
    }
    private PopupWindow servicePopupWindow;
    private void servicePopupWindow() {
        if (isFinishing()||this == null)
            return;
        View pop = LayoutInflater.from(StartActivity.this).inflate(R.layout.popwindow_dialog, null);
        WebView webView = pop.findViewById(R.id.webview_menu);
        webView.loadUrl(App.pactUrl + "pactPrivacy.html");//加载隐私政策

        // Full-screen and focusable, so it takes input until it is dismissed.
        servicePopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        pop.findViewById(R.id.textview_rightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (servicePopupWindow != null && servicePopupWindow.isShowing()) {
                    // Agreement is stored before dismiss because the dismiss listener reads it and
                    // would otherwise finish all activities.
                    APPSPManager.setAgreeService(true);

                    servicePopupWindow.dismiss();

                    getVersion();//获取版本信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkWelcome();
                        }
                    }).start();
                    APPSPManager.setNeedAlarmServiceStatePush(true);
                }
            }
        });

        pop.findViewById(R.id.textview_leftbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (servicePopupWindow != null && servicePopupWindow.isShowing()) {
                    // dismiss also triggers the dismiss listener, which finishes all activities
                    // again because no agreement is stored.
                    servicePopupWindow.dismiss();
                    AppManager.finishAllActivity();
                }
            }
        });

        servicePopupWindow.setTouchable(true);
        servicePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        servicePopupWindow.setBackgroundDrawable(new ColorDrawable(0));//点击外面消失

        //屏幕变黑
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims this activity's window to 40% opacity behind the popup; the dismiss listener
        // restores it to 1.0.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        servicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (StartActivity.this != null) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
                // Closing the popup without accepting is treated as declining.
                if (!APPSPManager.getAgreeService()) {
                    AppManager.finishAllActivity();
                }
            }
        });
        // Showing is posted to start_layout so it runs after the layout is attached; a PopupWindow
        // shown before its anchor has a window token fails.
        if (this != null && !isFinishing() && !isDestroyed() && start_layout != null) {
            start_layout.post(new Runnable() {
                @Override
                public void run() {
                    servicePopupWindow.showAtLocation(start_layout, Gravity.CENTER, 0, 0);
                }
            });
        }
    }


    //获取版本
    private String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;

            // Only the name is stored here; checkWelcome stores the code when it differs.
            APPSPManager.setAppVersionName(versionName);

            return "";
        } catch (Exception e) {
            e.printStackTrace();
            // On failure versionName and versionCode keep their previous values, and this hint
            // string is returned instead of an empty one.
            return getResources().getString(R.string.app_version_error_hint);
        }
    }
    private void checkWelcome() {
        boolean isNeedShowWelcome;

        //新版本更新 引导页
        int oldCode = APPSPManager.getAppVersionCode();
        // Example: stored 3, installed 4, so the guide is shown and 4 is stored, and the next
        // launch with code 4 skips it.
        if (oldCode == versionCode) {
            isNeedShowWelcome = false;
        } else {
            isNeedShowWelcome = true;
            APPSPManager.setAppVersionCode(versionCode);
        }
        try {
            // Keeps the splash on screen for about a second on this background thread before
            // navigating.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        if (isNeedShowWelcome) {
            startActivity(new Intent(StartActivity.this, LeadPageActivity.class));
            finish();
        }else {
            if (needShowAdv()){
                //显示广告
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAdv(5* 1000,SDKSPManager.getStartPageAdvAddress());
                    }
                });
                // Returns without finishing because the splash must stay to show the ad;
                // navigation happens later through advRunnable or a click.
                return;
            }else{
                //直接进入主页
                startActivity(new Intent(StartActivity.this, MenuActivity.class));
                finish();
            }
        }
    }

    /**
     * True only when a saved ad has a non-empty address and the current Unix time in seconds lies
     * strictly between the saved start and end times. Example: start 100, end 200, now 150 gives
     * true; now 200 gives false. Null or unparsable times throw inside the try and give false.
     */
    private boolean needShowAdv(){
        if (SDKSPManager.isStartPageAdvSaved()){
            String address = SDKSPManager.getStartPageAdvAddress();
            String starttime = SDKSPManager.getStartPageAdvStarttime();
            String endtime = SDKSPManager.getStartPageAdvEndtime();
            if (address != null && !address.isEmpty()){
                try{
                    long starttime_ = Long.parseLong(starttime);
                    long endtime_ = Long.parseLong(endtime);
                    if (starttime_ < (System.currentTimeMillis()/1000L) && (System.currentTimeMillis()/1000L) < endtime_){
                        return true;
                    }
                }catch(Exception e){
                }
            }
        }
        return false;
    }
    @OnClick({R.id.advImage,R.id.countDownText})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.advImage:
                // With no link, a tap on the ad does nothing and the countdown keeps running.
                if (SDKSPManager.getStartPageAdvLink() == null || SDKSPManager.getStartPageAdvLink().trim().isEmpty()){
                    return;
                }
                // Stops the timer and the pending auto-jump before navigating; otherwise
                // advRunnable would start MenuActivity as well.
                cancel();
                // When offline the link is skipped and the app goes to the menu instead.
                if (!NetUtil.isNetworkAvailable(getApplicationContext())){
                    startActivity(new Intent(StartActivity.this, MenuActivity.class));
                    finish();
                    return;
                }
                Intent intent = new Intent(StartActivity.this, WebViewActivity.class);
                intent.putExtra("title","详情");
                intent.putExtra("url",SDKSPManager.getStartPageAdvLink());
                intent.putExtra("from","StartActivity");
                startActivity(intent);
                finish();
                break;
            case R.id.countDownText:
                cancel();
                startActivity(new Intent(StartActivity.this, MenuActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending auto-jump from starting MenuActivity once this screen is gone.
        cancel();
        super.onDestroy();
    }

    /**
     * Does nothing when no ad was shown, since both fields are then null; exceptions are
     * swallowed.
     */
    private void cancel() {
        try {
            if (countdowntimer != null) {
                countdowntimer.cancel();
            }
            if (advhandler != null && advRunnable != null) {
                advhandler.removeCallbacks(advRunnable);
            }
        } catch (Exception e) {

        }
    }

    private void showAdv(int time,String url){
        advImage.setVisibility(View.VISIBLE);
        countdown.setVisibility(View.VISIBLE);
        // fit() scales the image to advImage's size; the address goes through
        // ChinessToBase64Utils.toBrowserCode before loading.
        Picasso.with(this).load(ChinessToBase64Utils.toBrowserCode(url)).fit().into(advImage);
        countdowntimer = new AdvCountdownTimer(time, 1000);
        countdowntimer.start();
        advRunnable = new Runnable() {
            @Override
            public void run() {
                //直接进入主页
                startActivity(new Intent(StartActivity.this, MenuActivity.class));
                finish();
            }
        };
        // Fires 100 ms after the ad time, e.g. at 5100 ms for 5000, just after the countdown has
        // shown 0.
        advhandler.postDelayed(advRunnable,time + 100);
    }
    protected class AdvCountdownTimer extends CountDownTimer {
        public AdvCountdownTimer(long millisInFuture, long countDownInterval) {
            // Adds 1350 ms so the shown number lines up. For 5000 ms the timer lasts 6350 ms and
            // ticks at about 6350, 5350 … 1350 ms left, so millisUntilFinished / 1000 - 1 shows 5,
            // 4, 3, 2, 1, 0 over the first 5000 ms. advRunnable then fires at 5100 ms.
            super(millisInFuture + 1350, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdown.setText(getResources().getString(R.string.skip)+"(" + (millisUntilFinished / 1000 - 1) + ")");
        }

        @Override
        public void onFinish() {
            countdown.setText(getResources().getString(R.string.skip)+"(0)");
        }
    }
}
