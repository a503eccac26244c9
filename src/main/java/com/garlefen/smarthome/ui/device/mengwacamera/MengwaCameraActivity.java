/*
 * Shows live video from the camera bound to the terminal selected in Service, and lets the user
 * record, snapshot, toggle talk and sound, switch stream, flip the image, pan and tilt, and store
 * or recall presets 1 to 8. init() requests RECORD_AUDIO, creates the handler, builds the storage
 * folders and then registers the device with NetDevManager and creates the AVPlayer. A successful
 * onConnect opens the video, which also asks for the video mode; the 883 reply is kept in modeReq
 * so the flip buttons can edit and resend it. Device callbacks and button actions post message
 * codes to ViewHandler, which shows the toasts. Leaving through the title bar or the back key
 * stops talk, detaches the player and deletes the device.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.mengwacamera.AVPlayer;
import com.garlefen.smarthome.ui.view.mengwacamera.GLView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.umeng.socialize.utils.Log;
import com.vs98.PlaySDK.AVPlaySDK;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements five NetDevManager callback interfaces, so one instance receives device messages,
 * config replies, play-state errors, remote-file search results and Wi-Fi search results; most
 * outcomes become a message code for ViewHandler.
 */
@ContentView (R.layout.activity_mengwacamera)
public class MengwaCameraActivity extends TitleViewActivity implements
        NetDevManager.CBOnMessage,NetDevManager.CBRemoteFileSearch,NetDevManager.CBPlayState,NetDevManager.CBOnCfgMsg, NetDevManager.WifiCallBack {

    private final String TAG = MengwaCameraActivity.class.getSimpleName();

    // Used for snapshot files and for the cover picture written beside each recording: a recording
    // started at time <millis> gives the video path record/<millis> and the picture
    // record/<millis>.png.
    public static String snapSuffix = ".png";

    // Talk state, flipped only when AVPlayer.toTalk reports success; onPause turns talk off
    // without clearing it, so onResume can re-apply it.
    boolean isToTalk;
    // Holds the last video mode parsed from a 883 reply; it is null until that reply arrives, and
    // both flip methods do nothing while it is null. They change its mode bits in place and send
    // the same object back.
    private CppStruct.SMsgAVIoctrlGetVideoModeResp modeReq;

    // Sound state, changed only after AVPlayer.playSound reports success, and read by the speaker
    // toast.
    private boolean isToPlaySound;

    private DevItem devItem;

    // Shared singleton; the same instance registers the device, sends PTZ and config commands and
    // deletes the device on close.
    private NetDevManager manager = NetDevManager.getInstance();
    // Events gathered by onFetch, without entries that List.contains already finds; onEnd checks
    // whether it is empty.
    private List<CppStruct.SAvEvent> timeSlot = new ArrayList<>();
    // Channel index passed to every support check, attach and PTZ call.
    private int chNo = 0;

    // Base folder built by initDir, ending with a separator so snapDir and recordDir can be
    // appended directly; empty until initDir succeeds.
    private String dir = "";
    private String snapDir = "snap";
    private String recordDir = "record";

    // Created at the end of initData; most actions use it without a null check, so they rely on
    // initData having run.
    private AVPlayer avPlayer;
    // Set by onError when the code is 1.
    private boolean videoEndFlag;

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.play_glview)
    private GLView playGlview;

    @ViewInject(R.id.img_microphone)
    private ImageView microphoneImg;

    @ViewInject(R.id.img_speaker)
    private ImageView speakerImg;

    @ViewInject(R.id.img_record)
    private ImageView recordImg;

    // Both popups and their content views are inflated on first use and kept for reuse.
    private PopupWindow popupWindow;
    private PopupWindow settingPopupWindow;
    private View presetPointPop;
    private View settingPop;

    private ViewHandler viewHandler;
    private PopupWindowListener presetPointPopClickListener;
    private PopupWindowLongClickListener presetPointPopLongClickListener;
    private PopupWindowListener settingClickListener;

    // Node looked up from the DevItem just added in initData; used for every support check and
    // command.
    private NetDevManager.DevNode devNode;
    // Set by a successful onConnect; onResume reopens video only once this is true.
    private boolean connected = false;

    // Message codes handled by ViewHandler.handleMessage; values 1004 to 1024 are distinct so each
    // switch case is unique.
    private final int HANDLER_MESSAGE4 = 1004;
    private final int REFRESH_GALLERY = 1005;
    private final int CHANGE_STREAM = 1006;
    private final int VIDEO_NOT_READY = 1007;
    private final int GET_PRESET_SUCCESS = 1008;
    private final int INPUT_ERROR = 1009;
    private final int GET_PRESET_FAILED = 1010;
    private final int NOT_SUPPORT_CHAT = 1011;
    private final int OPEN_OR_CLOSE_MICROPHONE = 1012;
    private final int NOT_SUPPORT_ORIENTATION = 1013;
    private final int NO_REMOTE_RECORD = 1014;
    private final int REQUEST_VIDEO_ERROR = 1015;
    private final int REQUEST_VIDEO_FAILED = 1016;
    private final int SET_PRESET_SUCCESS = 1017;
    private final int SET_PRESET_FAILED = 1018;
    private final int SNAP_SUCCESS = 1019;
    private final int SNAP_FAILED = 1020;
    private final int NOT_SUPPORT_AUDIO = 1021;
    private final int OPEN_OR_CLOSE_SPEAKER = 1022;
    private final int START_RECORD = 1023;
    private final int STOP_RECORD = 1024;

    // Order matters: initView creates viewHandler before initData registers the manager callbacks
    // that post to it, and initDir sets dir before any recording or snapshot path is built.
    @Override
    public void init() {
        super.init();
        initTitleBar();
        checkPermission();
        initView();
        initDir();
        initData();
    }

    private void initTitleBar() {
        initTitleView();
        // Stops talk, detaches the player and deletes the device before finishing, the same exit
        // sequence as releasing the back key.
        titleBarView.setLeftViewOnClickListener(v -> {
            avPlayer.onTalkStop();
            closeVideo();
            MengwaCameraActivity.this.finish();
        });
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_shoot_activity));
        titleBarView.setRightViewContent(getResources().getString(R.string.mengwa_camera_setting));
        titleBarView.setRightViewOnClickListener(v -> {
            showSettingPop();
        });
    }

    private void initView() {
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(viewHandler == null){
            viewHandler  = new ViewHandler();
        }
    }

    private void initDir() {
        // Any exception from the service lookups is caught and ignored; dir is assigned only after
        // the whole expression is evaluated, so on failure it keeps its previous value.
        try {
            // Example: storage path /sdcard, account name u and terminal name t give
            // /sdcard/lingtong/u/t/, so recordings go under /sdcard/lingtong/u/t/record.
            dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "lingtong" + File.separator + Service.getInstance().getUserData().getUserName() + File.separator + Service.getInstance().getTermManager().getSelectedTerminal().getUserName() + File.separator;
            File recordDirPath = new File(dir + recordDir);
            // mkdirs also creates missing parent folders; it is called only when the folder is
            // absent.
            if (!recordDirPath.exists()) {
                recordDirPath.mkdirs();
            }
            File snapDirPath = new File(dir + snapDir);
            if (!snapDirPath.exists()) {
                snapDirPath.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    // Builds the DevItem for the selected terminal, registers it with the manager, fetches its
    // node and callbacks, and creates the player on playGlview.
    public void initData() {
        devItem = new DevItem();
        // The device ID is set only when both the selected terminal and its uid are non-null;
        // otherwise the DevItem is added without one, and closeVideo later skips delDev.
        if(Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null){
            devItem.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
        }
        devItem.setDevName("DemoDev");
        devItem.setUser("admin");
        devItem.setPass("123456");
        // initialize comes before addDev, and getNode is asked for the same DevItem object that
        // was just added.
        manager.initialize(0,1);
        NetDevManager.getInstance().setWifiCallBack(this);
        manager.addDev(devItem);
        devNode = manager.getNode(devItem);
        manager.setMessageCB(this);
        manager.setConfigCB(this);
        avPlayer = new AVPlayer(playGlview, this,1);
    }

    // First asks the device for its video mode (the reply is handled in onCfgMsg as type 883),
    // then attaches the player to the given channel. Note that the mode request always uses
    // channel 0, while the attach uses chNo.
    private void openVideo(NetDevManager.DevNode devNode, int chNo) {
        CppStruct.SMsgAVIoctrlGetVideoModeReq modeRequest = new CppStruct.SMsgAVIoctrlGetVideoModeReq();
        modeRequest.channel = 0;
        // 882: get video mode request
        manager.getConfig(devNode, 882, CppStruct.toBuffer(modeRequest));
        // Two failure paths: attachCamera returning false posts REQUEST_VIDEO_FAILED at once,
        // while an error reported later through this callback posts REQUEST_VIDEO_ERROR.
        boolean opened = avPlayer.attachCamera(devNode, chNo, new NetDevManager.CBPlayState() {
            @Override
            public void onError(int code) {
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(REQUEST_VIDEO_ERROR);
                }
            }
        });
        if (!opened) {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(REQUEST_VIDEO_FAILED);
            }
        }else {
            Log.d(TAG, "openVideo: success ... ");
        }
    }

    // xUtils binds every listed view ID to this method; each case forwards to one action.
    @OnClick({R.id.img_showpop, R.id.layout_record, R.id.layout_snap, R.id.layout_microphone, R.id.layout_speaker,
            R.id.layout_pixel, R.id.layout_replay, R.id.layout_photo, R.id.layout_video, R.id.layout_left_right_viewpoint,
            R.id.layout_up_down_viewpoint, R.id.img_turn_up, R.id.img_turn_down, R.id.img_turn_left, R.id.img_turn_right})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_showpop:
                showPresetPointPop();
                break;
            case R.id.layout_record:
                startOrEndRecord();
                break;
            case R.id.layout_snap:
                snap();
                break;
            case R.id.layout_microphone:
                microphone();
                break;
            case R.id.layout_speaker:
                speaker();
                break;
            case R.id.layout_pixel:
                changeStream();
                break;
            case R.id.layout_replay:
                replay();
                break;
            case R.id.layout_photo:
                photo();
                break;
            case R.id.layout_video:
                video();
                break;
            case R.id.layout_left_right_viewpoint:
                transformLeftAndRightViewpoint();
                break;
            case R.id.layout_up_down_viewpoint:
                transformUpAndDownViewpoint();
                break;
            // The four arrow buttons map to PTZ codes up 5, down 1, left 7 and right 3, passed
            // unchanged to moveOrientation.
            case R.id.img_turn_up:
                moveOrientation(5);
                break;
            case R.id.img_turn_down:
                moveOrientation(1);
                break;
            case R.id.img_turn_left:
                moveOrientation(7);
                break;
            case R.id.img_turn_right:
                moveOrientation(3);
                break;

            default:
                break;
        }
    }

    // Sends the given PTZ code only when the node reports PTZ support on chNo; otherwise it posts
    // NOT_SUPPORT_ORIENTATION. The byte 40 and the trailing 0 are the same for every direction.
    private void moveOrientation(int PTZcmd) {
        if(!devNode.isSuppPTZ(chNo)){
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(NOT_SUPPORT_ORIENTATION);
            }
        }else {
            manager.sendPTZCtrl(devNode,chNo,PTZcmd,(byte) 40,0);
        }
    }

    // Changed only when the SDK start or stop call returns 0, so a failed call leaves the button
    // image and state as they were.
    private boolean isRecording = false;

    // Toggles recording. Starting writes a cover picture to <path>.png first, then asks AVPlaySDK
    // to record the player's video port to <path>; stopping uses the same port. Nothing happens
    // when avPlayer is null.
    private void startOrEndRecord() {
        if (!isRecording) {
            // Example: under base dir D, a start at time <millis> records to D + record/<millis>
            // with the picture at D + record/<millis>.png.
            String pathRecord = dir + recordDir + File.separator + System.currentTimeMillis();
            if (avPlayer != null) {
                avPlayer.takePicture(pathRecord + snapSuffix);
                if (AVPlaySDK.getInstance().PlayerStartRecord(avPlayer.getVideoPort(), pathRecord) == 0) {
                    isRecording = true;
                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(START_RECORD);
                    }
                    recordImg.setImageResource(R.mipmap.mengwa_record_pressed);
                }
            }
        } else {
            if (avPlayer != null) {
                if (AVPlaySDK.getInstance().PlayerStopRecord(avPlayer.getVideoPort()) == 0) {
                    isRecording = false;
                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(STOP_RECORD);
                    }
                    recordImg.setImageResource(R.mipmap.mengwa_record_unpressed);
                }
            }
        }
    }

    // Saves one frame to dir + snap/<millis>.png and posts SNAP_SUCCESS or SNAP_FAILED according
    // to takePicture's result.
    private void snap() {
        String pathImg = dir + snapDir + File.separator + System.currentTimeMillis() + snapSuffix;
        boolean snaped = false;
        snaped = avPlayer.takePicture(pathImg);
        if (snaped) {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(SNAP_SUCCESS);
            }
        } else {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(SNAP_FAILED);
            }
        }
    }

    // Asks the player for the opposite talk state and flips isToTalk only if that succeeds, so the
    // flag tracks what the player accepted; the toast then reads the new flag.
    private void microphone() {
        if(!devNode.isSuppChat(chNo)){
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(NOT_SUPPORT_CHAT);
            }
        }else {
            boolean isSuc = avPlayer.toTalk(!isToTalk);
            if (isSuc) {
                isToTalk = !isToTalk;
                if (isToTalk) {
                    microphoneImg.setImageResource(R.mipmap.mengwa_microphone_open);
                } else {
                    microphoneImg.setImageResource(R.mipmap.mengwa_microphone);
                }
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(OPEN_OR_CLOSE_MICROPHONE);
                }
            }
        }
    }

    // Same toggle pattern as microphone, for sound output; the channel must report audio support.
    private void speaker() {
        if(!devNode.isSuppAudio(chNo)){
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(NOT_SUPPORT_AUDIO);
            }
        }else {
            boolean isSuc = avPlayer.playSound(!isToPlaySound);
            if (isSuc) {
                isToPlaySound = !isToPlaySound;
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(OPEN_OR_CLOSE_SPEAKER);
                }
                if (isToPlaySound) {
                    speakerImg.setImageResource(R.mipmap.mengwa_speaker_open);
                } else {
                    speakerImg.setImageResource(R.mipmap.mengwa_speaker);
                }
            }
        }
    }

    // Sets sound to a given state instead of toggling; isToPlaySound is updated only on success,
    // and the toast is posted before the flag changes.
    private void speaker(boolean open) {
        if(!devNode.isSuppAudio(chNo)){
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(NOT_SUPPORT_AUDIO);
            }
        }else {
            boolean isSuc = avPlayer.playSound(open);
            if (isSuc) {
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(OPEN_OR_CLOSE_SPEAKER);
                }
                isToPlaySound = open;
            }
        }
    }

    // Detaches, flips the stream type (1 becomes 0, any other value becomes 1), then reopens
    // through openVideo, which also asks for the video mode again. The toast reads the new type.
    private void changeStream() {
        avPlayer.deattachCamera();
        avPlayer.setStreamType((avPlayer.getStreamType() == 1) ? 0 : 1);
        openVideo(devNode, chNo);
        if (viewHandler != null) {
            viewHandler.sendEmptyMessage(CHANGE_STREAM);
        }
    }

    // Detaches live video before opening playback; onResume later reattaches when connected and
    // avPlayer.devNode is null.
    private void replay() {
        avPlayer.deattachCamera();
        startActivity(new Intent(this, ReplayActivity.class));
    }

    // Opens the local gallery without detaching the live video.
    private void photo() {
        startActivity(new Intent(this, PhotoActivity.class));
    }

    private void video() {
        avPlayer.deattachCamera();
        startActivity(new Intent(this, VideoActivity.class));
    }

    // XOR toggles bit 0 of the mode, so each press flips it: mode 0 becomes 1, and 3 becomes 2.
    // The edited mode is sent with command 880.
    private void transformUpAndDownViewpoint() {
        if (devNode != null && modeReq != null) {
            modeReq.mode ^= 1 << 0;
            Log.d(TAG, getResources().getString(R.string.mengwa_camera_mirror_flip) + "mode: " + (int) modeReq.mode);
            // 880: set video mode request
            manager.setConfig(devNode, 880, CppStruct.toBuffer(modeReq));
        }
    }

    // Toggles bit 1 instead: mode 0 becomes 2, and 1 becomes 3. Both flips edit the same modeReq,
    // so their bits combine.
    private void transformLeftAndRightViewpoint() {
        if (devNode != null && modeReq != null) {
            modeReq.mode ^= (1 << 1);
            Log.d(TAG, getResources().getString(R.string.mengwa_camera_mirror_flip) + "mode: " + (int) modeReq.mode);
            // 880: set video mode request
            manager.setConfig(devNode, 880, CppStruct.toBuffer(modeReq));
        }
    }

    // Stores the current position as a preset after three checks in order: player prepared, device
    // ready, preset in 1 to 8. The success toast is posted as soon as the command is sent,
    // carrying the number in the bundle key preset.
    private void setPresetPoint(int preset) {
        if(!avPlayer.ismPrepareOK()){
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(VIDEO_NOT_READY);
            }
        }else {
            if(devNode.isReady()){
                // The popup only passes 1 to 8; this range check rejects other values with
                // INPUT_ERROR, e.g. 0 or 9.
                if (preset > 0 && preset < 9) {
                    // 33: set preset
                    manager.sendPTZCtrl(devNode, chNo, 33, (byte) preset, 0);
                    if (viewHandler != null) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("preset",preset);
                        message.setData(bundle);
                        message.what = SET_PRESET_SUCCESS;
                        viewHandler.sendMessage(message);
                    }
                } else {
                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(INPUT_ERROR);
                    }
                }
            }else {
                if(viewHandler != null){
                    viewHandler.sendEmptyMessage(SET_PRESET_FAILED);
                }
            }
        }
    }

    // Recalls a preset with command 35, using the same three checks as setPresetPoint and its own
    // message codes.
    private void gotoPresetPoint(int preset) {
        if(!avPlayer.ismPrepareOK()){
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(VIDEO_NOT_READY);
            }
        }else{
            if(devNode.isReady()){
                if (preset > 0 && preset < 9) {
                    // 35: go to preset
                    manager.sendPTZCtrl(devNode, chNo, 35, (byte) preset, 0);
                    if (viewHandler != null) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("preset",preset);
                        message.setData(bundle);
                        message.what = GET_PRESET_SUCCESS;
                        viewHandler.sendMessage(message);
                    }
                } else {
                   if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(INPUT_ERROR);
                    }
                }
            }else {
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(GET_PRESET_FAILED);
                }
            }
        }
    }

    // Sends command 33 with the value cast to a byte; values outside -128 to 127 wrap, e.g. 200 is
    // sent as -56.
    private void setZoom(int cotr) {
        manager.sendPTZCtrl(devNode, chNo, 33, (byte) cotr, 0);
    }

    // Reopens video only if the device has connected and the player is not attached, so it covers
    // coming back from replay or video without attaching twice.
    @Override
    protected void onResume() {
        super.onResume();
        if (connected) {
            if (avPlayer.devNode == null) {
                openVideo(devNode, chNo);
            }
        }
        playGlview.onResume();
        // Registers this activity for config replies again each time it comes to the front.
        manager.setConfigCB(this);
        // Re-applies the saved talk state that onPause turned off; the result is only logged.
        Log.d(TAG, avPlayer.toTalk(isToTalk) + " open microphone");
    }

    // Stops talk and closes video only if avPlayer was created, then removes this activity from
    // all three manager callbacks before the superclass tears down.
    @Override
    protected void onDestroy() {
        if (avPlayer != null) {
            avPlayer.onTalkStop();
            closeVideo();
        }
        manager.setMessageCB(null);
        manager.setConfigCB(null);
        manager.setWifiCallBack(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns talk off while hidden but keeps isToTalk, so onResume restores it.
        Log.d(TAG, avPlayer.toTalk(false) + " close microphone");
        playGlview.onPause();
    }

    // Detaches the player, then deletes the device from the manager by ID; the delete is skipped
    // when the node has no ID.
    private void closeVideo() {
        avPlayer.deattachCamera();
        if (manager != null && devNode != null && devNode.getDevID() != null) {
            manager.delDev(devNode.getDevID());
        }
    }

    // Handles only type 883: the body is parsed into a new video-mode object that replaces
    // modeReq. Other types are ignored.
    @Override
    public void onCfgMsg(String devID, int type, byte[] body) {
        switch (type) {
            // 883: get video mode response
            case 883:
                if (modeReq != null) {
                    modeReq = null;
                }
                modeReq = CppStruct.fromBuffer(body,CppStruct.SMsgAVIoctrlGetVideoModeResp.class);
                Log.e(TAG, "onCfgMsg: " );
                break;
            default:
                break;
        }
    }

    // On success marks the device connected and opens video; on failure it only logs, and
    // connected keeps its value.
    @Override
    public void onConnect(String devID, boolean succ) {
        if (succ) {
            // network success
            Log.d(TAG, "onConnect: " + getResources().getString(R.string.mengwa_camera_connect_success));
            connected = true;
            openVideo(devNode, chNo);
        } else {
            // network error
            Log.d(TAG, "onConnect: " + getResources().getString(R.string.mengwa_camera_connect_break));
        }
    }

    @Override
    public void onError(String devID, String from, int errCode) {
        // Only logs; the device ID, source and error code are not used.
        Log.d(TAG, "onConnect: " + getResources().getString(R.string.mengwa_camera_connect_error));
    }

    // Code 1 only sets videoEndFlag; any other code posts HANDLER_MESSAGE4, which shows a network
    // error toast and detaches the player. viewHandler is used here without a null check.
    @Override
    public void onError(int code) {
        if (code == 1) {
            videoEndFlag = true;
        } else {
            viewHandler.sendEmptyMessage(HANDLER_MESSAGE4);
        }
    }

    @Override
    public void onFetch(ArrayList<CppStruct.SAvEvent> eventList) {
        // Events from all batches collect in timeSlot, and an event already present by equals is
        // skipped.
        for (CppStruct.SAvEvent event : eventList) {
            if (!timeSlot.contains(event)) {
                timeSlot.add(event);
            }
        }
    }

    @Override
    public void onEnd() {
        // An empty timeSlot posts NO_REMOTE_RECORD and returns; otherwise message 1 is sent and
        // the number of events is logged.
        if (timeSlot.size() == 0) {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(NO_REMOTE_RECORD);
            }
            return;
        } else {
            viewHandler.sendEmptyMessage(1);
            Log.d(TAG, getResources().getString(R.string.mengwa_camera_time_num) + ": " + timeSlot.size());
        }
    }

    //WifiCallBack
    @Override
    public void wifiSearchCallBack(String deviceId, String Ip, String model, int type) {
        // Only logs each device found by the Wi-Fi search.
        Log.d(TAG, "deviceId: " + deviceId + ",IP: " + Ip + ",model: " + model + ",type: " + type);
    }

    // Inflates the settings view and creates the window once, then reuses them. It is shown only
    // when not already showing and only while the activity is neither finishing nor destroyed.
    private void showSettingPop() {
        if (settingPop == null) {
            settingPop = LayoutInflater.from(this).inflate(R.layout.pop_mengwa_camera_setting, null);
            if (settingClickListener == null) {
                settingClickListener = new PopupWindowListener();
            }
            settingPop.findViewById(R.id.textview_wifi_setting).setOnClickListener(settingClickListener);
            settingPop.findViewById(R.id.textview_warning_setting).setOnClickListener(settingClickListener);
            settingPop.findViewById(R.id.textview_record_setting).setOnClickListener(settingClickListener);
            settingPop.findViewById(R.id.textview_audio_setting).setOnClickListener(settingClickListener);
            settingPop.findViewById(R.id.textview_tfcard_setting).setOnClickListener(settingClickListener);
            settingPop.findViewById(R.id.textview_firmware_setting).setOnClickListener(settingClickListener);
        }
        if (settingPopupWindow == null) {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window takes the size of its
            // content in both directions.
            settingPopupWindow = new PopupWindow(settingPop, -2, -2);
            settingPopupWindow.setOutsideTouchable(false);
            settingPopupWindow.setTouchable(true);
            settingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            settingPopupWindow.setFocusable(true);
            settingPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!settingPopupWindow.isShowing()) {
            // Placed under the title bar's right view, 20dp to the left and 44dp down.
            int marginLeft = (int) (0 - dp2px(20));
            if (!MengwaCameraActivity.this.isFinishing() && !MengwaCameraActivity.this.isDestroyed()) {
                settingPopupWindow.showAsDropDown(titleBarView.getRightView(), marginLeft, (int) dp2px(44));
            }
        }
    }

    // All eight preset labels share one click listener (recall) and one long-click listener
    // (store). The window is built once with width from getWindowWith() and wrapped height, and
    // shown under the video view.
    private void showPresetPointPop() {
        if (presetPointPop == null) {
            presetPointPop = LayoutInflater.from(this).inflate(R.layout.pop_mengwa_camera_preset_point, null);
            if (presetPointPopClickListener == null) {
                presetPointPopClickListener = new PopupWindowListener();
            }
            if (presetPointPopLongClickListener == null) {
                presetPointPopLongClickListener = new PopupWindowLongClickListener();
            }
            presetPointPop.findViewById(R.id.textview_preset_point1).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point2).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point3).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point4).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point5).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point6).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point7).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point8).setOnClickListener(presetPointPopClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point1).setOnLongClickListener(presetPointPopLongClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point2).setOnLongClickListener(presetPointPopLongClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point3).setOnLongClickListener(presetPointPopLongClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point4).setOnLongClickListener(presetPointPopLongClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point5).setOnLongClickListener(presetPointPopLongClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point6).setOnLongClickListener(presetPointPopLongClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point7).setOnLongClickListener(presetPointPopLongClickListener);
            presetPointPop.findViewById(R.id.textview_preset_point8).setOnLongClickListener(presetPointPopLongClickListener);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(presetPointPop, getWindowWith(), -2);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!popupWindow.isShowing() && !MengwaCameraActivity.this.isFinishing() && !MengwaCameraActivity.this.isDestroyed()) {
            popupWindow.showAsDropDown(playGlview, 0, 0);
        }
    }

    // While either popup is showing, a touch that reaches the activity only dismisses it and is
    // consumed, so it does not reach the views below; the preset popup is checked first.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        } else if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
            settingPopupWindow.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void closeSettingPop() {
        if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
            settingPopupWindow.dismiss();
        }
    }

    // Key code 4 is KeyEvent.KEYCODE_BACK; action 0 is ACTION_DOWN and 1 is ACTION_UP. A press
    // first dismisses an open popup; otherwise the press is consumed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == 4 && event.getAction() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            } else if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
                settingPopupWindow.dismiss();
                return true;
            }
        }
        if (event.getKeyCode() == 4 && event.getAction() == 0) {  //屏蔽返回键
            return true;
        } else if (event.getKeyCode() == 4 && event.getAction() == 1) {
            avPlayer.onTalkStop();
            closeVideo();
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // Requests only RECORD_AUDIO, and only on API 23 or later when it is not yet granted, with
    // request code 0; init carries on without waiting for the answer.
    private void checkPermission() {
        List<String> permissionLists = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!permissionLists.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionLists.toArray(new String[permissionLists.size()]), 0);
        }
    }

    /**
     * 预置点和设置PopupWindow中的点击事件
     */
    class PopupWindowListener implements View.OnClickListener {

        /**
         * Preset labels recall presets 1 to 8; each settings entry closes the settings popup
         * before starting its screen. IDs not listed are ignored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_preset_point1:
                    gotoPresetPoint(1);
                    break;
                case R.id.textview_preset_point2:
                    gotoPresetPoint(2);
                    break;
                case R.id.textview_preset_point3:
                    gotoPresetPoint(3);
                    break;
                case R.id.textview_preset_point4:
                    gotoPresetPoint(4);
                    break;
                case R.id.textview_preset_point5:
                    gotoPresetPoint(5);
                    break;
                case R.id.textview_preset_point6:
                    gotoPresetPoint(6);
                    break;
                case R.id.textview_preset_point7:
                    gotoPresetPoint(7);
                    break;
                case R.id.textview_preset_point8:
                    gotoPresetPoint(8);
                    break;
                case R.id.textview_wifi_setting://wifi设置
                    closeSettingPop();
                    startActivity(new Intent(MengwaCameraActivity.this, WiFiSettingActivity.class));
                    break;
                case R.id.textview_warning_setting://报警设置
                    closeSettingPop();
                    startActivity(new Intent(MengwaCameraActivity.this, WarningSettingActivity.class));
                    break;
                case R.id.textview_record_setting://录像设置
                    closeSettingPop();
                    startActivity(new Intent(MengwaCameraActivity.this, RecordSettingActivity.class));
                    break;
                case R.id.textview_audio_setting://音频设置
                    closeSettingPop();
                    startActivity(new Intent(MengwaCameraActivity.this, AudioSettingActivity.class));
                    break;
                case R.id.textview_tfcard_setting://SD卡设置
                    closeSettingPop();
                    startActivity(new Intent(MengwaCameraActivity.this, TFCardSettingActivity.class));
                    break;
                case R.id.textview_firmware_setting://固件升级
                    closeSettingPop();
                    startActivity(new Intent(MengwaCameraActivity.this, FirmwareSettingActivity.class));
                    break;

            }
        }
    }

    /**
     * 长按时
     */
    class PopupWindowLongClickListener implements View.OnLongClickListener {

        /**
         * Long-pressing a preset label stores that preset. Returning true for every view consumes
         * the long press, so no click, and no recall, follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.textview_preset_point1:
                    setPresetPoint(1);
                    break;
                case R.id.textview_preset_point2:
                    setPresetPoint(2);
                    break;
                case R.id.textview_preset_point3:
                    setPresetPoint(3);
                    break;
                case R.id.textview_preset_point4:
                    setPresetPoint(4);
                    break;
                case R.id.textview_preset_point5:
                    setPresetPoint(5);
                    break;
                case R.id.textview_preset_point6:
                    setPresetPoint(6);
                    break;
                case R.id.textview_preset_point7:
                    setPresetPoint(7);
                    break;
                case R.id.textview_preset_point8:
                    setPresetPoint(8);
                    break;

            }
            return true;
        }
    }

    // Created with the no-argument constructor in initView, so it uses the Looper of the thread
    // that called init, and every toast and view change below runs on that thread.
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MESSAGE4:
                    // Any play error other than code 1 ends here: the toast is followed by
                    // detaching the player.
                    ToastUtils.showToast("remoteStartPlay: " + getResources().getString(R.string.mengwa_camera_network_error));
                    if(avPlayer != null){
                        avPlayer.deattachCamera();
                    }
                    break;
                case REFRESH_GALLERY:
                    break;
                case CHANGE_STREAM:
                    // Stream type 1 is shown as data-saving, any other type as high quality, read
                    // after changeStream has switched it.
                    ToastUtils.showToast(avPlayer.getStreamType() == 1 ? "省流量" : "高画质");
                    break;
                case VIDEO_NOT_READY:
                    ToastUtils.showToast("视频还没有准备好！");
                    break;
                case GET_PRESET_SUCCESS:
                    if(msg.getData() != null && msg.getData().containsKey("preset")) {
                        ToastUtils.showToast("调用预置点: " + msg.getData().getInt("preset") + "成功");
                    }
                    break;
                case INPUT_ERROR:
                    ToastUtils.showToast("输入错误");
                    break;
                case GET_PRESET_FAILED:
                    ToastUtils.showToast("预置点设置失败!");
                    break;
                case NOT_SUPPORT_CHAT:
                    ToastUtils.showToast("不支持对讲");
                    break;
                case OPEN_OR_CLOSE_MICROPHONE:
                    // Reads isToTalk after microphone() has flipped it, so the toast shows the new
                    // state.
                    ToastUtils.showToast("麦克风" + (!isToTalk ? "关" : "开"));
                    break;
                case NOT_SUPPORT_ORIENTATION:
                    ToastUtils.showToast("不支持云台");
                    break;
                case NO_REMOTE_RECORD:
                    ToastUtils.showToast(R.string.mengwa_camera_no_remote_recod);
                    break;
                case REQUEST_VIDEO_ERROR:
                    ToastUtils.showToast(R.string.mengwa_camera_request_video_error);
                    break;
                case REQUEST_VIDEO_FAILED:
                    ToastUtils.showToast(R.string.mengwa_camera_request_video_failed);
                    break;
                case SET_PRESET_SUCCESS:
                    if(msg.getData() != null && msg.getData().containsKey("preset")) {
                        ToastUtils.showToast("设置预置点: " + msg.getData().getInt("preset") + "成功");
                    }
                    break;
                case SET_PRESET_FAILED:
                    ToastUtils.showToast("预置点设置失败!");
                    break;
                case SNAP_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_snap_success));
                    break;
                case SNAP_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_camera_snap_failed));
                    break;
                case NOT_SUPPORT_AUDIO:
                    ToastUtils.showToast("不支持开启声音");
                    break;
                case OPEN_OR_CLOSE_SPEAKER:
                    // Reads isToPlaySound; for speaker(boolean) the message is posted before the
                    // flag is set, so the toast can show the earlier value.
                    ToastUtils.showToast("扬声器" + (!isToPlaySound ? "关" : "开"));
                    break;
                case START_RECORD:
                    ToastUtils.showToast("开始录像");
                    break;
                case STOP_RECORD:
                    ToastUtils.showToast("停止录像");
                    break;
                default:
                    break;
            }
        }
    }

}
