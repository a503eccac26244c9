/*
 * Shows the Wi-Fi networks a camera reports and lets the user send one network's SSID and password
 * back to it. init sets up the title and list, then builds the device node for the selected
 * terminal. It registers this activity as the manager's config callback and asks for the network
 * list. onCfgMsg parses the reply into tempWifiList and copies it into wifiList, which is the same
 * list the adapter draws. Tapping a row opens a popup filled with that row's SSID; its confirm
 * button runs setWifi, which reports the outcome through ViewHandler. While the popup is showing,
 * a touch or the back key closes it first.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.vs98.Structs.StructUnpacker;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

import java.io.ByteArrayInputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mengwa_wifi_setting)
public class WiFiSettingActivity extends TitleViewActivity implements NetDevManager.CBOnCfgMsg{
    private final String TAG = WiFiSettingActivity.class.getSimpleName();
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.listview_wifi)
    private ListView wifiListView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;
    /**
     * Header of the last parsed list reply; its number field says how many access point records
     * follow it in the body.
     */
    private CppStruct.SMsgAVIoctrlListWifiApResp sMsgAVIoctrlListWifiApResp;
    /**
     * Index into wifiList of the row last tapped; it stays -1 until the first tap, and
     * showWifiSetPop reads it.
     */
    private int selectedPosition = -1;

    private NetDevManager manager = NetDevManager.getInstance();
    private NetDevManager.DevNode devNode;
    private WifiListAdapter wifiListAdapter;
    private View wifiSetPop;
    private PopupWindow wifiSetPopupWindow;
    private ViewHandler viewHandler;
    private WifiSetPopupWindowListener wifiSetPopupWindowListener;
    private ViewHolder viewHolder;
    /**
     * Backing list of the adapter; it is refilled in place so the adapter keeps seeing the same
     * instance.
     */
    private List<CppStruct.SWifiAp> wifiList = new ArrayList<CppStruct.SWifiAp>();
    /**
     * Staging list that onCfgMsg fills from a reply before refreshWifiList copies it into
     * wifiList.
     */
    private List<CppStruct.SWifiAp> tempWifiList = new ArrayList<CppStruct.SWifiAp>();
    /**
     * The codes below are what values posted to ViewHandler.
     */
    private final int REFRESH_WIFI_LIST = 1001;
    private final int SELECTOR_OTHER_WIFI = 1002;
    private final int PASSWORD_INVALID = 1003;
    private final int SET_WIFI_SUCCESS = 1004;
    private final int SET_WIFI_FAILED = 1005;


    @Override
    public void init() {
        initTitleBar();
        initView();
        initDevice();
        initSwipeLayout();
        getWifi();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_wifi_setting));
    }

    private void initView() {
        // The handler binds to the Looper of the thread running initView, so setWifi's results are
        // shown there.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (wifiListAdapter == null) {
            wifiListAdapter = new WifiListAdapter(this, wifiList);
            wifiListView.setAdapter(wifiListAdapter);
        }
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                showWifiSetPop();
            }
        });
    }

    /**
     * The device ID is taken from the selected terminal's UID only when both exist; otherwise the
     * DevItem keeps its default ID. The item is then given a fixed name and login before the
     * manager returns a node for it.
     */
    private void initDevice() {
        DevItem item = new DevItem();
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null) {
                item.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
            }
        }
        item.setDevName("DemoDev");
        item.setUser("admin");
        item.setPass("123456");
        devNode = manager.getNode(item);
        manager.setConfigCB(this);
    }

    // Requests the list of Wi-Fi access points; the answer arrives in onCfgMsg as type 833
    private void getWifi() {
        manager.getConfig(devNode, 832, null);
    }

    private void initSwipeLayout() {
        // Pulling down resends the list request; the spinner is stopped when the matching reply
        // reaches onCfgMsg.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWifi();
            }
        });
        swipeLayout.setColorScheme(R.color.refresh_color_1,
                R.color.refresh_color_2, R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    /**
     * wifiList is cleared and refilled rather than replaced, because the adapter holds a reference
     * to this exact list.
     */
    private void refreshWifiList() {
        if (tempWifiList != null && wifiList != null) {
            wifiList.clear();
            wifiList.addAll(tempWifiList);
            if (wifiListAdapter != null) {
                wifiListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The popup is closed before the input is checked. A blank SSID or blank password only posts a
     * hint, and the user must tap a row again, which clears the password. With valid input, the
     * result of setConfig decides between the success message, which also finishes the activity,
     * and the failure message. If devNode is null, nothing is sent or shown.
     */
    private void setWifi() {
        if (viewHolder != null) {
            if (viewHolder.passwordEdit != null) {
                CommonUtils.closeKeyboard(getApplicationContext(), viewHolder.passwordEdit);
            }
        }
        dimissWifiSetPop();
        String ssid;
        String password;
        if (viewHolder != null) {
            if (viewHolder.ssidTextView.getText() != null && !viewHolder.ssidTextView.getText().toString().isEmpty()) {
                if (viewHolder.passwordEdit.getText() != null && !viewHolder.passwordEdit.getText().toString().isEmpty()) {
                    ssid = viewHolder.ssidTextView.getText().toString();
                    password = viewHolder.passwordEdit.getText().toString();
                    if (devNode != null) {
                        CppStruct.SMsgAVIoctrlSetWifiReq sMsgAVIoctrlSetWifiReq = new CppStruct.SMsgAVIoctrlSetWifiReq();
                        sMsgAVIoctrlSetWifiReq.setSsid(ssid);
                        sMsgAVIoctrlSetWifiReq.setPassword(password);
                        // 834: set the camera's Wi-Fi
                        boolean setResult = manager.setConfig(devNode, 834, CppStruct.toBuffer(sMsgAVIoctrlSetWifiReq));
                        if (setResult) {
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(SET_WIFI_SUCCESS);
                            }
                        } else {
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(SET_WIFI_FAILED);
                            }
                        }
                    }
                } else {
                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(PASSWORD_INVALID);
                    }
                }
            } else {
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(SELECTOR_OTHER_WIFI);
                }
            }
        }
    }

    /**
     * The popup view, its listeners and the window are built on the first call and reused
     * afterwards. Each call resets the password and the checkbox and loads the SSID of the tapped
     * row.
     */
    private void showWifiSetPop() {
        if (wifiSetPop == null) {
            wifiSetPop = LayoutInflater.from(this).inflate(R.layout.pop_mengwa_wifi_set, null);
            if (wifiSetPopupWindowListener == null) {
                wifiSetPopupWindowListener = new WifiSetPopupWindowListener();
                wifiSetPop.findViewById(R.id.button_confirm).setOnClickListener(wifiSetPopupWindowListener);
            }
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.ssidTextView = (TextView) wifiSetPop.findViewById(R.id.textview_ssid);
                viewHolder.passwordEdit = (EditText) wifiSetPop.findViewById(R.id.textview_pwssword);
                viewHolder.showPasswordCheckBox = (CheckBox) wifiSetPop.findViewById(R.id.checkbox_show_pwd);
                viewHolder.showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        changePasswordState();
                    }
                });
            }
        }
        if (viewHolder != null) {
            if (viewHolder.passwordEdit != null) {
                viewHolder.passwordEdit.setText("");
            }
            if (viewHolder.showPasswordCheckBox != null) {
                // Unchecking a box that was checked fires its listener, which toggles the field
                // back to hidden. A password left visible last time is therefore masked again on
                // the next show.
                viewHolder.showPasswordCheckBox.setChecked(false);
            }
        }
        // selectedPosition comes from the list click, so it indexes the same wifiList the adapter
        // is showing.
        if (viewHolder != null && wifiList != null && wifiList.get(selectedPosition) != null && wifiList.get(selectedPosition).getSsid() != null) {
            viewHolder.ssidTextView.setText(wifiList.get(selectedPosition).getSsid());
        }
        if (wifiSetPopupWindow == null) {
            // The popup is getWindowWith() wide less dp2px(60), and as tall as its content.
            wifiSetPopupWindow = new PopupWindow(wifiSetPop, (int) (getWindowWith() - dp2px(60)), ViewGroup.LayoutParams.WRAP_CONTENT);
            wifiSetPopupWindow.setOutsideTouchable(false);
            wifiSetPopupWindow.setTouchable(true);
            wifiSetPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1);
                }
            });
            wifiSetPopupWindow.setFocusable(true);
            wifiSetPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The background is dimmed only when the popup is not already up, so repeated taps do not
        // stack the effect.
        if (!wifiSetPopupWindow.isShowing()) {
            setBackgroundAlpha(0.7f);
            // Showing a popup on the window of a finishing or destroyed activity would fail, so in
            // that case it is skipped.
            if (!this.isFinishing() && !this.isDestroyed()) {
                wifiSetPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }

    private void dimissWifiSetPop() {
        if (wifiSetPopupWindow != null) {
            if (wifiSetPopupWindow.isShowing()) {
                wifiSetPopupWindow.dismiss();
            }
        }
    }

    /**
     * The activity's own window alpha is changed to dim the content behind the popup. It is set to
     * 0.7 on show and back to 1 by the popup's dismiss listener, which covers every way the popup
     * is closed.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * The field flips between masked and plain text. A transformation that is neither of these
     * two, or none at all, is left unchanged. The cursor is then put back at the end of the text.
     */
    private void changePasswordState() {
        if (viewHolder != null) {
            if (viewHolder.passwordEdit != null) {
                TransformationMethod method = viewHolder.passwordEdit.getTransformationMethod();
                if (method instanceof HideReturnsTransformationMethod) {
                    viewHolder.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if (method instanceof PasswordTransformationMethod) {
                    viewHolder.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                viewHolder.passwordEdit.setSelection(viewHolder.passwordEdit.getText().toString().length());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean discard;
        if (wifiSetPopupWindow != null && wifiSetPopupWindow.isShowing()) {
            wifiSetPopupWindow.dismiss();
            discard = true;
        } else {
            discard  = super.dispatchTouchEvent(ev);
        }
        return discard;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean discard;
        // Only the back key's down event is intercepted. Its up event and all other keys go to the
        // normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (wifiSetPopupWindow != null && wifiSetPopupWindow.isShowing()) {
                wifiSetPopupWindow.dismiss();
                discard = true;
            } else {
                discard  = super.dispatchKeyEvent(event);
            }    
        } else {
            discard  = super.dispatchKeyEvent(event);
        }
        
        return discard;
    }

    @Override
    public void onCfgMsg(String devID, int type, byte[] body) {
        switch (type) {
            // 833: Wi-Fi access point list response
            case 833:
                // The spinner is stopped for every list reply, including one with no body.
                swipeLayout.setRefreshing(false);
                // The staging list is emptied first, so a null or unparsable body ends with an
                // empty list on screen.
                tempWifiList.clear();
                if (body != null) {
                    // The body is read as little-endian: first a header, then number access point
                    // records read one after another from the same unpacker.
                    StructUnpacker sup = new StructUnpacker(new ByteArrayInputStream(body, 0, body.length),
                            ByteOrder.LITTLE_ENDIAN);
                    if (sup != null) {
                        sMsgAVIoctrlListWifiApResp = CppStruct.readObj(sup, CppStruct.SMsgAVIoctrlListWifiApResp.class);
                        if (sMsgAVIoctrlListWifiApResp != null) {
                            for (int j = 0; j < sMsgAVIoctrlListWifiApResp.number; j++) {
                                CppStruct.SWifiAp sWifiAp = CppStruct.readObj(sup, CppStruct.SWifiAp.class);
                                if (sWifiAp != null) {
                                    // Entries with a null or empty SSID are dropped. For example,
                                    // a header with number 3 and one blank SSID gives two rows.
                                    if (sWifiAp.getSsid() != null && !sWifiAp.getSsid().isEmpty()) {
                                        tempWifiList.add(sWifiAp);
                                    }
                                }
                            }
                        }
                    }
                }
                refreshWifiList();
                break;
            default:
        }
    }

    class ViewHolder {
        private TextView ssidTextView;
        private EditText passwordEdit;
        private CheckBox showPasswordCheckBox;
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_WIFI_LIST:
                    refreshWifiList();
                    break;
                case SELECTOR_OTHER_WIFI:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_select_other_wifi_hint));
                    break;
                case PASSWORD_INVALID:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_input_password_hint));
                    break;
                case SET_WIFI_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_set_wifi_success));
                    finish();
                    break;
                case SET_WIFI_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_set_wifi_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the confirm button is registered with this listener; it runs setWifi.
     */
    class WifiSetPopupWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_confirm:
                    setWifi();
                    break;
                default:
                    break;
            }
        }
    }

}
