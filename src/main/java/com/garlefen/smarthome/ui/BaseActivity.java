/*
 * Base for the app's activities. onCreate registers each activity with AppManager, injects views,
 * calls the subclass's init, sets up analytics and tints the status bar, while onStart and onStop
 * report visibility to the running-state manager that JpushReceiver consults. Analytics page names
 * come from UmengCount's map keyed by simple class name. A single pDialog field holds the current
 * progress dialog, which the show methods replace and onStop dismisses. When the last tracked
 * activity is destroyed and none is starting, notifications are cancelled, Service is stopped and
 * the process exits.
 */
package com.garlefen.smarthome.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.StatusBarUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.common.UmengCount;
import com.lidroid.xutils.ViewUtils;
import com.smarthome.service.service.Service;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity {
    private NotificationManager nm;
    public static final int SHOW_TOAST = 10000;
    private static final String TAG = "BaseActivity";
    public ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null saved state means the activity is being recreated, e.g. after the system
        // reclaimed it or a configuration change; every tracked activity is finished and the
        // launch intent restarts the app from its entry screen, while this activity still runs the
        // rest of onCreate.
        if (savedInstanceState != null) {
            String packageName = getBaseContext().getPackageName();
            AppManager.finishAllActivity();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // Window features only take effect before content is added, so this runs ahead of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager appManager = AppManager.getAppManager();
        appManager.addActivity(this);
        // onDestroy only exits while this flag is false, so clearing it once the new activity
        // exists lets the last activity's destroy end the process.
        appManager.setStartingActivity(false);
        ViewUtils.inject(this);
        init();

        // 友盟统计
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //Android 9 反射
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                Object activityThread = currentActivityThread.invoke(null);
                Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setStatusBar();
    }

    protected void setStatusBar(){
        // Protected so subclasses can override it to change or drop the status-bar tint.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.yellow_view));
    }


    public abstract void init();




    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager appManager = AppManager.getAppManager();
        appManager.removeActivity(this);
        // When AppManager reports no current activity and no start is pending, System.exit ends
        // the process, so code placed after super.onDestroy() in a subclass does not run.
        if (appManager.currentActivity() == null && !appManager.isStartingActivity()) {
            nm.cancelAll();
            Service.getInstance().stop();
            System.exit(0);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityOnStop in onStop; JpushReceiver reads the resulting foreground state
        // to decide on dialogs and launch intents.
        Service.getInstance().getRunningStateManager().activityOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is UmengCount's mapped name for the simple class name, or the simple class
        // name itself when unmapped; onPause uses the same lookup so page start and end match.
        Log.d(TAG,UmengCount.getInstance().getMap().get(this.getClass().getSimpleName())==null?this.getClass().getSimpleName():(String) UmengCount.getInstance().getMap().get(this.getClass().getSimpleName()));
        MobclickAgent.onPageStart(UmengCount.getInstance().getMap().get(this.getClass().getSimpleName())==null?this.getClass().getSimpleName():(String) UmengCount.getInstance().getMap().get(this.getClass().getSimpleName()));
        MobclickAgent.onResume(this.getApplicationContext());
        MobclickAgent.onEvent(getApplicationContext(), UmengCount.getInstance().getMap().get(this.getClass().getSimpleName())==null?this.getClass().getSimpleName():(String) UmengCount.getInstance().getMap().get(this.getClass().getSimpleName()));

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //标识，表示当前的Activity 是被系统回收
        outState.putBoolean("isSystemReceiver", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getBoolean("isSystemReceiver");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UmengCount.getInstance().getMap().get(this.getClass().getSimpleName())==null?this.getClass().getSimpleName():(String) UmengCount.getInstance().getMap().get(this.getClass().getSimpleName()));

        MobclickAgent.onPause(this.getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a progress dialog from outliving a stopped activity.
        dimissProgress();
        Service.getInstance().getRunningStateManager().activityOnStop();
    }





    /**
     * Shows a non-cancelable spinner on this activity through showProgressDialog.
     */
    public void initProgressDialog(String message, Activity context) {
        showProgressDialog(message, false);
    }

    /**
     * 显示等待弹出框
     *
     * @param isOnCancel 是否响应返回按键
     */
    public void showProgressDialog(String text, boolean isOnCancel) {
        // Skipped while finishing or destroyed; otherwise any showing dialog is closed first so
        // pDialog refers to the one on screen, and a cancelable dialog routes back-key cancel to
        // onCancelProgressDialog, which subclasses can override.
        if (!isFinishing() && !isDestroyed()) {
            closeProgressDialog();
            pDialog = initProgressDialog(this,
                    ProgressDialog.STYLE_SPINNER, text, isOnCancel);
            if (isOnCancel) {
                pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCancelProgressDialog();
                    }
                });
            }
            pDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (!isFinishing() && !isDestroyed() && pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    protected void onCancelProgressDialog() {
        closeProgressDialog(); // 让弹出框消失
    }

    /**
     * Unlike showProgressDialog, this always builds a cancelable dialog on the given context with
     * no finishing check, and the optional cancel listener only dismisses it.
     */
    public void initCountTimeProgressDialog(String message, Activity context,
                                            final boolean haveSetOnCancle) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = initProgressDialog(context, ProgressDialog.STYLE_SPINNER,
                message, true);
        if (haveSetOnCancle) {
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            });
        }
        pDialog.show();
    }

    /**
     * 关闭等待框
     *
     * @see #closeProgressDialog()
     */
    public void dimissProgress() {
        // Checks only isDestroyed, so unlike closeProgressDialog it still dismisses while the
        // activity is finishing.
        if (!isDestroyed() && pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * pDialog must already exist from one of the show methods; this listener replaces any they
     * set.
     */
    public void setProgressDialogCancelListener(DialogInterface.OnCancelListener
                                                        onCancelListener) {
        pDialog.setOnCancelListener(onCancelListener);
    }

    public static Dialog initDialog(Context context, int type, int layout) {
        Dialog mDialog = new Dialog(context, type);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        return mDialog;
    }

    public static ProgressDialog initProgressDialog(Context context, int type, String message) {
        return initProgressDialog(context, type, message, false);
    }

    /**
     * Outside touches never close the dialog; isOnCancle alone controls back-key cancel.
     */
    public static ProgressDialog initProgressDialog(Context context, int type, String message,
                                                    boolean isOnCancle) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(type);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(isOnCancle);
        return mProgressDialog;
    }

    // 获取当前屏幕宽度
    public int getWindowWith() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 获取当前屏幕高度
    public int getWindowHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * The view's layout params must be LinearLayout params, as when its parent is a LinearLayout;
     * other params fail the cast.
     */
    public void setLayoutParams(View v, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);
    }

    public void setDialogWidth(Dialog dialog, int width) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.width = width;
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void setDialogHeight(Dialog dialog, int height) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.height = height;
        dialog.getWindow().setAttributes(layoutParams);
    }

    public NotificationManager getNotificationManager() {
        return nm;
    }

    /**
     * Null or empty strings show nothing; the Object overload below uses toString and shows
     * nothing once the activity is finishing or destroyed.
     */
    public void showToast(String msg){
        if(!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
    }
    public void showToast(Object msg) {
        if (!isFinishing() && !isDestroyed() && msg != null)
            ToastUtils.showToast(msg.toString());
    }



    /**
     * Converts using screen density, e.g. 10 dp at density 2.0 gives 20.0 px.
     */
    public float dp2px(int i) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.getResources().getDisplayMetrics());
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


}
