/*
 * Hub screen reached after the splash and guide screens. init closes every other activity tracked
 * by AppManager and asks for missing runtime permissions. It then initialises the map SDK and the
 * services held by App, and underlines the two agreement links. Clicks open a WebViewActivity with
 * url and title extras, open GUDE_WebApp, or replace this screen with MainActivity. The permission
 * request and its result callback share PERMISSION_REQUEST and the requestPermissions array.
 */
package com.garlefen.smarthome.ui.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.ui.webview.GUDE_WebApp;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_menu)
public class MenuActivity extends BaseActivity{

    private App app;
    @ViewInject(R.id.iv_protocol)
    private TextView iv_protocol;//协议注册
    @ViewInject(R.id.iv_pact_privacy)
    private TextView iv_pact_privacy;//隐私政策

    public void init() {
        app = (App) getApplication();
        try {
            // Leaves this as the only tracked activity, so Back from here leaves the app; any
            // exception is swallowed so that init continues.
            AppManager.getAppManager().finishOthersActivity(MenuActivity.class);
        } catch (Exception e) {
        }

        checkPermission();

        // Given the application context from App rather than this activity.
        SDKInitializer.initialize(App.getContext());

        // setFlags replaces all paint flags with the underline flag and so clears anti-aliasing,
        // which is why anti-aliasing is switched back on next.
        iv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        iv_protocol.getPaint().setAntiAlias(true);
        iv_pact_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        iv_pact_privacy.getPaint().setAntiAlias(true);


        // Runs on every init of this activity, after the permission request has been sent.
        app.initJpush();//极光注册
        app.initUMShare();//友盟分享
        app.initBugly();
    }

    @OnClick({R.id.iv_protocol,R.id.iv_pact_privacy,R.id.layout_home,R.id.layout_public,R.id.layout_old_for_new,R.id.layout_class})
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_protocol:
                // Both agreement pages are loaded from App.pactUrl plus a fixed file name, with a
                // localized title passed as the title extra.
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", App.pactUrl + "pactRegister.html")
                        .putExtra("title", getResources().getString(R.string.register_pact_register)));
                break;
            case R.id.iv_pact_privacy:
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", App.pactUrl + "pactPrivacy.html")
                        .putExtra("title", getResources().getString(R.string.register_pact_privacy)));
                break;
            case R.id.layout_home:
                // Only this entry finishes the menu, so Back from MainActivity does not return
                // here; the other entries leave the menu on the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.layout_public:
                startActivity(new Intent(this, GUDE_WebApp.class));
                break;
            case R.id.layout_old_for_new:
                // These two entries use fixed addresses, unlike the agreement pages, which are
                // built from App.pactUrl.
                startActivity(new Intent(this, com.garlefen.smarthome.ui.webview.WebViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.menu_old_for_new))
                        .putExtra("url", "http://kf.vendor.example/wechat.php?m=Home&c=Index&a=oldtonewproduct"));
                break;
            case R.id.layout_class:
                startActivity(new Intent(this, com.garlefen.smarthome.ui.webview.WebViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.menu_class))
                        .putExtra("url", "http://203.0.113.10:8010/demo/emp/"));
                break;
            default:
                break;
        }
    }


    private static final int PERMISSION_REQUEST = 101;
    /**
     * Eight entries. This array is never requested as a whole; only its length is read, in
     * onRequestPermissionsResult.
     */
    String[] requestPermissions = new String[]{
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Checks four permissions one by one and requests only those not yet granted. Below API 23 (M)
     * every check is skipped, the list stays empty and nothing is requested. Example: with only
     * CAMERA already granted, three permissions are requested in one call.
     */
    private void checkPermission() {
        List<String> permissionLists = new ArrayList<>();// 用于日后传入动态权限申请回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.CAMERA);
        }
        if (!permissionLists.isEmpty()) {
            // Request code PERMISSION_REQUEST; the request is asynchronous, so init carries on before the user
            // answers.
            ActivityCompat.requestPermissions(this, permissionLists.toArray(new String[permissionLists.size()]),PERMISSION_REQUEST);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The toast shows only for request code PERMISSION_REQUEST (101) with a non-empty result
        // whose length differs from the eight-entry array, and only when a permission was denied.
        boolean denied = false;
        // Any single non-granted result sets denied, while an empty grantResults, as when a
        // request is cancelled, leaves it false. checkPermission asks for at most four
        // permissions, so the length test below never excludes its own requests.
        for (int grantResult : grantResults) {
            denied |= grantResult != PackageManager.PERMISSION_GRANTED;
        }
        if (denied && PERMISSION_REQUEST == requestCode && permissions != null && permissions.length != 0 && permissions.length != requestPermissions.length) {
            showToast("请在设置中开启权限");
        }
        // The result is always passed on to the superclass, whether or not the toast was shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
