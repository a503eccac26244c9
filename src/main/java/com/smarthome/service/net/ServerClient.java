/*
 * Keeps a client logged in to a server over UDP and also offers one-shot TCP and HTTP exchanges
 * with the same server. The constructor takes endpoints from app meta-data, falling back to
 * built-in values. start() launches MaintainThread, which every CONN_MAINTAIN_INTERVAL ms runs the
 * current MaintainStates entry: DisLoginState logs in through doLogin, and LoginState sends
 * heartbeats. Failures move the state to DisStartState or OfflineState and emit connection events.
 * login, logout and a server kick notice change the state from other threads, and the loop applies
 * its own result only when no such change happened in the meantime. The session id won at login is
 * stamped on messages sent through sendMessage and sendTcpMessage, and on track reports sent over
 * HTTP.
 */
package com.smarthome.service.net;

import android.text.TextUtils;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HeartBeatReq;
import com.smarthome.service.net.msg.server.HttpMessage;
import com.smarthome.service.net.msg.server.KickNotifyReq;
import com.smarthome.service.net.msg.server.KickNotifyRsp;
import com.smarthome.service.net.msg.server.PhoneLoginReq;
import com.smarthome.service.net.msg.server.PhoneLoginRsp;
import com.smarthome.service.net.msg.server.PhoneRegistReq;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.net.msg.server.ServerMessage;
import com.smarthome.service.net.msg.server.ServerRequestMessage;
import com.smarthome.service.net.msg.server.ServerResponseMessage;
import com.smarthome.service.net.msg.server.ThirdPartLoginReq;
import com.smarthome.service.net.msg.server.ThirdPartLoginRsp;
import com.smarthome.service.net.msg.server.TrackReportReq;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.net.util.MessageCodec;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.util.Logger;
import com.smarthome.service.util.MetaUtil;
import com.smarthome.service.util.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerClient extends ConnectionModule implements MessageProcessor {

    /**
     * Tick length of MaintainThread in ms; each loop sleeps this long and adds it to sleepTime,
     * which the states compare against LOGIN_INTERVAL and HEART_BEAT_INTERVAL.
     */
    public static final int CONN_MAINTAIN_INTERVAL = 100;
    /**
     * Minimum ms between login attempts in DisLoginState, about 10 ticks of 100 ms.
     */
    public static final int LOGIN_INTERVAL = 1000;
    /**
     * With a maximum of 1, the first failed heartbeat already moves LoginState to OfflineState.
     */
    public static final int HEART_FAIL_COUNT_MAX = 1;
    /**
     * Heartbeat period in ms; with 100 ms ticks, LoginState sends one heartbeat roughly every 200
     * loops.
     */
    public static final int HEART_BEAT_INTERVAL = 20000;

    /**
     * Read timeout for sendTcpMessage; a blocking read that exceeds 3000 ms throws an IOException,
     * which ends the exchange with null.
     */
    public static final int TCP_TIMEOUT = 3000;

    /**
     * Request-type codes chosen by the six-argument sendHttpMessage4json; any other value sends
     * nothing and returns null.
     */
    public static final byte HTTP_PUT = 0;
    public static final byte HTTP_GET = 1;
    public static final byte HTTP_POST = 2;
    public static final byte HTTP_DELETE = 3;

    /**
     * Also set as the UDP socket read timeout in createUdpClientEntity, so each UDP receive waits
     * up to 10 s.
     */
    public static final int HTTP_TIMEOUT = 10000;

    /**
     * Evaluates to the smaller of TCP_TIMEOUT and 2000, which is 2000 ms with the current 3000,
     * and bounds how long getAddr waits for the name lookup.
     */
    private static final int RESOLVE_TIMEOUT = (TCP_TIMEOUT < 2000) ? TCP_TIMEOUT : 2000;

    /**
     * These endpoint statics are shared by all instances, and the constructor may replace them
     * with values from app meta-data.
     */
    public static String shoppingmall_url = "https://shop.example/v2/feature/shop";
    public static String deviceapi_url = "http://server.example/api/thirdParty/";
    public static String dataapi_url = "http://server.example/api/data";
    /**
     * Host used both for the UDP address and for TCP connections, paired with UDP_PORT and
     * TCP_PORT respectively.
     */
    private static String URL = "server.example";
    private static int UDP_PORT = 13251;
    private static int TCP_PORT = 13250;

    private static final String TAG = "ServerClient";

    /**
     * A meta-data value equal to one of these markers is treated as unset, so the built-in
     * endpoint stays in place.
     */
    private static final String URL_PLACEHOLDER_DEVICEAPI = "DEVICEAPI_PLACEHOLDER";
    private static final String URL_PLACEHOLDER_DATAAPI = "DATAAPI_PLACEHOLDER";
    private static final String URL_PLACEHOLDER_SHOPPINGMALL = "SHOPPINGMALL_PLACEHOLDER";
    private static final String URL_PLACEHOLDER_SERVER = "SERVER_PLACEHOLDER";
    private static final String URL_PLACEHOLDER_UDP = "UDP_PLACEHOLDER";
    private static final String URL_PLACEHOLDER_TCP = "TCP_PLACEHOLDER";

    /**
     * Meta-data keys read by the constructor, one per endpoint.
     */
    private static final String URL_META_DATA_TAG_DEVICEAPI_URL = "DEVICEAPI_URL";
    private static final String URL_META_DATA_TAG_DATAAPI = "DATAAPI_URL";
    private static final String URL_META_DATA_TAG_SHOPPINGMALL = "SHOPPINGMALL_URL";
    private static final String URL_META_DATA_TAG_SERVER = "SERVER_URL";
    private static final String URL_META_DATA_TAG_UDP = "UDP_PORT";
    private static final String URL_META_DATA_TAG_TCP = "TCP_PORT";

    /**
     * Session id from the last successful login; 0 means none, and both doLogin and a
     * PhoneRegistReq reset it to 0 before use.
     */
    private long sessionID = 0;
    private String phone = null;
    private String passwd = null;
    /**
     * When true, a login attempt that gets no response keeps retrying in DisLoginState instead of
     * falling back to DisStartState.
     */
    private boolean autoLogin = false;

    /**
     * Socket and server address of the logged-in UDP channel, replaced by initializeUdp on every
     * login attempt.
     */
    private DatagramSocket udpSocket;
    private InetSocketAddress udpAddr;

    /**
     * Drives the state machine; it is created with the instance but runs only after start().
     */
    private MaintainThread maintainThread = new MaintainThread();
    /**
     * Set by tryLogin after each attempt: true on success and false on any failure; nothing in
     * this class clears it on heartbeat loss or logout.
     */
    public static boolean islogin = false;

    /**
     * Each endpoint follows the same rule: use the meta-data value unless it is empty or equals
     * its marker, otherwise keep the current static value. Because the statics are rewritten here,
     * a second instance starts from whatever the first one stored.
     */
    public ServerClient() {
        {
            String url = MetaUtil.getAppMetaData(SDKInitializer.getContext(), URL_META_DATA_TAG_SERVER);
            if (TextUtils.isEmpty(url) || TextUtils.equals(url, URL_PLACEHOLDER_SERVER)) {
                url = URL;
            }
            URL = url;
        }

        {
            String shoppingmall_url_temp = MetaUtil.getAppMetaData(SDKInitializer.getContext(), URL_META_DATA_TAG_SHOPPINGMALL);
            if (TextUtils.isEmpty(shoppingmall_url_temp) || TextUtils.equals(shoppingmall_url_temp, URL_PLACEHOLDER_SHOPPINGMALL)) {
                shoppingmall_url_temp = shoppingmall_url;
            }
            shoppingmall_url = shoppingmall_url_temp;
        }

        {
            String deviceapi_url_temp = MetaUtil.getAppMetaData(SDKInitializer.getContext(), URL_META_DATA_TAG_DEVICEAPI_URL);
            if (TextUtils.isEmpty(deviceapi_url_temp) || TextUtils.equals(deviceapi_url_temp, URL_PLACEHOLDER_DEVICEAPI)) {
                deviceapi_url_temp = deviceapi_url;
            }
            deviceapi_url = deviceapi_url_temp;
        }

        {
            String dataapi_url_temp = MetaUtil.getAppMetaData(SDKInitializer.getContext(), URL_META_DATA_TAG_DATAAPI);
            if (TextUtils.isEmpty(dataapi_url_temp) || TextUtils.equals(dataapi_url_temp, URL_PLACEHOLDER_DATAAPI)) {
                dataapi_url_temp = dataapi_url;
            }
            dataapi_url = dataapi_url_temp;
        }
        {
            try {
                // A port of 0 counts as unset. If reading either value throws, only the log line
                // runs and any port already assigned stays, so a valid UDP value followed by a bad
                // TCP value updates UDP_PORT alone.
                int UDP_PORT_temp = MetaUtil.getAppMetaDataInt(SDKInitializer.getContext(), URL_META_DATA_TAG_UDP);
                if (UDP_PORT_temp == 0) {
                    UDP_PORT_temp = UDP_PORT;
                }
                UDP_PORT = UDP_PORT_temp;
                int TCP_PORT_temp = MetaUtil.getAppMetaDataInt(SDKInitializer.getContext(), URL_META_DATA_TAG_TCP);
                if (TCP_PORT_temp == 0) {
                    TCP_PORT_temp = TCP_PORT;
                }
                TCP_PORT = TCP_PORT_temp;
            } catch (Exception e) {
                Logger.verbose("UDP_PORT or TCP_PORT format error!");
            }

        }

        Logger.verbose("UDP_PORT " + UDP_PORT);
        Logger.verbose("TCP_PORT " + TCP_PORT);
        Logger.verbose("URL " + URL);
        Logger.verbose("shoppingmall_url " + shoppingmall_url);
        Logger.verbose("deviceapi_url " + deviceapi_url);
        Logger.verbose("dataapi_url " + dataapi_url);
        // Incoming KickNotifyReq messages are routed to handleMessage in this class.
        registerMessageProcessor(KickNotifyReq.class, this);

        // Starts idle, so login() must be called before any connection is attempted.
        setMaintainState(MaintainStates.DisStartState);
    }

    /**
     * The id depends only on the message class, so every message of one type carries the same id.
     */
    private static long getServerMessageId(Class<? extends ServerMessage> msgClass) {
        return MessageCodec.getServerMessageId(msgClass);
    }

    private static byte[] getSendData(ServerMessage msg) {
        return MessageCodec.encodeServerMessage(msg);
    }

    /**
     * Returns false without sending when the module is not ready or the message is not a
     * ServerMessage. Otherwise it stamps the current session id and sends one datagram on the
     * login socket. Being synchronized, calls on one instance send one at a time.
     */
    @Override
    public synchronized boolean sendMessage(MPlanetMessage msg) {
        boolean ret = false;
        if (!isReady()) {
            Logger.verbose("not ready, cancel sending message %s", msg);
        } else if (!(msg instanceof ServerMessage)) {
            Logger.verbose("%s shouldn't send to me", msg.getClass().getName());
        } else {
            ServerMessage serverMsg = (ServerMessage) msg;
            serverMsg.setSessionId(sessionID);
            ret = sendMessage(udpSocket, udpAddr, serverMsg);
        }
        return ret;
    }

    /**
     * Shared by the logged-in path and by sendRequestUnLogin: it sets the class-derived msgId,
     * encodes the message and sends one datagram to udpAddr. Returns false if encoding yields null
     * or the send throws; the exception is only printed.
     */
    private static boolean sendMessage(DatagramSocket udpSocket, InetSocketAddress udpAddr, ServerMessage serverMsg) {
        boolean ret = false;

        // set msgID
        long msgId = getServerMessageId(serverMsg.getClass());
        serverMsg.setMsgId(msgId);
        byte[] msgData = getSendData(serverMsg);
        Logger.verbose("//: %s ,send msg: %s", udpAddr.getAddress(), serverMsg.toString());
        // send
        if (msgData == null) {
            Logger.verbose("Encode %s fail", serverMsg.getClass().getName());
        } else {
            try {
                DatagramPacket sendPacket = new DatagramPacket(msgData, msgData.length, udpAddr);
                udpSocket.send(sendPacket);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Copies the request's sequence number into the response, then sends it through the instance
     * sendMessage, so nothing goes out while the module is not ready.
     */
    public boolean sendResponse(ServerRequestMessage req, ServerResponseMessage rsp) {
        // set rspSequenceNum
        rsp.setRspSequenceNum(req.getReqSequenceNum());
        return sendMessage(rsp);
    }

    @Override
    public MPlanetMessage recvMessage(long timeout) {
        // Reads from the current login socket, and the wait is bounded by the read timeout set in
        // createUdpClientEntity.
        return recvMessage(udpSocket);
    }

    /**
     * Blocks for one datagram of up to 2048 bytes; DatagramSocket truncates anything longer.
     * Returns null on a closed socket, on a read timeout or on any other exception.
     */
    public static ServerMessage recvMessage(DatagramSocket udpSocket) {
        ServerMessage ret = null;
        byte[] recvBuf = new byte[2048];

        if (!udpSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
                // Repeats the receive until the packet reports a sender address.
                do {
                    udpSocket.receive(packet);
                } while (packet.getAddress() == null);

                // ServerMessage decode
                if (packet != null) {
                    // Decodes from the packet offset with the received length less one; a
                    // zero-length datagram passes 0 instead of -1.
                    ret = MessageCodec.decodeServerMessage(recvBuf, packet.getOffset(), packet.getLength() > 0 ? packet.getLength() - 1 : 0);
                }
            } catch (SocketTimeoutException e) {
                // nothing to do
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Outcome of doLogin. NO_RSP covers no network, failed socket setup and no reply. REJECT
     * covers missing credentials, a nonzero result and an unexpected reply type. SUCCEED covers an
     * accepted login.
     */
    public enum LoginRet {
        NO_RSP,
        REJECT,
        SUCCEED;
    }

    /**
     * Hand-off between getAddr and its resolver thread: the thread stores the address and then
     * notifies on the notification object.
     */
    static class AddrResult {
        private InetSocketAddress addr;
        private Object notification = new Object();

        public AddrResult() {

        }

        public void setAddr(InetSocketAddress addr) {
            this.addr = addr;
        }

        public void setNotification(Object notification) {
            this.notification = notification;
        }

        public InetSocketAddress getAddr() {
            return addr;
        }

        public Object getNotification() {
            return notification;
        }
    }

    /**
     * Resolves URL:UDP_PORT on a helper thread and waits at most RESOLVE_TIMEOUT (2000 ms), so a
     * slow name lookup cannot block the caller any longer than that. Returns null when the name is
     * unresolved or the wait runs out; a result that arrives late is dropped along with its
     * AddrResult.
     */
    private static InetSocketAddress getAddr() {
        final AddrResult addrResult = new AddrResult();
        Object notification = addrResult.getNotification();
        // The lock is taken before the helper starts, and the helper needs the same lock to
        // notify. Its notify therefore cannot arrive before wait() has released the lock.
        synchronized (notification) {
            try {
                // query addr
                new Thread() {
                    @Override
                    public void run() {
                        // Building an InetSocketAddress from a host name performs the lookup here,
                        // on the helper thread.
                        InetSocketAddress addr = new InetSocketAddress(URL, UDP_PORT);
                        if (addr.isUnresolved()) {
                            Logger.verbose("can't get ip for domain:%s", URL);
                        } else {
                            addrResult.setAddr(addr);
                        }
                        // notify
                        Object notification = addrResult.getNotification();
                        synchronized (notification) {
                            notification.notify();
                        }
                    }
                }.start();
                // wait for resolve result
                notification.wait(RESOLVE_TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        InetSocketAddress addr = addrResult.getAddr();
        if (addr == null) {
            Logger.verbose("look up ip for domain(%s) timeout", URL);
        }
        return addr;
    }

    /**
     * Pairs a fresh socket with the resolved server address, so callers get both or neither.
     */
    static class UdpClientEntity {
        private DatagramSocket udpSocket;
        private InetSocketAddress udpAddr;

        public DatagramSocket getUdpSocket() {
            return udpSocket;
        }

        public void setUdpSocket(DatagramSocket udpSocket) {
            this.udpSocket = udpSocket;
        }

        public InetSocketAddress getUdpAddr() {
            return udpAddr;
        }

        public void setUdpAddr(InetSocketAddress udpAddr) {
            this.udpAddr = udpAddr;
        }

    }

    /**
     * Closes any previous login socket before opening a new one; on success both fields point at
     * the new socket and address. doLogin calls this on every attempt.
     */
    public boolean initializeUdp() {
        if (udpSocket != null) {
            udpSocket.close();
        }

        UdpClientEntity udpClientEntity = createUdpClientEntity();
        if (udpClientEntity != null) {
            udpSocket = udpClientEntity.getUdpSocket();
            udpAddr = udpClientEntity.getUdpAddr();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens a datagram socket on any free local port with a 10 s read timeout, then resolves the
     * server. If resolution fails or anything throws, the finally block closes the socket and null
     * is returned, so a caller never receives a half-built entity.
     */
    private static UdpClientEntity createUdpClientEntity() {
        UdpClientEntity udpClientEntity = null;
        DatagramSocket udpSocket = null;

        try {
            udpSocket = new DatagramSocket();
            udpSocket.setSoTimeout(HTTP_TIMEOUT);

            // get udp server address, may blocked
            InetSocketAddress udpAddr = getAddr();

            if (udpAddr != null) {
                udpClientEntity = new UdpClientEntity();
                udpClientEntity.setUdpSocket(udpSocket);
                udpClientEntity.setUdpAddr(udpAddr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (udpClientEntity == null && udpSocket != null) {
                udpSocket.close();
            }
        }
        return udpClientEntity;
    }

    /**
     * Makes one request-response exchange over a new TCP connection per call. It reads a fixed
     * 17-byte header, asks MessageCodec for the body size, then reads exactly that many more
     * bytes. Returns null on encode failure, a short header, an out-of-range size, early end of
     * stream or any IOException; streams and socket are closed in finally.
     */
    public ServerMessage sendTcpMessage(ServerMessage reqMsg) {
        Socket tcpSocket = null;
        OutputStream toServer = null;
        InputStream fromServer = null;
        try {
            // Registration goes out with session id 0. The field itself is reset, so later
            // messages also carry 0 until a login sets it.
            if (reqMsg instanceof PhoneRegistReq) {
                setSessionID(0);
            }

            tcpSocket = new Socket(URL, TCP_PORT);
            tcpSocket.setSoTimeout(TCP_TIMEOUT);
            toServer = tcpSocket.getOutputStream();

            reqMsg.setMsgId(ServerClient.getServerMessageId(reqMsg.getClass()));
            reqMsg.setSessionId(sessionID);
            Logger.verbose("send msg:%s", reqMsg.toString());
            byte[] msgData = ServerClient.getSendData(reqMsg);

            if (msgData != null) {
                toServer.write(msgData);

                fromServer = tcpSocket.getInputStream();
                int onceLen = 0;
                int step = 0;
                byte[] destBuf = new byte[1024];
                byte[] recvBuf = new byte[1024 * 100];

                // message header is 17 bytes
                onceLen = 0;
                // read may return fewer bytes than requested, so the loop accumulates until it has
                // 17 bytes or reaches end of stream.
                while (onceLen < 17) {
                    int readLen = fromServer.read(destBuf, onceLen, 17 - onceLen);
                    if (readLen < 0) {
                        break;
                    }
                    onceLen += readLen;
                }
                if (onceLen != 17) {
                    Logger.verbose("Receive tcp msg header, expect size:%d, real size:%d", 17, onceLen);
                    return null;
                } else {
                    int bodySize = MessageCodec.preDecodeServerMessageBodySize(destBuf, 0, 17);
                    // The whole packet must fit in recvBuf of 102400 bytes, so bodySize may be at
                    // most 102383.
                    if (bodySize < 0 || bodySize + 17 > recvBuf.length) {
                        Logger.verbose("Decode tmp msg header, bodySize error:%d", bodySize);
                        return null;
                    } else {
                        int pktSize = bodySize + 17;
                        System.arraycopy(destBuf, 0, recvBuf, 0, 17);
                        step = 17;
                        // Copies the body in chunks of at most 1024 bytes. For bodySize 3000,
                        // pktSize is 3017 and the reads ask for 1024, 1024 and then the remainder,
                        // each possibly returning less.
                        while (step < pktSize) {
                            onceLen = fromServer.read(destBuf, 0, (pktSize - step) > destBuf.length ? destBuf.length : (pktSize - step));
                            if (onceLen < 0) {
                                return null;
                            } else {
                                System.arraycopy(destBuf, 0, recvBuf, step, onceLen);
                                step += onceLen;
                            }
                        }
                        // step equals pktSize here, so the full header plus body is decoded.
                        ServerMessage msg = MessageCodec.decodeServerMessage(recvBuf, 0, step);
                        Logger.verbose("receive tcp msg:%s", msg);
                        return msg;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fromServer != null) {
                try {
                    fromServer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (toServer != null) {
                try {
                    toServer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (tcpSocket != null) {
                try {
                    tcpSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Posts reqMsg as XML; a track report first gets the current session id as a string. Returns
     * null if encoding yields an empty string or the POST fails.
     */
    public MPlanetMessage sendHttpMessage(String httpURL, HttpMessage reqMsg) {

        MPlanetMessage ret = null;

        if (reqMsg instanceof TrackReportReq) {
            ((TrackReportReq) reqMsg).setSession(String.valueOf(this.sessionID));
        }

        String entityString = null;
        entityString = MessageCodec.encodeHttpMessage4xml(reqMsg);
        if (!TextUtils.isEmpty(entityString)) {
            ret = sendPostMessage(httpURL, entityString);
        }
        return ret;
    }

    /**
     * Posts reqMsg as JSON to httpURL, or to the stored data API URL when httpURL is null or
     * empty. Returns null when neither URL is set, when encoding is empty or when the POST fails.
     */
    public MPlanetMessage sendHttpMessage4json(String httpURL, HttpMessage reqMsg) {

        MPlanetMessage ret = null;
        String entityString = null;
        entityString = MessageCodec.encodeHttpMessage4Json(reqMsg);
        if (!TextUtils.isEmpty(entityString)) {
            Logger.verbose("httpURL = " + httpURL + "/" + reqMsg.toString());
            if (null != httpURL && !httpURL.isEmpty()) {
                ret = sendPostMessage(httpURL, entityString);
            } else if (null != SDKSPManager.getDataApiUrl() && !SDKSPManager.getDataApiUrl().isEmpty()) {
                Logger.verbose("httpURL = " + SDKSPManager.getDataApiUrl());
                ret = sendPostMessage(SDKSPManager.getDataApiUrl(), entityString);
            }
        }
        return ret;
    }

    /**
     * Plain GET without extra headers. Only a 200 reply is decoded; any other status or exception
     * yields null. Each call creates its own client and shuts down its connection manager.
     */
    public MPlanetMessage sendGetMessage(String httpURL) {
        HttpGet httpRequst = new HttpGet(httpURL);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequst);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                MPlanetMessage msg = MessageCodec.decodeHttpMessage(data);
                return msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Same flow as the one-argument sendGetMessage, with the string sent as a UTF-8 body.
     */
    private MPlanetMessage sendPostMessage(String httpURL, String entityString) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpRequst = new HttpPost(httpURL);
            StringEntity entity = new StringEntity(entityString, "UTF-8");
            httpRequst.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpRequst);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                MPlanetMessage msg = MessageCodec.decodeHttpMessage(data);
                return msg;
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (ParseException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Encodes reqMsg as JSON and removes the exact substring ,"isRequest":false,"seqNum":0 if
     * present. It then dispatches by type to the matching request, with header values from
     * HttpHeaderUtil. The target is httpURL + path, falling back to the stored device API URL when
     * httpURL is null or empty; with neither URL set, null is returned.
     */
    public MPlanetMessage sendHttpMessage4json(String httpURL, String path, HttpMessage reqMsg, String interfaceName, byte type, String interfaceLastTime) {
        MPlanetMessage ret = null;
        String entityString = null;
        entityString = MessageCodec.encodeHttpMessage4Json(reqMsg);
        // The removal matches only when those two fields appear together, in that order and with
        // those exact values.
        if (null != entityString && entityString.contains(",\"isRequest\":false,\"seqNum\":0")) {
            entityString = entityString.replace(",\"isRequest\":false,\"seqNum\":0", "");
        }

        // The empty branch keeps the caller's httpURL as given.
        if (null != httpURL && !httpURL.isEmpty()) {
        } else if (null != SDKSPManager.getDeviceApiUrl() && !SDKSPManager.getDeviceApiUrl().isEmpty()) {
            httpURL = SDKSPManager.getDeviceApiUrl();
        } else {
            return ret;
        }

        // An unknown type leaves ret null.
        switch (type) {
            case HTTP_PUT:
                ret = sendPutMessage(httpURL + path, entityString, interfaceName, interfaceLastTime);
                break;

            case HTTP_GET:
                ret = sendGetMessage(httpURL + path, entityString, interfaceName, interfaceLastTime);
                break;

            case HTTP_POST:
                ret = sendPostMessage(httpURL + path, entityString, interfaceName, interfaceLastTime);
                break;

            case HTTP_DELETE:
                ret = sendDeleteMessage(httpURL + path, entityString, interfaceName, interfaceLastTime);
                break;
        }
        return ret;
    }

    /**
     * The request carries only headers; entityString plays no part in it. IOException is printed,
     * the other listed exceptions are swallowed, and every failure gives null.
     */
    private MPlanetMessage sendGetMessage(String httpURL, String entityString, String interfaceName, String interfaceLastTime) {
        HttpClient endPointGet = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(httpURL);
            HttpHeaderUtil.getInstance().addHeader(getRequest, interfaceName, interfaceLastTime);

            HttpResponse httpResponse = endPointGet.execute(getRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                MPlanetMessage msg = MessageCodec.decodeHttpMessage(data);
                return msg;
            }
        } catch (UnsupportedEncodingException e1) {
        } catch (ClientProtocolException e2) {
        } catch (ParseException e3) {
        } catch (IOException e4) {
            e4.printStackTrace();
        } finally {
            endPointGet.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Returns null without any request when entityString is null. Otherwise it PUTs the UTF-8 body
     * with the interface headers and decodes a 200 reply.
     */
    private MPlanetMessage sendPutMessage(String httpURL, String entityString, String interfaceName, String interfaceLastTime) {
        MPlanetMessage ret = null;
        if (null != entityString) {
            HttpClient endPointPut = new DefaultHttpClient();
            try {
                HttpPut putRequest = new HttpPut(httpURL);// 创建HttpPut对象
                StringEntity strEntity = new StringEntity(entityString, "UTF-8");
                putRequest.setEntity(strEntity);
                HttpHeaderUtil.getInstance().addHeader(putRequest, interfaceName, interfaceLastTime);

                HttpResponse httpResponse = endPointPut.execute(putRequest);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    ret = MessageCodec.decodeHttpMessage(data);
                }
            } catch (UnsupportedEncodingException e1) {
            } catch (ClientProtocolException e2) {
            } catch (ParseException e3) {
            } catch (IOException e4) {
                e4.printStackTrace();
            } finally {
                endPointPut.getConnectionManager().shutdown();
            }
        }
        return ret;
    }

    /**
     * Header-carrying counterpart of the two-argument sendPostMessage; it is also skipped when
     * entityString is null.
     */
    private MPlanetMessage sendPostMessage(String httpURL, String entityString, String interfaceName, String interfaceLastTime) {
        MPlanetMessage ret = null;
        if (null != entityString) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpRequst = new HttpPost(httpURL);
                StringEntity entity = new StringEntity(entityString, "UTF-8");
                httpRequst.setEntity(entity);

                HttpHeaderUtil.getInstance().addHeader(httpRequst, interfaceName, interfaceLastTime);

                HttpResponse httpResponse = httpClient.execute(httpRequst);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    ret = MessageCodec.decodeHttpMessage(data);
                }
            } catch (UnsupportedEncodingException e1) {
            } catch (ClientProtocolException e2) {
            } catch (ParseException e3) {
            } catch (IOException e4) {
                e4.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return ret;
    }

    /**
     * Attaches the JSON body to an HttpDeleteWithBody request and follows the same null and status
     * rules as the PUT and POST variants.
     */
    private MPlanetMessage sendDeleteMessage(String httpURL, String entityString, String interfaceName, String interfaceLastTime) {
        MPlanetMessage ret = null;
        if (null != entityString) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpDeleteWithBody httpRequst = new HttpDeleteWithBody(httpURL);
                StringEntity entity = new StringEntity(entityString, "UTF-8");
                httpRequst.setEntity(entity);

                HttpHeaderUtil.getInstance().addHeader(httpRequst, interfaceName, interfaceLastTime);

                HttpResponse httpResponse = httpClient.execute(httpRequst);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    ret = MessageCodec.decodeHttpMessage(data);
                }
            } catch (UnsupportedEncodingException e1) {
            } catch (ClientProtocolException e2) {
            } catch (ParseException e3) {
            } catch (IOException e4) {
                e4.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return ret;
    }

    /**
     * Starts the superclass module before the maintain loop. The thread object is created once per
     * instance, so a second start() would throw IllegalThreadStateException.
     */
    @Override
    public void start() {
        super.start();
        maintainThread.start();
    }

    /**
     * Only stops the superclass module; the maintain loop ends when isRunning() turns false.
     */
    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Each state maps to a ConnectionState for getConnState. On every tick it decides the next
     * state and an optional event.
     */
    enum MaintainStates implements MaintainState {
        /**
         * Idle state: it marks the module not ready on every tick and never leaves by itself.
         */
        DisStartState(ConnectionState.DIS_START) {
            public MaintainResult process(ServerClient serverClient) {
                serverClient.setReady(false);
                return new MaintainResult(this);
            }

        },
        /**
         * Always passes silent = false, so failures follow the REJECT and NO_RSP rules in
         * tryLogin.
         */
        DisLoginState(ConnectionState.DIS_LOGIN) {
            public MaintainResult process(ServerClient serverClient) {
                return tryLogin(serverClient, false);
            }
        },
        /**
         * Does nothing until sleepTime reaches HEART_BEAT_INTERVAL, then resets it and sends one
         * heartbeat. Success clears the fail count. Failure raises it, and at HEART_FAIL_COUNT_MAX
         * the count is cleared and the state becomes OfflineState with a GO_OFFLINE event.
         */
        LoginState(ConnectionState.LOGIN) {
            @Override
            public MaintainResult process(ServerClient serverClient) {
                MaintainThread maintainThread = serverClient.maintainThread;
                MaintainResult result = null;
                if (maintainThread.getSleepTime() < HEART_BEAT_INTERVAL) {
                    result = new MaintainResult(this);
                } else {
                    maintainThread.setSleepTime(0);
                    boolean hbRet = serverClient.heartBeat();
                    if (!hbRet) {
                        int heartFailCount = maintainThread.increaseHeartFailCount();
                        if (heartFailCount >= HEART_FAIL_COUNT_MAX) {
                            Logger.verbose("Heartbeat fail, reset state");
                            maintainThread.setHeartFailCount(0);
                            result = new MaintainResult(OfflineState, ConnectionEventProcessor.ConnectionEvent.GO_OFFLINE);
                        } else {
                            result = new MaintainResult(this);
                        }
                    } else {
                        Logger.verbose("Heartbeat ok");
                        maintainThread.setHeartFailCount(0);
                        result = new MaintainResult(this);
                    }
                }
                return result;
            }
        },
        /**
         * The offline and kicked states keep returning themselves; only setMaintainState calls,
         * such as those from login or logout, move out of them.
         */
        OfflineState(ConnectionState.OFFLINE) {
            @Override
            public MaintainResult process(ServerClient serverClient) {
                return new MaintainResult(this);
            }
        },
        KickedState(ConnectionState.KICKED) {
            @Override
            public MaintainResult process(ServerClient serverClient) {
                return new MaintainResult(this);
            }
        };

        private ConnectionState connState;

        MaintainStates(ConnectionState connState) {
            setConnState(connState);
        }

        public ConnectionState getConnState() {
            return connState;
        }

        public void setConnState(ConnectionState connState) {
            this.connState = connState;
        }

        /**
         * Waits until sleepTime reaches LOGIN_INTERVAL, resets it and calls doLogin. Success sets
         * islogin and moves to LoginState with LOGIN_SUCCEED. On failure, silent mode stays put;
         * REJECT goes to DisStartState with LOGIN_REJECT; NO_RSP stays put to retry when autoLogin
         * is set, and otherwise goes to DisStartState with LOGIN_NO_RSP.
         */
        public MaintainResult tryLogin(ServerClient serverClient, boolean silent) {
            MaintainThread maintainThread = serverClient.maintainThread;
            MaintainResult result = null;
            if (maintainThread.getSleepTime() < LOGIN_INTERVAL) {
                result = new MaintainResult(this);
            } else {
                maintainThread.setSleepTime(0);
                // try login;
                LoginRet ret = serverClient.doLogin();
                if (ret == LoginRet.SUCCEED) {
                    islogin=true;
                    Logger.verbose("LoginState succeed, sessionId:%d", serverClient.sessionID);
                    result = new MaintainResult(LoginState, ConnectionEventProcessor.ConnectionEvent.LOGIN_SUCCEED);
                } else {
                    islogin=false;
                    Logger.verbose("LoginState fail, ret=%s", ret.toString());
                    result = silent ? new MaintainResult(this) : ((ret == LoginRet.REJECT)
                            ? new MaintainResult(DisStartState, ConnectionEventProcessor.ConnectionEvent.LOGIN_REJECT) : (serverClient.autoLogin ? new MaintainResult(this) : new MaintainResult(
                            DisStartState, ConnectionEventProcessor.ConnectionEvent.LOGIN_NO_RSP)));
                }
            }
            return result;
        }
    }

    /**
     * Runs the state loop. maintainState is volatile because other threads read and set it, while
     * heartFailCount and sleepTime are touched only from run and the process calls it makes.
     */
    class MaintainThread extends Thread {
        private volatile MaintainStates maintainState = null;
        private int heartFailCount = 0;
        private int sleepTime = 0;

        public MaintainThread() {
            maintainState = MaintainStates.DisStartState;
        }

        public synchronized void setMaintainState(MaintainStates maintainState) {
            this.maintainState = maintainState;
        }

        public MaintainStates getMaintainState() {
            return maintainState;
        }

        public void setHeartFailCount(int heartFailCount) {
            this.heartFailCount = heartFailCount;
        }

        public int getHeartFailCount() {
            return heartFailCount;
        }

        public int increaseHeartFailCount() {
            return ++heartFailCount;
        }

        public void setSleepTime(int sleepTime) {
            this.sleepTime = sleepTime;
        }

        public int getSleepTime() {
            return sleepTime;
        }

        /**
         * Each pass runs process outside the lock, because it may block on network calls, and then
         * applies the result only if no other thread changed the state meanwhile. For example, if
         * logout() sets DisStartState while doLogin is in flight, the stale LoginState result and
         * its LOGIN_SUCCEED event are dropped.
         */
        @Override
        public void run() {
            while (isRunning()) {
                MaintainStates oldState = getMaintainState();
                MaintainResult result = oldState.process(ServerClient.this);

                MaintainStates curState;
                // Locks this thread object, the same monitor as the synchronized setMaintainState,
                // so the compare and the set happen as one step.
                synchronized (this) {
                    curState = getMaintainState();
                    if (oldState == curState) {
                        setMaintainState(result.getState());
                    }
                }
                if (oldState == curState) {
                    if (result.getEvent() != null) {
                        emitConnectionEvent(result.getEvent());
                    }
                }

                try {
                    Thread.sleep(CONN_MAINTAIN_INTERVAL);
                    // Skipped when the sleep is interrupted, so that pass adds no time.
                    sleepTime += CONN_MAINTAIN_INTERVAL;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    interface MaintainState {
        MaintainResult process(ServerClient serverClient);
    }

    /**
     * Next state plus an event to emit, where a null event means nothing is announced.
     */
    static class MaintainResult {
        private MaintainStates state;
        private ConnectionEventProcessor.ConnectionEvent event = null;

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
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void login(String userName, String password) {
        this.login(userName, password, false);
    }

    /**
     * Drops to DisStartState first so the loop discards any attempt in flight, stores the
     * credentials, then enters DisLoginState. The attempt fires once sleepTime has reached
     * LOGIN_INTERVAL.
     */
    public void login(String userName, String password, boolean autoLogin) {
        setMaintainState(MaintainStates.DisStartState);
        setPhone(userName);
        setPasswd(password);
        setAutoLogin(autoLogin);
        setMaintainState(MaintainStates.DisLoginState);
    }

    /**
     * Only stops the state machine and clears the credentials; sessionID and the UDP socket stay
     * as they are.
     */
    public void logout() {
        setMaintainState(MaintainStates.DisStartState);
        setPhone(null);
        setPasswd(null);
    }

    /**
     * Returns REJECT without any network traffic only when both phone and passwd are empty; either
     * one alone is enough to go on. Otherwise it resets the session, checks connectivity, rebuilds
     * the UDP channel and logs in by third-party identity or by phone and password. A reply of an
     * unexpected type raises ClassCastException, which maps to REJECT.
     */
    private LoginRet doLogin() {
        LoginRet ret;

        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(passwd)) {
            Logger.verbose("User info is empty, phone:%s, passwd:%s", phone, passwd);
            ret = LoginRet.REJECT;
        } else {
            setSessionID(0);
            // No connectivity gives NO_RSP, which keeps DisLoginState retrying when autoLogin is
            // set.
            if (!NetUtil.isNetworkAvailable(SDKInitializer.getContext())) {
                ret = LoginRet.NO_RSP;
            } else {
                try {
                    // initializeUdp resolves the server within the 2 s limit; failure there also
                    // counts as no response.
                    if (!initializeUdp()) {
                        ret = LoginRet.NO_RSP;
                    } else {
                        // Marked ready before sending, because sendMessage refuses to send while
                        // the module is not ready.
                        setReady(true);

                        // canLoginByThirdPart returns 1 for a usable identity-manager entry, 2 for
                        // a usable user-data entry and 0 otherwise; the identity manager wins when
                        // both are usable.
                        if (canLoginByThirdPart() > 0) {
                            int res = canLoginByThirdPart();
                            int type = -1;
                            String uid = "";
                            if (1 == res) {
                                type = Service.getInstance().getUserIdentityManager().getThirdPartLoginType();
                                uid = Service.getInstance().getUserIdentityManager().getThirdPartLoginUid();
                            } else if (2 == res) {
                                type = Service.getInstance().getUserDataManager().getUserData().getThirdPartLoginType();
                                uid = Service.getInstance().getUserDataManager().getUserData().getThirdPartLoginUid();
                            }
                            // The length field is the uid length plus one, for example 4 for a
                            // three-character uid, and the type is narrowed to a byte.
                            ThirdPartLoginReq thirdPartLoginReq = new ThirdPartLoginReq((byte) type, (short) (uid.length() + 1), uid);
                            ThirdPartLoginRsp result = (ThirdPartLoginRsp) sendRequest(thirdPartLoginReq);
                            if (result == null) {
                                ret = LoginRet.NO_RSP;
                            } else {

                                if (result == null) {
                                    ret = LoginRet.REJECT;
                                } else {
                                    // A result code of 0 means accepted, and the response id
                                    // becomes the session id.
                                    if (result.getResultCode() == 0) {
                                        // login succeed
                                        this.sessionID = result.getId();
                                        if (null != result.getTel()) {
                                        }

                                        ret = LoginRet.SUCCEED;
                                    } else {
                                        // reject
                                        ret = LoginRet.REJECT;
                                    }
                                }

                            }
                        } else {
                            PhoneLoginReq loginReq = new PhoneLoginReq(phone, passwd);
                            PhoneLoginRsp rsp = (PhoneLoginRsp) sendRequest(loginReq);

                            if (rsp == null) {
                                ret = LoginRet.NO_RSP;
                            } else if (rsp.getResult() == 0) {
                                // login succeed
                                this.sessionID = rsp.getSessionId();
                                ret = LoginRet.SUCCEED;
                            } else {
                                // reject
                                ret = LoginRet.REJECT;
                            }
                        }

                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    ret = LoginRet.REJECT;
                }
            }
        }

        return ret;
    }

    /**
     * Sends a request before login over a throwaway UDP socket with session id 0. It tries up to
     * three times with seqNum 0, 1 and 2, each attempt waiting up to the 10 s socket timeout, and
     * the first ServerResponseMessage wins. It returns null at once if a send fails or a
     * non-response message arrives, and the finally block closes the socket.
     */
    public ServerResponseMessage sendRequestUnLogin(ServerRequestMessage req) {
        ServerResponseMessage rsp = null;
        final int RETRY_TIMES = 3;
        UdpClientEntity udpClientEntity = createUdpClientEntity();

        if (udpClientEntity != null) {
            try {
                boolean sendRet = false;
                ServerMessage rspRet = null;

                req.setSessionId(0);
                for (int i = 0; i < RETRY_TIMES; ++i) {
                    req.setSeqNum(i);
                    sendRet = sendMessage(udpClientEntity.getUdpSocket(), udpClientEntity.getUdpAddr(), req); // send
                    if (sendRet) {
                        rspRet = recvMessage(udpClientEntity.getUdpSocket());
                        if (rspRet != null) {
                            Logger.verbose("recv %s(rspSeqNum:%d)", rspRet.toString(), rspRet.getSeqNum());
                        }

                        // No reply arrived within the socket timeout, so the next attempt uses the
                        // next seqNum.
                        if (rspRet == null) {
                            continue;
                        } else {
                            if (rspRet instanceof ServerResponseMessage) {
                                rsp = (ServerResponseMessage) rspRet;
                            } else {
                                return rsp;
                            }
                        }
                        break;
                    } else {
                        return rsp;
                    }
                }

            } finally {
                if (udpClientEntity != null) {
                    udpClientEntity.getUdpSocket().close();
                }
            }

        }
        return rsp;
    }

    /**
     * True only when a ServerGenRsp arrives with result 0; no reply or a nonzero result gives
     * false. The round-trip time is logged either way.
     */
    private boolean heartBeat() {
        boolean ret = false;
        try {
            long begTime = System.currentTimeMillis();
            HeartBeatReq heartBeatReq = new HeartBeatReq();
            // A reply of another type raises ClassCastException, which is caught and counts as a
            // failed heartbeat.
            ServerGenRsp genRsp = (ServerGenRsp) sendRequest(heartBeatReq);
            long endTime = System.currentTimeMillis();
            Logger.verbose("heartbeat time:%dms, %s", endTime - begTime, genRsp != null ? "receive rsp" : "wait rsp timeout");

            if (genRsp != null) {
                ret = genRsp.getResult() == 0 ? true : false;
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reports the ConnectionState bound to the current maintain state.
     */
    @Override
    public ConnectionState getConnState() {
        return maintainThread.getMaintainState().getConnState();
    }

    /**
     * May be called from any thread; MaintainThread.run then drops the result of any process call
     * that began under the old state.
     */
    public void setMaintainState(MaintainStates state) {
        Logger.verbose("server switch state from %s to %s", maintainThread.getMaintainState(), state);
        maintainThread.setMaintainState(state);
    }

    @Override
    public void handleMessage(MPlanetMessage msg) {
        if (msg instanceof KickNotifyReq) {
            handleKickNotifyReq((KickNotifyReq) msg);
        }
    }

    /**
     * Replies first, while the module is still ready, then moves to KickedState, where the loop
     * stays until another state is set, and finally notifies listeners.
     */
    private void handleKickNotifyReq(KickNotifyReq kickNotifyReq) {
        // response
        sendResponse(kickNotifyReq, new KickNotifyRsp());

        // switch state
        setMaintainState(MaintainStates.KickedState);

        // notify listener
        emitConnectionEvent(ConnectionEventProcessor.ConnectionEvent.KICKED);
    }

    /**
     * Checks the identity manager first, then the stored user data. An entry counts only when its
     * type differs from -1 and its uid is non-empty.
     */
    private int canLoginByThirdPart() {
        if (Service.getInstance().getUserIdentityManager() != null && -1 != Service.getInstance().getUserIdentityManager().getThirdPartLoginType()
                && Service.getInstance().getUserIdentityManager().getThirdPartLoginUid() != null && !Service.getInstance().getUserIdentityManager().getThirdPartLoginUid().isEmpty()) {
            return 1;
        } else if (Service.getInstance().getUserDataManager() != null && Service.getInstance().getUserDataManager().getUserData() != null && -1 != Service.getInstance().getUserDataManager()
                .getUserData().getThirdPartLoginType() && Service.getInstance().getUserDataManager().getUserData().getThirdPartLoginUid() != null && !Service.getInstance().getUserDataManager()
                .getUserData().getThirdPartLoginUid().isEmpty()) {
            return 2;
        } else {
            return 0;
        }
    }

}
