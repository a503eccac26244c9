/*
 * Keeps one peer-to-peer link per device UID over the IOTC, AV and RDT native APIs, and carries
 * its control messages, video, audio and talk-back audio. startClient looks up or creates the
 * client in a static map under a shared lock and counts its users. A new client starts a
 * maintenance thread that steps a state machine from connect through login to periodic heartbeats.
 * On any failure the machine moves to a stopping state that tears the session down and emits
 * GO_OFFLINE. Media threads read from the same session, and can feed a recording queue; initialize
 * must run once before any client is used.
 */
package com.smarthome.service.net;

import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.smarthome.service.avcodec.AudioPlayer;
import com.smarthome.service.avcodec.AudioRecorder;
import com.smarthome.service.avcodec.VideoDecoder;
import com.smarthome.service.avcodec.WebRTCEchoCanceler;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.GetPositionRsp;
import com.smarthome.service.net.msg.term.P2PHeartbeatReq;
import com.smarthome.service.net.msg.term.P2PMessage;
import com.smarthome.service.net.msg.term.P2PPhoneLoginReq;
import com.smarthome.service.net.msg.term.P2PPhoneLoginRsp;
import com.smarthome.service.net.msg.term.P2PRequestMessage;
import com.smarthome.service.net.msg.term.P2PResponseMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.net.util.AudioStatusProcessor;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.net.util.FrameInfo;
import com.smarthome.service.net.util.FrameInfoProcessor;
import com.smarthome.service.net.util.MessageCodec;
import com.smarthome.service.service.Service;
import com.smarthome.service.util.BlockingQueueUtils;
import com.smarthome.service.util.Frame;
import com.smarthome.service.util.Logger;
import com.smarthome.service.util.RecordVideoUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.st_LanSearchInfo2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Relies on ConnectionModule for the running and ready flags, sendRequest and emitConnectionEvent;
 * this class supplies the transport and the connection lifecycle on top of them.
 */
public class P2PClient extends ConnectionModule {
	
	/**
	 * In milliseconds here, but avClientStart takes it in seconds (10000 / 1000 = 10). It also
	 * serves as the heartbeat timeout below.
	 */
	public static final int	CONN_TIMEOUT = 10000;
	/**
	 * Heartbeats are sent at most once per interval, so with a 10000 ms timeout about five
	 * intervals can pass without a reply before the link is judged dead.
	 */
	public static final long HEARTBEAT_INTERVAL = 2000;
	public static final long HEARTBEAT_TIMEOUT = CONN_TIMEOUT;
	/**
	 * recvMessage allocates a fresh buffer of this size for every ioctl it waits on.
	 */
	public static final int	IOCTL_BUF_SIZE = 1024;
	/**
	 * Channel opened with avServStart3 by SpeakerThread for the outgoing talk-back audio.
	 */
	public static final int AUDIO_SPEAKER_CHANNEL = 5;

	// 连接维护线程的轮询间隔(毫秒)
	public static final int CONN_MAINTAIN_INTERVAL = 100;
	
	// 一个P2PClient实例会在用完之后延迟若干毫秒再停掉
	public static final int STOP_LATER_DELAY = 4000;
	
	// P2PClient的静态表,最多只有一个对应某一个UID
	private static ConcurrentHashMap<String, P2PClient> clientMap = new ConcurrentHashMap<String, P2PClient>();
	
	private final boolean FORCE_DUPLEXING_AUDIO = false; // 强制采用对讲模式，
														 // 即使终端不支持对讲时也尝试采用对讲模式
	// --------------------------------------------------------------------------- //
	//       I. 连接相关的私有变量 
	// --------------------------------------------------------------------------- //
	private int								sessionId				= -1;
	/**
	 * -1 means no AV client is open; disconnect uses this sentinel to skip the stop call, as it
	 * does with sessionId.
	 */
	private int								avIndex					= -1;
	
	private String							uid						= null;
	
	/**
	 * Time of the last heartbeat that got a reply; starting at 0 lets the first heartbeat go out
	 * at once.
	 */
	private long							lastHeartbeatTime		= 0;
	/**
	 * Sum of recvMessage timeout lengths since the last received ioctl; it is reset to 0 by any
	 * successful receive.
	 */
	private long							heartbeatFailTime		= 0;
	/**
	 * The first heartbeat is always sent as a probe; supportHeartbeat becomes true only if that
	 * probe gets a P2PTermGenRsp.
	 */
	private boolean							firstHeartbeat			= true;
	private boolean							supportHeartbeat		= false;
	
	/**
	 * Filled in by queryProperty after login and read by VideoThread when it creates its decoder.
	 */
	private boolean							inLan					= false;
	private String							ipAddr					= null;
	
	// 账户和绑定标志
	private String 							userName				= null;
	/**
	 * Sent in the login request as the bind flag; startClient may overwrite it along with
	 * userName.
	 */
	private byte							bindType				= 0;
	// --------------------------------------------------------------------------- //
	//       II. common属性
	// --------------------------------------------------------------------------- //
	/**
	 * 初始化IOTC和AV模块.本方法只需要在Service的start()方法中调用一次.
	 * 
	 * @return 是否成功
	 */
	public static boolean initialize() {
		// Brings up IOTC, then AV, then RDT. If a later step fails, the modules already started
		// are deinitialized in reverse order, so a false return leaves nothing initialized.
		int retCode;
		
		retCode = IOTCAPIs.IOTC_Initialize(0, "m1.iotcplatform.com", "m2.iotcplatform.com", "m4.iotcplatform.com",
                "m5.iotcplatform.com");
		Logger.log("IOTC_Initialize() ret = %d", retCode);
		if (retCode != IOTCAPIs.IOTC_ER_NoERROR) {
			Logger.log("IOTCAPIs_Device exit...!!");
			return false;
		}
		retCode = AVAPIs.avInitialize(20);
		Logger.log("avInitialize() ret = %d", retCode);
		if (retCode < 0) {
			IOTCAPIs.IOTC_DeInitialize();
			Logger.log("IOTCAPIs_Device exit...!!");
			return false;
		}
		// initialize rdt
		retCode = RDTAPIs.RDT_Initialize();
		Logger.log("RDT_Initialize() ret = %d", retCode);
		if (retCode < 0) {
			// Undo in the reverse order of startup: AV before IOTC.
			AVAPIs.avDeInitialize();
			IOTCAPIs.IOTC_DeInitialize();
			Logger.log("RDT_Initialize exit...!!");
			return false;
		}
		Logger.log("Client module initialize succeed");

		return true;
	}
	
	/**
	 * 释放IOTC和AV模块.本方法只需要在Service的stop()方法中调用一次.
	 */
	public static void deInitialize() {

		// Reverse of the order used in initialize.
		RDTAPIs.RDT_DeInitialize();
		AVAPIs.avDeInitialize();
		IOTCAPIs.IOTC_DeInitialize();
		Logger.log("Client module deInitialize");
	}
	
	/**
	 * Private, so startClient is the only creator; refCount starts at 1 for that first caller.
	 */
	private P2PClient(String uid, String userName, byte bindType) {
		this.uid = uid;
		this.userName = userName;
		this.bindType = bindType;
		Logger.log("create P2PClient, uid:%s, userName:%s, bindType:%d",
				   this.uid, this.userName, this.bindType);
	}

