/*
 * Runs one background thread that, while the user identity is ONLINE, asks the server for flow
 * data for each terminal UID, sums the entries into a FlowDetail and stores it per UID in a shared
 * map. Between rounds the thread waits up to SYNC_INTERVAL, and forceSyncFlowInfo() or stop() can
 * wake it early. Readers take entries from the map under its lock. A FlowUpdateEvent follows any
 * round that stored a result.
 */
package com.smarthome.service.service.flow;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.FlowRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.event.FlowUpdateEvent;
import com.smarthome.service.service.param.FlowParam;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量管理：在线时定期从服务器同步每个终端（以UID区分）的流量套餐，更新后发出FlowUpdateEvent
 */
public class FlowManager {
    /** 两次同步的间隔，毫秒 */
    private static final long SYNC_INTERVAL = 10 * 60 * 1000;
    /** 服务器返回的结果码，0表示成功 */
    private static final byte RESULT_OK = 0;

    /**
     * Keyed by terminal UID; the sync thread writes it and callers read it, so every access locks
     * on the map itself.
     */
    private final Map<String, FlowDetail> flowDetailMap = new HashMap<String, FlowDetail>();
    /**
     * Monitor for the timed wait; forceSync is read and written only while it is held.
     */
    private final Object syncSignal = new Object();
    private volatile boolean running = false;
    private boolean forceSync = false;
    /**
     * Each loop checks syncThread == this, so a thread left from an earlier cycle exits once
     * start() after stop() installs a new one.
     */
    private volatile Thread syncThread;

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        syncThread = new Thread("FlowManager") {
            @Override
            public void run() {
                while (running && syncThread == this) {
                    if (Service.getInstance().getUserIdentity() == UserIdentity.ONLINE) {
                        syncFlowInfo();
                    }
                    synchronized (syncSignal) {
                        // Skips the wait when a force was requested during the last sync, so that
                        // request is not lost, and does not wait after stop().
                        if (!forceSync && running && syncThread == this) {
                            try {
                                syncSignal.wait(SYNC_INTERVAL);
                            } catch (InterruptedException e) {
                                // Interruption ends the thread, but running stays true, so start()
                                // creates no new thread until stop() is called.
                                return;
                            }
                        }
                        forceSync = false;
                    }
                }
            }
        };
        syncThread.start();
    }

    public synchronized void stop() {
        // Does not join the thread; a round already in progress finishes before the loop sees the
        // flag.
        running = false;
        synchronized (syncSignal) {
            syncSignal.notifyAll();
        }
    }

    /** 立即同步一次，例如终端列表变化之后 */
    public void forceSyncFlowInfo() {
        synchronized (syncSignal) {
            // Set under the lock before notifying, so a call made while the thread is syncing is
            // still seen before its next wait.
            forceSync = true;
            syncSignal.notifyAll();
        }
    }

    public List<String> getTermNames() {
        List<String> names = new ArrayList<String>();
        for (TermInfo termInfo : Service.getInstance().getTermList().toArray(new TermInfo[0])) { // a gateway's devices join the list from a worker thread
            names.add(termInfo.getDeviceName());
        }
        return names;
    }

    public List<String> getTermUIDs() {
        List<String> uids = new ArrayList<String>();
        for (TermInfo termInfo : Service.getInstance().getTermList().toArray(new TermInfo[0])) { // as above; the sync thread reads these, and a ConcurrentModificationException would end it
            uids.add(termInfo.getUid());
        }
        return uids;
    }

    /** @return 名称或用户名为name的终端的序号，找不到时为0 */
    public int getTermPosition(String name) {
        List<TermInfo> termList = Service.getInstance().getTermList();
        for (int i = 0; i < termList.size(); i++) {
            TermInfo termInfo = termList.get(i);
            if (termInfo.getDeviceName().equals(name) || name.equals(termInfo.getUserName())) {
                return i;
            }
        }
        return 0;
    }

    /** 从不返回null，未同步的终端得到空的流量信息 */
    public FlowDetail getFlowDetail(String termUID) {
        synchronized (flowDetailMap) {
            FlowDetail flowDetail = flowDetailMap.get(termUID);
            return flowDetail != null ? flowDetail : new FlowDetail();
        }
    }

    /** @return 分配给终端的流量总量，KB */
    public int getAssiginTotalFlow(String termUID) {
        return getFlowDetail(termUID).getTotalFlow();
    }

    /** @return 终端已用的流量，KB */
    public int getAssiginUsedFlow(String termUID) {
        return getFlowDetail(termUID).getUsedFlow();
    }

    private void syncFlowInfo() {
        boolean updated = false;
        for (String uid : getTermUIDs()) {
            if (uid == null || uid.isEmpty()) {
                continue;
            }
            FlowParam param = new FlowParam();
            param.setTermName(uid);
            MPlanetMessage rsp = Service.getInstance().getServerClient().sendRequest(param.getReq());
            // Any reply that is not a FlowRsp, null included, is logged, and the earlier map entry
            // for that UID is kept.
            if (!(rsp instanceof FlowRsp)) {
                Logger.log("sync flow of %s, receive %s", uid, rsp);
                continue;
            }
            FlowRsp flowRsp = (FlowRsp) rsp;
            FlowDetail flowDetail = new FlowDetail();
            // Result code 0 sets the SIM flag true; any other code still stores a detail summed
            // from whatever list came back.
            flowDetail.setMplanetSIM(flowRsp.getResultCode() == RESULT_OK);
            List<FlowInfo> flowList = flowRsp.getFlowList() != null ? flowRsp.getFlowList() : new ArrayList<FlowInfo>();
            int total = 0;
            int used = 0;
            long endTime = 0;
            for (FlowInfo flowInfo : flowList) {
                total += flowInfo.getTotalFlow();
                used += flowInfo.getUsedFlow();
                // Masking keeps the low 32 bits unsigned, so an int -1 becomes 4294967295; the
                // latest end time among the entries wins.
                endTime = Math.max(endTime, flowInfo.getEndTime() & 0xFFFFFFFFL);
            }
            flowDetail.setFlowInfoList(flowList);
            flowDetail.setTotalFlow(total);
            flowDetail.setUsedFlow(used);
            // End times are seconds, so they are multiplied by 1000 for Date; 0 means no entry had
            // one, and the validity stays null.
            flowDetail.setValidityTime(endTime > 0 ? new Date(endTime * 1000) : null);
            synchronized (flowDetailMap) {
                flowDetailMap.put(uid, flowDetail);
            }
            updated = true;
        }
        // At most one event per round, and only when some terminal got a FlowRsp.
        if (updated) {
            Service.getInstance().emitServiceEvent(new FlowUpdateEvent());
        }
    }
}
