/*
 * Shows app and terminal firmware versions with a hint about each one's upgrade state. The
 * "isTermUpgrade" extra decides which of the two rows is visible. Hints are recomputed in
 * onResume, on UpgradeEvent, and on terminal download callbacks. Each path reaches the views
 * either through myHandler messages or through refreshUI run from the handler. Taps on a row start
 * a worker thread that queries AppUpgradeManager, TermUpgradeManager and AuthorityManager. From
 * there it shows a confirmation dialog, starts a download or upgrade, or opens
 * TermUpgradeActivity. Toasts from worker threads are also routed back through myHandler.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.widget.OptionDialog;
import com.garlefen.smarthome.utils.common.NotificationUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.QueryFirmwareReq;
import com.smarthome.service.net.msg.term.QueryFirmwareRsp;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.ExecutableAuthority;
import com.smarthome.service.service.event.UpgradeEvent;
import com.smarthome.service.service.upgrade.AppUpgradeManager;
import com.smarthome.service.service.upgrade.DeviceDetail;
import com.smarthome.service.service.upgrade.DownloadListener;
import com.smarthome.service.service.upgrade.TermUpgradeManager;

@ContentView(R.layout.activity_setting_by_update)
public class SettingByUpdateActivity extends TitleViewActivity {
    @ViewInject(R.id.ly_app)
    private RelativeLayout appLayout;
    @ViewInject(R.id.ly_term)
    private RelativeLayout termLayout;

    @ViewInject(R.id.tv_app_version)
    private TextView appVersion;
    @ViewInject(R.id.tv_term_version)
    private TextView termVersion;
    @ViewInject(R.id.tv_app_version_hint)
    private TextView newAppVersionHint;
    @ViewInject(R.id.tv_term_version_hint)
    private TextView newTermVersionHint;
    @ViewInject(R.id.ly_term)
    private RelativeLayout termUpdate;

    /**
     * Message codes for myHandler. SHOW_TOAST carries a String; UGPRADE_TYPE_APP_DOWNLOADING must
     * carry a Boolean, because the handler casts msg.obj to it.
     */
    private final int UGPRADE_TYPE_APP_NEED_UPGRADE = 7;
    private final int UGPRADE_TYPE_APP_NEED_DOWNLOAD = 8;
    private final int UGPRADE_TYPE_APP_NEWEST = 9;
    private final int UGPRADE_TYPE_APP_DOWNLOADING = 10;
    private final int SHOW_TOAST = 11;
    private final int EVENT_APP_PACKAGE_DOWNLOAD = 12;
    private final int REFRESH_UI = 14;

    /**
     * Read once in init from the intent; false, the default, shows the app row and hides the
     * terminal row.
     */
    private boolean isTermUpgrade = false;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UGPRADE_TYPE_APP_NEED_UPGRADE:
                    newAppVersionHint.setText(getResources().getString(R.string.newest_version_has_download_hint));
                    break;
                case UGPRADE_TYPE_APP_NEED_DOWNLOAD:
                    newAppVersionHint.setText(getResources().getString(R.string.new_version_hint));
                    break;
                case UGPRADE_TYPE_APP_NEWEST:
                    newAppVersionHint.setText(getResources().getString(R.string.newest_version_hint));
                    break;
                case UGPRADE_TYPE_APP_DOWNLOADING:
                    // Unboxes the Boolean that sendMessage(int, boolean) stores. Only this case
                    // reads the flag; the other app-state cases ignore it.
                    boolean isAppDownload = (Boolean) msg.obj;
                    newAppVersionHint.setText(isAppDownload ? getResources().getString(R.string.downloading_hint) : getResources()
                            .getString(R.string.new_version_hint));
                    break;
                case SHOW_TOAST:
                    Object o = msg.obj;
                    // A null text, for example an authority without an error message, shows no
                    // toast.
                    if (o != null) {
                        ToastUtils.showToast(o.toString());
                    }
                    break;
                case EVENT_APP_PACKAGE_DOWNLOAD:
                    newAppVersionHint.setText(getResources().getString(R.string.downloading_hint));
                    break;
                // Lets worker-thread callbacks recompute both hints on the UI thread.
                case REFRESH_UI:
                    refreshUI();
                    break;
            }
        }
    };

    @Override
    public void init() {
        isTermUpgrade = getIntent().getBooleanExtra("isTermUpgrade", false);

        initTileBar();
        initView();
        registerUpgradeEventProcessor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download listener is set on each resume and cleared in onDestroy, so callbacks reach
        // the latest instance.
        registerDownloadProcessor();
        // Recomputes hints in case upgrade state changed while another screen was in front.
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the terminal upgrade manager stops posting to this
        // activity.
        Service.getInstance().getTermUpgradeManager().setDownloadListener(null);
        super.onDestroy();
    }

    private void registerUpgradeEventProcessor() {
        Service.getInstance().registerServiceEventProcessor(UpgradeEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                UpgradeEvent upgradeEvent = (UpgradeEvent) event;
                // Passing null picks the String overload of sendMessage, since a primitive boolean
                // cannot be null.
                if (upgradeEvent.isAppDownloading()) {
                    sendMessage(EVENT_APP_PACKAGE_DOWNLOAD, null);
                } else {
                    sendMessage(REFRESH_UI, null);
                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return UpgradeEvent.class;
            }
        });
    }

    private void initView() {
        appLayout.setVisibility(isTermUpgrade ? View.GONE : View.VISIBLE);
        termLayout.setVisibility(isTermUpgrade ? View.VISIBLE : View.GONE);
        // The app version gets a "V" prefix, for example "V" plus the stored version name.
        appVersion.setText("V" + APPSPManager.getAppVersionName());
        checkTermVersion();
    }

    private void checkTermVersion() {
        String version = "";
        // Asks the terminal for its firmware version through Service and uses the returned message
        // directly.
        MPlanetMessage rspMsg = Service.getInstance().sendReqToTerminal(new QueryFirmwareReq());
        if (rspMsg == null)
            version = "";
        // Only a QueryFirmwareRsp yields a version. Any other reply leaves the text empty.
        // Example: term version 3 and MCU version 12 give "V3.12".
        if (rspMsg instanceof QueryFirmwareRsp) {
            QueryFirmwareRsp rsp = (QueryFirmwareRsp) rspMsg;
            version = "V" + String.valueOf(rsp.getTermVersion() + "." + String.valueOf(rsp.getMcuVersion()));
        }
        termVersion.setText(version);
    }

    private void refreshUI() {
        // Runs the terminal check first, then the app check. The app check posts a message, while
        // the terminal check sets its text directly, so callers must be on the UI thread.
        checkTermUpgradeState();
        checkAppUpgradeState();
    }

    private void checkAppUpgradeState() {
        AppUpgradeManager.AppUpgradeState appUpgradeStatus = Service.getInstance().getAppUpgradeManager().getAppUpgradeState();
        // Maps each manager state to a handler code; a state not listed here posts nothing and the
        // hint stays as it was.
        switch (appUpgradeStatus) {
            case UpgradeFinish:
                sendMessage(UGPRADE_TYPE_APP_NEWEST, false);
                break;
            case WaitingForUserDownloadNewVersion:
                sendMessage(UGPRADE_TYPE_APP_NEED_DOWNLOAD, Service.getInstance().getAppUpgradeManager().isAppDownloading());
                break;
            case WaitingForUserUpgradeAPP:
                sendMessage(UGPRADE_TYPE_APP_NEED_UPGRADE, false);
                break;
            case DownloadNewVersionPackage:
                sendMessage(UGPRADE_TYPE_APP_DOWNLOADING, Service.getInstance().getAppUpgradeManager().isAppDownloading());
        }
    }

    private void checkTermUpgradeState() {
        // The terminal counts as connected only in the LOGIN state; any other state shows the
        // disconnect hint.
        boolean isTermConnect = Service.getInstance().getTermManager().getSelectedTermState() == ConnectionModule.ConnectionState.LOGIN;
        if (!isTermConnect) {
            newTermVersionHint.setText(getResources().getString(R.string.disconnet_hint));
        } else {
            boolean isNewest = Service.getInstance().getTermUpgradeManager().isCurTermVersionNewest();
            if (isNewest) {
                newTermVersionHint.setText(getResources().getString(R.string.newest_version_hint));
            } else {
                DeviceDetail deviceDetail = Service.getInstance().getTermUpgradeManager().getCurSelectedDevice();
                // With no selected device the hint is left unchanged.
                if (deviceDetail != null) {
                    String content = "";
                    switch (deviceDetail.getDownloadStatus()) {
                        case DOWNLOAD_COMPLETE:
                            content = getResources().getString(R.string.newest_version_has_download_hint);
                            break;
                        case DOWNLOADING:
                            content = getResources().getString(R.string.downloading_hint);
                            break;
                        case NO_DOWNLOAD:
                            content = getResources().getString(R.string.new_version_hint);
                            break;
                    }
                    newTermVersionHint.setText(content);
                }
            }
        }
    }

    /**
     * obtainMessage takes a message from the handler's pool, and sendToTarget queues it on
     * myHandler. The boolean is boxed into msg.obj.
     */
    private void sendMessage(int what, boolean isAppDownload) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = isAppDownload;
        msg.sendToTarget();
    }

    /**
     * Used for toast text and for codes that carry no payload, which pass null.
     */
    private void sendMessage(int what, String content) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = content;
        msg.sendToTarget();
    }


    /**
     * 是否显示更新管理
     *
     * @return boolean
     */
    public boolean getUpdateManagerVisible() {
        // A null authority counts as not allowed; otherwise its isExecutable flag decides.
        ExecutableAuthority authority = AuthorityManager.getInstance().canShowUpgradeTerminal();
        return authority == null ? false : authority.isExecutable();
    }

    private void initTileBar() {
        this.initTitleView();
        this.initLeftBackView(null);
        this.setCenterViewContent(getResources().getString(R.string
                .check_update));
    }

    @OnClick({R.id.ly_app, R.id.ly_term})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_app:
                doAppUpgradeState();
                break;
            case R.id.ly_term:
                doTermUpgradeState();
                break;
        }
    }

    private void doAppUpgradeState() {
        // Runs on a separate thread so the manager queries and the dialog helper's returned result
        // do not run on the UI thread. UI feedback goes back through sendMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUpgradeManager appUpgradeManager = Service.getInstance().getAppUpgradeManager();

                // An ongoing download takes priority, so the user gets a toast and no dialog.
                if (appUpgradeManager.isAppDownloading()) {
                    sendMessage(SHOW_TOAST, getResources().getString(R.string.downloading_hint));
                    return;
                }

                // When a new package has been found, the dialog decides whether to download it.
                // Only the positive button sets the download flag; either way the method stops
                // before the upgrade check below.
                if (appUpgradeManager.isAppFindNewPackage()) {
                    OptionDialog.OptionResult result = OptionDialogUtil.showAppUpgradeDialogSpecial();
                    switch (result.getResult()) {
                        case BUTTON_POSITIVE: {
                            appUpgradeManager.setDownloadNewPackage(true);
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }

                // Reached only when nothing is downloading and no new package is pending; it marks
                // the upgrade to proceed.
                if (appUpgradeManager.isNeedUpgrade()) {
                    appUpgradeManager.setUpgrade(true);
                }
            }
        }).start();
    }

    private void doTermUpgradeState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TermUpgradeManager termUpgradeManager = Service.getInstance().getTermUpgradeManager();
                ExecutableAuthority showUpgradeTermPackage = AuthorityManager.getInstance()
                        .canShowUpgradeTermPackage();
                // Package authority is checked first. When it is refused, its error message is
                // shown as a toast and nothing else happens.
                if (!showUpgradeTermPackage.isExecutable()) {
                    sendMessage(SHOW_TOAST, showUpgradeTermPackage.getErrorMessage());
                    return;
                }
                boolean isCurTermVersionNewest = Service.getInstance().getTermUpgradeManager().isCurTermVersionNewest();
                // An up-to-date terminal or a missing selected device ends the tap silently.
                if (isCurTermVersionNewest) {
                    return;
                }
                DeviceDetail deviceDetail = termUpgradeManager.getCurSelectedDevice();
                if (deviceDetail == null) {
                    return;
                }
                switch (deviceDetail.getDownloadStatus()) {
                    case DOWNLOAD_COMPLETE:
                        // 弹出对话框提示用户升级

                        ExecutableAuthority canShowTerminalUpgrade = AuthorityManager.getInstance()
                                .canShowUpgradeTerminal();
                        // A null authority ends without feedback, unlike a refusal, which shows
                        // its error message.
                        if (canShowTerminalUpgrade == null) {
                            return;
                        }
                        if (!canShowTerminalUpgrade.isExecutable()) {
                            sendMessage(SHOW_TOAST, canShowTerminalUpgrade.getErrorMessage());
                            return;
                        }
                        // Only the positive button opens TermUpgradeActivity; any other result
                        // does nothing.
                        OptionDialog.OptionResult OptionResult1 = OptionDialogUtil.showTermUpgradeDialogSpecial();
                        switch (OptionResult1.getResult()) {
                            case BUTTON_POSITIVE: {
                                startActivity(new Intent(SettingByUpdateActivity.this, TermUpgradeActivity.class));
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case DOWNLOADING:
                        sendMessage(SHOW_TOAST, getResources().getString(R.string.downloading_hint));
                        break;
                    case NO_DOWNLOAD:
                        // The package name is shown in the dialog; confirming starts the download
                        // of the currently selected package.
                        String packegeName = Service.getInstance().getTermUpgradeManager().getCurNeedDownloadName();
                        OptionDialog.OptionResult result = OptionDialogUtil.showNewTermPackageDialogSpecial(packegeName);
                        switch (result.getResult()) {
                            case BUTTON_POSITIVE: {
                                termUpgradeManager.downloadCurrentSelectedPackage();
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                }
            }
        }).start();
    }


    private void registerDownloadProcessor() {
        // One listener at a time is set on the terminal upgrade manager, so this call replaces any
        // earlier one. Start, success and failure each post REFRESH_UI so the terminal hint tracks
        // the download state.
        Service.getInstance().getTermUpgradeManager().setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                myHandler.sendEmptyMessage(REFRESH_UI);
            }

            @Override
            public void onSuccess(int notificationID) {
                myHandler.sendEmptyMessage(REFRESH_UI);
                // On success or failure the progress notification for this download ID is removed.
                NotificationUtil.cancelNotification(notificationID);
            }

            @Override
            public void onLoading(int notificationID, long total, long current, boolean isUploading) {
                // Progress is shown only in the notification, using the current and total byte
                // counts; the hint is not refreshed per chunk.
                NotificationUtil.showTermNotification(notificationID, current, total);
            }

            @Override
            public void onFailure(int notificationID) {
                myHandler.sendEmptyMessage(REFRESH_UI);
                NotificationUtil.cancelNotification(notificationID);
            }
        });
    }
}
