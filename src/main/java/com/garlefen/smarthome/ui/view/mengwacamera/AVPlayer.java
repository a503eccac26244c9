/*
 * Connects one device stream, either live (attachCamera) or recorded replay (attachReplay), to a
 * player port from AVPlaySDK and to the GLView renderer. Both attach paths first call
 * deattachCamera, create a port, register a render callback, open the stream or replay, and then
 * mark the player ready. NetDevManager then calls back onHeadFrame to set up the decoders and
 * onFrameData to push each frame into the port. mVideoPort, mPrepareOK and mJumpFrame are shared
 * between those callbacks and deattachCamera, which coordinate through this object's monitor.
 * Snapshots, recording, sound and two-way talk all need a valid, prepared port and a device node.
 */
package com.garlefen.smarthome.ui.view.mengwacamera;

import android.content.Context;
import android.util.Log;

import com.vs98.PlaySDK.AVPlaySDK;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

/**
 * 播放管理模块
 */
public final class AVPlayer implements  NetDevManager.CBOnAVData, NetDevManager.CBOnTalk {
    /**
     * A port value of 0 means "no player". isValidPort and deattachCamera both compare against it.
     */
    public static final long INVALID_PORT = 0;

    private static final String TAG = "AVPlayer";

    /**
     * Must be non-null before any attach or detach call, since both dereference glView.renderer.
     */
    public GLView glView; //渲染显示窗口
    public NetDevManager.DevNode devNode; //挂接的设备结点（对于录像播放不用设置，attachReplay 调用时会设置）
    public int channelNo; //播放通道号

    private NetDevManager mDevMgr; //设备管理模块
    private AVPlaySDK mIPlaySDK; //播放sdk
    /**
     * Set after a failed live video push. While it is true, non-key video frames are dropped until
     * a key frame goes through.
     */
    private boolean mJumpFrame; //是否等待 I 帧
    private boolean mPrepareOK; //是否完成初始化化
    private long mVideoPort = INVALID_PORT;
    /**
     * Passed to openAVStream. It stays at 1 unless the three-argument constructor or setStreamType
     * changes it.
     */
    private int streamType = 1; //实际的流类型
    private boolean isReplay;  //是否是回放
    /**
     * Non-null only while a replay is running. deattachCamera passes it to replayStop and then
     * clears it.
     */
    private Object mPlayHandle; //回放句柄
    private Context context;


    /**
     * 0 means "not recording". videoRecord sets it to the start time and stopRecord resets it.
     */
    long mStartRecTime = 0; //开始录像时间
    String videoPath; //视频路径

    //普通的构造方法
    public AVPlayer(GLView glView, Context context) {
        this.glView = glView;
        this.context = context;


        mDevMgr = NetDevManager.getInstance(); //设备管理模块
        mIPlaySDK = AVPlaySDK.getInstance(); //播放sdk
    }

    //带流类型的构造方法
    public AVPlayer(GLView glView, Context context, int streamType) {
        this.glView = glView;
        this.context = context;
        this.streamType = streamType;

        mDevMgr = NetDevManager.getInstance(); //设备管理模块
        mIPlaySDK = AVPlaySDK.getInstance(); //播放sdk
    }

    public long getmVideoPort() {
        return mVideoPort;
    }

    public NetDevManager.DevNode getDevNode() {
        return devNode;
    }

    public boolean ismJumpFrame() {
        return mJumpFrame;
    }

    public boolean ismPrepareOK() {
        return mPrepareOK;
    }

    public int getStreamType() {
        return streamType;
    }

    public GLView getGlView() {
        return glView;
    }

    public boolean isReplay() {
        return isReplay;
    }


    public Context getContext() {
        return context;
    }

    public void setmVideoPort(long mVideoPort) {
        this.mVideoPort = mVideoPort;
    }

