/*
 * Sends and receives P2P assist messages over UDP on port 8088, encoding and decoding them through
 * MessageCodec. Each instance owns one DatagramSocket with a 10-second receive timeout. It targets
 * either the limited broadcast address or the ".1" host of the caller's subnet. Callers send,
 * receive, then close. searchInLan broadcasts a terminal-info request and collects the successful
 * replies that arrive within about two seconds. If socket creation fails, the error is printed and
 * socket stays null, which sendMessage checks before sending.
 */
package com.smarthome.service.net;

import com.smarthome.service.net.msg.term.assist.GetTermInfoReq;
import com.smarthome.service.net.msg.term.assist.GetTermInfoRsp;
import com.smarthome.service.net.msg.term.assist.P2PAssistMessage;
import com.smarthome.service.net.util.MessageCodec;
import com.smarthome.service.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class P2PAssistanceClient {

    public static final int SERVER_PORT = 8088;
    /**
     * Group 1 captures the first three octets with their trailing dot, and group 2 the last octet.
     * find() matches the first dotted quad anywhere in the string, and octet values are not
     * range-checked.
     */
    public static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.)(\\d{1,3})");

    private DatagramSocket socket = null;
    private InetSocketAddress serverAddr = null;

    /**
     * @Description: 默认构造函数，请求广播地址
     */
    public P2PAssistanceClient() {
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(10000); // 设置recv超时时间为10秒
            serverAddr = new InetSocketAddress("255.255.255.255", SERVER_PORT);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public P2PAssistanceClient(String clientIpAddr) {
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(10000); // 设置recv超时时间为10秒
            // Left null when the address contains no dotted quad; sendMessage then returns false.
            serverAddr = calculateServerAddr(clientIpAddr);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private static InetSocketAddress calculateServerAddr(String clientIpAddr) {
        Matcher matcher = IP_PATTERN.matcher(clientIpAddr);
        if (!matcher.find()) {
            return null;
        }
        String prefix = matcher.group(1);
        String gatewayIp = prefix + "1";
        return new InetSocketAddress(gatewayIp, SERVER_PORT);
    }

    /**
     * @Description: 发送P2P协助服务协议
     */
    public boolean sendMessage(P2PAssistMessage msg) {
        // true only means the datagram was handed to the socket, not that anyone received it.
        // Encoding runs before the checks, and a null encoding also returns false.
        boolean ret = false;
        byte[] data = MessageCodec.encodeP2PAssisstMessage(msg);
        if (socket == null || serverAddr == null || data == null) {
            return ret;
        }
        try {
            DatagramPacket sendPacket = new DatagramPacket(data, data.length, serverAddr);
            socket.send(sendPacket);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @Description: 接收P2P协助服务协议
     */
    public P2PAssistMessage recvMessage() {
        P2PAssistMessage message = null;
        // 1024 bytes per datagram; DatagramSocket silently truncates longer datagrams to this
        // size.
        byte[] recvBuffer = new byte[1024];
        // A closed socket returns null at once instead of blocking.
        if (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(recvBuffer, recvBuffer.length);
                // This blocks for up to the socket timeout, 10 seconds unless searchInLan shortens
                // it. A timeout is swallowed and returns null.
                socket.receive(packet);

                // A zero-length datagram yields null, the same result as a timeout.
                if (packet.getLength() > 0) {
                    message = MessageCodec.decodeP2PAssistMessage(recvBuffer, packet.getOffset(), packet.getLength() > 0 ? packet.getLength() : 0);
                }
            } catch (SocketTimeoutException se) {
                // 超时打印无意义
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    /**
     * @Description: 关闭和服务端的UDP连接
     */
    public void close() {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * @Description: 用于在局域网上搜索终端
     */
    public static List<GetTermInfoRsp> searchInLan() {
        // Sends one request, then collects replies for about 2 seconds. Each receive is bounded
        // by the time left before the deadline. Replies are not deduplicated.
        List<GetTermInfoRsp> termMsgList = new ArrayList<GetTermInfoRsp>();

        // Uses the broadcast constructor, so every terminal on the local segment that answers is
        // collected.
        P2PAssistanceClient client = new P2PAssistanceClient();

        long begTime = System.currentTimeMillis();
        // The send result is ignored; if the send fails, the loop still waits out the full two
        // seconds.
        client.sendMessage(new GetTermInfoReq());

        // 发送搜索协议后，进行2秒的接收
        while (System.currentTimeMillis() < begTime + 2000) {
            // Recomputed on each pass so a receive cannot outlast the deadline. The floor of 1
            // matters because setSoTimeout(0) means wait forever. Example: at 1850 ms elapsed, the
            // timeout becomes 150 ms.
            long remaining = begTime + 2000 - System.currentTimeMillis();
            try {
                client.socket.setSoTimeout((int) Math.max(1, remaining));
            } catch (SocketException e) {
                e.printStackTrace();
            }
            P2PAssistMessage rsp = client.recvMessage();
            if (rsp == null) {
                try {
                    // This pause runs after a timeout or a failed decode. It can carry the loop up
                    // to about 100 ms past the deadline.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            if (rsp instanceof GetTermInfoRsp) {

            } else {
                // Any decoded message that is not a terminal-info response is logged and dropped.
                Logger.error("Unexpected P2PAssistMessage:%s", rsp);
                continue;
            }

            GetTermInfoRsp getTermInfoRsp = (GetTermInfoRsp)rsp;
            // Only a zero result is treated as success; other replies are logged and left out of
            // the list.
            if (getTermInfoRsp.getCommonResult() != 0) {
                Logger.error("get term info fail, retCode=%d", getTermInfoRsp.getCommonResult());
                continue;
            }

            termMsgList.add(getTermInfoRsp);
        }

        // The socket is closed before returning; the list is empty if nothing valid arrived.
        client.close();
        return termMsgList;
    }
}
