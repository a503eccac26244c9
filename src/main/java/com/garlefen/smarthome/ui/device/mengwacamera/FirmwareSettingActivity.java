/*
 * Shows the selected camera's hardware id, a fixed model label and its firmware version, then asks
 * a remote update service whether newer firmware exists and offers to start the update. init runs
 * title setup, handler creation, device lookup, the info display and the update query in that
 * order. The display and the query both skip silently when devNode or its capacity response is
 * missing. The query thread only posts message codes to ViewHandler, which shows the update dialog
 * or a toast. Confirming the dialog sends the update command through NetDevManager, and the
 * boolean result of that call picks the follow-up toast.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.Service;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

@ContentView(R.layout.activity_mengwa_firmware_setting)
public class FirmwareSettingActivity extends TitleViewActivity implements NetDevManager.CBOnCfgMsg {
    private final String TAG = FirmwareSettingActivity.class.getSimpleName();
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.textview_id)
    private TextView idTextView;
    @ViewInject(R.id.switchbtn_model)
    private TextView modelTextView;
    @ViewInject(R.id.switchbtn_version)
    private TextView versionTextView;
    private NetDevManager manager = NetDevManager.getInstance();
    private NetDevManager.DevNode devNode;
    private ViewHandler viewHandler;
    /**
     * Message codes posted to viewHandler; they must stay distinct because handleMessage switches
     * on them.
     */
    private final int NEWEST_VERSION = 1001;
    private final int OLD_VERSION = 1002;
    private final int UPDATING = 1003;
    private final int UPDAE_FAILED = 1004;

    @Override
    public void init() {
        initTitleBar();
        initView();
        initDevice();
        // getDeviceInfo and queryUpdate both read devNode's capacity response, so initDevice must
        // have run before them.
        getDeviceInfo();
        queryUpdate();
    }

    /**
     * Registered through manager.setConfigCB in initDevice; the body is empty, so whether an
     * update started is judged only by the return value of setConfig in update().
     */
    @Override
    public void onCfgMsg(String devID, int type, byte[] body) {
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_firmware_setting));
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread calling init;
     * the query thread's messages are then handled on that thread.
     */
    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
    }

    private void initDevice() {
        // Builds the key the manager uses to find the device node; devID is the selected
        // terminal's uid when there is one, otherwise it is left unset. Name, user and password
        // are fixed values.
        DevItem devItem = new DevItem();
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null) {
            devItem.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
        }
        devItem.setDevName("DemoDev");
        devItem.setUser("admin");
        devItem.setPass("123456");
        devNode = manager.getNode(devItem);
        manager.setConfigCB(this);
    }

    private void getDeviceInfo() {
        // The id and version come from the capacity response; if it is null the three views keep
        // their layout defaults.
        if (devNode != null && devNode.getmCapacityResp() != null) {
            idTextView.setText(devNode.getmCapacityResp().getHid());
            modelTextView.setText("AJ-SH-06");
            versionTextView.setText(devNode.getmCapacityResp().getVersion());
        }
    }

    private void refreshDeviceInfo() {
    }

    /**
     * Builds a query string of devid, cloudid, curver, model, odm and lang from the capacity
     * response and sends a GET on a new thread so the network call stays off the calling thread.
     * Example: a server "ver" of "1.2.30" becomes 1230 after selectNumber, a device version of
     * "V1.2.25" becomes 1225, and since 1230 > 1225 OLD_VERSION is posted.
     */
    public void queryUpdate() {
        if (devNode != null && devNode.getmCapacityResp() != null) {
            CppStruct.SMsgAVIoctrlGetCapacityResp capacityResp = devNode.getmCapacityResp();
            StringBuffer sbUrl = new StringBuffer();
            sbUrl.append("devid=").append(capacityResp.getHid()).append("&").append("cloudid=").append(devNode.getDevID()).append("&").append("curver=").append(capacityResp.getVersion()).append("&")
                    .append("model=").append(capacityResp.getModel()).append("&").append("odm=").append(capacityResp.odmID).append("&").append("lang=").append(capacityResp.language);
            final String url = "http://ts.vs98.com:8080/api/v1/updatecheck?" + sbUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MPlanetMessage msg = Service.getInstance().getServerClient().sendGetMessage(url);
                    // instanceof is already false for null, so a null reply and a non-HTTP reply
                    // both end the thread without any message.
                    if (msg != null && msg instanceof HttpResponseMessage) {
                        try {
                            HttpResponseMessage rsp = (HttpResponseMessage) msg;
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(rsp.getResponseContent(), JsonObject.class);
                            // Without a "ver" key nothing is posted and the user sees no result; a
                            // version with no digits makes parseLong throw, which the catch below
                            // only logs.
                            if (jsonObject.has("ver")) {//服务器提供的版本比当前设备的版本号高则显示非最新版本
                                if (Long.parseLong(selectNumber(jsonObject.get("ver").toString())) > Long.parseLong(selectNumber(devNode.getmCapacityResp().getVersion()))) {
                                    viewHandler.sendEmptyMessage(OLD_VERSION);
                                } else {
                                    viewHandler.sendEmptyMessage(NEWEST_VERSION);
                                }
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "" + e);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Confirm dismisses the dialog and starts update(); the other button only dismisses.
     */
    private void showUpdateAlert() {
        AlertTool.warn(this, getResources().getString(R.string.warning_hint), getResources().getString(R.string.upgrade_hint2)
                , getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                        update();
                    }
                }, getResources().getString(R.string.term_upgrade_hint_notshow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    /**
     * Sends an update request with updateType 0, serialized by CppStruct.toBuffer, to the device
     * node. It runs on the thread that handled the dialog click, and the boolean from setConfig
     * picks the UPDATING or UPDAE_FAILED toast.
     */
    private void update() {
        CppStruct.SMsgAVIoctrlUpdateReq sMsgAVIoctrlUpdateReq = new CppStruct.SMsgAVIoctrlUpdateReq();
        sMsgAVIoctrlUpdateReq.updateType = 0;
        // 2186: device command to start the firmware update
        if (manager.setConfig(devNode, 2186, CppStruct.toBuffer(sMsgAVIoctrlUpdateReq))) {
            viewHandler.sendEmptyMessage(UPDATING);
        } else {
            viewHandler.sendEmptyMessage(UPDAE_FAILED);
        }
    }

    /**
     * Keeps only the digits so versions compare as plain numbers, e.g. "V2.0.15" gives "2015";
     * null passes through and makes the caller's parseLong throw into its catch.
     */
    private String selectNumber(String string) {
        return string != null ? string.replaceAll("[^0-9]", "") : string;
    }

    /**
     * Inner class so it can reach the activity's resources and showUpdateAlert; codes not listed
     * in the switch are ignored.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OLD_VERSION:
                    showUpdateAlert();
                    break;
                case NEWEST_VERSION:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_newest_version));
                    break;
                case UPDATING:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_upgradeing_hint));
                    break;
                case UPDAE_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_upgrade_error));
                    break;
            }
        }
    }
}
