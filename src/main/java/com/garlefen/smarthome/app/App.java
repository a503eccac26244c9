package com.garlefen.smarthome.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.garlefen.smarthome.utils.image.CheckImageLoaderConfiguration;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.UserType;
import com.smarthome.service.util.Logger;
import com.umeng.socialize.UMShareAPI;

import cn.jpush.android.api.JPushInterface;

/**
 * Application: starts the service layer, preferences and image loader, and keeps the activity
 * in front for dialogs and broadcasts (getCurActivity).
 */
public class App extends Application {
    private static Context context;
    private static Activity curActivity;
    /** Base of the agreement pages (pactRegister.html, pactPrivacy.html) on the data API. */
    public static String pactUrl = ServerClient.dataapi_url + "/pact/";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SDKInitializer.initialize(this, UserType.MPLANET);
        Service.getInstance().setApp(this);
        SDKSPManager.initPreference();
        // ServerClient has read the data API address from the meta-data by now.
        pactUrl = ServerClient.dataapi_url + "/pact/";
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                curActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (curActivity == activity) {
                    curActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /** The activity last created or resumed; null when none is alive. */
    public static Activity getCurActivity() {
        return curActivity;
    }

    public void initJpush() {
        JPushInterface.init(this);
    }

    public void initUMShare() {
        UMShareAPI.get(this);
    }

    public void initBugly() {
        // 崩溃上报服务未接入，崩溃由 CrashHandler 记录
        Logger.verbose("initBugly: 未接入崩溃上报服务");
    }

    /** Android 9 forbids sharing a WebView data directory between processes: give other processes their own. */
    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (processName != null && !processName.equals(context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
