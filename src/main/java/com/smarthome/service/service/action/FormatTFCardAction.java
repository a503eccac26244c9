/*
 * Formats the TF card over the P2P link and waits for the terminal to report the outcome. doAction
 * registers this object as the handler for FormatTFCardNotifyReq and sends a FormatTFCardReq. If
 * the reply accepts the request, it blocks on notifyReqSync until handleMessage stores the notify
 * or the timeout passes. The finally block removes the handler on every return after registration.
 * The two methods share notifyReq, which handleMessage also answers with a FormatTFCardNotifyRsp.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.FormatTFCardNotifyReq;
import com.smarthome.service.net.msg.term.FormatTFCardNotifyRsp;
import com.smarthome.service.net.msg.term.FormatTFCardReq;
import com.smarthome.service.net.msg.term.FormatTFCardRsp;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.param.FormatTFCardParam;
import com.smarthome.service.service.result.FormatTFCardResult;
import com.smarthome.service.util.Logger;

/**
 * 格式化TF卡函数处理
 * @ClassName: FormatTFCardAction
 */
public class FormatTFCardAction extends ServiceAction implements
        MessageProcessor {
    /**
     * Holds the notify stored by handleMessage; null means none has arrived yet. It is not cleared
     * anywhere here, so one instance accepts a single notify.
     */
    private FormatTFCardNotifyReq notifyReq = null;
    /**
     * Lock shared by the wait in doAction and by the store plus notify in handleMessage. Because
     * of it, a notify cannot land between the null check and the start of the wait.
     */
    private Object notifyReqSync = new Object();

    @Override
    public ServiceResult doAction() {
        FormatTFCardParam param = (FormatTFCardParam) this.getServiceParam();
        FormatTFCardResult result = new FormatTFCardResult();
        // -1 is what comes back when there is no P2P client or the reply is not a FormatTFCardRsp.
        result.setResult((byte) -1);
        Service service = Service.getInstance();
        P2PClient p2pClient = service.getP2PClient();
        if (p2pClient == null) {
            return result;
        }
        try {
            // The handler is registered before the request is sent, so a notify that follows the
            // reply quickly is still routed here.
            p2pClient.registerMessageProcessor(FormatTFCardNotifyReq.class,
                                               this);
            FormatTFCardReq formatTFCardReq = new FormatTFCardReq();
            MPlanetMessage rsp = p2pClient.sendRequest(formatTFCardReq);
            if (!(rsp instanceof FormatTFCardRsp)) {
                // transfer error
                Logger.error("Send FormatTFCardReq, but receive %s", rsp);
                return result;
            }

            FormatTFCardRsp formatRsp = (FormatTFCardRsp) rsp;
            // A non-zero result is returned at once; otherwise the result is set after the wait:
            // 2 on timeout, else 0 or 3 from the notify.
            if (formatRsp.getResult() == 1) {
                result.setResult((byte) 1);
                return result;
            } else if (formatRsp.getResult() != 0) {
                 result.setResult((byte) 3);
                 return result;
            }

            Logger.log("wait format TF card notify req ...");
            synchronized (notifyReqSync) {
                try {
                    // A timeout of 0 waits without limit. A notify that came before the wait
                    // began has already set notifyReq, so there is nothing to wait for.
                    if (notifyReq == null) {
                        notifyReqSync.wait(param.getTimeout());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A wait that was interrupted before any notify arrived also ends here, and is
            // reported as 2 like a timeout.
            if (notifyReq == null) {
                // format timeout
                result.setResult((byte) 2);
                return result;
            }
            
            // Only a notify result of 0 means success. 1, 2 and any other value all map to 3; for
            // example, a notify result of 2 yields 3.
            switch (notifyReq.getResult()) {
            case 0:
                result.setResult((byte) 0);
                break;
            case 1:
            case 2:
            default:
                result.setResult((byte) 3);
                break;
            }
        } finally {
            // Runs on every return after registration, including the early -1, 1 and 3 returns, so
            // later notifies are no longer routed to this finished action.
            p2pClient.deRegisterMessageProcessor(FormatTFCardNotifyReq.class);
        }
        return result;
    }

    @Override
    public void handleMessage(MPlanetMessage msg) {
        // This check reads notifyReq without the lock. A second notify after the first is dropped
        // here and gets no reply.
        if (notifyReq != null) {
            // already got
            return;
        }
        if (!(msg instanceof FormatTFCardNotifyReq)) {
            Logger.error("unexpected msg:%s", msg);
            return;
        }

        synchronized (notifyReqSync) {
            notifyReq = (FormatTFCardNotifyReq) msg;
            notifyReqSync.notify();
        }

        // The terminal's notify is answered with a FormatTFCardNotifyRsp through Service, outside
        // the lock.
        FormatTFCardNotifyRsp rsp = new FormatTFCardNotifyRsp();
        Service.getInstance().sendRspToTerminal(notifyReq, rsp);
    }
}