	/**
	 *  获取一个client对象去与指定终端保持连通
	 *  
	 *  @param uid      终端UID, 用于标识一个终端
	 *  @param userName 客户端用户名， 决定了有哪些终端可见
	 *  @param bindType 绑定类型
	 *  @param override 改选项为true时，P2PClient的userName和bindType将采用上面输入值；
	 *                  而为false时，则不变
	 *  @return 一个client对象
	 */
	public static P2PClient startClient(String uid, String userName, byte bindType, boolean override) {
		// Loops until it has a usable client. A client that is stopping or stopped cannot be
		// reused, so the caller sleeps CONN_MAINTAIN_INTERVAL (100 ms) and retries until stop()
		// has taken it out of the map, and then a fresh one is created.
		P2PClient client = null;
		while (client == null) {
			synchronized (clientMap) { // 加锁，防止重复创建
				client = clientMap.get(uid);
				if (null != client) {
					// The state is read under the maintenance lock, so the maintenance thread
					// cannot move it between this check and the changes below.
					ReentrantLock maintainLock = client.getMaintainLock();
					maintainLock.lock();
					MaintainStates curState = client.getMaintainState(); // 在锁内检测状态，而非在进入锁之前
					if (curState == MaintainStates.StopingState || // 正被停止或者已经停止，这时不能使用该client
							curState == MaintainStates.StopState) {
						maintainLock.unlock();
						Logger.log("try to startClient, but current state is %s, wait and try again", curState);
						// 当前client在停止，完成之前，不能获得client
						try {
							Thread.sleep(CONN_MAINTAIN_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						client = null; // 重新尝试获取
						continue;
					}
					if (override) { // override为true时，修改userName和bindType
						client.setUserName(userName);
						client.setBindType(bindType);
						// Forcing DisLoginState makes the next maintenance pass log in again with
						// the new userName and bindType. Because the thread only applies a result
						// when the state is unchanged, the result of any pass already in progress
						// is discarded.
						if (curState == MaintainStates.DisLoginState || // 已经登录或者相关状态下且userName，bindType值发生变化, 则重新登录
								curState == MaintainStates.LoginState) {
							client.setMaintainState(MaintainStates.DisLoginState);
						}
					}
					maintainLock.unlock();
					// Incremented inside the clientMap lock, the same lock stopNow and stopLater
					// hold when they decrement.
					client.refCount++;
					Logger.log("use existing P2PClient, refCount:%d", client.refCount);
					return client;
				}
				
				// Put into the map before start, so any caller arriving after the lock is released
				// finds this instance rather than creating a second one.
				client = new P2PClient(uid, userName, bindType);
				clientMap.put(uid, client);
				client.start();
			}	
		}
		
		return client;
	}
	
	@Override
	public void start() {
		// The base start runs before the maintenance thread, whose loop only keeps going while
		// isRunning() holds or the state is StopingState.
		super.start();

		maintainThread = new MaintainThread();
		maintainThread.start();
	}
	
	// 实际停止一个client对象
	@Override 
	protected void stop() {
		// Held under clientMap; remove returns non-null only once, so the teardown below runs at
		// most once per client. The flags are cleared first so that media and read loops checking
		// isRunning() exit, then the AV client and session are closed, and finally stopMediaThread
		// joins the media threads.
		synchronized (clientMap) {
			if (null != clientMap.remove(uid)) { // 保证此处只被调用一次
				setRunning(false);
				setReady(false);
				disconnect();
				super.stop();
				stopMediaThread();
				Logger.log("Stop P2PClient, uid=%s", getUid());
			}
		}
	}
	
	// 强制停止一个client对象
	private void forceStop() {
		
		// 加锁，确保只停一次
		ReentrantLock maintainLock = getMaintainLock();
		// Marking StopState under the lock lets only the first caller continue. The maintenance
		// thread then sees a state changed behind its back and drops its own result instead of
		// overwriting StopState.
		maintainLock.lock();
		MaintainStates state = getMaintainState();
		if (state == MaintainStates.StopingState || 
			state == MaintainStates.StopState) { // 正处于停止过程中,
			maintainLock.unlock();					
			return;
		}
		// 此刻状态必是正常状态，下面不会重复stop()
		setMaintainState(MaintainStates.StopState);
		maintainLock.unlock();

		stop();
	}
	
	/**
	 * 终止一个client对象
	 */
	public void stopNow() {
		synchronized (clientMap) {
			// Decremented under clientMap. Only the caller that brings the count to exactly 0
			// stops the client; further calls drive it negative and only log.
			refCount--;
			Logger.log("try to stop P2PClient, refCount:%d", refCount);
			if (refCount == 0) {
				
				Logger.log("uid(%s) will be stoped now", getUid());
				forceStop();
			} else if (refCount < 0) { // 防止refCount为负
				Logger.log("uid(%s) has already been stopped", getUid());
			}
		}
	}
	
	/**
	 * 立即停止并产生GO_OFFLINE事件
	 */
	public void stopWithEvent() {
		// Emits GO_OFFLINE even when other users still hold the client and it keeps running.
		stopNow();
		emitConnectionEvent(ConnectionEventProcessor.ConnectionEvent.GO_OFFLINE);
	}
	
	/**
	 * 延迟STOP_LATER_DELAY毫秒后再停止该对象
	 */
	public void stopLater() {
		synchronized (clientMap) {
			refCount--;
			Logger.log("try to stop P2PClient, refCount:%d", refCount);
			if (refCount == 0) {
				
				Logger.log("uid(%s) will be stoped after %d ms", getUid(), STOP_LATER_DELAY);

				// A one-shot Timer. After 4000 ms it checks refCount again under clientMap, so a
				// startClient in the meantime (which increments it) cancels the stop. timer.cancel
				// ends the timer's thread after this single task.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() { // 使用定时任务以实现延时功能
						
						@Override
						public void run() {
							timer.cancel();
							synchronized (clientMap) {
								if (refCount == 0) {

									forceStop();
								} else {
									Logger.log("uid(%s) refCount=%d, stop task is cancelled", getUid(), refCount);
								}
							}			
						
					 	} 
					}, STOP_LATER_DELAY); 
			} else if (refCount < 0) {
				Logger.log("uid(%s) has already been stopped", getUid());
			}
		}
	}
	
