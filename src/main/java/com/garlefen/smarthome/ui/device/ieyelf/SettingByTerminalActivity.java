/*
 * Shows and edits the settings of the currently selected terminal, with each change sent as a
 * request through the shared Service singleton and its outcome returned in a callback. On every
 * resume the activity fetches the terminal parameters, stores them in terminalInfo and, through
 * MyHandler, fills in the labels, seek bars and switches. Most switch changes and the vibration
 * seek bar are first checked against AuthorityManager. Each service callback turns its result into
 * a message code, and MyHandler then shows a toast or flips the switch back on failure. Row taps
 * either open a dedicated editing screen or run a device command, some of them behind a
 * confirmation dialog.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.widget.NumSeekbar;
import com.garlefen.smarthome.ui.view.widget.SwitchView;
import com.garlefen.smarthome.ui.view.widget.SwitchView.OnSwitchChangeListener;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.ExecutableAuthority;
import com.smarthome.service.service.param.ModifyRecordStoragePercentParam;
import com.smarthome.service.service.param.SetRecordAudioParam;
import com.smarthome.service.service.param.SyncTimeParam;
import com.smarthome.service.service.result.FormatTFCardResult;
import com.smarthome.service.service.result.GetTermParamResult;
import com.smarthome.service.service.result.MatchRCResult;
import com.smarthome.service.service.result.ModifyRecordStoragePercentResult;
import com.smarthome.service.service.result.ModifyRemoteConnectPromptResult;
import com.smarthome.service.service.result.ModifyRemoteSnapSyncResult;
import com.smarthome.service.service.result.ModifyVibrationSensResult;
import com.smarthome.service.service.result.ModifyWaterMarkResult;
import com.smarthome.service.service.result.RebootTermResult;
import com.smarthome.service.service.result.ResetTermResult;
import com.smarthome.service.service.result.SetRecordAudioResult;
import com.smarthome.service.service.result.SyncTimeResult;
import com.smarthome.service.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_setting_by_terminal)
public class SettingByTerminalActivity extends TitleViewActivity {

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to pick the
     * label to update. REQUEST_CODE_SLEEP_TIME has the same value, 1006, as
     * MODIFY_REC_AUDIO_FAILED, but this does not clash: request codes only reach onActivityResult
     * and message codes only reach MyHandler.
     */
    private final static int REQUEST_CODE_NICKNAME = 1000;
    private final static int REQUEST_CODE_SHOOTING_TIME = 1001;
    private final static int REQUEST_CODE_SLEEP_TIME = 1006;
    /**
     * Message codes used as Message.what. Service callbacks and authority checks post them, and
     * MyHandler's switch routes them, so the values must stay distinct from one another.
     */
    private final static int GET_TERM_PRARM_SUCCESS = 1002;
    private final static int MODIFY_TERM_RECORD_SUCCESS = 1003;
    private final static int MODIFY_TERM_RECORD_FAILED = 1004;
    private final static int SHOW_TOAST = 1005;
    private final static int MODIFY_REC_AUDIO_FAILED = 1006;
    private final static int MODIFY_REC_AUDIO_SUCCESS = 1007;
    private static final int MODIFY_REC_REMOTE_SNAP_SUCCESS = 1008;
    private static final int MODIFY_REC_REMOTE_SNAP_FIALED = 1009;
    private static final int MODIFY_REC_REMOTE_SNAP_NO_AUTHORITY = 1010;
    private static final int MODIFY_REMOTE_CONNECT_PROMTP_SUCCESS = 1011;
    private static final int MODIFY_REMOTE_CONNECT_PROMTP_FAILED = 1012;
    private static final int MODIFY_REMOTE_CONNECT_PROMTP_NO_AUTHORITY = 1013;
    private static final int FORMAT_TFCARD_RESULT = 1014;
    private static final int MODIFY_WATER_MARK_NO_AUTHNORITY = 1015;
    private static final int MODIFY_WATER_MARK_SUCCESS = 1016;
    private static final int MODIFY_WATER_MARK_FAILED = 1017;
    private static final int MODIFY_NIGHT_VISION_NO_AUTHNORITY = 1018;
    private static final int MODIFY_NIGHT_VISION_SUCCESS = 1019;
    private static final int MODIFY_NIGHT_VISION_FAILED = 1020;
    private static final int REBOOT_TERM_SUCCESS = 1021;
    private static final int RESET_TERM_SUCCESS = 1022;

    /**
     * Shows the snapshot interval in minutes. It is set from terminalInfo on refresh and from the
     * shooting-time screen's result.
     */
    @ViewInject(R.id.tv_terminal_duration)
    private TextView mTerminalDuration;
    /**
     * 60 * 1000 = 60000, passed unchanged to service.formatTermTFCard in doFormatTFCard.
     */
    private final long FORMAT_TFCARD_TIMEOUT = 60 * 1000; // 格式化TF卡超时时间

    @ViewInject(R.id.tv_terminal_nickname)
    private TextView mTermNickName;
    @ViewInject(R.id.tv_terminal_termname)
    private TextView mTermName;
    /**
     * initAuthority removes this row when the sleep-time permission is not visible; it is also the
     * rl_terminal_sleep click target.
     */
    @ViewInject(R.id.rl_terminal_sleep)
    private LinearLayout mTermSleeLayout;
    @ViewInject(R.id.tv_terminal_sleep)
    private TextView mTerminalSleep;
    /**
     * Vibration sensitivity bar. Its progress is mirrored as a percentage in mVibrationNum and
     * sent to the device only when a drag ends.
     */
    @ViewInject(R.id.seekbar_vibration_sens)
    private NumSeekbar mVibrationSens;
    @ViewInject(R.id.tv_terminal_vibration_sens_num)
    private TextView mVibrationNum;
    /**
     * Singleton cached in init(), so it is null before that. Every request here goes through it
     * except modifyVibrationSens, which calls Service.getInstance() directly.
     */
    private Service service;
    /**
     * This row and the vibration and flow rows below are hidden by initAuthority when their
     * visibility flag is off.
     */
    @ViewInject(R.id.ll_terminal_remote_snap_sync)
    private LinearLayout mTermRemoteSnapLayout;
    @ViewInject(R.id.rl_terminal_vibration)
    private LinearLayout mTermVibrationLayout;
    @ViewInject(R.id.rl_terminal_flow)
    private LinearLayout mTermFlowLayout;
    /**
     * Record-audio switch. No authority check guards it: each toggle goes straight to
     * setAcceptRecAudio.
     */
    @ViewInject(R.id.switch_setting_rec_audio)
    private SwitchView mRecAduioSwitchView;
    @ViewInject(R.id.switch_setting_remote_snap)
    private SwitchView mRecRemoteSnap;
    @ViewInject(R.id.switch_setting_remote_connect)
    private SwitchView mRecRemoteConnect;
    /**
     * Recording storage percentage bar. It is disabled while a change is in flight and re-enabled
     * only by the handler's success or failure case.
     */
    @ViewInject(R.id.seekBar_terminal)
    private NumSeekbar seekBar;
    /**
     * Null until the first getTermParam callback, and replaced on every resume. onClick does
     * nothing while it is null. A result whose query failed is still stored, so later taps read
     * its values.
     */
    private GetTermParamResult terminalInfo;// 记录当前设备参数信息

    @ViewInject(R.id.switch_setting_watermark)
    private SwitchView waterMark;
    @ViewInject(R.id.tv_terminal_quality)
    private TextView terminalQuality;

    /**
     * Night-vision switch. refreshTermInfoView always sets it off, whatever the device parameters
     * say.
     */
    @ViewInject(R.id.switch_setting_night_vision)
    private SwitchView modifyNightVision;

    @ViewInject(R.id.switch_setting_equip_night_vision)
    private SwitchView equipNightVision;

    /**
     * Shows one of two vibration message texts, chosen from terminalInfo's vibration message type.
     */
    @ViewInject(R.id.tv_terminal_vibration)
    private TextView vibrationMessageType;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity. Every callback result reaches the views through it.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void init() {
        // Cached first because the listeners that initView installs send their requests through
        // this field.
        service = Service.getInstance();
        initTileBar();
        initAuthority();
        initView();// 初始化UI
    }

    /**
     * A row stays visible only when its flag from AuthorityManager is set, and is otherwise set to
     * GONE. If the manager is null, nothing is changed and the layout's own visibility stays.
     */
    private void initAuthority() {
        AuthorityManager manager = AuthorityManager.getInstance();
        if (manager != null) {
            mTermSleeLayout.setVisibility(manager.canShowModifySleepTime().isVisible() ? View.VISIBLE : View.GONE);
            mTermVibrationLayout.setVisibility(manager.canShowModifyVibrationSensitivity().isVisible() ? View.VISIBLE : View.GONE);
            mTermFlowLayout.setVisibility(manager.canShowFlowManage().isVisible() ? View.VISIBLE : View.GONE);
            mTermRemoteSnapLayout.setVisibility(manager.canShowModifyRemoteSnapSnyc().isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    private void initView() {
        // The device name comes from the selected terminal, not from terminalInfo, so it shows
        // before the parameters arrive.
        mTermName.setText(Service.getInstance().getTermManager().getSelectedTerminal().getDeviceName());
        // Only the end of a drag sends anything; the start and the intermediate progress changes
        // are ignored.
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 当拖动结束，停止拖动时调用
                // 禁止拖动，不让发生change事件
                seekBar.setEnabled(false);
                ModifyRecordStoragePercentParam param = new ModifyRecordStoragePercentParam();
                // The request carries the bar's final position as the percent, so releasing it at
                // 40 sends 40.
                param.setPercent(seekBar.getProgress());
                service.modifyRecordStoragePercent(param, new ServiceResultProcessor() {

                    @Override
                    public void process(ServiceResult serviceResult) {
                        ModifyRecordStoragePercentResult result = (ModifyRecordStoragePercentResult) serviceResult;
                        Message msg = myHandler.obtainMessage();
                        // A result code of 0 means success everywhere in this class, and any other
                        // value is a failure. Both outcomes make the handler re-enable the bar, so
                        // if no callback ever arrives the bar stays disabled.
                        if (result.getResult() == 0) {
                            msg.what = MODIFY_TERM_RECORD_SUCCESS;
                        } else {
                            msg.what = MODIFY_TERM_RECORD_FAILED;
                        }
                        msg.sendToTarget();
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 当拖动开始，开始拖动时调用
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 这是个拖动变化的过程，当进度发生变化时调用，用户每拖动一次就会拖动一点
            }
        });

        // Each switch starts off and keeps that state until refreshTermInfoView applies the device
        // values.
        mRecAduioSwitchView.setSwitchStatus(false);
        mRecAduioSwitchView.setOnSwitchChangeListener(new OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean open) {
                setAcceptRecAudio(open);
            }
        });

        mRecRemoteSnap.setSwitchStatus(false);
        mRecRemoteSnap.setOnSwitchChangeListener(new OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean open) {
                setAcceptRemoteSnap(open);
            }
        });

        mRecRemoteConnect.setSwitchStatus(false);
        mRecRemoteConnect.setOnSwitchChangeListener(new OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean open) {
                setRemoteConnectPrompt(open);
            }
        });

        mVibrationSens.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A null authority is treated like a denied one, but only a non-null one has a
                // message to show. On denial the bar returns to the stored sensitivity: dragged to
                // 80 with 50 stored, it goes back to 50 and onProgressChanged rewrites the label.
                // With no parameters loaded yet, it stays where it was dropped.
                ExecutableAuthority authority = AuthorityManager.getInstance().canModifyVibrationSensitivity();
                if (authority == null || !authority.isExecutable()) {
                    if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
                    if (terminalInfo != null) seekBar.setProgress(terminalInfo.getVibrationSensitivity());
                } else {
                    modifyVibrationSens(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 当拖动开始，开始拖动时调用

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 这是个拖动变化的过程，当进度发生变化时调用，用户每拖动一次就会拖动一点
                mVibrationNum.setText(String.valueOf(seekBar.getProgress()) + "%");
            }
        });

        waterMark.setOnSwitchChangeListener(new OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean open) {
                modifyWaterMark(open);
            }
        });

        modifyNightVision.setOnSwitchChangeListener(new OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean open) {
                modifyNightVision(open);
            }
        });

    }

    /**
     * Handles only the denied case here. A toast shows the authority's reason, and one second
     * later the handler flips the switch back and adds the generic failure toast.
     */
    protected void modifyNightVision(boolean open) {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyNightVision();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
            myHandler.sendEmptyMessageDelayed(MODIFY_NIGHT_VISION_NO_AUTHNORITY, 1000);
        }
    }

    /**
     * Denied: the authority's reason is shown, and one second later the switch is reverted with a
     * failure toast. Allowed: the new state is sent, and one second after the callback the handler
     * either reports the new state or reverts the switch.
     */
    protected void modifyWaterMark(boolean open) {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyWaterMark();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
            myHandler.sendEmptyMessageDelayed(MODIFY_WATER_MARK_NO_AUTHNORITY, 1 * 1000);
        } else {
            service.modifyWaterMark(open, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    ModifyWaterMarkResult result = (ModifyWaterMarkResult) serviceResult;
                    if (result.getResult() == 0) {
                        myHandler.sendEmptyMessageDelayed(MODIFY_WATER_MARK_SUCCESS, 1 * 1000);
                    } else {
                        myHandler.sendEmptyMessageDelayed(MODIFY_WATER_MARK_FAILED, 1 * 1000);
                    }
                }
            });

        }
    }

    /**
     * Same flow as modifyWaterMark, but a denial only reverts the switch, with no second toast.
     * The analytics event is logged only when the change is actually sent.
     */
    protected void setRemoteConnectPrompt(boolean open) {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyRemoteConnectPrompt();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
            myHandler.sendEmptyMessageDelayed(MODIFY_REMOTE_CONNECT_PROMTP_NO_AUTHORITY, 1 * 1000);
        } else {
            MobclickAgent.onEvent(this, "ModifyRemoteVoice");
            service.modifyRemoteConnectPrompt(open, new ServiceResultProcessor() {

                @Override
                public void process(ServiceResult serviceResult) {
                    ModifyRemoteConnectPromptResult result = (ModifyRemoteConnectPromptResult) serviceResult;
                    if (result.getResult() == 0) {
                        myHandler.sendEmptyMessageDelayed(MODIFY_REMOTE_CONNECT_PROMTP_SUCCESS, 1 * 1000);
                    } else {
                        myHandler.sendEmptyMessageDelayed(MODIFY_REMOTE_CONNECT_PROMTP_FAILED, 1 * 1000);
                    }
                }
            });
        }
    }

    /**
     * Mirrors setRemoteConnectPrompt. The revert message is queued before the toast, but its
     * one-second delay means the toast still appears first.
     */
    protected void setAcceptRemoteSnap(boolean open) {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyRemoteSnapSync();
        if (authority == null || !authority.isExecutable()) {
            myHandler.sendEmptyMessageDelayed(MODIFY_REC_REMOTE_SNAP_NO_AUTHORITY, 1 * 1000);
            if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
        } else {
            MobclickAgent.onEvent(this, "ModifyRemote");
            service.modifyRemoteSnapSync(open, new ServiceResultProcessor() {

                @Override
                public void process(ServiceResult serviceResult) {
                    ModifyRemoteSnapSyncResult result = (ModifyRemoteSnapSyncResult) serviceResult;
                    if (result.getResult() == 0) {
                        myHandler.sendEmptyMessageDelayed(MODIFY_REC_REMOTE_SNAP_SUCCESS, 1 * 1000);
                    } else {
                        myHandler.sendEmptyMessageDelayed(MODIFY_REC_REMOTE_SNAP_FIALED, 1 * 1000);
                    }
                }
            });
        }
    }

    /**
     * Unlike the other switches, this has no authority check, and the analytics event is logged on
     * every toggle. Success and failure both reach the handler one second after the callback.
     */
    private void setAcceptRecAudio(boolean open) {
        MobclickAgent.onEvent(this, "ModifyREC");
        SetRecordAudioParam param = new SetRecordAudioParam();
        param.setRecordAudio(open);
        service.setRecordAudio(param, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                SetRecordAudioResult result = (SetRecordAudioResult) serviceResult;
                if (result.getResult() == 0) {
                    myHandler.sendEmptyMessageDelayed(MODIFY_REC_AUDIO_SUCCESS, 1 * 1000);
                } else {
                    myHandler.sendEmptyMessageDelayed(MODIFY_REC_AUDIO_FAILED, 1 * 1000);
                }
            }
        });
    }

    private void initTileBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.term_management));
    }

    /**
     * xUtils routes clicks on every listed row id here. Until terminalInfo is loaded, every tap
     * only shows the "getting info" toast, because most branches read it.
     */
    @OnClick({ R.id.ly_terminal_nickname, R.id.ly_terminal_password, R.id.rl_terminal_sleep,
            R.id.ly_snyc_term, R.id.rl_terminal_quality, R.id.rl_terminal_night_vision,
            R.id.rl_terminal_prompt, R.id.rl_terminal_vibration, R.id.rl_terminal_flow,
            R.id.rl_terminal_shooting_time, R.id.ly_format_tfcard, R.id.rl_terminal_reboot,
            R.id.rl_terminal_upgrade, R.id.ly_terminal_control, R.id.rl_terminal_reset })
    public void onClick(View v) {
        if (terminalInfo == null) {
            ToastUtils.showToast(getResources().getString(R.string.getting_term_info));
            return;
        }
        switch (v.getId()) {
        case R.id.ly_terminal_nickname:
            MobclickAgent.onEvent(this, "ModifyWifiName");
            Intent intentNickName = new Intent(this, UpdateByTerminalNickNameActivity.class);
            // Passes the terminal's current name so the editing screen can start from it; on
            // RESULT_OK the new name returns under "nickname".
            intentNickName.putExtra("nickName", terminalInfo.getTermName());
            startActivityForResult(intentNickName, REQUEST_CODE_NICKNAME);
            break;
        case R.id.ly_terminal_password:
            MobclickAgent.onEvent(this, "ModifyWifiPassword");
            startActivity(new Intent(this, ModifyWIFIPasswdActivity.class));
            break;
        case R.id.rl_terminal_sleep:
            MobclickAgent.onEvent(this, "ModifySleepTime");
            Intent intentSleep = new Intent(this, ModifySleepTimeActivity.class);
            // The sleep time is passed as stored in terminalInfo, without the division by 60 that
            // the shooting time gets.
            intentSleep.putExtra("sleepTime", terminalInfo.getTimeBeforeSleep());
            startActivityForResult(intentSleep, REQUEST_CODE_SLEEP_TIME);
            break;
        case R.id.ly_snyc_term:
            doSyncTermTime();
            break;
        case R.id.rl_terminal_quality:
            modifyTerminalQuality();
            break;
        case R.id.rl_terminal_night_vision:
            nightVisionManager();
            break;
        case R.id.rl_terminal_prompt:
            promptManager();
            break;
        case R.id.rl_terminal_vibration:
            termVibrationManager();
            break;
        case R.id.rl_terminal_flow:
            // The flow screen gets the selected terminal's user name under the key termName, not
            // terminalInfo's name.
            startActivity(new Intent(this, SettingByFlowActivity.class).putExtra("termName",
                    Service.getInstance().getTermManager().getSelectedTerminal().getUserName()));
            break;
        case R.id.rl_terminal_shooting_time:
            MobclickAgent.onEvent(this, "ModifySnapTime");
            Intent intentShootingTime = new Intent(this, ModifyShootingTimeActivity.class);
            // The duration is divided by 60 before it is passed on, so 600 becomes 10;
            // refreshTermInfoView uses the same conversion for the label.
            intentShootingTime.putExtra("shootingTime", terminalInfo.getDuration() / 60L);
            startActivityForResult(intentShootingTime, REQUEST_CODE_SHOOTING_TIME);
            break;
        case R.id.ly_format_tfcard:
            formatTFCard();
            break;
        case R.id.rl_terminal_reboot:
            termReboot();
            break;
        case R.id.rl_terminal_upgrade:
            checkUpgrade();
            break;
        case R.id.ly_terminal_control:
            terminalControl();
            break;
        case R.id.rl_terminal_reset:
            termReset();
            break;
        }
    }

    /**
     * Opens the vibration message screen only when allowed, passing the current type. A null
     * authority does nothing at all.
     */
    private void termVibrationManager() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyVibrationMessage();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) showToast(authority.getErrorMessage());
        } else {
            Intent intent = new Intent(this, ModifyVibrationMessageActivity.class);
            intent.putExtra("VibrationType", terminalInfo.getVibrationMessageType());
            startActivity(intent);
        }
    }

    /**
     * Passes whether the equipment night vision is on, taken from terminalInfo.
     */
    private void nightVisionManager() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyNightVision();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
        } else {
            Intent intent = new Intent(this, EquipNightVisionActivity.class);
            intent.putExtra("isNightVisionOpen", terminalInfo.isEquiptNightVision());
            startActivity(intent);
        }
    }

    /**
     * No authority check. Index 0 holds the on/off prompt flag and index 1 the remote-connect
     * prompt flag.
     */
    private void promptManager() {
        Intent intent = new Intent(this, PromptToneActivity.class);
        boolean[] promptList = { terminalInfo.isOnOffPrompt(), terminalInfo.isRemoteConnectPrompt() };
        intent.putExtra("promptList", promptList);
        startActivity(intent);
    }

    /**
     * Reached after the switch already shows the new state, so its state picks the message: on
     * gives the "open" text.
     */
    private void modifyWaterMarkSuccess() {
        if (waterMark.getSwitchStatus()) {
            showToast(getResources().getString(R.string.water_mark_open));
        } else {
            showToast(getResources().getString(R.string.water_mark_closed));
        }
    }

    /**
     * Reached only through MODIFY_NIGHT_VISION_SUCCESS and reads the switch's current state, just
     * as the watermark version does.
     */
    private void modifyNightVisionSuccess() {
        if (modifyNightVision.getSwitchStatus()) {
            showToast(getResources().getString(R.string.night_vision_open));
        } else {
            showToast(getResources().getString(R.string.night_vision_closed));
        }
    }

    /**
     * Asks for confirmation in a dialog built on the application context. Confirming calls
     * doResetTerm; cancelling calls dimissProgress.
     */
    private void termReset() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canResetTerm();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) showToast(authority.getErrorMessage());
        } else {
            AlertTool.warn(getApplicationContext(),
                    getResources().getString(R.string.warning_hint),
                    getResources().getString(R.string.terminal_reset),
                    getResources().getString(R.string.ensure_hint), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doResetTerm();
                        }
                    }, getResources().getString(R.string.cancel), new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dimissProgress();
                        }
                    });
        }
    }

    /**
     * Same confirmation pattern as termReset, with reboot texts, and confirming calls
     * doRebootTerm.
     */
    private void termReboot() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canRebootTerm();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) showToast(authority.getErrorMessage());
        } else {
            AlertTool.warn(getApplicationContext(),
                    getResources().getString(R.string.warning_hint),
                    getResources().getString(R.string.terminal_reboot),
                    getResources().getString(R.string.ensure_hint), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doRebootTerm();
                        }
                    }, getResources().getString(R.string.cancel), new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dimissProgress();
                        }
                    });
        }
    }

    /**
     * Success goes to the handler as REBOOT_TERM_SUCCESS with no payload; failure goes as a
     * SHOW_TOAST carrying the failure text.
     */
    private void doRebootTerm() {
        service.rebootTerm(new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                RebootTermResult result = (RebootTermResult) serviceResult;
                if (result.getResult() == 0) {
                    sendMessage(REBOOT_TERM_SUCCESS, null);
                } else {
                    sendMessage(SHOW_TOAST, getResources().getString(R.string.reboot_term_failed));
                }
            }
        });
    }

    /**
     * One-button dialog, because the second label and listener are null. Confirming opens
     * IeyelfCenterActivity and finishes this screen.
     */
    private void termRebootSuccess() {
        AlertTool.warn(getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.reboot_term_success),
                getResources().getString(R.string.ensure_hint), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SettingByTerminalActivity.this,
                                IeyelfCenterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, null, null);
    }

    /**
     * Same shape as doRebootTerm, posting RESET_TERM_SUCCESS or the reset failure text.
     */
    private void doResetTerm() {
        service.resetTerm(new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                ResetTermResult result = (ResetTermResult) serviceResult;
                if (result.getResult() == 0) {
                    sendMessage(RESET_TERM_SUCCESS, null);
                } else {
                    sendMessage(SHOW_TOAST, getResources().getString(R.string.reset_term_failed));
                }
            }
        });
    }

    /**
     * Same dialog as termRebootSuccess, with the reset success text, leading back to
     * IeyelfCenterActivity.
     */
    private void termResetSuccess() {
        AlertTool.warn(getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.reset_term_success),
                getResources().getString(R.string.ensure_hint), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SettingByTerminalActivity.this,
                                IeyelfCenterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, null, null);
    }

    /**
     * Opens the update screen with isTermUpgrade set to true; there is no authority check.
     */
    private void checkUpgrade() {
        Intent intent = new Intent(this, SettingByUpdateActivity.class);
        intent.putExtra("isTermUpgrade", true);
        startActivity(intent);
    }

    /**
     * Closes the progress dialog that doFormatTFCard opened, then shows the text unless it is null
     * or empty, which TextUtils.isEmpty treats alike.
     */
    public void formatTFcardResult(String content) {
        dimissProgress();
        if (!TextUtils.isEmpty(content)) {
            showToast(content);
        }
    }

    /**
     * The switch already holds the new state: on shows the "open" text, off the "closed" text.
     */
    public void modifyRemoteConnectPromtpSuccess() {
        if (mRecRemoteConnect.getSwitchStatus()) {
            showToast(getResources().getString(R.string.rec_remote_connect_prompt_open));
        } else {
            showToast(getResources().getString(R.string.rec_remote_connect_prompt_closed));
        }
    }

    /**
     * The inverted flag reads backwards. With the switch on, isRemoteOpen is false and the "open"
     * text is shown; with it off, the "closed" text.
     */
    public void modifyRecRemoteSnapSuccess() {
        boolean isRemoteOpen = mRecRemoteSnap.getSwitchStatus() ? false : true;
        if (isRemoteOpen) {
            showToast(getResources().getString(R.string.rec_remote_snap_mode_closed));
        } else {
            showToast(getResources().getString(R.string.rec_remote_snap_mode_open));
        }
    }

    /**
     * Same inversion as modifyRecRemoteSnapSuccess: a switch that is on gives the "open"
     * record-audio text.
     */
    public void modifyRecAudioSuccess() {
        boolean isOpen = mRecAduioSwitchView.getSwitchStatus() ? false : true;
        if (isOpen) {
            showToast(getResources().getString(R.string.rec_viode_mode_closed));
        } else {
            showToast(getResources().getString(R.string.rec_viode_mode_open));
        }
    }

    /**
     * Called from the handler once the parameters arrive. After a failed query it only logs, and
     * every view keeps its previous value. Otherwise every control is filled from terminalInfo, so
     * a duration of 300 shows as 5 plus the minute label.
     */
    public void refreshTermInfoView() {

        // terminalInfo is non-null here, because getTermInfo's callback assigns it before posting
        // GET_TERM_PRARM_SUCCESS.
        if (!terminalInfo.isQuerySucceed()) {
            Logger.log("get terminal param fail");
        } else {
            mTermNickName.setText(terminalInfo.getTermName());

            // 录像磁盘使用百分百
            seekBar.setProgress(terminalInfo.getRecordStoragePercent());
            // 快照间隔
            mTerminalDuration.setText(terminalInfo.getDuration() / 60L + getResources().getString(R.string.minute));
            // 等待时长
            mTerminalSleep.setText((int) (terminalInfo.getTimeBeforeSleep()) + getResources().getString(R.string.minute));
            // 是否录声音
            mRecAduioSwitchView.setSwitchStatus(terminalInfo.isRecAudioOpen());
            // 远程快照同步
            mRecRemoteSnap.setSwitchStatus(terminalInfo.isRemoteSnapSync());
            // 远程连接语音提示
            mRecRemoteConnect.setSwitchStatus(terminalInfo.isRemoteConnectPrompt());

            mVibrationSens.setProgress(terminalInfo.getVibrationSensitivity());
            mVibrationNum.setText(String.valueOf(terminalInfo.getVibrationSensitivity()) + "%");

            // A resolution of 1 is shown as 1080P; any other value, including 0, as 720P.
            byte quality = terminalInfo.getRecordResolution();
            terminalQuality.setText(quality == 1 ? "1080P" : "720P");
            waterMark.setSwitchStatus(terminalInfo.getWaterMark());
            modifyNightVision.setSwitchStatus(false);
            // Type 0 maps to the first vibration text and every other value to the second.
            vibrationMessageType.setText(terminalInfo.getVibrationMessageType() == 0 ? getResources()
                    .getString(R.string.vibration_type_one) : getResources().getString(R.string.vibration_type_two));
        }
    }

    /**
     * Opens the quality screen with the raw resolution byte, but only when the authority allows
     * it.
     */
    private void modifyTerminalQuality() {
        ExecutableAuthority videoQualityAuthority = AuthorityManager.getInstance().canModifyVideoQuality();
        if (videoQualityAuthority == null || !videoQualityAuthority.isExecutable()) {
            if (videoQualityAuthority != null) ToastUtils.showToast(videoQualityAuthority.getErrorMessage());
        } else {
            Intent intent = new Intent(this, ModifyVideoQualityActivity.class);
            intent.putExtra("videoQuality", terminalInfo.getRecordResolution());
            startActivity(intent);
        }
    }

    /**
     * Shows the pairing prompt first and then asks the service to match. The callback dismisses
     * the prompt whatever the outcome, but only a result of 0 posts a toast, so a failure ends
     * without a message.
     */
    private void terminalControl() {
        AlertTool.warnTermControl(this);
        service.matchRC(new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                MatchRCResult matchRCResult = (MatchRCResult) serviceResult;
                AlertTool.dismiss();
                if (matchRCResult.getResult() == 0) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = SHOW_TOAST;
                    msg.obj = getResources().getString(R.string.match_success);
                    msg.sendToTarget();
                }
            }

        });
    }

    /**
     * Unlike reset and reboot, this dialog uses the activity as context. Confirming runs
     * doFormatTFCard; cancelling goes through cancelListener.
     */
    private void formatTFCard() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canFormatTermTFCard();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) showToast(authority.getErrorMessage());
        } else {
            AlertTool.warn(this, getResources().getString(R.string.warning_hint),
                    getResources().getString(R.string.format_tfcard_warn),
                    getResources().getString(R.string.ensure_hint), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doFormatTFCard();
                        }
                    }, getResources().getString(R.string.cancel), cancelListener);
        }
    }

    /**
     * Opens a separate sensitivity screen with the stored value. Initialisation wires the seek bar
     * path through modifyVibrationSens instead.
     */
    @Deprecated
    protected void doVibrationSens() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canModifyVibrationSensitivity();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
        } else {
            Intent intent = new Intent(this, ModifyVibrationSensActivity.class);
            intent.putExtra("vibrationSens", terminalInfo.getVibrationSensitivity());
            startActivity(intent);
        }
    }

    /**
     * Both outcomes become a SHOW_TOAST with the success or failure text, and the bar keeps the
     * dropped value either way.
     */
    private void modifyVibrationSens(int sens) {
        Service.getInstance().modifyVibrationSensitivity(sens, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                ModifyVibrationSensResult result = (ModifyVibrationSensResult) serviceResult;
                if (result.getResult() != 0) {
                    sendMessage(SHOW_TOAST,
                            getResources().getString(R.string.modify_failed));
                } else {
                    sendMessage(SHOW_TOAST,
                            getResources().getString(R.string.modify_success));
                }
            }
        });
    }

    /**
     * The progress dialog stays up until FORMAT_TFCARD_RESULT reaches formatTFcardResult, which
     * happens for success and failure alike.
     */
    private void doFormatTFCard() {
        showProgressDialog(getResources().getString(R.string.format_tfcard_hint), false);
        service.formatTermTFCard(FORMAT_TFCARD_TIMEOUT, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                FormatTFCardResult result = (FormatTFCardResult) serviceResult;
                if (result.getResult() == 0) {
                    sendMessage(FORMAT_TFCARD_RESULT,
                            getResources().getString(R.string.format_tfcard_success));
                } else {
                    sendMessage(FORMAT_TFCARD_RESULT,
                            getResources().getString(R.string.format_tfcard_failed));
                }
            }
        });
    }

    /**
     * Sends a newly built SyncTimeParam with no fields set here, and reports the outcome as a
     * toast.
     */
    private void doSyncTermTime() {
        ExecutableAuthority authority = AuthorityManager.getInstance().canSyncTime();
        if (authority == null || !authority.isExecutable()) {
            if (authority != null) ToastUtils.showToast(authority.getErrorMessage());
        } else {
            MobclickAgent.onEvent(this, "SyncTermTime");
            SyncTimeParam param = new SyncTimeParam();
            service.syncTime(param, new ServiceResultProcessor() {

                @Override
                public void process(ServiceResult serviceResult) {
                    SyncTimeResult result = (SyncTimeResult) serviceResult;
                    if (result.getResult() == 0) {
                        sendMessage(SHOW_TOAST,
                                getResources().getString(R.string.snyc_term_time_success));
                    } else {
                        sendMessage(SHOW_TOAST,
                                getResources().getString(R.string.snyc_term_time_failed));
                    }
                }
            });
        }
    }

    /**
     * Obtaining the message from myHandler sets its target, so sendToTarget queues it for
     * MyHandler.handleMessage.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Runs on every resume. The callback stores the result before posting, so refreshTermInfoView
     * always sees it; the handler dismisses the progress dialog before refreshing.
     */
    private void getTermInfo() {
        showProgressDialog(getResources().getString(R.string.getting_term_info), true);
        service.getTermParam(new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                terminalInfo = (GetTermParamResult) serviceResult;
                myHandler.sendEmptyMessage(GET_TERM_PRARM_SUCCESS);
            }
        });
    }

    /**
     * Static, with only a weak reference, so queued messages (some delayed by one second) do not
     * keep a closed activity reachable.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<SettingByTerminalActivity> mainActivityReference;

        public MyHandler(SettingByTerminalActivity activity) {
            mainActivityReference = new WeakReference<SettingByTerminalActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Once the activity has been collected, get() returns null and the message is dropped.
            final SettingByTerminalActivity curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                case GET_TERM_PRARM_SUCCESS:
                    curActivity.dimissProgress();
                    curActivity.refreshTermInfoView();
                    break;
                case MODIFY_TERM_RECORD_SUCCESS:
                    // 启用拖动
                    curActivity.seekBar.setEnabled(true);
                    // Toast:保存成功
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_success));
                    break;
                case MODIFY_TERM_RECORD_FAILED:
                    // 启用拖动
                    curActivity.seekBar.setEnabled(true);
                    // Toast:修改失败
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    break;
                case SHOW_TOAST:
                    curActivity.showToast(msg.obj);
                    break;
                case MODIFY_REC_AUDIO_FAILED:
                    // Reverts the user's toggle; the conditional is just the negation of the
                    // current state.
                    curActivity.mRecAduioSwitchView.setSwitchStatus(!curActivity.mRecAduioSwitchView.getSwitchStatus() ? true : false);
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    break;
                case MODIFY_REC_AUDIO_SUCCESS:
                    curActivity.modifyRecAudioSuccess();
                    break;
                case MODIFY_REC_REMOTE_SNAP_SUCCESS:
                    curActivity.modifyRecRemoteSnapSuccess();
                    break;
                case MODIFY_REC_REMOTE_SNAP_FIALED:
                    curActivity.mRecRemoteSnap.setSwitchStatus(!curActivity.mRecRemoteSnap.getSwitchStatus() ? true : false);
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    break;
                case MODIFY_REC_REMOTE_SNAP_NO_AUTHORITY:
                    // Reverts without a toast, because setAcceptRemoteSnap already showed the
                    // authority's message.
                    curActivity.mRecRemoteSnap.setSwitchStatus(curActivity.mRecRemoteSnap.getSwitchStatus() ? false : true);
                    break;
                case MODIFY_REMOTE_CONNECT_PROMTP_SUCCESS:
                    curActivity.modifyRemoteConnectPromtpSuccess();
                    break;
                case MODIFY_REMOTE_CONNECT_PROMTP_FAILED:
                    curActivity.mRecRemoteConnect.setSwitchStatus(!curActivity.mRecRemoteConnect.getSwitchStatus() ? true
                            : false);
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    break;
                case MODIFY_REMOTE_CONNECT_PROMTP_NO_AUTHORITY:
                    curActivity.mRecRemoteConnect.setSwitchStatus(!curActivity.mRecRemoteConnect.getSwitchStatus() ? true
                            : false);
                    break;
                case FORMAT_TFCARD_RESULT:
                    // msg.obj is always one of the two strings posted by doFormatTFCard.
                    curActivity.formatTFcardResult(msg.obj.toString());
                    break;
                // Fall-through: a denial and a failed request both revert the switch and show the
                // same failure toast.
                case MODIFY_WATER_MARK_NO_AUTHNORITY:
                case MODIFY_WATER_MARK_FAILED:
                    curActivity.waterMark.setSwitchStatus(!curActivity.waterMark.getSwitchStatus() ? true : false);
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    break;
                case MODIFY_WATER_MARK_SUCCESS:
                    curActivity.modifyWaterMarkSuccess();
                    break;
                // Same fall-through as the watermark cases.
                case MODIFY_NIGHT_VISION_NO_AUTHNORITY:
                case MODIFY_NIGHT_VISION_FAILED:
                    curActivity.modifyNightVision.setSwitchStatus(!curActivity.modifyNightVision.getSwitchStatus() ? true
                            : false);
                    curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
                    break;
                case MODIFY_NIGHT_VISION_SUCCESS:
                    curActivity.modifyNightVisionSuccess();
                    break;
                case REBOOT_TERM_SUCCESS:
                    curActivity.termRebootSuccess();
                    break;
                case RESET_TERM_SUCCESS:
                    curActivity.termResetSuccess();
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads values changed on child screens and replaces any labels
        // set in onActivityResult.
        getTermInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates a label. Any other result, for example a cancelled screen, leaves
        // the label alone until the next fetch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_SHOOTING_TIME:
                mTerminalDuration.setText(data.getIntExtra("shootingTime", 0) + getResources().getString(R.string.minute));
                break;
            case REQUEST_CODE_NICKNAME:
                mTermNickName.setText(data.getStringExtra("nickname"));
                break;
            case REQUEST_CODE_SLEEP_TIME:
                // The shooting time comes back as whole minutes (an int), the sleep time as a
                // string; both get the minute suffix.
                mTerminalSleep.setText(data.getStringExtra("sleepTime") + getResources().getString(R.string.minute));
                break;
            }
        }

    }

    /**
     * Cancel action for the TF-card format dialog; it dismisses the dialog through AlertTool.
     */
    private OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AlertTool.dismiss();
        }
    };

}
