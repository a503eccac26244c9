package com.smarthome.service.service;

import android.app.Application;
import android.content.Intent;
import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.net.msg.server.TermAlarmStateNotifyReq;
import com.smarthome.service.net.msg.server.TermStateNotifyReq;
import com.smarthome.service.net.msg.server.TermStateNotifyRsp;
import com.smarthome.service.net.msg.term.FtpSyncReq;
import com.smarthome.service.net.msg.term.FtpSyncRsp;
import com.smarthome.service.net.msg.term.MicrophoneStateReq;
import com.smarthome.service.net.msg.term.MicrophoneStateRsp;
import com.smarthome.service.net.msg.term.TermFaultNotifyReq;
import com.smarthome.service.net.msg.term.TermFaultNotifyRsp;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.action.GetAvailableServiceAction;
import com.smarthome.service.service.action.GetOpenIdAction;
import com.smarthome.service.service.action.LoginDiNaH5Action;
import com.smarthome.service.service.action.NotifyPushServiceStateMsgAction;
import com.smarthome.service.service.action.QueryOrderRecordAction;
import com.smarthome.service.service.action.QueryReceivedServiceAction;
import com.smarthome.service.service.action.QueryStartPageAdvAction;
import com.smarthome.service.service.action.RegisterDiNaH5Action;
import com.smarthome.service.service.action.UnifyOrderAliPayAction;
import com.smarthome.service.service.action.UnifyOrderWechatAction;
import com.smarthome.service.service.action.WatchDeletePhotoAction;
import com.smarthome.service.service.action.WatchDownloadPhotoAction;
import com.smarthome.service.service.action.WatchQueryAudioAction;
import com.smarthome.service.service.action.WatchQueryPhotoAction;
import com.smarthome.service.service.action.WatchSendAudioActionAction;
import com.smarthome.service.service.compatibility.Feature;
import com.smarthome.service.service.compatibility.FeatureManager;
import com.smarthome.service.service.event.MicrophoneStateEvent;
import com.smarthome.service.service.event.TermFaultEvent;
import com.smarthome.service.service.event.TermNeedInitializationEvent;
import com.smarthome.service.service.event.UserIdentityUpdateEvent;
import com.smarthome.service.service.livetelecast.LiveTelecast;
import com.smarthome.service.service.param.GetAvailableServiceParam;
import com.smarthome.service.service.param.GetOpenIdParam;
import com.smarthome.service.service.param.LoginDiNaParam;
import com.smarthome.service.service.param.NotifyPushServiceStateMsgParam;
import com.smarthome.service.service.param.QueryOrderRecordParam;
import com.smarthome.service.service.param.QueryReceivedServiceParam;
import com.smarthome.service.service.param.QueryStartPageAdvParam;
import com.smarthome.service.service.param.RegisterDiNaParam;
import com.smarthome.service.service.param.UnifyOrderAliPayParam;
import com.smarthome.service.service.param.UnifyOrderWechatParam;
import com.smarthome.service.service.param.WatchDeletePhotoParam;
import com.smarthome.service.service.param.WatchDownloadPhotoParam;
import com.smarthome.service.service.param.WatchQueryAudioParam;
import com.smarthome.service.service.param.WatchQueryPhotoParam;
import com.smarthome.service.service.param.WatchSendAudioActionParam;
import com.smarthome.service.service.result.GetTermParamResult;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.service.user.UserDataManager;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.Logger;

/**
 * The facade to <code>Service</code> layer. All the service operations that the
 * upper layer can drive are here.
 * 
 */
public class Service {

    /**
     * May be null. Alarm broadcasts are then skipped, but alarm requests are still answered.
     */
    private Application app;

    private TermManager termManager = new TermManager();

    private UserDataManager userDataManager = new UserDataManager();

    private FeatureManager featureManager = new FeatureManager();