	/**
	 * 返回对端UID
	 * 
	 * @return UID
	 */
	public String getUid() {
		
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public byte getBindType() {
		return bindType;
	}
	
	public void setBindType(byte bindType) {
		this.bindType = bindType;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * 搜索在局域网中的设备。
	 * 
	 * @return 如果正确搜索到的设备则返回相应设备的UID，否则返回null
	 */
	public static String searchDeviceInLan() {

		// Waits up to 1000 ms and uses only the first device found; an empty or null result gives
		// null.
		st_LanSearchInfo2[] arrSearch = IOTCAPIs.IOTC_Lan_Search2(new int[1], 1000);

		return (arrSearch != null && arrSearch.length >= 1) ? new String(arrSearch[0].UID)
				: null;
	}

	@Override
	public synchronized boolean sendMessage(MPlanetMessage msg) {
		if (!isReady()) {
			Logger.log("not ready, cancel sending message %s", msg);
			return false;
		}
		
		if (!(msg instanceof P2PMessage)) {
			Logger.log("%s shouldn't send to me", msg.getClass().getName());
			return false;
		}
		
		P2PMessage p2pMsg = (P2PMessage) msg;
		long msgId = MessageCodec.getP2PMessageId(p2pMsg.getClass());
		// MessageCodec returns 0xFFFFFFFFL when it has no id registered for the class.
		if (msgId == 0xFFFFFFFFL) {
			Logger.log("Can't find msgid of %s", p2pMsg.getClass().getName());
			return false;
		}
		byte[] msgData = MessageCodec.encodeP2PMessage(p2pMsg);
		if (msgData == null) {
			Logger.log("Encode %s fail", p2pMsg.getClass().getName());
			return false;
		}
		
		// Messages with these two ids are logged only at verbose level; all others at normal
		// level.
		if (msgId == 0x1021 || msgId == 0x1050) {
			Logger.verbose("send msg: %s", p2pMsg.toString());
		} else {
			Logger.log("send msg: %s", p2pMsg.toString());
		}

		// The cast keeps the bit pattern, so ids above 0x7FFFFFFF arrive at the API as negative
		// ints.
		int ret = AVAPIs.avSendIOCtrl(avIndex, (int)msgId, msgData, msgData.length);
		if (ret < 0) {
			Logger.log("Send %s failed, retCode=%d\n", p2pMsg.getClass().getName(), ret);
			return false;
		}
		return true;
	}
	
	@Override
	public MPlanetMessage recvMessage(long timeoutInMs) {
		int[] msgId = new int[1];
		byte[] msgData = new byte[IOCTL_BUF_SIZE];
		
		// 等待一个ioctl消息
		int ret = AVAPIs.avRecvIOCtrl(avIndex, msgId, msgData, msgData.length, (int) timeoutInMs);
		MPlanetMessage msg = null;
		
		if (ret < 0) {
			if (ret == AVAPIs.AV_ER_TIMEOUT) {
				if (supportHeartbeat == true) {
					heartbeatFailTime += timeoutInMs;
					if (heartbeatFailTime >= HEARTBEAT_TIMEOUT && isRunning()) {
						Logger.error("p2p heartbeat timeout");
						switchToStopingState(); // 连接进入正在停止状态
					}
				}
			} else {
				Logger.error("Receive ioctl message, msgId:%x, ret:%d, content:%s",
						     msgId[0], ret, ((ret < 0) ? "null" : "xx"));
				// 对于其他错误的情形，停止连接维护线程
				if (isRunning())
					switchToStopingState(); // 连接进入正在停止状态
			}
		} else {
			heartbeatFailTime = 0;
			// Masks the signed id back to unsigned, e.g. -1 becomes 0xFFFFFFFF, to match the ids
			// used by MessageCodec.
			long targetMsgId = ((long)msgId[0]) & 0xFFFFFFFFL;
			Logger.verbose("Recv ioctl: %s", getBinDesc(targetMsgId, msgData, 0, ret));

			// Only the ret bytes actually received are decoded; the rest of the buffer is ignored.
			msg = MessageCodec.decodeP2PMessage(targetMsgId, msgData, 0, ret);
		}

		return msg;
	}
	
	@Override
	protected void logRecvMessage(MPlanetMessage msg) {
		if (!(msg instanceof P2PResponseMessage)) { // 非回复消息，使用基类的log方式
			super.logRecvMessage(msg);
		} else if (msg instanceof GetPositionRsp) {
				Logger.verbose("recv %s(rspSeqNum:%d)", msg.toString(), msg.getSeqNum());
		} else if (msg instanceof P2PTermGenRsp) { // 心跳消息和getPos消息使用verbose打印
			P2PTermGenRsp genRsp = (P2PTermGenRsp) msg;
			if (genRsp.getRspId() == 0x1021) {
				Logger.verbose("recv %s(rspSeqNum:%d)", msg.toString(), msg.getSeqNum());
			} else {
				Logger.log("recv %s(rspSeqNum:%d)", msg.toString(), msg.getSeqNum());
			}
		} else {
			Logger.log("recv %s(rspSeqNum:%d)", msg.toString(), msg.getSeqNum());
		}
	}
	
	/**
	 * Changes the state without taking the maintenance lock. The run loop keeps going while the
	 * state is StopingState, so its next pass runs StopingState.process, which calls stop().
	 * avSendIOCtrlExit signals the AV layer to end ioctl calls pending on this avIndex.
	 */
	private void switchToStopingState() {
		setMaintainState(MaintainStates.StopingState);
		setRunning(false);
		AVAPIs.avSendIOCtrlExit(avIndex);
	}
	
	/**
	 * Builds a hex dump for logging, e.g. bytes {1, -1} give "[1,ff,]" because %x on a negative
	 * byte adds 256.
	 */
	private String getBinDesc(long msgId, byte[] msgData, int dataOffset, int dataLength) {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("msgId=%#08x ", msgId));
		sb.append("[");
		for (int i = dataOffset; i < dataLength; i++) {
			sb.append(String.format("%x,", msgData[i]));
		}
		sb.append("]");

		return sb.toString();
	}
	
	/**
	 * 通过UID连接对端，并启动AV客户端
	 * 
	 * @return 连接是否成功。
	 */
	private boolean connect() {

		// Two steps: open the IOTC session by UID, then start the AV client on it with a 10 s
		// timeout. If either step fails, disconnect releases whatever was already opened, so a
		// false return leaves sessionId and avIndex at -1.
		boolean connected = false;
		Logger.log("Client start, UID:%s", uid);
		int sid = IOTCAPIs.IOTC_Connect_ByUID(uid);
		if (sid < 0) {
			Logger.log("Connect by uid, uid:%s, retCode=%d", uid, sid);
			disconnect();
		} else {
			sessionId = sid;
			Logger.log("Connect by uid, uid:%s, sessionId:%d", uid, sessionId);
			
			int[] srvType = new int[1];
			// The AV client index returned here is what every ioctl and media call in this class
			// uses.
			int ret = AVAPIs.avClientStart(sessionId, "admin", "<device-password>", CONN_TIMEOUT / 1000, srvType, 0);
			if (ret < 0) {
				Logger.log("Start avClient fail, retCode:%d\n", ret);
				disconnect();
			} else {
				avIndex = ret;
				Logger.log("Start avClient, avIndex:%d\n", avIndex);
				connected = true;
			}
		}
		
		return connected;
	}
	
	private void disconnect() {
		// Safe to call repeatedly thanks to the -1 sentinels; the AV client is stopped before its
		// session is closed, the reverse of connect.
		if(avIndex != -1)
		{
			AVAPIs.avClientStop(avIndex);
			Logger.log("avClientStop OK\n");
			avIndex = -1;
		}

		if(sessionId != -1)
		{
			IOTCAPIs.IOTC_Session_Close(sessionId);
			Logger.log("IOTC_Session_Close OK\n");
			sessionId = -1;
		}
	}
	
	private void queryProperty() {
		// 查询连接属性
		setIpAddr(null);
		setInLan(false);
		St_SInfo sInfo = new St_SInfo();
		if( IOTCAPIs.IOTC_ER_NoERROR == IOTCAPIs.IOTC_Session_Check(sessionId, sInfo) ) {
			// Only a session mode value of 2 is treated as LAN.
			setInLan((sInfo.Mode == 2));
			int index = 0;
			while (index < sInfo.RemoteIP.length) {
				if (sInfo.RemoteIP[index] == 0) break;
				index++;
			}
			setIpAddr(new String(sInfo.RemoteIP, 0, index));
			Logger.log("p2p mode:%d, inLan:%s, ip:%s", sInfo.Mode, isInLan(), getIpAddr());
		}
	}

	public void setInLan(boolean inLan) {
		this.inLan = inLan;
	}

	public boolean isInLan() {
		return inLan;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getIpAddr() {
		return ipAddr;
	}
	
	/**
	 * Sends the login request through sendRequest and maps the outcome to an event. No reply gives
	 * LOGIN_NO_RSP; a non-zero result, or a reply of another type (which makes the cast throw),
	 * gives LOGIN_REJECT.
	 */
	private ConnectionEventProcessor.ConnectionEvent login() {
		
		try {
			P2PPhoneLoginReq msgPhoneLoginReq = new P2PPhoneLoginReq();
			msgPhoneLoginReq.setUserName(userName);
			msgPhoneLoginReq.setBindFlag(bindType);
			P2PPhoneLoginRsp msgPhoneLoginRsp = (P2PPhoneLoginRsp) sendRequest(msgPhoneLoginReq);
			if (msgPhoneLoginRsp == null) {
				Logger.log("Wait %s fail", P2PPhoneLoginRsp.class);
				// 发送登录请求后没有正确响应，应当停止当前连接维护线程
				return ConnectionEventProcessor.ConnectionEvent.LOGIN_NO_RSP;
			}
			
			if (msgPhoneLoginRsp.getResult() != 0) {
				Logger.log("LoginState result:%d", msgPhoneLoginRsp.getResult());
				// 发送登录请求后收到被拒绝的响应，应当停止当前连接维护线程
				return ConnectionEventProcessor.ConnectionEvent.LOGIN_REJECT;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
			return ConnectionEventProcessor.ConnectionEvent.LOGIN_REJECT;
		} 
		
		return ConnectionEventProcessor.ConnectionEvent.LOGIN_SUCCEED;
	}
	
	/**
	 * Only the first call sends unconditionally, as a probe. If the probe's reply is not a
	 * P2PTermGenRsp, supportHeartbeat stays false and no heartbeat is sent again. Otherwise a
	 * request goes out whenever HEARTBEAT_INTERVAL has passed, and false is returned once
	 * HEARTBEAT_TIMEOUT passes since the last answered one.
	 */
	private boolean heartbeat() {
		boolean connectState = true;
		if (firstHeartbeat || supportHeartbeat) {
			boolean tmpFirstHeartbeat = firstHeartbeat;
			firstHeartbeat = false;
			if (System.currentTimeMillis() >= lastHeartbeatTime + HEARTBEAT_INTERVAL) {
				MPlanetMessage msgRsp = sendRequest(new P2PHeartbeatReq());
				if (msgRsp != null && msgRsp instanceof P2PTermGenRsp) {
					if (tmpFirstHeartbeat) {
						supportHeartbeat = true;
						Logger.log("term(%s) support heartbeat", getUid());
					}
					lastHeartbeatTime = System.currentTimeMillis();
				} else {
					if (System.currentTimeMillis() >= lastHeartbeatTime + HEARTBEAT_TIMEOUT) {
						connectState = false;
					}
				}
			}
		}
		
		return connectState;
	}
	
	/**
	 * 向对端发送回复消息，同时设置回复消息的seqNum为请求消息的seqNum
	 * 
	 * @param msgReq 请求消息
	 * @param msgRsp 回复消息
	 * @return 返回是否发送成功
	 */
	public boolean sendResponse(P2PRequestMessage msgReq, P2PResponseMessage msgRsp) {
		// The reply carries the request's sequence number so the peer can pair the two.
		msgRsp.setRspSequenceNum(msgReq.getSequenceNum());
		return sendMessage(msgRsp);
	}
	
	// ------------------------------------------------------------------------------------ //
	// 多媒体部分
	// ------------------------------------------------------------------------------------ //
	// VideoThread和AudioThread的启动和结束是绑定在一起的，对外提供一者的操作接口就可以了
	
	// 线程要访问的共用数据
	private Object playSync				= new Object();
	private boolean isPlaying			= false;
	private VideoThread videoThread  	= null;
	private AudioThread audioThread		= null;
	/**
	 * Half-duplex switch: true lets AudioThread play received sound while SpeakerThread idles, and
	 * false makes SpeakerThread capture and send while received audio is dropped.
	 */
	private boolean isListening			= true;
	private SpeakerThread speakerThread = null;
	/**
	 * Handed to both AudioPlayer and AudioRecorder; stopMediaThread releases it only after both
	 * threads have been joined.
	 */
	private WebRTCEchoCanceler webrtcEchoCanceler	= null; // 解决回声问题
	
	// --------------------------------------------------------------------------- //
	//       0. 连接维护（引用计数方式)
	// --------------------------------------------------------------------------- //
	private int refCount = 1; // 该client(及其对应updateService)被使用计数
	
	// --------------------------------------------------------------------------- //
	//       I. 连接维护(状态机方式)
	// --------------------------------------------------------------------------- //
	// 连接维护线程
	private MaintainThread maintainThread = new MaintainThread();
	
	// 连接状态
	enum MaintainStates implements MaintainState { 
		// 未启动，无连接
		DisStartState(ConnectionState.DIS_START) {
			@Override
			public MaintainResult process(P2PClient p2pClient) {
				
				// Not ready before connecting, so sendMessage refuses to send while no avIndex
				// exists.
				p2pClient.setReady(false);
				if (p2pClient.connect()) {
						Logger.log("Connect succeed, uid:%s, sessionId:%d, avIndex:%d",
								   p2pClient.uid, p2pClient.sessionId, p2pClient.avIndex);
					return new MaintainResult(DisLoginState);
				} else {
					// A failed connect is reported with the same event as a login that got no
					// reply.
					return new MaintainResult(StopingState, ConnectionEventProcessor.ConnectionEvent.LOGIN_NO_RSP);
				}
			}
		},
		
		// 未登录，有连接
		DisLoginState(ConnectionState.DIS_LOGIN) {
			@Override
			public MaintainResult process(P2PClient p2pClient) {
				
				// Must be ready before login, because login sends its request through sendMessage,
				// which refuses when not ready.
				p2pClient.setReady(true); // 连接成功，Ready为true
				ConnectionEventProcessor.ConnectionEvent event = p2pClient.login();
				if (event == ConnectionEventProcessor.ConnectionEvent.LOGIN_SUCCEED) {
					Logger.log("LoginState succeed, uid:%s, sessionId:%d, avIndex:%d",
							   p2pClient.uid, p2pClient.sessionId, p2pClient.avIndex);
					p2pClient.queryProperty();
					return new MaintainResult(LoginState, ConnectionEventProcessor.ConnectionEvent.LOGIN_SUCCEED);
				} else {
					return new MaintainResult(StopingState, event); // 发送登录请求后没有正确响应，应当停止当前连接维护线程
				}
			}
		},
		
		// 已登录，有连接
		LoginState(ConnectionState.LOGIN) {
			@Override
			public MaintainResult process(P2PClient p2pClient) {
				
				p2pClient.heartbeat(); // 心跳，必须在该状态进行，以免连接和登录之间时间间隔太长导致部分终端超时
				return new MaintainResult(this); // emit no event 
			}
		},
		
		// 停止过程
		StopingState(ConnectionState.DIS_START) {
			@Override
			public MaintainResult process(P2PClient p2pClient) {
				
				// stop() clears running, so once StopState is set the run loop condition fails and
				// the thread exits.
				p2pClient.stop(); 
				return new MaintainResult(StopState, ConnectionEventProcessor.ConnectionEvent.GO_OFFLINE); // 发送GO_OFFLINE事件
			}
		},
		
		// 已停止
		StopState(ConnectionState.DIS_START) {
			@Override
			public MaintainResult process(P2PClient p2pClient) {
				
				p2pClient.setReady(false);
				return new MaintainResult(this); // emit no event
			}
		};

		
		/**
		 * Each constant keeps the ConnectionState reported through getConnState; three of them map
		 * to DIS_START.
		 */
		MaintainStates(ConnectionState state) {
			setConnState(state);
		}

		public ConnectionState getConnState() {
			return connState;
		}
		
		public void setConnState(ConnectionState connState) {
			this.connState = connState;
		}

		private ConnectionState connState = null;
	}
	
	/**
	 * Implemented by each MaintainStates constant.
	 */
	interface MaintainState {
		MaintainResult process(P2PClient p2pClient);
	}
	
	/**
	 * A null event means the maintenance thread emits nothing for that step.
	 */
	static class MaintainResult {
		
		public MaintainResult(MaintainStates state, ConnectionEventProcessor.ConnectionEvent event) {
			setState(state);
			setEvent(event);
		}
		
		public MaintainResult(MaintainStates state) {
			setState(state);
			setEvent(null);
		}
		
		public void setState(MaintainStates state) {
			this.state = state;
		}

		public MaintainStates getState() {
			return state;
		}

		public void setEvent(ConnectionEventProcessor.ConnectionEvent event) {
			this.event = event;
		}

		public ConnectionEventProcessor.ConnectionEvent getEvent() {
			return event;
		}

		private ConnectionEventProcessor.ConnectionEvent event = null;
		private MaintainStates state = null;
	}
	
	// 连接维护线程（状态机）
	class MaintainThread extends Thread {
	
		/**
		 * Every maintenance thread begins unconnected, so the first pass calls connect.
		 */
		public MaintainThread() {
			maintainState = MaintainStates.DisStartState;
		}
		
		/**
		 * Logs only on a real change. It does not lock by itself: startClient and forceStop hold
		 * the maintenance lock when calling it, switchToStopingState does not.
		 */
		public void setMaintainState(MaintainStates state) {
			if (state != getMaintainState()) {
				Logger.log("P2PClient enter %s", state);
			}
			maintainState = state;
		}
		
		public MaintainStates getMaintainState() {
			return maintainState;
		}
		
		public ReentrantLock getMaintainLock() {
			return maintainLock;
		}
		
		@Override
		public void run() {
			
			// Keeps looping in StopingState even after running has been cleared, so that state's
			// process still runs once and performs the stop.
			while (isRunning() || getMaintainState() == MaintainStates.StopingState) {
				
				MaintainStates oldState = getMaintainState();
				// process runs outside the lock because connect and login can block for seconds.
				MaintainResult result = oldState.process(P2PClient.this);
				maintainLock.lock(); // 保证对maintainState的操作是原子的(包括设置maintainState，发送连接状态事件）
				MaintainStates currState = getMaintainState();
				// Acts as a compare-and-set: if another thread changed the state during process,
				// that change wins and this result and event are dropped.
				if (oldState == currState) { // 检测期间，maintainState没有被人工修改, 则设置此时的state变量值
					                         // 否则忽略state变量值
					setMaintainState(result.getState());
					maintainLock.unlock();
					if (result.getEvent() != null) {
						// Emitted after unlocking, so listeners never run while the maintenance
						// lock is held.
						emitConnectionEvent(result.getEvent());
					}
				} else {
					maintainLock.unlock();
				}
				
				try {
					// In LoginState this makes heartbeat() check every 100 ms, but it only sends
					// once per 2000 ms.
					Thread.sleep(CONN_MAINTAIN_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		private MaintainStates maintainState = null;
		private ReentrantLock maintainLock = new ReentrantLock(); // 保护maintainState的状态切换
	}
	
	/**
	 * 获取p2p连接状态
	 * 
	 * @return 返回连接状态
	 */
	@Override
	public ConnectionState getConnState() {
		// Reads the current state without the maintenance lock.
		return maintainThread.getMaintainState().getConnState();
	}
	
	/**
	 * 等待p2p连接，直到成功或者超过等待时间
	 * 
	 * @param waitTime 等待时间(毫秒)
	 * @return true 连接成功
	 */
	@Override
	public boolean waitToLogin(int waitTime) {
		// Polls every 100 ms until login, a stop, or the time limit. With waitTime 3000 the check
		// at waitSum 3000 still passes, so it gives up at 3100 ms; the result is true only in
		// LoginState.
		int waitSum = 0, onceWaitTime = 100;
		MaintainStates maintainState;
		while (true) {
			maintainState = maintainThread.getMaintainState();
			if (waitSum > waitTime ||
				maintainState == MaintainStates.LoginState ||
				maintainState == MaintainStates.StopingState ||
				maintainState == MaintainStates.StopState) {
				break;
			}
			try {
				Thread.sleep(onceWaitTime);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			waitSum += onceWaitTime;
		}
		
		// 如果登录状态，返回true；否则返回false
		return maintainThread.getMaintainState() == MaintainStates.LoginState;
	}
	
	public void setMaintainState(MaintainStates state) {
		maintainThread.setMaintainState(state);
	}

	public MaintainStates getMaintainState() {
		return maintainThread.getMaintainState();
	}
	
	public ReentrantLock getMaintainLock() {
		return maintainThread.getMaintainLock();
	}
	
	 /**
     * 这个类用来从IOTC/RDT链接中读取到RDT数据
     */
    public class RDTClient {
        /**
         *
         * @param iotcChannelId
         *            IOTC通道ID
         */
        public RDTClient(int iotcChannelId) {
            // The RDT channel is created on this client's current sessionId, so open only works
            // while the client is connected.
            this.iotcChannelId = iotcChannelId;
        }

        /**
         * 打开RDT连接，成功后可以通过getInputStream()获取InputStream对象读入数据
         *
         * @return 是否成功
         */
        public boolean open() {
            Logger.log("begin to create RDT, iotcChannelId:%d", iotcChannelId);
            // On failure no streams are created and both getters keep returning null.
            int ret = RDTAPIs.RDT_Create(sessionId, 10000, iotcChannelId);
            boolean succ = false;
            if (ret < 0) {
                Logger.log("fail to create RDT, ret:%d", ret);
            } else {
                rdtId = ret;
                Logger.log("succeed to create RDT, rdtId:%d", rdtId);
                input = new RDTInputStream();
                output = new RDTOutputStream();

                succ = true;
            }
            return succ;
        }

        /**
         * 关闭RDT连接
         */
        public void close() {
            // Skipped when open never succeeded, since rdtId is then still -1.
            if (rdtId >= 0) {
                RDTAPIs.RDT_Destroy(rdtId);
            }
        }

        /**
         * 获取读数据的InputStream对象，只有在调用open()成功之后才能使用
         */
        public InputStream getInputStream() {
            return input;
        }

        /**
         * 获取写数据的OutputStream对象，只有在调用open()成功之后才能使用
         */
        public OutputStream getOutputStream() {
            return output;
        }

        /**
         * 单字节读
         */
        public class RDTInputStream extends InputStream {
            /**
             * Each refill reads up to BUF_SIZE bytes in one RDT_Read call.
             */
            public static final int BUF_SIZE = 1024; // 读缓存大小
            private byte[] buf = new byte[BUF_SIZE]; // 读缓存，每次读入buf.length个字节
            private int index = 0; // buf的索引
            private int size = 0; // 缓存内数据的大小

            @Override
            public int read() throws IOException {

                // Serves bytes from the buffer and refills it when empty. Timeouts are retried
                // without limit; a remote end leaves the buffer empty, as does a stopped client,
                // and both make read return -1 as end of stream. Any other error raises
                // IOException.
                int data = readBuf();

                if (data == -1) {
                    while (isRunning()) {
                        int ret = RDTAPIs.RDT_Read(rdtId, buf, buf.length, 10000);
                        if (ret > 0) {
                            // Reset only on a successful read, so readBuf then serves bytes 0 to
                            // ret - 1.
                            index = 0;
                            size = ret;

                            break;
                        } else {
                            if (ret == -10007) { // 超时

                                continue; // 超时直接接着读
                            } else if (ret == -10006 || ret == -10009) { // 对端RDT已销毁或数据已结束

                                Logger.log("remote rdt(id:%d) destroyed", rdtId);

                                break;
                            } else {
                                String errorMsg = String.format(Locale.getDefault(), "RDT_Read fail, ret:%d", ret);
                                Logger.error(errorMsg);

                                throw new IOException(errorMsg);
                            }
                        }
                    }

                    data = readBuf();
                }

                return data;
            }

            /**
             * Returns -1 when the buffer is empty and otherwise the next byte as 0 to 255, e.g.
             * byte -1 becomes 255, as InputStream.read requires.
             */
            private int readBuf() {
                int data = -1;
                if (index < size) {
                    data = buf[index++];
                    if (data < 0) {

                        data += 256;
                    }
                }

                return data;
            }
        }

        /**
         * Every write throws IOException, so the stream can be obtained but not used for sending.
         */
        public class RDTOutputStream extends OutputStream {
            // TODO: 是否需要支持上传码流
            @Override
            public void write(int oneByte) throws IOException {
                throw new IOException("upload is unsupported");
            }
        }

        private int iotcChannelId = -1; // IOTC通道ID
        private int rdtId = -1; // RDT ID
        private RDTInputStream input = null; // 输入流
        private RDTOutputStream output = null; // 输出流
    }
    
    /**
     * 创建一个RDT客户端
     */
    public RDTClient createRDTClient(int iotcChannelId) {
        // The RDTClient is bound to this client's session; open must still be called before its
        // streams exist.
        return new RDTClient(iotcChannelId);
    }

    
	public boolean startMediaThread(
			SurfaceHolder holder, 
			int frameRate, 
			boolean isHighResolution, 
			boolean withAudio, 
			boolean withSpeaker, 
			FrameInfoProcessor frameInfoProcessor,
		    AudioStatusProcessor audioStatusProcessor) {
		// A call while already playing returns true without starting anything. withAudio takes
		// precedence for the initial mode; with neither flag the previous mode is kept. The video
		// thread always starts, the others only on request. An IllegalArgumentException from a
		// constructor tears down what was started and returns false.
		boolean succ = true;
		try {
			synchronized (playSync) {
				if (isPlaying) {
					Logger.error("I has already been called");
					return succ;
				}
				isPlaying = true;

				// 根据听/讲需求设置初始模式
				if (withAudio) { // 当前场景强制在听状态
					isListening = true;
				} else if(withSpeaker) { // 当前场景强制在讲状态
					isListening = false;
				}

			}
			
			// 开启视频和语音线程
			videoThread = new VideoThread(holder, isHighResolution, frameInfoProcessor);
			videoThread.start();
			if (withAudio) { // 如果有听的需求，则创建AudioThread
				audioThread = new AudioThread(frameRate, audioStatusProcessor);
				audioThread.start();
			}
			if (withSpeaker) {
				speakerThread = new SpeakerThread(frameRate);
				speakerThread.start();
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			stopMediaThread();
			return false;
		}

		return true;
	}
	
	/**
	 * 更新视频显示界面
	 */
	public void updateSurfaceHolder(SurfaceHolder surfaceHolder) {
		
		synchronized (playSync) {
			if (!isPlaying) {
				Logger.error("Not playing");
			} else {
				// Only valid while playing, since videoThread is set only then.
				videoThread.setSurfaceHolder(surfaceHolder);
			}
		}
	}
	
	public void stopMediaThread() {
		synchronized (playSync) {
			if (!isPlaying) {
				Logger.log("Media thread has already been stoped");
				return;
			}
			// The flag is cleared under the lock, but the joins happen outside it so the media
			// loops, which poll isPlaying, can see the change and finish. Audio threads are joined
			// before the echo canceler they share is released.
			isPlaying = false;
		}
		// 在外面等待内部线程结束
		if (videoThread != null) {
			try {
				videoThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			videoThread = null;
		}
		if (audioThread != null) {
			try {
				audioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			audioThread = null;
		}
		if (speakerThread != null) {
			try {
				speakerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			speakerThread = null;	
		}
		if (webrtcEchoCanceler != null) {
			
			webrtcEchoCanceler.nativeRelease();
			webrtcEchoCanceler = null;
		}
	}
	
	public boolean isMediaThreadAlive() {
		// Tracks whether the thread reference is set, not whether the thread is still running.
		return videoThread != null;
	}
	
	public void listen() {
		isListening = true;
	}
	
	public void speak() {
		isListening = false;
	}
	
	public class SpeakerThread extends Thread {
		/**
		 * Size of each captured chunk sent in one avSendAudioData call.
		 */
		static final int AUDIO_BUF_SIZE = 640;
		private AudioRecorder audioRecorder = null;
		
		public SpeakerThread(int frameRate) {
			audioRecorder = new AudioRecorder(frameRate);
			audioRecorder.setCanceler(webrtcEchoCanceler);
		}
		
		public void run() {
			Logger.log("[%s] Start\n", Thread.currentThread().getName());
			
			int[] resend = {-1};
			byte[] frameInfo = {0,0,0,0,0};
			byte[] audioBuf = new byte[AUDIO_BUF_SIZE];
			
			boolean startRet = audioRecorder.start();
			if (!startRet) {
				Logger.error("Open audio recorder fail");
				Logger.log("[%s] Exit\n", Thread.currentThread().getName());
				return;
			}
			
			// Starts an AV server on the talk-back channel of the same session; this local avIndex
			// hides the client's field for the rest of the method.
			int avIndex = AVAPIs.avServStart3(sessionId, "", "", 0, 0, AUDIO_SPEAKER_CHANNEL, resend);
			if (avIndex < 0) {
				Logger.log("avServStart failed[%d]\n", avIndex);
				audioRecorder.stop();
				return;
			} 
			
			while (isRunning() && isPlaying) {
				// Polls every 100 ms while in listening mode instead of capturing.
				if (isListening) { // 收听模式，则不采集音频
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				    continue;
				}
				
				audioRecorder.read(audioBuf, 0, audioBuf.length); // 读采集到的音频数据
				// Boosts the captured samples with a factor of 2 before sending.
				audioRecorder.amplify(audioBuf, 0, audioBuf.length, 2);
				int ret = AVAPIs.avSendAudioData(avIndex, audioBuf, AUDIO_BUF_SIZE, frameInfo, frameInfo.length);
				
				// A closed, timed-out or invalid session ends the thread; other send errors are
				// only logged and capture continues.
				if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					Logger.log("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
					Logger.log("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
					Logger.log("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if(ret < 0) {
					Logger.log("Send avFrame error:%d", ret);
				}
			}
			// Stops the talk-back channel before the recorder, the reverse of startup.
			AVAPIs.avServStop(avIndex);
			audioRecorder.stop();
			Logger.log("[%s] Exit\n", Thread.currentThread().getName());
		}
	}
	
	public class AudioThread extends Thread {
		/**
		 * One receive buffer large enough for any single audio frame the loop accepts.
		 */
		public static final int AUDIO_BUF_SIZE		= 1024 * 1024;
		
		/**
		 * The detector looks at one sample every VOICE_DETECT_STEP samples, i.e. every 40th byte.
		 */
		public static final int VOICE_DETECT_STEP 	= 20;		// 噪声检测采样跨度
		public static final int VOICE_THRESH      	= 15000;	// 噪声检测阈值
		
		private AudioPlayer audioPlayer 			= null;
		private AudioStatusProcessor audioStatusProcessor = null;
		private boolean isLastSpeaking				= false;	// 语音检测状态		
		
		public AudioThread(int frameRate, AudioStatusProcessor audioStatusProcessor) {
			audioPlayer = new AudioPlayer(frameRate);
			RecordVideoUtil.setAudioSampleRate(frameRate); // recordings encode the sound at the rate it is played
			audioPlayer.setCanceler(webrtcEchoCanceler);
			this.audioStatusProcessor = audioStatusProcessor;
		}

		public void run() {
			Logger.log("[%s] Start\n", Thread.currentThread().getName());
		
			byte[] frameInfo = new byte[FrameInfo.SIZE];
			byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
		
			audioPlayer.start();
			while (isRunning() && isPlaying) {
				int[] frameNumber = new int[1];
			
				// Receives on the client's own AV channel, unlike SpeakerThread's separate
				// talk-back channel.
				int ret = AVAPIs.avRecvAudioData(avIndex, audioBuffer, AUDIO_BUF_SIZE, frameInfo, frameInfo.length, frameNumber);
				// No data yet: sleep 10 ms and poll again. Lost, incomplete and unknown-error
				// frames are skipped, and only session loss ends the loop.
				if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				} else if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					Logger.log("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
					Logger.log("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
					Logger.log("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME ) {
					Logger.verbose("[%s] Audio frame losed\n", Thread.currentThread().getName());
					continue;
				} else if(ret == AVAPIs.AV_ER_INCOMPLETE_FRAME ) {
					Logger.verbose("[%s] Incomplete audio frame number[%d]\n",
							       Thread.currentThread().getName(), frameNumber[0]);
					continue;
				} else if(ret < 0) {
					Logger.log("Read avFrame error:%d", ret);
					
					// 系统错误，继续
					continue;
				}
		        
			    // In speaking mode received audio is still read, which keeps the receive queue
			    // drained, but it is neither played nor recorded.
			    if (isListening) { // 收听模式，则播放音频
			    	// Queued for recording before playback, with the same byte count as is played.
			    	P2PClient.this.saveAudio(audioBuffer, ret);
			        audioPlayer.playOnce(audioBuffer, 0, ret);
			        
			        if (audioStatusProcessor != null) { // 当有语音检测需求的情况下，
			        									// 对音频开启语音检测来统计是否正在说话
			        	detectVoice(audioBuffer, ret);
			        }
			    }
			}
			AVAPIs.avClientCleanAudioBuf(avIndex);
			audioPlayer.stop();
			Logger.log("[%s] Exit\n", Thread.currentThread().getName());
	    } 
		
		/**
		 * Averages a level over sampled byte pairs and notifies only when speaking changes.
		 * Example: with 640 bytes, i runs 0, 40, ..., 600, giving 16 samples; a pair 60 and 0
		 * gives 60 << 8 = 15360, above the 15000 threshold.
		 */
		private void detectVoice(byte[] buf, int length) {
			int soundSum = 0;
			int soundCount = 0;
			for (int i = 0; i < length - 1; i += (VOICE_DETECT_STEP * 2)) {
				soundSum += Math.abs( 
							(buf[i] + buf[i+1]) << 8
						 );
				soundCount++;
			}
			
			int soundLevel = soundSum / soundCount;
			boolean isSpeaking = false;
			if (soundLevel > VOICE_THRESH) {
				isSpeaking = true;
			} else {
				isSpeaking = false;
			}
			if (isSpeaking != isLastSpeaking) {
				audioStatusProcessor.notifyAudioStatus(isSpeaking);
				isLastSpeaking = isSpeaking;
			}
		}
	}
	
	public class VideoThread extends Thread implements SurfaceHolder.Callback {
		static final int VIDEO_BUF_SIZE		= 1024 * 1024;
		
		private Object surfaceSync 			= new Object();
		private boolean surfaceValid 		= false;
		private SurfaceHolder holder 		= null;
		private VideoDecoder videoDecoder 	= null;
		private FrameInfoProcessor frameInfoProcessor = null;
		
		/**
		 * The decoder takes the LAN flag as it is when the thread is built, which is after login
		 * has queried it.
		 */
		public VideoThread(SurfaceHolder holder, boolean isHighResolution, FrameInfoProcessor processor) {
			videoDecoder = new VideoDecoder(null, isInLan(), isHighResolution);
			frameInfoProcessor = processor;
			setSurfaceHolder(holder);
		}
		
		/**
		 * Detaches the old holder's callback and marks the surface invalid first. An
		 * already-created surface produces no surfaceCreated callback, so it is bound here
		 * directly; a null holder just unbinds the decoder.
		 */
		public void setSurfaceHolder(SurfaceHolder holder) {
			Logger.log("set SurfaceHolder:%s", holder);
			synchronized (surfaceSync) {
				if (this.holder != null) this.holder.removeCallback(this);
				
				surfaceValid = false;
				this.holder = holder;
				
				if (this.holder == null) { // 解绑surface
					videoDecoder.bindSurface(null);
				} else {
					Surface surface = holder.getSurface();
					if (surface != null && surface.isValid()) {
						videoDecoder.bindSurface(surface);
						surfaceValid = true;
						Logger.log("surface already created");
					}
					holder.addCallback(this);
				}
			}
		}

		@Override
		public void run() {
			Logger.log("[%s] Start\n", Thread.currentThread().getName());
			
			byte[] frameBuffer = new byte[VIDEO_BUF_SIZE];
			int[] actualSize = new int[1],
				  expectedSize = new int[1];
			byte[] frameInfo = new byte[FrameInfo.SIZE];
			int[] actualInfoSize = new int[1];
			int[] frameNumber = new int[1];
			
			// Carries over from the previous frame when a frame's info cannot be decoded.
			boolean needRenderFrame = true;
			
			while (isRunning() && isPlaying) {
				int ret = AVAPIs.avRecvFrameData2(
							avIndex,
							frameBuffer, VIDEO_BUF_SIZE,
							actualSize, expectedSize,
							frameInfo, FrameInfo.SIZE,
							actualInfoSize,
							frameNumber);
				
				// 1. exceptions
				if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Logger.log(e.getMessage());
						break;
					}
					continue;
				} else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
					Logger.verbose("[%s] Lost video frame number[%d]\n",
							Thread.currentThread().getName(), frameNumber[0]);
					continue;
				} else if(ret == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
					Logger.verbose("[%s] Incomplete video frame number[%d]\n",
							Thread.currentThread().getName(), frameNumber[0]);
					continue;
				} else if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					Logger.log("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
					Logger.log("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
					Logger.log("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
					break; // server断开同样退出循环,stop()内会再次调用
				} else if(ret < 0) {
					Logger.log("Recv video data error:%d", ret);
					
					// 系统错误，退出循环
					break;
				}
				
				// 2. 解码视频帧
				FrameInfo frame = MessageCodec.decodeFrameInfo(frameInfo, 0, actualInfoSize[0]);
				if (frame != null) {
					// Overdue frames are still passed to the decoder, with rendering turned off.
					if (!frame.isOverdue()) { // 无需处理过时帧
						needRenderFrame = true;
					} else {
						needRenderFrame = false;
					}
				} else {
					Logger.error("frameInfo is null");
				}
				
				// While no valid surface is bound, frames are dropped, and they are also not
				// recorded or passed to frameInfoProcessor.
				synchronized (surfaceSync) {
					
					if (surfaceValid) {
						P2PClient.this.saveVideo(frameBuffer, ret);
						videoDecoder.decode(frameBuffer, 0, ret, needRenderFrame);
						if (frame != null && frameInfoProcessor != null) {
							// 对接收的每帧数据，获取其帧参数进行处理
							frameInfoProcessor.process(frame);
						}
					}
				}
			}
			// Removes the callback under the same lock as setSurfaceHolder, so a holder swap
			// cannot add one back unseen.
			synchronized (surfaceSync) {
				if (holder != null) holder.removeCallback(this);
			}
			videoDecoder.close();
			AVAPIs.avClientCleanVideoBuf(avIndex);
			Logger.log("[%s] Exit\n", Thread.currentThread().getName());
		}
		
		// 以下3个方法是SurfaceHolder.Callback的回调函数
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Surface callbacks share surfaceSync with the decode loop, so a surface is never
			// rebound in the middle of a decode.
			synchronized (surfaceSync) {
				videoDecoder.bindSurface((Surface) holder.getSurface());
				surfaceValid = true;
				Logger.log("surface created");
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			synchronized (surfaceSync) {
				videoDecoder.bindSurface((Surface) holder.getSurface());
				surfaceValid = true;
				Logger.log("surface changed");
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized (surfaceSync) {
				videoDecoder.bindSurface(null);
				surfaceValid = false;
				Logger.log("surface destroyed");
			}
		}
	}
	
	// --------------------------------------------------------------
	// rec 录像
	// --------------------------------------------------------------
	// needRecordVideo表示是否需要录像，recordingVideo表示是否正在录像
	private boolean needRecordVideo = false;
	private boolean recordingVideo = false;
	private int count = 0;
	
	// 供外部在需要开始录像的地方调用
	public void startRecordVideo() {
		needRecordVideo = true;
	}
	
	// 供外部在需要停止录像的地方
	public void stopRecordVideo() {
		needRecordVideo = false;
	}
	
	public boolean isRecordingVideo() {
		return recordingVideo;
	}
	
	// 根据公共宏needRecordVideo和recordingVideo判断是否需要录像
	private void saveVideo(byte[] frameBuffer, int ret) {
		
		// Recording starts only on a frame for which getPpsSpsFromH264 returns a non-negative
		// value, so each file begins at such a frame. mkdirs creates every missing directory of the
		// path. If the file cannot be created, the recording request is cleared.
		if (needRecordVideo && !recordingVideo && RecordVideoUtil.getPpsSpsFromH264(frameBuffer, ret) >= 0) { // 需要开始录像
			// Directory is external storage, then "homecam", the client's userName, the selected
			// terminal's user name and "snap_videos". The file is named with the pattern
			// yyyyMMdd-HHmmss plus ".mov".
			String mName = Environment.getExternalStorageDirectory() + "/homecam/" + userName
					+ "/" + Service.getInstance().getTermManager().getSelectedTerminal().getUserName() + "/snap_videos";
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
			String date = formatter.format(System.currentTimeMillis());
			String movName = mName + "/" + date +".mov";
			
			File file = new File(mName);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			// The code treats a return value of 0 as a successful file creation.
			if (RecordVideoUtil.drvRecCreateFile(movName.getBytes(), movName.getBytes().length) == 0) {
				recordingVideo = true;
				BlockingQueueUtils.getInstance().setVideoName(movName);
			} else {
				needRecordVideo = false;
			}
		}
		
		// Clearing the request only stops further queueing; the next start creates a new file.
		if (recordingVideo) {
			if (!needRecordVideo) { // 需要停止录像
				recordingVideo = false;
			} else { // 准备写入数据
				// The upload queue is started on the first frame written, and frames are queued
				// only while it reports uploading.
				if (!BlockingQueueUtils.getInstance().isUploading())
					BlockingQueueUtils.getInstance().start();
				if (BlockingQueueUtils.getInstance().isUploading()) {
					// true marks a video frame; the timestamp is in microseconds from
					// System.nanoTime() / 1000.
					BlockingQueueUtils.getInstance().getQueue().add(new Frame(true, frameBuffer, ret, System.nanoTime()/1000));
				}
			}	
		}
	}
	
	private void saveAudio(byte[] audioBuffer, int ret) {
		// Audio never starts a recording or the uploader. It is queued only after saveVideo has
		// opened a file, so audio received before the first qualifying video frame is not
		// recorded.
		if (recordingVideo) {
			if (needRecordVideo) {
				if (BlockingQueueUtils.getInstance().isUploading())
					BlockingQueueUtils.getInstance().getQueue().add(new Frame(false, audioBuffer, ret, System.nanoTime()/1000));
			} else { // 需要停止录像
				recordingVideo = false;
			}	
		}
	}

}