    public void setDevNode(NetDevManager.DevNode devNode) {
        this.devNode = devNode;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setmJumpFrame(boolean mJumpFrame) {
        this.mJumpFrame = mJumpFrame;
    }

    public void setmPrepareOK(boolean mPrepareOK) {
        this.mPrepareOK = mPrepareOK;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setGlView(GLView glView) {
        this.glView = glView;
    }

    public void setmPlayHandle(Object mPlayHandle) {
        this.mPlayHandle = mPlayHandle;
    }

    public void setReplay(boolean replay) {
        isReplay = replay;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取通道号
     */
    public int getChannelNo() {
        return channelNo;
    }

    /**
     * 获取播放端口
     */
    public long getVideoPort() {
        return mVideoPort;
    }

    /**
     * 获取设备ID
     */
    public String getDevID() {
        // Returns "" when there is no node or the ID is empty. isOk treats "" as "no device".
        String devID = "";
        if (devNode != null && !devNode.getDevID().isEmpty()) {
            devID = devNode.getDevID();
        } else {
            Log.e(TAG, "getDevID: devNode 为空对象或者设备ID为空字符串");
        }
        return devID;
    }

    /**
     * 获取回放接口
     */
    public Object getmPlayHandle() {
        return mPlayHandle;
    }

    /**
     * 端口是否有效
     */
    public boolean isValidPort() {
        return mVideoPort != INVALID_PORT;
    }

    /**
     * 检测是否可解码
     */
    public boolean canDecode() {
        return isValidPort() && mPrepareOK; //完成初始化且端口有效时:可解码
    }

    /**
     * 挂接设备（可用于单通道和多通道）
     *
     * @param devNode 待挂接的设备
     * @param chNo    设备的通道号（单通道传 0）
     * @param cb      挂接时对播放状态的回调通知接口
     * @return true -- 成功, false -- 失败
     */
    public boolean attachCamera(NetDevManager.DevNode devNode, int chNo, NetDevManager.CBPlayState cb) {
        // The detach runs while isReplay still holds the previous mode, so it stops the right kind
        // of session (live stream or replay) before this one starts.
        deattachCamera(); //先取消挂接

        isReplay = false; //非回放模式

        boolean fnRet = false;

        // The do/while(false) lets each failed check break out to the single return of fnRet.
        do {
            // 检查设备是否有效
            if (devNode == null) {
                Log.e(TAG, "attachCamera: devNode 为空对象");
                break;
            }
            if (!devNode.isReady()) {
                Log.e(TAG, "attachCamera: 设备不在线，或者不是有效的设备！");
                break;
            }

            //分配播放通道
            mVideoPort = mIPlaySDK.PlayerCreate();
            mIPlaySDK.PlayerSetPlayMode(getVideoPort(), 0); // 视频直播模式

            mIPlaySDK.PlayerPlayJ(mVideoPort, new AVPlaySDK.CBOnBitmap() {
                @Override
                public void onData(int width, int height) {
                    // Only the frame size is passed to the renderer here; no pixel buffer is
                    // handed over.
                    glView.renderer.setRGBBuff(null, width, height);
                }
            }); //回调显示渲染

            //打开视频（注意streamType）
            Log.i(TAG, "attachCamera: 码流类型： " + streamType);
            // Passing this registers the player as the data sink, so header and frame data arrive
            // at onHeadFrame and onFrameData.
            if (!mDevMgr.openAVStream(devNode, chNo, streamType, this, cb))
                break;

            //更新 Camera 设备和通道
            this.devNode = devNode;
            this.channelNo = chNo;
            mJumpFrame = false; //不处于跳帧状态
            setPrepareOK(true); //已经可以解码

            //设置视频端口
            glView.renderer.avHandle = mVideoPort; //用于绘制 YUV 事，判断数据是否具备绘制条件
            fnRet = true;
        } while (false);
        return fnRet;
    }

    /**
     * @param time   地址节点
     * @param t      时间
     * @param cbPlay 回调信息
     * @return true -- 成功, false -- 失败
     */
    public boolean attachReplay(DevItem time, CppStruct.STimeDay t, NetDevManager.CBPlayState cbPlay) {
        // time is the device item, looked up to get a node; t is the moment to replay. isReplay is
        // set before the null checks, so even an early return makes the next deattachCamera take
        // the replay branch.
        boolean fnRet = false;

        deattachCamera(); //先停止当前的回放

        //准备设备
        isReplay = true;   //指出是录像回放
        if (time == null) {
            Log.d(TAG, "设备节点信息为空");
            return fnRet;
        }
        NetDevManager.DevNode node = mDevMgr.getNode(time);
        if (node == null) {
            Log.d(TAG, time.getDevID() + "设备节点查询失败");
            return fnRet;
        }
        // A login failure is only logged, and the replay is still attempted.
        if (node.isLoginFail()) {
            Log.d(TAG, node.getDevID() + "登录失败！");
        }

        //分配播放通道
        mVideoPort = mIPlaySDK.PlayerCreate();
        mIPlaySDK.PlayerSetPlayMode(getVideoPort(), 1); //视频回放模式

        mIPlaySDK.PlayerPlayJ(mVideoPort, new AVPlaySDK.CBOnBitmap() {
            @Override
            public void onData(int width, int height) {
                glView.renderer.setRGBBuff(null, width, height);
            }
        });//回调显示渲染

        //开始回放
        mPlayHandle = mDevMgr.replayStart(node, 0, t, this, cbPlay);
        do {
            if (mPlayHandle == null) {
                break;

            }
            //刷新 devNode
            this.devNode = node;
            mJumpFrame = false; //不等待I帧
            setPrepareOK(true); //等待回调数据中可解码

            //更新绘图数据参考对象
            glView.renderer.avHandle = mVideoPort;

            fnRet = true;
        } while (false);

        return fnRet;
    }

    /**
     * 解除挂接设备
     */
    public void deattachCamera() {
        glView.renderer.avHandle = INVALID_PORT; //停止绘图，避免绘图过程中资源释放

        // In replay mode devNode is dropped unconditionally. In live mode the stream is closed
        // only when a node is attached, using the stored channelNo.
        if (isReplay) { //回放
            devNode = null;

            if (mPlayHandle != null) {
                mDevMgr.replayStop(mPlayHandle); //停止录像回放
                mPlayHandle = null;
            }
        } else { //视频
            if (devNode != null) {
                mDevMgr.closeAVStream(devNode, channelNo); //停止视频
                devNode = null;
            }
        }

        // Uses the same monitor as onFrameData, so the port is not destroyed in the middle of a
        // push. onFrameData's wait(500) releases this lock, and once mPrepareOK is false its loop
        // ends on the next canDecode check.
        synchronized (this) {
            mPrepareOK = false;
            mJumpFrame = false; //非等待 I 帧状态

            if (mVideoPort != INVALID_PORT) {
                mIPlaySDK.PlayerStopJ(mVideoPort); //停止播放
                mIPlaySDK.PlayerDestroyJ(mVideoPort); //销毁播放
                mVideoPort = INVALID_PORT;
            }
        }

        glView.renderer.clear(); //清理显示
    }

    /**
     * 是否处于等待 I 帧状态
     */
    public boolean isJumpFrame() {
        return mJumpFrame;
    }

    /**
     * 设置是否等待 I 帧
     */
    public void setJumpFrame(boolean jumpFrame) {
        mJumpFrame = jumpFrame;
    }

    /**
     * 解码准备是否完成
     */
    public void setPrepareOK(boolean prepareOK) {
        mPrepareOK = prepareOK;
    }

    /**
     * 处理 onHeadFrame 数据
     */
    @Override
    public void onHeadFrame(int vType, int audType, int sampleRate, int channelNum, int audioFormat) {

        // A type of 0 means that kind of stream is absent, so its decoder is not initialised.
        // Headers that arrive with no port are ignored.
        do {
            if (!isValidPort())
                break;

            //启动视频
            if (vType != 0)
                mIPlaySDK.PlayerVideoInit(getVideoPort(), vType, 0);

            //启动音频
            if (audType != 0)
                mIPlaySDK.PlayerAudioInit(getVideoPort(), audType, sampleRate, audioFormat, channelNum);
        } while (false);
    }

    /**
     * 处理 onFrameData 数据
     */
    @Override
    public synchronized void onFrameData(byte[] frameBuf, int fSize, int mType, int kType, long pts) {
        // mType 0 is video and 1 is audio; any other type is ignored. A kType of 1 marks a key
        // frame and is sent with flag 2, while other video frames are sent with flag 3. Example in
        // live mode: a push fails and sets jump-frame, the next frame with kType 0 is dropped,
        // then a frame with kType 1 is pushed and on success clears jump-frame.
        if (!canDecode())
            return;

        do {
            // 视频解码
            if (mType == 0) {
                if (isJumpFrame() && kType != 1) //若处于等到 I 帧状态，等到关键帧之后才进行渲染显示
                    break;

                int dRet;
                // canDecode is checked again on every pass, so a deattachCamera that runs during
                // the wait ends the retries.
                for (; canDecode(); ) { //阻塞式数据推送
                    dRet = mIPlaySDK.PlayerInputData(getVideoPort(), frameBuf, fSize, pts, kType == 1 ? 2 : 3);
                    if (dRet == 0) { //输入成功
                        setJumpFrame(false);
                        break;
                    }

                    // In live mode any failed push sets jump-frame, so later non-key frames are
                    // dropped until the next key frame. In replay mode a result of -1 is retried
                    // every 500 ms while the port stays open, which blocks the callback thread; the
                    // lock is let go meanwhile, so deattachCamera is not held up.
                    if (!isReplay || dRet != -1) { //视频模式不等待，录像模式仅在返回 -1 时等待
                        setJumpFrame(true);
                        break;
                    }

                    try {
                        wait(500);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            } else if (mType == 1) { //音频直接进行解码渲染
                // The audio push result is not checked and never sets jump-frame.
                mIPlaySDK.PlayerInputData(getVideoPort(), frameBuf, fSize, pts, 1);
            }
        } while (false);
    }

    /**
     * 拍照
     */
    public boolean takePicture(final String imgPath) {
        // isOk checks the path, then the device ID, then decodability, and logs the first one that
        // fails. Any non-zero SDK result counts as a failed capture.
        if (!isOk(imgPath))
            return false;
        if (mIPlaySDK.PlayerCaptureIamge(getVideoPort(), imgPath) != 0) {
            Log.e(TAG, "截图失败!");
            return false;
        } else {
            Log.i(TAG, "takePicture: 截图成功");
            return true;
        }
    }

    private boolean isOk(String path) {
        if (path == null || path.isEmpty()) {
            Log.e(TAG, "存储路径为空！");
        } else if (getDevID().equals("")) {
            Log.e(TAG, "getDevID: devNode 为空对象或者设备ID为空字符串");
        } else if (!canDecode()) {

            Log.e(TAG, "未能解码");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 录像
     */
    public boolean videoRecord(final String filePre) {
        if (!isOk(filePre))
            return false;
        // Each call toggles: the first starts recording and returns true, the next stops it and
        // returns false even when the stop succeeds. Because isOk runs first, stopping through
        // this method requires the player to still be decodable; calling stopRecord directly skips
        // those checks.
        if (mStartRecTime == 0) { //未开始录像
            if (mIPlaySDK.PlayerStartRecord(getVideoPort(), filePre) < 0) {
                Log.e(TAG, "录像失败错误");
                return false;
            }
            Log.i(TAG, "videoRecord: 开始录像");
            mStartRecTime = System.currentTimeMillis(); //开始时间
            return true;
        } else if (mStartRecTime > 0) { //已开始录像，停止并保存
            stopRecord();
        }
        return false;
    }

    public void stopRecord() {
        // If the stop fails, mStartRecTime stays non-zero, so the next videoRecord call tries to
        // stop again.
        if (mIPlaySDK.PlayerStopRecord(getVideoPort()) == 0) {
            Log.i(TAG, "stopRecord: 停止录像");
            mStartRecTime = 0;
        } else {
            Log.e(TAG, "stopRecord: 停止录像失败");
        }
    }

    public boolean playSound(boolean mPlaySound) {
        if (devNode == null)
            return false;
        // On a channel without audio, asking for mute reports success and asking for sound reports
        // failure.
        if (!devNode.isSuppAudio(channelNo)) {
            if (mPlaySound)
                return false;
            else
                return true;
        }
        // Sound is switched by setting the volume to 100 or 0.
        if (mIPlaySDK.PlayerSetVolume(getVideoPort(), mPlaySound ? 100 : 0) != 0) {
            return false;
        }
        return true;
    }

    public boolean toTalk(boolean isTalk) {
        if (devNode == null)
            return false;

        //开启对讲
        if (isTalk) {
            if (!devNode.isSuppChat(channelNo)) {
                Log.e(TAG, "toTalk:  不支持对讲");
                return false;
            }
            Log.i(TAG, "toTalk: 开始对讲");
            return mDevMgr.startTalk(devNode, channelNo, this);
        } else {
            Log.i(TAG, "toTalk：停止对讲");
            mDevMgr.stopTalk(devNode, channelNo);
            return true;
        }
    }

    @Override
    public void onTalkStart(boolean success) {
        if (!success) {
            Log.e(TAG, "onTalkStart: 对讲开启失败");
            return;
        }
        // Each captured audio chunk is sent to the device for the current device ID and channel.
        // Once devNode is cleared, getDevID yields "" and logs an error on every chunk.
        mIPlaySDK.AudioCaptureStartJ(983042, new AVPlaySDK.CBOnAudioCapture() {
            @Override
            public void onData(byte[] data, int count) {
                mDevMgr.sendTalkData(getDevID(), channelNo, data);
            }
        });
    }

    @Override
    public void onTalkStop() {
        mIPlaySDK.AudioCaptureStopJ();
    }
}
