/*
 * Runs the Wi-Fi step of device setup: it shows the connected network's name, takes its password,
 * and starts the next screen chosen by the device variety passed in the launching intent. The
 * network name is read again on each resume, so returning from the system Wi-Fi settings shows the
 * new network. The password can be shown or hidden from the field's end icon or from the show
 * button. Both the back key and the close icon open a confirmation dialog instead of simply
 * leaving the screen.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.DistributionNetworkActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.qrcode.CreateQRCodeActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.NetUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.wifi.WifiUtils;

@ContentView(R.layout.activity_select_wifi)
public class SelectWiFiActivity extends TitleViewActivity {

    /**
     * Really WiFi SSID
     */
    private String reallyWifiSSID;

    /**
     * WiFi Name
     */
    @ViewInject(R.id.current_wifi_name)
    private TextView wifiName;

    /**
     * WiFi Password
     */
    @ViewInject(R.id.edit)
    private EditText wifiPwd;

    /**
     * shows password
     */
    @ViewInject(R.id.show)
    private ImageButton show;

    /**
     * password show rect
     */
    private Rect pswModeRect;

    /**
     * termVariety
     */
    private TermInfo.TermVariety termVariety;

    @Override
    public void init() {
        super.init();
        termVariety = (TermInfo.TermVariety) getIntent().getSerializableExtra("termVariety");
        initTitleBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up changes made in the system settings opened by changeWifi.
        refreshWifiName();
    }

    /**
     * init top title view
     */
    private void initTitleBar() {
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.select_wifi_title));
        setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        setLeftViewBackground(R.drawable.icon_closed);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key-down so the dialog replaces the default finish; no dialog is shown
        // while the activity is already finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isFinishing()) {
                showBackDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * init UI
     */
    private void initView() {

        // Index 2 of getCompoundDrawables is the right-hand drawable.
        Drawable pswMode = wifiPwd.getCompoundDrawables()[2];
        pswModeRect = pswMode != null ? pswMode.getBounds() : null;
        wifiPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Drawable pswMode = wifiPwd.getCompoundDrawables()[2];
                        // A release counts as a tap on the icon when its x reaches within the
                        // drawable's width of the field's right edge.
                        if (pswMode != null && event.getRawX() >= wifiPwd.getRight() - pswMode.getBounds().width()) {
                            modifyWifiShowMode();
                            flag = true;
                        }
                        break;
                    default:
                        break;
                }
                // Only icon taps are consumed, so other touches still reach the EditText for focus
                // and cursor handling.
                return flag;
            }
        });


        show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        modifyWifiShowMode();
                        flag = true;
                        break;
                    default:
                        break;
                }
                return flag;
            }
        });

    }

    /**
     * refresh wifi name
     */
    private void refreshWifiName() {
        // When Wi-Fi is off, the label says so and the previous SSID value is kept. When it is
        // connected but the info or SSID is empty, the label is left unchanged.
        if (WifiUtils.getCurrentWifiStatus(getApplicationContext())) {
            WifiInfo current = WifiUtils.getCurrentWifi(getApplicationContext());
            if (current != null) {
                reallyWifiSSID = current.getSSID();
                if (!TextUtils.isEmpty(reallyWifiSSID)) {
                    if (reallyWifiSSID.contains("\"")) {
                        // Android returns the SSID of UTF-8 networks wrapped in double quotes.
                        // replace removes every quote, including any inside the name.
                        reallyWifiSSID = reallyWifiSSID.replace("\"", "");
                    }
                    wifiName.setText(String.format(getResources().getString(R.string.current_wifi), reallyWifiSSID));
                }
            }
        } else {
            wifiName.setText(getResources().getString(R.string.wifi_not_connect));
        }
    }

    /**
     * modify wifi password show mode
     */
    private void modifyWifiShowMode() {
        TransformationMethod method = wifiPwd.getTransformationMethod();
        // Toggling only works when the field already uses one of these two methods; any other
        // transformation leaves both the field and the icon unchanged.
        if (method instanceof HideReturnsTransformationMethod) {
            wifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            show.setImageResource(R.drawable.icon_hide_password);
        } else if (method instanceof PasswordTransformationMethod) {
            wifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            show.setImageResource(R.drawable.icon_show_password);
        }
    }

    @OnClick({R.id.main_text_view
            , R.id.next_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                checkNext();
                break;
            case R.id.main_text_view:
                changeWifi();
                break;
            default:
                break;
        }
    }

    /**
     * check next prepare
     */
    private void checkNext() {
        // "<unknown ssid>" is the placeholder Android reports when the SSID cannot be read, and it
        // is treated like a missing entry.
        if (TextUtils.isEmpty(wifiPwd.getText())
                || TextUtils.equals(reallyWifiSSID, "<unknown ssid>")) {
            showToast(getResources().getString(R.string.wifi_empty));
            return;
        }

        if(!NetUtils.checkNetworkConnection(this)) {
            showToast(getResources().getString(R.string.wifi_unconnected));
            return;
        }

        // The keyboard is closed before leaving the screen.
        CommonUtils.closeKeyboard(getApplicationContext(), wifiPwd);

        // Gas and smoke WiFi alarms go to network distribution, and ANJU_IEYELF goes to QR code
        // creation. Its case falls into default, which only breaks. Any other variety does
        // nothing.
        switch (termVariety) {
            case GAS_ALARM_WIFI:
            case SMOKE_ALARM_WIFI:
                startActivity(new Intent(this, DistributionNetworkActivity.class)
                        .putExtra("wifiPwd", wifiPwd.getText().toString())
                        .putExtra("wifiSsid", reallyWifiSSID)
                        .putExtra("termVariety", termVariety));
                break;
            case ANJU_IEYELF:
                startActivity(new Intent(this, CreateQRCodeActivity.class)
                        .putExtra("wifiPwd", wifiPwd.getText().toString())
                        .putExtra("wifiSsid", reallyWifiSSID));
            default:
                break;
        }

    }

    /**
     * Change current WiFi
     */
    private void changeWifi() {
        // The SSID label updates in onResume when the user comes back.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * show back dialog
     */
    private void showBackDialog() {
        // Confirming closes BindDeviceActivity and GasAlarmLightRestActivity through AppManager,
        // ignoring any failure, then starts MainActivity. Cancelling only dismisses the dialog.
        AlertTool.warn(this,
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.cancel_hint),
                getResources().getString(R.string.affirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        AlertTool.dismiss();
                        try {
                            AppManager.getAppManager().finishActivity(BindDeviceActivity.class);
                            AppManager.getAppManager().finishActivity(GasAlarmLightRestActivity.class);
                        } catch (Exception e) {
                        }
                        startActivity(new Intent(SelectWiFiActivity.this, MainActivity.class));
                    }
                }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        AlertTool.dismiss();
                    }
                }
        );
    }

}