    /**
     * Returns without calling the processor when deviceSn or interfaceName is null or blank, so a
     * caller waiting on the result gets nothing back.
     */
    public void watchQueryPhoto(String deviceSn, String interfaceName, String version,
            ServiceResultProcessor processor) {
        if (deviceSn == null || deviceSn.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchQueryPhotoParam param = new WatchQueryPhotoParam();
        param.setDeviceId(deviceSn);
        param.setInterfaceName(interfaceName);
        // A null version leaves the parameter's own default in place.
        if (version != null) {
            param.setVersion(version);
        }

        WatchQueryPhotoAction action = new WatchQueryPhotoAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * Returns silently, with no callback, when photoName or interfaceName is null or blank.
     */
    public void watchDownloadPhoto(String photoName, String interfaceName, String version,
            ServiceResultProcessor processor) {
        if (photoName == null || photoName.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchDownloadPhotoParam param = new WatchDownloadPhotoParam();
        param.setFileName(photoName);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchDownloadPhotoAction action = new WatchDownloadPhotoAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * Same silent return as watchDownloadPhoto when photoName or interfaceName is blank.
     */
    public void watchDeletePhoto(String photoName, String interfaceName, String version,
            ServiceResultProcessor processor) {
        if (photoName == null || photoName.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchDeletePhotoParam param = new WatchDeletePhotoParam();
        param.setFileName(photoName);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchDeletePhotoAction action = new WatchDeletePhotoAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void watchQueryAudio(String deviceSn, String interfaceName, String version,
            ServiceResultProcessor processor) {
        if (deviceSn == null || deviceSn.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchQueryAudioParam param = new WatchQueryAudioParam();
        param.setDeviceId(deviceSn);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchQueryAudioAction action = new WatchQueryAudioAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * Only deviceSn and interfaceName are checked. A null or empty data is passed on as the voice
     * payload.
     */
    public void watchSendAudioAction(String deviceSn, String data, String interfaceName,
            String version, ServiceResultProcessor processor) {
        if (deviceSn == null || deviceSn.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchSendAudioActionParam param = new WatchSendAudioActionParam();
        param.setVoice(data);
        param.setDeviceId(deviceSn);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchSendAudioActionAction action = new WatchSendAudioActionAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * Start time is in whole seconds, for example 12345678 ms becomes 12345. End time is always
     * sent as 0.
     */
    public void queryStartPageAdv(ServiceResultProcessor processor) {
        long startTime = (System.currentTimeMillis() / 1000);
        long endTime = 0;

        QueryStartPageAdvParam param = new QueryStartPageAdvParam();
        param.setStartTime(startTime);
        param.setEndTime(endTime);

        QueryStartPageAdvAction action = new QueryStartPageAdvAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * The arguments are passed on unchecked, null included.
     */
    public void queryReceivedService(String userId, String deviceSn,
            ServiceResultProcessor processor) {
        QueryReceivedServiceParam param = new QueryReceivedServiceParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);

        QueryReceivedServiceAction action = new QueryReceivedServiceAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void getAvailableService(String userId, String deviceSn,
            ServiceResultProcessor processor) {
        GetAvailableServiceParam param = new GetAvailableServiceParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);

        GetAvailableServiceAction action = new GetAvailableServiceAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void unifyOrderWechat(String userId, String deviceSn, String body, String totalFee,
            String chargeId, String charge_last, String unit, ServiceResultProcessor processor) {
        UnifyOrderWechatParam param = new UnifyOrderWechatParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);
        param.setBody(body);
        param.setTotal_fee(totalFee);
        param.setCharge_id(chargeId);
        // Each order is always for a single charge unit, whatever the other arguments say.
        param.setCharge_count(1);
        param.setCharge_last(charge_last);
        param.setCharge_unit(unit);

        UnifyOrderWechatAction action = new UnifyOrderWechatAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void unifyOrderAliPay(String userId, String deviceSn, String body, String totalFee,
            String chargeId, String charge_last, String unit, ServiceResultProcessor processor) {
        UnifyOrderAliPayParam param = new UnifyOrderAliPayParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);
        param.setBody(body);
        param.setTotal_fee(totalFee);
        param.setCharge_id(chargeId);
        // Charge count is fixed at 1, as in unifyOrderWechat.
        param.setCharge_count(1);
        param.setCharge_last(charge_last);
        param.setCharge_unit(unit);

        UnifyOrderAliPayAction action = new UnifyOrderAliPayAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void queryOrderRecord(String user_id, String deviceSn, long startTime,
            ServiceResultProcessor processor) {
        QueryOrderRecordParam param = new QueryOrderRecordParam();
        param.setUser_id(user_id);
        param.setDevice_sn(deviceSn);
        param.setStartTime(startTime);

        QueryOrderRecordAction action = new QueryOrderRecordAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void notifyPushServiceStateMsg(String user_id, ServiceResultProcessor processor) {
        NotifyPushServiceStateMsgParam param = new NotifyPushServiceStateMsgParam();
        param.setUser_id(user_id);

        NotifyPushServiceStateMsgAction action = new NotifyPushServiceStateMsgAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void getOpenId(String user_id, ServiceResultProcessor processor) {
        GetOpenIdParam param = new GetOpenIdParam();
        // The path is appended with no separator, so the configured base URL must end in "/". For
        // example, base "x/" and user "u1" give "x/api/thirdParty/dina/openId?session_id=u1".
        String url = getInstance().getConfigurationManager().getConfiguartion().getBaseapi_url();
        url += "api/thirdParty/dina/";
        url += "openId?session_id=" + user_id;
        param.setUrl(url);

        GetOpenIdAction action = new GetOpenIdAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void loginH5(String userOpenId, String userMobilePhone, ServiceResultProcessor processor) {
        LoginDiNaParam param = new LoginDiNaParam();
        param.setEntry("main");
        param.setAppName("51af");
        param.setUserMobilePhone(userMobilePhone);
        param.setUserOpenId(userOpenId);
        param.setCmd("applyDinaH5AccessURL");
        param.setDevKey("YOUR_DEV_KEY");
        param.setSecret("YOUR_SECRET");
        // The session id is the phone number, not the open id.
        param.setSessionId(userMobilePhone);

        LoginDiNaH5Action action = new LoginDiNaH5Action();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void registerH5(String userMobilePhone, ServiceResultProcessor processor) {
        RegisterDiNaParam param = new RegisterDiNaParam();
        param.setAppName("51af");
        param.setCmd("applyDinaH5RegisterURL");
        param.setDevKey("YOUR_DEV_KEY");
        param.setSecret("YOUR_SECRET");
        // As in loginH5, the phone number doubles as the session id.
        param.setSessionId(userMobilePhone);

        RegisterDiNaH5Action action = new RegisterDiNaH5Action();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * Starts a new thread for every call, with no pooling or limit. The processor is called on
     * that worker thread, so callers must switch threads themselves before touching UI.
     */
    private void doAsyncAction(ServiceAction action, ServiceResultProcessor processor) {
        ActionThread actionThread = new ActionThread(action, processor);
        actionThread.start();
    }

    class ActionThread extends Thread {
        private ServiceAction action;

        private ServiceResultProcessor processor;

        public ActionThread(ServiceAction action, ServiceResultProcessor processor) {
            this.action = action;
            this.processor = processor;
        }

        /**
         * With a null processor the result is discarded. If doAction throws, the thread ends and
         * the processor is never called.
         */
        public void run() {
            ServiceResult result = action.doAction();
            if (processor != null) {
                processor.process(result);
            }
        }
    }

    class P2PConnectionFilter extends ConnectionEventFilter {
        P2PConnectionFilter() {

        }

        /**
         * Runs all internal handling before super.processs, so the downstream processor sees the
         * event only after task preparation, feature sync and disconnect handling are done. The
         * event also passes through the duplicate filter only at that last step, so repeated
         * events still reach the internal handling.
         */
        @Override
        public void processs(ConnectionEvent event) {
            boolean isInLan = false;
            String remoteIp = null;
            P2PClient serverDescriptor = getP2PClient();
            if (serverDescriptor != null) {
                isInLan = serverDescriptor.isInLan();
                remoteIp = serverDescriptor.getIpAddr();
                Logger.log("remote ip: %s", remoteIp);
            }

            // The first argument is true only for LOGIN_SUCCEED. LAN state and remote IP stay
            // false and null when there is no P2P client.
            TermDataManager.getInstance().prepareTask(
                    event == ConnectionEvent.LOGIN_SUCCEED, isInLan, remoteIp);

            if (event == ConnectionEvent.LOGIN_SUCCEED) {
                // Features are synchronized before they are read, so the logged feature reflects
                // this login.
                featureManager.synchronizeFeature();
                Feature feature = featureManager.getTermFeature();

                TermInfo selectedTerm = termManager.getSelectedTerminal();

                Logger.log("term(%s)'s feature:[%s]", selectedTerm != null ? selectedTerm
                        .getUserName() : "null", feature);
            }

            // Both GO_OFFLINE and LOGIN_NO_RSP drop the terminal, but only GO_OFFLINE is passed on
            // to LiveTelecast.
            if ((event == ConnectionEvent.GO_OFFLINE) || (event == ConnectionEvent.LOGIN_NO_RSP)) {
                disconnTerminal();
            }

            if (event == ConnectionEvent.GO_OFFLINE) {
                LiveTelecast liveTelecast = LiveTelecast.getInstance();
                liveTelecast.handleDisconnEvent();
            }

            // Runs on its own thread so this handler, and the super.processs call after it, do not
            // wait for the parameter query.
            if (event == ConnectionEvent.LOGIN_SUCCEED) {
                new Thread() {
                    public void run() {
                        parallelTask();
                    }
                }.start();
            }

            super.processs(event);
        }

        /**
         * Acts only for a selected terminal whose bind state is BIND_BY_YOU. A failed query emits
         * nothing; only a successful query reporting "not initialized" raises
         * TermNeedInitializationEvent.
         */
        private void parallelTask() {
            TermInfo term = termManager.getSelectedTerminal();
            if (term != null && term.getBindState() == TermInfo.BindState.BIND_BY_YOU) {
                GetTermParamResult result = getTermParam();
                if (result.isQuerySucceed() && result.isHasInitialized() == false) {
                    emitServiceEvent(new TermNeedInitializationEvent());
                }
            }
        }
    }

    private class UserIdentityUpdateEventFilter implements ServiceEventProcessor {
        private ServiceEventProcessor processor;

        public ServiceEventProcessor getProcessor() {
            return processor;
        }

        public void setProcessor(ServiceEventProcessor processor) {
            Logger.log("set processor:%s", processor);
            this.processor = processor;
        }

        /**
         * Every event is passed to the user processor, not just identity updates. For an identity
         * update, termManager is brought up to date first, so the user processor sees the new
         * state.
         */
        @Override
        public void process(ServiceEvent event) {
            if (event instanceof UserIdentityUpdateEvent) {
                UserIdentityUpdateEvent evt = (UserIdentityUpdateEvent) event;

                UserIdentity identity = evt.getUserIdentity();

                // OFFLINE and the account-change identities are handled separately. Any identity
                // outside these four only gets forwarded.
                if (identity == UserIdentity.OFFLINE) {
                    termManager.userOffline();
                }

                // The user's account identity has changed.
                if (identity == UserIdentity.ONLINE || identity == UserIdentity.UNKNOWN
                        || identity == UserIdentity.KICKED) {
                    termManager.userAccountChanged();
                }
            }

            notifyUser(event);
        }

        private void notifyUser(ServiceEvent event) {
            ServiceEventProcessor p = getProcessor();
            Logger.log("notify user:%s", p);
            if (p != null) {
                p.process(event);
            }
        }

        @Override
        public Class<? extends ServiceEvent> expectedEventType() {
            return null;
        }
    }

    class ConnectionEventFilter implements ConnectionEventProcessor {
        private ConnectionEventProcessor processor = null;

        private ConnectionEvent lastEvent = null;

        public void setProcessor(ConnectionEventProcessor processor) {
            this.processor = processor;
        }

        /**
         * Forwards an event only if it is the first one seen, if it differs from the previous one,
         * or if it is LOGIN_SUCCEED. A repeated GO_OFFLINE therefore reaches the processor once,
         * while every LOGIN_SUCCEED gets through. While no processor is set, nothing is forwarded
         * and lastEvent is not updated either.
         */
        @Override
        public void processs(ConnectionEvent event) {
            if (processor != null) {
                if ((lastEvent == null) || (event == ConnectionEvent.LOGIN_SUCCEED)
                        || (lastEvent != event)) {
                    processor.processs(event);
                }
                lastEvent = event;
            }
        }

        /**
         * After a reset, the next event is forwarded even if it equals the one seen before the
         * reset.
         */
        public void resetFilter() {
            lastEvent = null;
        }
    }

    class RequestMessageFilter implements MessageProcessor {
        /**
         * Message types not listed here are dropped without any response.
         */
        @Override
        public void handleMessage(MPlanetMessage msg) {
            if (msg instanceof FtpSyncReq) {
                handleFtpSyncReq((FtpSyncReq) msg);
            } else if (msg instanceof TermStateNotifyReq) {
                handleTermStateNotifyReq((TermStateNotifyReq) msg);
            } else if (msg instanceof TermFaultNotifyReq) {
                handleTermFaultNotifyReq((TermFaultNotifyReq) msg);
            } else if (msg instanceof MicrophoneStateReq) {
                handleMicrophoneStateNotifyReq((MicrophoneStateReq) msg);
            } else if (msg instanceof TermAlarmStateNotifyReq) {
                handleTermAlarmStateNotifyReq((TermAlarmStateNotifyReq) msg);
            }

        }

        /**
         * Acknowledges with result 0 before updating the remote snapshot list, so the reply does
         * not wait for that update.
         */
        private void handleFtpSyncReq(FtpSyncReq ftpSyncReq) {
            Logger.log("Receive ftp sync req, file dir:%s", ftpSyncReq.getFileDir());
            FtpSyncRsp rsp = new FtpSyncRsp();
            rsp.setResult((byte) 0);
            sendRspToTerminal(ftpSyncReq, rsp);

            TermDataManager.getInstance().updateRemoteSnapList(ftpSyncReq.getFileDir());
        }

        /**
         * Replies through the server client rather than sendRspToTerminal. The bind list is
         * refreshed from the server before the terminal list is updated.
         */
        private void handleTermStateNotifyReq(TermStateNotifyReq termStateNotifyReq) {
            TermStateNotifyRsp rsp = new TermStateNotifyRsp();
            rsp.setResult((byte) 0);

            getServerClient().sendResponse(termStateNotifyReq, rsp);

            userDataManager.updateBindListFromServer();

            updateTermList(true);
        }

        private void handleTermAlarmStateNotifyReq(TermAlarmStateNotifyReq termAlarmStateNotifyReq) {
            // The broadcast is skipped when no Application is set or the message has no terminal
            // name. The response and the list refresh below still happen in either case.
            if(app != null && null!= termAlarmStateNotifyReq.getTermName() ){
                Intent intent=new Intent();
                intent.setAction("com.garlefen.smarthome.ui.device.gasalarm.termalarm");
                intent.putExtra("sn",termAlarmStateNotifyReq.getTermName());
                intent.putExtra("state", termAlarmStateNotifyReq.getState());
                app.sendBroadcast(intent);
            }

            ServerGenRsp rsp = new ServerGenRsp();
            rsp.setResult((byte) 0);

            getServerClient().sendResponse(termAlarmStateNotifyReq, rsp);

            userDataManager.updateBindListFromServer();

            updateTermList(true);
        }

        /**
         * The response goes out before the selected terminal is checked, so the fault is
         * acknowledged even when it is then ignored for lack of a terminal.
         */
        private void handleTermFaultNotifyReq(TermFaultNotifyReq termFaultNotifyReq) {
            TermFaultNotifyRsp rsp = new TermFaultNotifyRsp();
            sendRspToTerminal(termFaultNotifyReq, rsp);

            // State 1 records the fault. Any other value clears it.
            boolean qualified = termFaultNotifyReq.getState() == 1 ? true : false;

            TermInfo termInfo = termManager.getSelectedTerminal();
            if (termInfo == null) {
                Logger.error("Hasn't term connection, ignore TermFaultNotifyReq");
            } else {

                TermFaultManager faultManager = termInfo.getFaultManager();

                // The TermFault is looked up from the raw type before the manager is updated, and
                // the event carries it together with the qualified flag.
                TermFault fault = TermFault.typeToTermFault(termFaultNotifyReq.getType());

                if (qualified) {
                    faultManager.addFault(termFaultNotifyReq.getType());
                } else {
                    faultManager.removeFault(termFaultNotifyReq.getType());
                }

                TermFaultEvent event = new TermFaultEvent(fault, qualified);
                emitServiceEvent(event);
            }
        }

        private void handleMicrophoneStateNotifyReq(MicrophoneStateReq microphoneStateReq) {
            MicrophoneStateRsp rsp = new MicrophoneStateRsp();
            sendRspToTerminal(microphoneStateReq, rsp);

            // Only state 0 counts as booted. Any other value is reported as not booted.
            boolean booted = microphoneStateReq.getState() == 0;
            MicrophoneStateEvent event = new MicrophoneStateEvent(booted);
            emitServiceEvent(event);
        }
    }

}
