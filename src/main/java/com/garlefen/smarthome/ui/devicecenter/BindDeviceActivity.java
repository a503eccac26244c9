/*
 * Binds a device to the account in two steps. The ID is typed, prefilled from the launching
 * intent, or returned by the scanner, and is first sent to the service to look up its device
 * variety. That variety then decides whether to bind directly, open a reset, gateway or camera
 * screen, or refuse. Both service callbacks pass their numeric outcome to MyHandler, which shows a
 * toast for each code or, for 20, calls bindDeviceSuccess. bindDeviceSuccess reads the variety
 * stored by the last successful lookup, so the lookup must run before it.
 */
package com.garlefen.smarthome.ui.devicecenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.AddDeviceCompleteActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmLightRestActivity;
import com.garlefen.smarthome.ui.device.gateway.GateWayBindActivity;
import com.garlefen.smarthome.ui.device.mengwacamera.DistributionNetworkActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.qrcode.CaptureActivity;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.ExecutableAuthority;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;
import com.smarthome.service.service.result.QueryTermTypeResult;
import com.smarthome.service.util.NetUtil;

import java.lang.ref.WeakReference;

/**
 * 绑定设备界面
 */
@ContentView(R.layout.activity_bind_device)
public class BindDeviceActivity extends TitleViewActivity {

    /**
     * Request code for the scanner started in scan; onActivityResult only accepts a result that
     * carries this code.
     */
    static final int SEND_SMS_REQUEST = 0;
    static final int CALL_REQUEST = 1;
    @ViewInject(R.id.main_edit_view)
    private EditText termIDEdt;

    @ViewInject(R.id.main_button)
    private Button scanBtn;

    /**
     * Built on the thread that creates the activity, so handleMessage runs on that thread's looper
     * even when a service callback posts from elsewhere.
     */
    private MyHandler myHandler=new MyHandler(this);;
    /**
     * 设备品种，是根据终端ID 查询终端类型来获取的
     */
    private TermInfo.TermVariety termVariety;

    /**
     * Local code fed into MyHandler for a variety that cannot be bound here. It shares the switch
     * with the service result codes, so it must differ from every case value there or the switch
     * will not compile.
     */
    private static final int DEVICE_TYPE_UNSUPPORT_BIND = 1001;

    /**
     * Clears the stored device SN tag before any new attempt, because boundTerm writes it only
     * after a successful type query; then builds the title and prefills the ID.
     */
    public void init() {
		APPSPManager.setDeviceSnTag("");
        initView();
        initEditText();
        getScanResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Prefills the ID field from a "Code" extra when one is present and moves the cursor to the
     * end so typing appends; an absent or empty code leaves the field unchanged.
     */
    private void getScanResult() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("Code")) {
                String scanResult = getIntent().getStringExtra("Code");
                if (!TextUtils.isEmpty(scanResult)) {
                    termIDEdt.setText(scanResult);
                    termIDEdt.setSelection(termIDEdt.getText().toString().length());
                }
            }
        }
    }

    private void initEditText() {

    }


    private void initView() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.gettermcode));
    }

    /**
     * Reached from MyHandler on code 20 and picks the next screen from the stored variety. Alarm
     * varieties open AddDeviceCompleteActivity with a display name from resources; for example
     * GAS_ALARM_GSM_PRO_2G passes the air_monitor string. The camera goes to
     * DistributionNetworkActivity, while watches, unlisted varieties and a null variety go to
     * MainActivity. Every branch finishes this activity.
     */
    private void bindDeviceSuccess() {
        showToast(getResources().getString(R.string.bind_success));
        if (termVariety == null) {
            Intent intent = new Intent(BindDeviceActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            switch (termVariety) {
                case GAS_ALARM_WIFI:
                    Intent intent = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.gas_alarm_wifi));
                    startActivity(intent);
                    finish();
                    break;
                case GAS_ALARM_GSM:
                    intent = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.gas_alarm_gsm));
                    startActivity(intent);
                    finish();
                    break;
                case SMOKE_ALARM_WIFI:
                    intent = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.smoke_alarm_wifi));
                    startActivity(intent);
                    finish();
                    break;
                case SMOKE_ALARM_GSM:
                    intent = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.smoke_alarm_gsm));
                    startActivity(intent);
                    finish();
                    break;
                case SMOKE_ALARM_GSM_NB:
                    intent = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.smoke_alarm_nb_2));
                    startActivity(intent);
                    finish();
                    break;
                case GAS_ALARM_NB_PRO:
                    Intent intentnb = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intentnb.putExtra("name", getResources().getString(R.string.gas_alarm_nb_pro));
                    startActivity(intentnb);
                    finish();
                    break;
                case GAS_ALARM_NB:
                    intent = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.gasalarmnb));
                    startActivity(intent);
                    finish();
                    break;
                case GAS_ALARM_NB_TWO_TYPES:
                    Intent intentTwoTypes = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intentTwoTypes.putExtra("name", getResources().getString(R.string.gasalarmnb_2));
                    startActivity(intentTwoTypes);
                    finish();
                    break;
                case GAS_ALARM_IOT_NB:
                    Intent intentiot = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intentiot.putExtra("name", getResources().getString(R.string.gasalarmiotnb));
                    startActivity(intentiot);
                    finish();
                    break;
                case GAS_ALARM_GSM_PRO:
                    intent = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.gasalarmpro));
                    startActivity(intent);
                    finish();
                    break;
                case MENGWA_CAMERA:
                    startActivity(new Intent(this, DistributionNetworkActivity.class));
                    finish();
                    return;
                case WATCH_OLD:
                case WATCH_KID:
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    return;
                case GAS_ALARM_GSM_PRO_2G:
                       Intent air_monitor = new Intent(BindDeviceActivity.this, AddDeviceCompleteActivity.class);
                        air_monitor.putExtra("name", getResources().getString(R.string.air_monitor));
                        startActivity(air_monitor);
                        finish();
                    return;
                default:
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    return;
            }
        }
    }

    /**
     * Bound to both buttons through the xUtils annotation: main_button starts the two-step bind,
     * and scan opens the QR scanner.
     */
    @OnClick({R.id.main_button, R.id.scan})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_button:
                boundTerm();
                break;
            case R.id.scan:
                scan();
                break;
            default:
                break;
        }
    }

    /**
     * The camera probe runs first, and the user-manage authority is checked only after it passes.
     * A null authority shows nothing and opens nothing; a non-executable one shows its own error
     * message.
     */
    private void scan() {
        if (!checkCameraPermission()) {
            ToastUtils.showToast(getResources().getString(R.string.camera_forbidden));
        } else {
            ExecutableAuthority authority = AuthorityManager.getInstance().canShowUserManage();
            if (authority != null && authority.isExecutable()) {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("from", "BindDeviceActivity");
                startActivityForResult(intent, SEND_SMS_REQUEST);
            } else if (authority != null) {
                ToastUtils.showToast(authority.getErrorMessage());
            }
        }
    }
    /**
     * Checks the network first, then that the ID is not empty, so no dialog is shown and no
     * request is sent when either check fails. The keyboard is closed before the ID is read. On
     * result code 0 the variety and the field's current text are stored before routing. Any other
     * code goes to MyHandler; a code of 21, for example, would show term_id_error.
     */
    private void boundTerm() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(getResources().getString(R.string.check_the_network_connection));
            return;
        }
        CommonUtils.closeKeyboard(getApplicationContext(), termIDEdt);
        String termID = termIDEdt.getText().toString();

        if (StringUtil.isEmpty(termID)) {
            showToast(getResources().getString(R.string.term_id_isempty));
            return;
        }
        initProgressDialog(getResources().getString(R.string.binding), this);
        Service.getInstance().QueryTermType(termID, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                QueryTermTypeResult result = (QueryTermTypeResult) serviceResult;
                // The dialog is closed before branching, so the direct bind started from
                // queryTermTypeSuccess runs without it.
                closeProgressDialog();
                if (result.getResultCode() == 0) {
                    termVariety = ((QueryTermTypeResult) result).getTermVariety();
					APPSPManager.setDeviceSnTag(termIDEdt.getText().toString());
                    queryTermTypeSuccess();
                } else {
                    myHandler.sendEmptyMessage(result.getResultCode());
                }
            }
        });
    }

    /**
     * Routes on the looked-up variety. WiFi alarms and ANJU_IEYELF open GasAlarmLightRestActivity
     * with the variety as an extra, and this screen stays open. The listed GSM, NB, camera and
     * watch varieties bind directly, and MAJE_GATEWAY passes the ID and variety to
     * GateWayBindActivity. SMOKE_ALARM_UNDER_GATEWAY is refused, and anything else returns to
     * MainActivity.
     */
    private void queryTermTypeSuccess() {
        if (termVariety == null) {
            // A successful lookup with no variety is reported as -1, which falls to the handler's
            // default and shows unknow_error followed by ",resultCode:-1".
            myHandler.sendEmptyMessage(-1);
            return;
        }
        switch (termVariety) {
            case GAS_ALARM_WIFI:
            case SMOKE_ALARM_WIFI:
            case ANJU_IEYELF:
                startActivity(new Intent(this,GasAlarmLightRestActivity.class).putExtra("termVariety", termVariety));
                break;

            case GAS_ALARM_GSM:
            case SMOKE_ALARM_GSM:
            case SMOKE_ALARM_GSM_NB:
            case GAS_ALARM_NB_PRO:
            case GAS_ALARM_NB:
            case GAS_ALARM_NB_TWO_TYPES:
            case GAS_ALARM_IOT_NB:
            case GAS_ALARM_GSM_PRO:
            case MENGWA_CAMERA:
            case WATCH_OLD:
            case WATCH_KID:
            case GAS_ALARM_GSM_PRO_2G:
                bindDevice();
                return;

            case MAJE_GATEWAY:
                Intent intent = new Intent(BindDeviceActivity.this, GateWayBindActivity.class);
                intent.putExtra("name", termIDEdt.getText().toString());
                intent.putExtra("termVariety", termVariety);
                startActivity(intent);
                return;

            case SMOKE_ALARM_UNDER_GATEWAY:
                myHandler.sendEmptyMessage(DEVICE_TYPE_UNSUPPORT_BIND);
                return;

            default:
                startActivity(new Intent(this, MainActivity.class));
                finish();
        }
    }

    /**
     * Binds with the field's current text as the term name and type 0. The callback forwards
     * getResult, not getResultCode, so the bind outcome goes through the same handler switch as
     * lookup failures.
     */
    private void bindDevice() {
        BindTermParam bindTermParam = new BindTermParam();
        bindTermParam.setTermName(termIDEdt.getText().toString());
        bindTermParam.setType((byte) 0);
        Service.getInstance().bind(bindTermParam, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                BindTermResult bindTermResult = (BindTermResult) serviceResult;
                myHandler.sendEmptyMessage(bindTermResult.getResult());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard tied to the ID field as the screen is torn down.
        CommonUtils.closeKeyboard(getApplicationContext(), termIDEdt);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan started with SEND_SMS_REQUEST fills the field, so a cancelled
        // scan leaves it unchanged; unlike getScanResult, the cursor is not moved to the end.
        if (requestCode == SEND_SMS_REQUEST && resultCode == RESULT_OK) {
            String code = data.getStringExtra("Code");
            termIDEdt.setText(code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Probes camera access by actually opening the default camera and releasing it at once; an
     * exception from Camera.open returns false. If open returns null, canUse stays true, so a
     * device without a back camera still passes.
     */
    private boolean checkCameraPermission() {
        Camera mCamera = null;
        boolean canUse = true;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        // Camera.open() returns null when there is no back-facing camera
        if (canUse && mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {
        private final WeakReference<BindDeviceActivity> mainActivityReference;

        public MyHandler(BindDeviceActivity mainActivity) {
            this.mainActivityReference = new WeakReference<BindDeviceActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindDeviceActivity curActivity = mainActivityReference.get();
            if (curActivity != null) {
                curActivity.pDialog.cancel();
                switch (msg.what) {
                    case 20:
                        curActivity.bindDeviceSuccess();
                        break;
                    case 40:
                        curActivity.showToast(curActivity.getResources().getString(R.string.term_bind_failed));
                        break;
                    case 21:
                        curActivity.showToast(curActivity.getResources().getString(R.string.term_id_error));
                        break;
                    case 4:
                    case 30:
                        curActivity.showToast(curActivity.getResources().getString(R.string.term_has_bind_by_you));
                        break;
                    case 22:
                        curActivity.showToast(curActivity.getResources().getString(R.string.app_not_authority));
                        break;
                    case 3:
                        curActivity.showToast(curActivity.getResources().getString(R.string.app_not_authority));
                        break;
                    case 2:
                    case 31:
                        curActivity.showToast(curActivity.getResources().getString(R.string.term_has_bind_by_other));
                        break;
                    case 1:
                        curActivity.showToast(curActivity.getResources().getString(R.string.term_type_inexistence));
                        break;
                    case DEVICE_TYPE_UNSUPPORT_BIND:
                        curActivity.showToast(curActivity.getResources().getString(R.string.alarm_unsupport_scan_bind));
                        break;
                    default:
                        curActivity.showToast(curActivity.getResources().getString(R.string.unknow_error) + ",resultCode:" + msg.what);
                }
            }

        }
    }
}
