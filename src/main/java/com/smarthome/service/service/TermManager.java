package com.smarthome.service.service;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.database.MplanetDBOpenHelper;
import com.smarthome.service.database.TermBindListTable;
import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.net.P2PAssistanceClient;
import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.QueryTermBindStateReq;
import com.smarthome.service.net.msg.server.QueryTermBindStateRsp;
import com.smarthome.service.net.msg.server.QueryTermStatusReq;
import com.smarthome.service.net.msg.server.QueryTermStatusRsp;
import com.smarthome.service.net.msg.term.QueryDevNumReq;
import com.smarthome.service.net.msg.term.QueryDevNumRsp;
import com.smarthome.service.net.msg.term.assist.GetTermInfoReq;
import com.smarthome.service.net.msg.term.assist.GetTermInfoRsp;
import com.smarthome.service.net.msg.term.assist.P2PAssistMessage;
import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.data.MajeStoneDoorLockListData;
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmGsmPro;
import com.smarthome.service.service.device.GasAlarmGsmPro_zigbee;
import com.smarthome.service.service.device.GasAlarmIotNB;
import com.smarthome.service.service.device.GasAlarmNB;
import com.smarthome.service.service.device.GasAlarmNBPro;
import com.smarthome.service.service.device.GasAlarmNBTwoTypes;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.device.IeyelfOfficial;
import com.smarthome.service.service.device.IeyelfOfficialCamera;
import com.smarthome.service.service.device.IeyelfPopular;
import com.smarthome.service.service.device.MajeStoneDoorLock;
import com.smarthome.service.service.device.MajeStoneDoorMagnetic;
import com.smarthome.service.service.device.MajeStoneGateWay;
import com.smarthome.service.service.device.MengwaCamera;
import com.smarthome.service.service.device.SmokeAlarmGSM;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.device.SmokeAlarmUnderGateway;
import com.smarthome.service.service.device.SmokeAlarmWiFi;
import com.smarthome.service.service.device.WatchKid;
import com.smarthome.service.service.device.WatchOld;
import com.smarthome.service.service.event.TermListChangeEvent;
import com.smarthome.service.service.event.TermStateUpdateEvent;
import com.smarthome.service.service.flow.FlowManager;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserDataManager;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TermManager {
    /**
     * Loops LAN searches while isRunning and isSearching are true, storing what it finds in
     * termListInLan and marking matching termList entries as online over Wi-Fi.
     */
    private SearchThread searchThread = new SearchThread();
    /**
     * Registered for android.net.wifi.STATE_CHANGE when the app comes to the foreground and
     * unregistered when it goes to the background, in runningStateChanged.
     */
    private WifiChangeReceiver wifiChangeReceiver = new WifiChangeReceiver();

    /**
     * The Wi-Fi terminal loop that start() begins runs while this is true; stop() ends it after
     * the current turn. The LAN search thread is never started.
     */
    private boolean isRunning = false;
    /**
     * While false the search loop sleeps 500 ms per turn instead of searching; it starts out true.
     */
    private boolean isSearching = true;

    /**
     * Terminal found at the Wi-Fi address by the state machine, or null; WifiTermNotExistState
     * writes it under wifiTermSync and updateTermList reads it under the same lock.
     */
    private TermInfo wifiTerm = null;
    private Object wifiTermSync = new Object();
    /**
     * Set from a connected WifiEvent and cleared by a disconnected one in preprocessStateEvent, on
     * the maintain thread; WifiTermNotExistState probes the LAN only when both ssid and wifiIp are
     * non-null. The stored ssid may still carry Android's surrounding quotes.
     */
    private String ssid = null;
    private String wifiIp = null;
    /**
     * True after a Wi-Fi connect event and false after a disconnect; this class only sets it and
     * exposes it through isFirstDetect.
     */
    private boolean firstDetect = false;

    /**
     * Null until the maintain thread sets WifiTermNotExistState as its first step, so an
     * updateTermList before then lists no Wi-Fi terminal.
     */
    private WifiTermState wifiTermState = null;
    /**
     * Producers add through addStateEvent and the maintain thread takes one event per turn; the
     * queue also serves as the monitor for wait and notify, so both sides synchronize on it.
     */
    private ConcurrentLinkedQueue<StateEvent> stateEventQueue = new ConcurrentLinkedQueue<>();

    /**
     * Lock taken by selectTerminal and updateSelectedTerm around changes to the selected terminal,
     * its index and autoSelect; Java monitors are reentrant, so updateSelectedTerm can call
     * selectTerminal while holding it.
     */
    private Object termListRefSync = new Object();

    /**
     * Typed device list built by updateTermList, which replaces it as a whole; syncTermInfo and
     * markBindList change its entries in place.
     */
    private List<TermInfo> termList = new ArrayList<>();
    /**
     * Last non-empty set of terminals a LAN search found, held apart from termList.
     */
    private List<TermInfo> termListInLan = new ArrayList<>();
    private TermInfo selectedTerminal = null;
    /**
     * -1 when nothing is selected or the selected terminal was not found in the newest termList.
     */
    private int selectedTermIndex = -1;
    /**
     * True when the current selection was made automatically; then a rebuilt list whose first
     * entry is a Wi-Fi terminal takes that entry over the previous choice. The public
     * selectTerminal sets it to false.
     */
    private boolean autoSelect = true;

    /**
     * The single connection to the selected terminal, or null; getSelectedTermState reports
     * DIS_START while it is null.
     */
    private P2PClient p2pClient = null;

    /**
     * Set by prepareRefreshTermList so the next refreshTermList() reloads the bind list from the
     * server; reset to false after each such call.
     */
    private boolean needRefreshTermList = false;

    /**
     * isRunning is set before the thread starts so the loop's first check passes.
     */
    public void start() {
        isRunning = true;
        new WifiTermMaintainThread().start();
    }

    /**
     * The maintain loop reads isRunning once per turn, and a turn can block on network calls, so
     * it may finish the turn in progress after this returns.
     */
    public void stop() {
        isRunning = false;
    }

    private void setSsid(String ssid) {
        this.ssid = ssid;
    }

    private String getSsid() {
        return ssid;
    }

    public void setWifiIp(String wifiIp) {
        this.wifiIp = wifiIp;
    }

    public String getWifiIp() {
        return wifiIp;
    }

    public void setFirstDetect(boolean firstDetect) {
        this.firstDetect = firstDetect;
    }

    public boolean isFirstDetect() {
        return firstDetect;
    }

    /**
     * Returns the field itself; updateTermList replaces it, so a reference held by a caller keeps
     * pointing at the older list after a rebuild.
     */
    public List<TermInfo> getTermList() {
        return termList;
    }

    public void setTermList(List<TermInfo> termList) {
        this.termList = termList;
    }

    public void setTermListInLan(List<TermInfo> termList) {
        this.termListInLan = termList;
    }

    public List<TermInfo> getTermListInLan() {
        return termListInLan;
    }

    /**
     * Null when no user data is loaded; each caller here checks for null before iterating.
     */
    public List<BindInfo> getBindList() {
        UserData userData = Service.getInstance().getUserDataManager().getUserData();

        return (userData == null? null : userData.getBindList());
    }

    /**
     * Writes work state 0 into each bound device in place, so the next updateTermList copies that
     * state into the rebuilt terminals.
     */
    private void turnOffBindList() {
        List<BindInfo> bindList = getBindList();

        if(bindList != null){
            for (BindInfo info : bindList) {
                info.setWorkState((byte)0);
            }
        }
    }

    /**
     * A choice made through this public entry is a user choice, so autoSelect becomes false and a
     * later list rebuild keeps this terminal by device number instead of moving to a Wi-Fi one.
     */
    public boolean selectTerminal(int index) {
        return selectTerminal(index, false);
    }

    /**
     * An index of -1 or one at or past the end selects nothing and stores -1; e.g. index 3 on a
     * 3-entry list gives a null terminal and returns false.
     */
    private boolean selectTerminal(int index, boolean autoSelect) {
        TermInfo term = null;
        List<TermInfo> termList = getTermList();

        if (index != -1 && index < termList.size()) {
            term = termList.get(index);
        } else {
            index = -1;
        }

        Logger.log("selected term state:%s, selected term:%s, new term:%s",
                getSelectedTermState(), getSelectedTerminal(), term);

        // Two terminals count as the same when both are null or both have the same user name
        // (device number); going from none to one, or from one to none, counts as a change.
        boolean isTheSame = false;
        TermInfo selectedTerm = getSelectedTerminal();
        if (term != null || selectedTerm != null) {
            if (term != null && selectedTerm != null) {
                if (selectedTerm.getUserName().equals(term.getUserName())) {
                    isTheSame = true;
                }
            }
        } else {
            isTheSame = true;
        }

        Logger.log("prepare terminal:%s, userIdentity:%s", term != null? term.getUserName():"null", Service.getInstance().getUserIdentity());

        // The P2P connection is dropped only when the choice changes, so reselecting the same
        // device keeps it.
        if (!isTheSame) {
            disconnTerminal();
        }

        // Terminal, index and auto flag are set under the lock updateSelectedTerm also takes, so
        // it sees them change together.
        synchronized (termListRefSync) {
            setSelectedTerminal(term);
            setSelectedTermIndex(index);
            setAutoSelect(autoSelect);
        }

        Service service = Service.getInstance();
        UserIdentity userIdentity = service.getUserIdentity();
        // With a known identity the term data cache is prepared for this user and terminal; an
        // anonymous user passes a null user name, and an empty selection passes a null terminal
        // name.
        if (userIdentity != UserIdentity.UNKNOWN) {
            UserData userData = service.getUserData();

            String currentLoginUser = null;
            String currentLoginTerm = term != null? term.getUserName() : null;

            if(userIdentity != UserIdentity.ANONYMOUS) {
                currentLoginUser = userData.getUserName();
            }
            TermDataManager.getInstance().prepareTermCache(currentLoginUser, currentLoginTerm);
        }

        return term == null ? false : true;
    }

    /**
     * Needs a terminal chosen by selectTerminal first. It starts a P2P client to that terminal's
     * uid under the user's name, with the bind flag 1 only when the terminal is BIND_BY_YOU. It
     * returns true only when a client already existed; after starting a new client it returns
     * false, so the result does not report whether the new connection succeeds.
     */
    public boolean loginToTerminal() {
        boolean rc = false;
        Service service = Service.getInstance();
        UserData userData = service.getUserData();
        UserIdentity userIdentity = service.getUserIdentity();

        if (userIdentity != UserIdentity.UNKNOWN && userData != null) {
            TermInfo term = getSelectedTerminal();

            if(term == null) {
                Logger.error("Hasn't select a terminal, should prepare terminal first");
            } else {
                String mobileUid = userData.getUserName();
                String devUid = term.getUid();

                // Clearing the newWifi flag makes shouldAutoLogin false from here on, so a newly
                // found Wi-Fi terminal triggers auto-login once.
                if(term.isNewWifi()) {
                    term.setNewWifi(false);
                }

                byte bind = 0;
                if(term.getBindState() == TermInfo.BindState.BIND_BY_YOU) {
                    bind = 1;
                } else {
                    bind = 0;
                }

                boolean authLogin = true;

                P2PClient client = getP2pClient();
                if (client == null) {
                    client = P2PClient.startClient(devUid, mobileUid, bind, authLogin);
                    setP2pClient(client);
                } else {
                    Logger.log("P2PClient(uid:%s) is already established", client.getUid());
                    rc = true;
                }
            }
        } else {
            Logger.error("User hasn't account, login to terminal fail");
        }

        return rc;
    }

    /**
     * Walks termList for entries whose device number equals devNum. If the first match already has
     * this work state the walk stops; otherwise each changed match gets the new state, becomes the
     * selected terminal, and a TermStateUpdateEvent is emitted. E.g. an entry at state 3 with a
     * server answer of 0 is set to 0 and one event goes out.
     */
    private void syncTermInfo(String devNum, byte syncWorkState) {
        for (TermInfo term : termList) {
            if (!TextUtils.equals(term.getUserName(), devNum)) {
                continue;
            }

            if (term.getWorkState() == syncWorkState) {
                break;
            }

            term.setWorkState(syncWorkState);
            setSelectedTerminal(term);

            TermStateUpdateEvent termStateUpdateEvent = new TermStateUpdateEvent(termList);
            termStateUpdateEvent.setSelectedIndex(getSelectedTermIndex());

            Service.getInstance().emitServiceEvent(termStateUpdateEvent);
        }
    }

    /**
     * Asks the server for the selected terminal's work state, so a terminal must be selected
     * before the call. A reply of another type or a non-zero result leaves syncWorkState at 0, and
     * that 0 is still written back through syncTermInfo.
     */
    public boolean checkTermAvailable() {
        TermInfo term = getSelectedTerminal();
        String devNum = term.getUserName();

        boolean rc = false;

        if (TextUtils.isEmpty(devNum)) {
            return rc;
        }

        QueryTermStatusReq queryTermStatusReq = new QueryTermStatusReq();
        queryTermStatusReq.setUserName(devNum);

        MPlanetMessage msg = Service.getInstance().getServerClient().sendRequest(queryTermStatusReq);

        byte syncWorkState = 0;

        if (msg instanceof QueryTermStatusRsp) {
            QueryTermStatusRsp queryTermStatusRsp = (QueryTermStatusRsp) msg;
            if (queryTermStatusRsp.getResult() == 0) {
                Logger.log("query term state [%s]", queryTermStatusRsp.getWorkState());
                syncWorkState = queryTermStatusRsp.getWorkState();

                // Work states 0, 4 and 5 count as unavailable and any other value as available;
                // e.g. 3 returns true and 4 returns false.
                switch (syncWorkState) {
                    case 0:
                    case 4:
                    case 5:
                        rc = false;
                        break;

                    default:
                        rc = true;
                        break;
                }
            }
        }

        syncTermInfo(devNum, syncWorkState);

        return rc;
    }

    /**
     * The reference is cleared first so getSelectedTermState reports DIS_START at once and
     * loginToTerminal can start a fresh client. The old client is then stopped on its own thread,
     * so the caller does not wait for stopNow.
     */
    public void disconnTerminal() {
        final P2PClient paramP2pClient = getP2pClient();

        setP2pClient(null);

        new Thread() {
            @Override
            public void run() {
                if (paramP2pClient != null) {
                    paramP2pClient.stopNow();
                }
            }
        }.start();
    }

    /**
     * Stops the client on the caller's thread with stopWithEvent, unlike disconnTerminal, which
     * uses stopNow on a new thread.
     */
    private void disconnTerminalWithEvent() {
        P2PClient client = getP2pClient();
        setP2pClient(null);

        if(client != null) {
            client.stopWithEvent();
        }
    }

    /**
     * Called when the app goes to the background. Does nothing without a client or a selection,
     * and leaves Wi-Fi terminals connected; only a selected terminal that is not on Wi-Fi is
     * disconnected.
     */
    public void disconnRemoteTerminal() {
        ConnectionModule.ConnectionState selectedTermState = getSelectedTermState();
        if (selectedTermState == ConnectionModule.ConnectionState.DIS_START) {
            return;
        }

        TermInfo selectedTerm = getSelectedTerminal();
        if (selectedTerm == null) {
            return;
        }

        if (selectedTerm.isWifi()) {
            return;
        }

        disconnTerminalWithEvent();
    }

    /**
     * The device object for a term type, without any of the device's data: types 1 to 19; any
     * other type gives null.
     */
    public static TermInfo newTermOfType(int type) {
        TermInfo termInfo = null;
        switch(type) {
            case 1:
                termInfo = new IeyelfPopular();
                break;
            case 2:
                termInfo = new IeyelfOfficial();
                break;
            case 3:
                termInfo = new IeyelfOfficialCamera();
                break;
            case 4:
                termInfo = new GasAlarmWiFi();
                break;
            case 5:
                termInfo = new GasAlarmGSM();
                break;
            case 6:
                termInfo = new SmokeAlarmWiFi();
                break;
            case 7:
                termInfo = new SmokeAlarmGSM();
                break;
            case 8:
                termInfo = new MajeStoneGateWay();
                break;
            case 9:
                termInfo = new GasAlarmGsmPro();
                break;
            case 10:
                termInfo = new SmokeAlarmUnderGateway();
                break;
            case 11:
                termInfo = new MengwaCamera();
                break;
            case 12:
                termInfo = new WatchOld();
                break;
            case 13:
                termInfo = new WatchKid();
                break;
            case 14:
                termInfo = new GasAlarmGsmPro_zigbee();
                break;
            case 15:
                termInfo = new SmokeAlarmGSM_NB();
                break;
            case 16:
                termInfo = new GasAlarmIotNB();
                break;
            case 17:
                termInfo = new GasAlarmNBPro();
                break;
            case 18:
                termInfo = new GasAlarmNB();
                break;
            case 19:
                termInfo = new GasAlarmNBTwoTypes();
               break;
            default:
                break;
        }
        return termInfo;
    }

    /**
     * Rebuilds termList in a fixed order: the Wi-Fi terminal first when the machine is in
     * Identified or BindStateUnknown, then each bound device that is not that terminal. Each entry
     * is then replaced by an object of its type's class, with gateway sub-devices added after
     * their gateway. The selection is remapped, and one event is emitted: TermListChangeEvent when
     * updateState is false, TermStateUpdateEvent when true.
     */
    public void updateTermList(boolean updateState) {
        Service service = Service.getInstance();
        List<TermInfo> tempTermList = new ArrayList<>();
        //Create a temporary list to contain termInfo from bindList, and find these behind
        //Create a string to contain wifiUserName when wifi is conntected
        String wifiTermUserName = null;

        // While the machine is still searching, wifiTerm is not added; it is listed only once its
        // device number is known.
        if (getWifiTermState() == WifiTermState.Identified ||
                getWifiTermState() == WifiTermState.BindStateUnknown)  {
            synchronized (wifiTermSync) {
                if(wifiTerm != null) {
                    wifiTermUserName = wifiTerm.getUserName();
                    // A POPULAR-variety Wi-Fi terminal is listed only when the bind list holds its
                    // device number; other varieties are listed even when not bound to this user.
                    if(wifiTerm.getTermVariety() == TermInfo.TermVariety.POPULAR) {
                        //Not bind ieyelfPopular need make sure if bindList has it
                        List<BindInfo> bindList = getBindList();
                        if(bindList != null) {
                            for(BindInfo bindInfo : bindList) {
                                if (TextUtils.equals(bindInfo.getUserName(), wifiTerm.getUserName())) {
                                    tempTermList.add(wifiTerm);
                                }
                            }
                        }
                    } else {
                        tempTermList.add(wifiTerm);
                    }
                }
            }
        }

        List<BindInfo> bindList = getBindList();
        if(bindList != null) {
            for(BindInfo bindInfo : bindList) {
                // The bind list holds only devices bound to this user, so each gets BIND_BY_YOU.
                TermInfo termInfo = new TermInfo(bindInfo);
                termInfo.setBindState(TermInfo.BindState.BIND_BY_YOU);
                // A bound device with the Wi-Fi terminal's device number is not added a second
                // time, so that device appears once, at index 0, with its Wi-Fi flags.
                if(wifiTermUserName == null || !wifiTermUserName.equals(termInfo.getUserName())) {
                    tempTermList.add(termInfo);
                } else {
                    // The LAN answer carries no firmware version, so the LAN copy takes the bound one's.
                    tempTermList.get(0).setVersion(bindInfo.getVersion());
                }
            }
        }

        List<TermInfo> finialTermList = new ArrayList<>();
        // With no bind list (no user data loaded) the new list is empty even when a Wi-Fi terminal
        // was found.
        if(bindList != null) {
            for(TermInfo listTask : tempTermList) {
                // Types that newTermOfType does not know give null and are left out of the list.
                TermInfo termInfo = newTermOfType(listTask.getTermType());
                if(termInfo != null) {
                    // Fields are copied one at a time onto the typed object, so a TermInfo field
                    // not copied here is lost from every rebuilt entry.
                    termInfo.setUserName(listTask.getUserName());
                    termInfo.setWifiName(listTask.getWifiName());
                    termInfo.setUid(listTask.getUid());
                    termInfo.setWorkState(listTask.getWorkState());
                    termInfo.setIdName(listTask.getIdName());
                    termInfo.setTermType(listTask.getTermType());
                    termInfo.setWarning(listTask.getWarning());
                    termInfo.setVersion(listTask.getVersion());
                    termInfo.setLatitude(listTask.getLatitude());
                    termInfo.setLongtitude(listTask.getLongtitude());
                    termInfo.setArea(listTask.getArea());
                    termInfo.setAddress(listTask.getAddress());
                    termInfo.setOwner(listTask.isOwner());
                    termInfo.setBindState(listTask.getBindState());
                    termInfo.setWifi(listTask.isWifi());

                    // 运动手环的情况
                    if (termInfo.getExt_data() != null && listTask.getExt_data() != null) {
                        termInfo.getExt_data().setBPH(listTask.getExt_data().getBPH());
                        termInfo.getExt_data().setBPL(listTask.getExt_data().getBPL());
                        termInfo.getExt_data().setP(listTask.getExt_data().getP());
                        termInfo.getExt_data().setSteps(listTask.getExt_data().getSteps());
                        termInfo.getExt_data().setBattery(listTask.getExt_data().getBattery());
                    }

                    termInfo.setService_state(listTask.getService_state());   //终端是否消费

                    finialTermList.add(termInfo);
                    // The gateway's sub-devices are added to this same list by the callback that
                    // getDevicesOfGateway hands to the service.
                    if(termInfo instanceof MajeStoneGateWay) {
                        getDevicesOfGateway(listTask.getUserName(), finialTermList);
                    }
                }
            }
        }

        // The new list is stored before updateSelectedTerm runs, because that method searches the
        // stored list.
        setTermList(finialTermList);
        updateSelectedTerm();

        FlowManager flowManager = Service.getInstance().getFlowManager();
        flowManager.forceSyncFlowInfo();

        // Both events carry the new list and the index updateSelectedTerm chose.
        if(updateState == false) {
            TermListChangeEvent termListChangeEvent = new TermListChangeEvent(finialTermList);
            termListChangeEvent.setSelectedIndex(getSelectedTermIndex());

            service.emitServiceEvent(termListChangeEvent);
        } else {
            TermStateUpdateEvent termStateUpdateEvent = new TermStateUpdateEvent(finialTermList);
            termStateUpdateEvent.setSelectedIndex(getSelectedTermIndex());

            service.emitServiceEvent(termStateUpdateEvent);
        }
    }

    public void setP2pClient(P2PClient p2pClient) {
        this.p2pClient = p2pClient;
    }

    public P2PClient getP2pClient() {
        return p2pClient;
    }

    public void setSelectedTerminal(TermInfo selectedTerminal) {
        this.selectedTerminal = selectedTerminal;
    }

    public TermInfo getSelectedTerminal() {
        return selectedTerminal;
    }

    public void setSelectedTermIndex(int selectedTermIndex) {
        this.selectedTermIndex = selectedTermIndex;
    }

    public int getSelectedTermIndex() {
        return selectedTermIndex;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    /**
     * Maps the previous selection onto the newly stored list. With autoSelect on and a Wi-Fi
     * terminal at index 0, that terminal is chosen; otherwise the entry with the same device
     * number is chosen, or nothing if none matches. The finally block then selects index 0
     * whenever the list is non-empty and nothing is selected, including after the early return.
     * E.g. list [A(Wi-Fi), B] with B selected: autoSelect on gives A at 0, off gives B at 1.
     */
    private void updateSelectedTerm() {
        synchronized (termListRefSync) {
            List<TermInfo> oldTermList = getTermList();

            try {
                TermInfo selectedTerm = getSelectedTerminal();
                // The index is reset first, so a path that finds no match leaves it at -1.
                setSelectedTermIndex(-1);
                if (selectedTerm == null) {
                    return;
                }
                if (!oldTermList.isEmpty() && isAutoSelect()) {
                    TermInfo term = oldTermList.get(0);
                    if (term.isWifi()) {
                        // selectTerminal takes the held lock again, which is allowed because the
                        // lock is reentrant; it drops the connection if the previous terminal was
                        // a different one.
                        selectTerminal(0, true);
                        return;
                    }
                }
                int i;
                for (i = 0; i < oldTermList.size(); i++) {
                    TermInfo term = oldTermList.get(i);
                    if (TextUtils.equals(selectedTerm.getUserName(), term.getUserName())) {
                        setSelectedTerminal(term);
                        setSelectedTermIndex(i);
                        break;
                    }
                }
                // The loop ran to the end without finding the device number.
                if (i == oldTermList.size()) {
                    setSelectedTerminal(null);
                }
            } finally {
                if (getSelectedTerminal() == null && !oldTermList.isEmpty()) {
                    setAutoSelect(true);

                    selectTerminal(0, true);
                }
            }
        }
    }

    /**
     * True while the selected terminal is a newly found Wi-Fi one that loginToTerminal has not yet
     * tried; false with no selection.
     */
    public boolean shouldAutoLogin() {
        boolean rc = false;
        TermInfo term = getSelectedTerminal();

        if (term != null) {
            rc = term.isNewWifi();
        }

        return rc;
    }

    public ConnectionModule.ConnectionState getSelectedTermState() {
        P2PClient client = getP2pClient();

        return client == null ? ConnectionModule.ConnectionState.DIS_START : client.getConnState();
    }

    /**
     * Compares with the SSID last applied by the maintain thread; a different SSID queues a
     * connected WifiEvent, which sends the machine back to WifiTermNotExistState from any other
     * state.
     */
    public void connectWifi(String ssid, String wifiIp) {
        String oldSsid = getSsid();
        if (TextUtils.equals(oldSsid, ssid)) {
            Logger.log("repeat wifi connection, old ssid:%s, new ssid:%s, ignore", oldSsid, ssid);
            return;
        }

        WifiEvent wifiEvent = new WifiEvent();
        wifiEvent.setSsid(ssid);
        wifiEvent.setIp(wifiIp);
        wifiEvent.setConnected(true);

        addStateEvent(wifiEvent);
    }

    /**
     * Preprocessing clears SSID and IP before the state handles this event, so
     * WifiTermNotExistState stops probing until a new connect arrives.
     */
    public void disconnectWifi() {
        WifiEvent wifiEvent = new WifiEvent();
        wifiEvent.setConnected(false);

        addStateEvent(wifiEvent);
    }

    /**
     * Queues an account-changed event for the state machine and rebuilds the list at once on the
     * caller's thread; the machine rebuilds again if that event moves it out of Identified.
     */
    private void bindListChanged() {
        addStateEvent(new AccountChangedEvent());

        updateTermList(false);
    }

    public void userAccountChanged() {
        bindListChanged();
    }

    /**
     * Register and unregister calls have to alternate; on Android, unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    public void runningStateChanged(boolean isForeground) {
        if (isForeground) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.wifi.STATE_CHANGE");
            SDKInitializer.getContext().registerReceiver(wifiChangeReceiver, mFilter);
        } else {
            disconnRemoteTerminal();

            SDKInitializer.getContext().unregisterReceiver(wifiChangeReceiver);
        }
    }

    /**
     * Bound devices are set to state 0 first so the rebuilt terminals show that state; the rebuild
     * then emits a state update instead of a list change.
     */
    public void userOffline() {
        turnOffBindList();
        updateTermList(true);
    }

    /**
     * The bind list is reloaded from the server before the rebuild.
     */
    public void bindStateChanged() {
        UserDataManager userDataManager = Service.getInstance().getUserDataManager();
        userDataManager.updateBindListFromServer();

        bindListChanged();
    }

    public void prepareRefreshTermList() {
        needRefreshTermList = true;
    }

    /**
     * The flag is reset even when no refresh ran, so each prepareRefreshTermList leads to at most
     * one reload.
     */
    public void refreshTermList() {
        if (needRefreshTermList) {
            bindStateChanged();
        }

        needRefreshTermList = false;
    }

    public WifiTermState getWifiTermState() {
        return wifiTermState;
    }

    public void setWifiTermState(WifiTermState state) {
        if (wifiTermState != state) {
            Logger.log("change wifi term state, from %s to %s", wifiTermState, state);
        }
        wifiTermState = state;
    }

    /**
     * True when either state equals neededState; e.g. Identified to WifiTermNotExistState with
     * neededState Identified gives true.
     */
    private boolean anyEqual(WifiTermState state1, WifiTermState state2, WifiTermState neededState) {
        boolean neededStateExists = false;

        if (state1 == neededState || state2 == neededState) {
            neededStateExists = true;
        }

        return neededStateExists;
    }

    /**
     * Returns the oldest queued event, or waits up to 100 ms on the queue's monitor when it is
     * empty; if it is still empty a new PollingEvent is returned, so process() runs about every
     * 100 ms while idle. wait releases the monitor, letting addStateEvent add and notify
     * meanwhile. An interrupt is printed and handled like a timeout.
     */
    private StateEvent getStateEvent() {
        synchronized (stateEventQueue) {
            StateEvent stateEvent = stateEventQueue.poll();
            if (stateEvent == null) {
                try {
                    stateEventQueue.wait(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stateEvent = stateEventQueue.poll();
                if (stateEvent == null) {
                    stateEvent = new PollingEvent();
                }
            }
            return stateEvent;
        }
    }

    /**
     * notify wakes the waiting maintain thread so a new event is handled without waiting out the
     * 100 ms.
     */
    private void addStateEvent(StateEvent stateEvent) {
        synchronized (stateEventQueue) {
            stateEventQueue.add(stateEvent);
            stateEventQueue.notify();
        }
    }

    /**
     * Runs before the state handles the event, so the state handlers and the next process()
     * already see the new SSID and IP.
     */
    private void preprocessStateEvent(StateEvent stateEvent) {
        if (stateEvent instanceof WifiEvent) {
            WifiEvent wifiEvent = (WifiEvent) stateEvent;
            if (wifiEvent.isConnected()) {
                setSsid(wifiEvent.getSsid());
                setWifiIp(wifiEvent.getIp());
                setFirstDetect(true);
            } else {
                setSsid(null);
                setWifiIp(null);
                setFirstDetect(false);
            }
        }
    }

    public boolean isSearching() {
        return isSearching;
    }

    public void setSearching(boolean isSearching) {
        this.isSearching = isSearching;
        Logger.log("stop / start searching : [%s]", isSearching ? "start" : "stop");
    }

    /**
     * Turns each LAN search answer into a plain TermInfo with its device number and uid, marked
     * NOT_BIND and on Wi-Fi; the term type is not copied, and the entries are matched against
     * termList by device number.
     */
    private List<TermInfo> parseDeviceInfoList(List<GetTermInfoRsp> deviceInfoList) {
        //设备信息解析
        List<TermInfo> termList = new ArrayList<>();
        for (GetTermInfoRsp temp : deviceInfoList) {
            TermInfo term = new TermInfo();

            term.setUserName(temp.getDevNum());
            term.setUid(temp.getUid());
            term.setBindState(TermInfo.BindState.NOT_BIND);
            term.setWifiName("unknown");
            term.setWorkState((byte) 0x3); //found in LAN, treated as online

            term.setWifi(true);

            termList.add(term);
        }
        return termList;
    }

    /**
     * Does nothing when the found set has the same device numbers as termList or is empty.
     * Otherwise it stores the set as termListInLan, marks matching termList entries online over
     * Wi-Fi, and emits a state update carrying termList.
     */
    private void refreshTermList(List<TermInfo> mlistTermInfoLast) {
        //判断是否有设备加入或者离开
        if (isTermListChanged(mlistTermInfoLast) == false) {
            return;
        }

        //判断无绑定列表
        if (mlistTermInfoLast.size() == 0) {
            return;
        }

        //设置终端信息链表
        setTermListInLan(mlistTermInfoLast);

        //设置绑定列表
        markBindList(mlistTermInfoLast);

        TermStateUpdateEvent termStateUpdateEvent = new TermStateUpdateEvent(getTermList());
        termStateUpdateEvent.setSelectedIndex(getSelectedTermIndex());
        Service.getInstance().emitServiceEvent(termStateUpdateEvent);
    }

    /**
     * Matches by device number: a termList entry found in the LAN gets work state 3 and the Wi-Fi
     * flag, and entries not found keep their values.
     */
    private void markBindList(List<TermInfo> mlistTermInfoLast) {

        if(mlistTermInfoLast.size() == 0) {
            return;
        }

        for (TermInfo taskDevInfo : mlistTermInfoLast) {
            for (Iterator<TermInfo> listTaskIter = getTermList().iterator(); listTaskIter.hasNext(); ) {
                TermInfo listTask = listTaskIter.next();
                if (taskDevInfo.getUserName().equals(listTask.getUserName())) {
                    listTask.setWorkState((byte) 3);
                    listTask.setWifi(true);
                }
            }
        }
    }

    /**
     * While searching is enabled it runs one search after another with no sleep between them;
     * while disabled it sleeps 500 ms per turn. Both checks repeat until isRunning turns false.
     */
    class SearchThread extends Thread {
        @Override
        public void run() {
            while (isRunning) {
                if (!isSearching()) {
                    try {
                        Thread.sleep(500);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                List<GetTermInfoRsp> termInfoRspList = P2PAssistanceClient.searchInLan();

                List<TermInfo> termList = parseDeviceInfoList(termInfoRspList);
                refreshTermList(termList);
            }
        }
    }

    /**
     * Sets WifiTermNotExistState before the loop, then handles one event per turn: a polling event
     * calls process(), a Wi-Fi event calls connectWifi or disconnectWifi, and an account event
     * calls userAccountChanged. The returned state is stored before the list is rebuilt, so
     * updateTermList reads the new state.
     */
    class WifiTermMaintainThread extends Thread {
        @Override
        public void run() {
            setWifiTermState(WifiTermState.WifiTermNotExistState);

            while (isRunning) {
                StateEvent stateEvent = getStateEvent();

                preprocessStateEvent(stateEvent);

                WifiTermState nextState = null;
                WifiTermState oldState = getWifiTermState();

                if (stateEvent instanceof PollingEvent) {
                    nextState = oldState.process(TermManager.this);
                } else if (stateEvent instanceof WifiEvent) {
                    WifiEvent wifiEvent = (WifiEvent) stateEvent;
                    if (wifiEvent.isConnected()) {
                        nextState = oldState.connectWifi(TermManager.this);
                    } else {
                        nextState = oldState.disconnectWifi(TermManager.this);
                    }
                } else if (stateEvent instanceof AccountChangedEvent) {
                    nextState = oldState.userAccountChanged(TermManager.this);
                } else {
                    Logger.error("unknown StateEvent:%s", stateEvent.getClass());
                }

                setWifiTermState(nextState);

                // Only moves into or out of BindStateUnknown or Identified rebuild the list,
                // because only those states put the Wi-Fi terminal in it; e.g.
                // WifiTermNotExistState to BindStateUnknown adds it, and Identified to
                // WifiTermNotExistState removes it.
                if (oldState != nextState) {
                    if (anyEqual(oldState, nextState, WifiTermState.Identified) || anyEqual(oldState, nextState, WifiTermState.BindStateUnknown)) {
                        TermManager.this.updateTermList(false);
                    }
                }
            }
        }
    }

    /**
     * One handler per event kind; each returns the state to move to, or the same constant to stay.
     */
    interface WifiTermStateProcessor {
        WifiTermState process(TermManager parent);
        WifiTermState connectWifi(TermManager parent);
        WifiTermState disconnectWifi(TermManager parent);
        WifiTermState userAccountChanged(TermManager parent);
    }

    /**
     * States of the Wi-Fi terminal search. A Wi-Fi connect or disconnect sends every state except
     * WifiTermNotExistState back to it, and an account change moves Identified back to
     * BindStateUnknown so the bind state is worked out again.
     */
    enum WifiTermState implements WifiTermStateProcessor {
        /**
         * On each poll it clears wifiTerm, and when the identity is known and both SSID and IP are
         * set, asks the device at the Wi-Fi IP for its info. Any GetTermInfoRsp, even one with a
         * non-zero result, moves to BindStateUnknown with a new Wi-Fi terminal; with no such
         * answer the state stays and retries on the next poll.
         */
        WifiTermNotExistState {
            @Override
            public WifiTermState process(TermManager parent) {
                WifiTermState nextState = this;

                synchronized (parent.wifiTermSync) {
                    // Cleared on every poll, so a failed probe leaves no earlier terminal behind.
                    parent.wifiTerm = null;
                }

                Service service = Service.getInstance();
                UserIdentity userIdentity = service.getUserIdentity();

                String ssid;
                String wifiIp;

                if (userIdentity != UserIdentity.UNKNOWN) {
                    ssid = parent.getSsid();

                    wifiIp = parent.getWifiIp();

                    if (ssid != null && wifiIp != null) {
                        // Android reports SSIDs inside double quotes; e.g. "Net1" with its quotes
                        // becomes Net1 before it is stored as the terminal's Wi-Fi name.
                        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }

                        Logger.verbose("searching wifi term (new method) ........");
                        Logger.verbose("searching wifi ip:" + wifiIp);

                        P2PAssistanceClient assistClient = new P2PAssistanceClient(wifiIp);

                        GetTermInfoReq getTermInfoReq = new GetTermInfoReq();
                        assistClient.sendMessage(getTermInfoReq);

                        P2PAssistMessage p2PAssistMessage = assistClient.recvMessage();

                        if (p2PAssistMessage != null && p2PAssistMessage instanceof GetTermInfoRsp) {
                            GetTermInfoRsp getTermInfoRsp = (GetTermInfoRsp) p2PAssistMessage;

                            // A non-zero result is only logged; the uid and device number from the
                            // answer are still used.
                            if (getTermInfoRsp.getCommonResult() != 0) {
                                Logger.error("get term info fail, retCode=%d", getTermInfoRsp.getCommonResult());
                            }

                            String uid = getTermInfoRsp.getUid();
                            String devNum = getTermInfoRsp.getDevNum();
                            byte termType = getTermInfoRsp.getTermType();

                            Logger.log("search wifi, find term(devNum:%s,uid:%s)", devNum, uid);

                            nextState = WifiTermState.BindStateUnknown;

                            TermInfo terminal = new TermInfo();

                            terminal.setUid(uid);
                            terminal.setUserName(devNum);
                            terminal.setWifiName(ssid);
                            terminal.setTermType(termType);

                            terminal.setWifi(true);
                            terminal.setNewWifi(true);

                            // Starts as bound by another user and online; BindStateUnknown works
                            // out the real bind state.
                            terminal.setBindState(TermInfo.BindState.BIND_BY_OTHER);
                            terminal.setWorkState((byte) 0x3); //When find wifi, terminal.getWorkState return 3

                            MplanetDBOpenHelper dbHelper = service.getDbOpenHelper();
                            TermBindListTable termBindListTable = dbHelper.getTermBindListTable();

                            // When the local bind table has a non-empty display name for this
                            // device number, the name is copied onto the terminal and the terminal
                            // is written back to the table.
                            BindInfo bindInfoForName = termBindListTable.queryBindInfo(devNum);
                            if (bindInfoForName != null && !TextUtils.isEmpty(bindInfoForName.getIdName())) {
                                terminal.setIdName(bindInfoForName.getIdName());
                                termBindListTable.insertBindInfo(terminal);
                            }

                            // Published only after all its fields are set, under the lock
                            // updateTermList reads with.
                            synchronized (parent.wifiTermSync) {
                                parent.wifiTerm = terminal;
                            }
                        } else {
                            Logger.verbose("search wifi term  (new method), find nothing");
                        }
                    }
                }

                return nextState;
            }

            // No change is needed here, because the next poll probes the new address from the
            // updated SSID and IP.
            @Override
            public WifiTermState connectWifi(TermManager parent) {
                return this;
            }

            @Override
            public WifiTermState disconnectWifi(TermManager parent) {
                return this;
            }

            @Override
            public WifiTermState userAccountChanged(TermManager parent) {
                return this;
            }
        },
        /**
         * Resets unless there is an SSID and a Wi-Fi terminal with uid and term name. After the
         * device number is cleared, it is learned over a temporary P2P login under a temporary
         * name: up to 10 s for login, then a device number query. Success moves to
         * BindStateUnknown; a failed login or query stops the client and stays here to retry on
         * the next poll.
         */
        DevNumUnknown {
            @Override
            public WifiTermState process(TermManager parent) {
                WifiTermState nextState = this;
                TermInfo wifiTerm = parent.wifiTerm;

                String ssid = parent.getSsid();
                if (ssid == null || wifiTerm == null || wifiTerm.getUid() == null || wifiTerm.getTermName() == null) {
                    Logger.log("Condition doesn't accord to this state:%s, reset", this);
                    nextState = WifiTermState.WifiTermNotExistState;
                } else {
                    wifiTerm.setUserName(null);
                    wifiTerm.setBindState(TermInfo.BindState.BIND_BY_OTHER);

                    String wifiUid = wifiTerm.getUid();
                    if (checkBindList(parent, wifiTerm)) {
                        nextState = WifiTermState.Identified;
                    } else {
                        P2PClient tmpP2PClient = P2PClient.startClient(wifiUid, UserDataManager.getTmpName(), (byte) 0, false);

                        // 1000 * 10 ms gives the 10 s login wait.
                        if (!tmpP2PClient.waitToLogin(1000 * 10)) {
                            Logger.log("Try to get device number, fail because login fail");
                            tmpP2PClient.stopNow();
                        } else {
                            QueryDevNumReq queryDevNumReq = new QueryDevNumReq();
                            String devNum = null;

                            MPlanetMessage query = tmpP2PClient.sendRequest(queryDevNumReq);
                            if (query instanceof QueryDevNumRsp) {
                                devNum = ((QueryDevNumRsp) query).getDevNum();
                            }

                            if (devNum == null) {
                                Logger.log("Try to get device number, fail because query fail");
                                tmpP2PClient.stopNow();
                            } else {
                                tmpP2PClient.stopLater();

                                nextState = WifiTermState.BindStateUnknown;

                                wifiTerm.setUserName(devNum);

                                Logger.log("After querying by temporary connection, confirm devName of wifi term(%s)", wifiTerm);
                            }
                        }
                    }
                }

                return nextState;
            }

            @Override
            public WifiTermState connectWifi(TermManager parent) {
                return WifiTermState.WifiTermNotExistState;
            }

            @Override
            public WifiTermState disconnectWifi(TermManager parent) {
                return WifiTermState.WifiTermNotExistState;
            }

            @Override
            public WifiTermState userAccountChanged(TermManager parent) {
                return this;
            }
        },
        /**
         * Resets unless SSID, uid, term name and device number are all set. An anonymous user gets
         * BIND_BY_OTHER, and a user whose bind list holds the device gets BIND_BY_YOU. An online
         * user otherwise asks the server: byte 0 gives NOT_BIND, a host equal to the user gives
         * BIND_BY_YOU, and any other host or reply gives BIND_BY_OTHER. Each of these moves to
         * Identified; any other user with no bind-list match stays here.
         */
        BindStateUnknown {
            @Override
            public WifiTermState process(TermManager parent) {
                WifiTermState nextState = this;
                TermInfo wifiTerm = parent.wifiTerm;

                String ssid = parent.getSsid();
                if (ssid == null || wifiTerm == null || wifiTerm.getUid() == null || wifiTerm.getTermName() == null || wifiTerm.getUserName() == null) {
                    Logger.log("Condition doesn't accord to this state:%s, reset", this);
                    nextState = WifiTermState.WifiTermNotExistState;
                } else {
                    wifiTerm.setBindState(TermInfo.BindState.BIND_BY_OTHER);
                    Service service = Service.getInstance();
                    UserIdentity userIdentity = service.getUserIdentity();
                    if (userIdentity == UserIdentity.ANONYMOUS) {
                        wifiTerm.setBindState(TermInfo.BindState.BIND_BY_OTHER);
                        nextState = WifiTermState.Identified;

                        Logger.log("Temporary account, wifiTerm(%s) is binded by others", wifiTerm);
                    } else {
                        if (checkBindList(parent, wifiTerm)) {
                            nextState = WifiTermState.Identified;
                        } else {
                            if (userIdentity == UserIdentity.ONLINE) {
                                ServerClient serverClient = service.getServerClient();

                                String devNum = parent.wifiTerm.getUserName();

                                QueryTermBindStateReq queryTermBindStateReq = new QueryTermBindStateReq();
                                queryTermBindStateReq.setDevNum(devNum);

                                MPlanetMessage rsp = serverClient.sendRequest(queryTermBindStateReq);

                                TermInfo.BindState bindState = TermInfo.BindState.BIND_BY_OTHER;

                                if (rsp instanceof QueryTermBindStateRsp) {
                                    QueryTermBindStateRsp queryTermBindStateRsp = (QueryTermBindStateRsp) rsp;

                                    byte bindStateByte = queryTermBindStateRsp.getBindState();

                                    if (bindStateByte == 0) {
                                        bindState = TermInfo.BindState.NOT_BIND;
                                    } else {
                                        if (!queryTermBindStateRsp.getHostUserName().equals(service.getUserData().getUserName())) {
                                            bindState = TermInfo.BindState.BIND_BY_OTHER;
                                        } else {
                                            bindState = TermInfo.BindState.BIND_BY_YOU;
                                        }
                                    }
                                }

                                wifiTerm.setBindState(bindState);
                                nextState = WifiTermState.Identified;

                                Logger.log("After querying server, confirm bind state of wifi term(%s)", wifiTerm);
                            }
                        }
                    }
                }
                return nextState;
            }

            @Override
            public WifiTermState connectWifi(TermManager parent) {
                return WifiTermState.WifiTermNotExistState;
            }

            @Override
            public WifiTermState disconnectWifi(TermManager parent) {
                return WifiTermState.WifiTermNotExistState;
            }

            @Override
            public WifiTermState userAccountChanged(TermManager parent) {
                return this;
            }
        },
        /**
         * Only re-checks on each poll the preconditions BindStateUnknown needs; losing any of them
         * resets to WifiTermNotExistState, which also rebuilds the list without the Wi-Fi
         * terminal.
         */
        Identified {
            @Override
            public WifiTermState process(TermManager parent) {
                WifiTermState nextState = this;
                TermInfo wifiTerm = parent.wifiTerm;

                String ssid = parent.getSsid();
                if (ssid == null || wifiTerm == null || wifiTerm.getUid() == null || wifiTerm.getTermName() == null || wifiTerm.getUserName() == null) {
                    Logger.log("Condition doesn't accord to this state:%s, reset", this);
                    nextState = WifiTermState.WifiTermNotExistState;
                }
                return nextState;
            }

            @Override
            public WifiTermState connectWifi(TermManager parent) {
                return WifiTermState.WifiTermNotExistState;
            }

            @Override
            public WifiTermState disconnectWifi(TermManager parent) {
                return WifiTermState.WifiTermNotExistState;
            }

            // An account change can alter the bind list, so the bind state is worked out again;
            // leaving Identified also triggers a list rebuild.
            @Override
            public WifiTermState userAccountChanged(TermManager parent) {
                return WifiTermState.BindStateUnknown;
            }
        };

        /**
         * Only for OFFLINE or ONLINE users: it looks up the terminal's device number in the bind
         * list, and on the first match marks the terminal BIND_BY_YOU, takes the list's device
         * number and returns true. With no match, or a null number or list, the terminal is
         * untouched and false is returned.
         */
        public boolean checkBindList(TermManager parent, TermInfo wifiTerm) {
            boolean isInBindList = false;
            BindInfo bindInfoInBindList = null;
            UserIdentity userIdentity = Service.getInstance().getUserIdentity();
            if (userIdentity == UserIdentity.OFFLINE || userIdentity == UserIdentity.ONLINE) {
                String devNum = wifiTerm.getUserName();
                List<BindInfo> bindList = parent.getBindList();
                if (bindList != null && devNum != null) {
                    for (BindInfo bindInfo : bindList) {
                        if (devNum.equals(bindInfo.getUserName())) {
                            bindInfoInBindList = bindInfo;
                            break;
                        }
                    }
                }

                if (bindInfoInBindList != null) {
                    wifiTerm.setBindState(TermInfo.BindState.BIND_BY_YOU);

                    wifiTerm.setUserName(bindInfoInBindList.getUserName());

                    isInBindList = true;

                    Logger.log("wifi term(%s) exists in bindList", wifiTerm);
                }
            }

            return isInBindList;
        }
    }

    /**
     * Base of every event on the queue; the maintain thread chooses the handler by subclass.
     */
    class StateEvent {
    }

    /**
     * Made by getStateEvent when the queue stays empty for 100 ms; it leads to process().
     */
    class PollingEvent extends StateEvent {
    }

    /**
     * SSID and IP are set only on connect events; a disconnect event leaves them null.
     */
    class WifiEvent extends StateEvent {
        private boolean connected;
        private String ssid;
        private String ip;

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    /**
     * Queued by bindListChanged and handled by userAccountChanged.
     */
    class AccountChangedEvent extends StateEvent {
    }

    /**
     * Compares with termList by device number only: different sizes count as changed, and with
     * equal sizes a found entry missing from termList counts as changed. E.g. found {A, B} against
     * a list {B, A} is unchanged, and found {A, C} against {A, B} is changed.
     */
    private boolean isTermListChanged(List<TermInfo> mlistTermInfoLast){
        boolean rc = false;
        List<TermInfo> listTermInfoold = termList;
        if(mlistTermInfoLast.size() != listTermInfoold.size()){
            rc = true;
            return rc;
        } else {
            for (TermInfo taskDevInfo : mlistTermInfoLast) {
                boolean find = false;
                for (TermInfo taskListdev : listTermInfoold) {
                    if(taskListdev.getUserName().equals(taskDevInfo.getUserName())){
                        find = true;
                        break;
                    }
                }
                if(!find){
                    rc = true;
                    return rc;
                }
            }
        }
        return rc;
    }
    /**
     * When a client exists and the selected terminal is missing from the found list, it is
     * appended so it stays listed; e.g. found {A} with B selected and connected becomes {A, B}. A
     * matching device number returns without changes.
     */
    private void keepConnectingTerm(List<TermInfo> mlistTermInfoLast){
        if(getSelectedTermState() == ConnectionModule.ConnectionState.DIS_START){
            return;
        }

        TermInfo selectedTerm = getSelectedTerminal();
        if(selectedTerm == null){
            return;
        }

        for (TermInfo taskDevInfo : mlistTermInfoLast) {
            if(taskDevInfo.getUserName().equals(selectedTerm.getUserName())){
                return;
            }
        }

        Logger.error("keep %s in termlist",selectedTerm.getUserName());
        mlistTermInfoLast.add(selectedTerm);
    }

    //根据网关SN获取设备
    private void getDevicesOfGateway(String gatewaySN, final List<TermInfo> finialTermList) {
        ServiceResultProcessor resultProcessor = new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                if (null == serviceResult) {
                    return;
                } else if (serviceResult instanceof GeneralHttpResult) {
                    GeneralHttpResult userHttpResult = (GeneralHttpResult) serviceResult;
                    if (userHttpResult.getRESULT_OK() == userHttpResult.getResultCode()) {
                        List<MajeStoneDoorLockListData> tempDataList;
                        if ((userHttpResult.getGeneralHttpDatasList() != null) && (userHttpResult.getGeneralHttpDatasList().size() != 0)) {
                            tempDataList = (List<MajeStoneDoorLockListData>) userHttpResult.getGeneralHttpDatasList();
                            TermInfo termInfo;
                            for (MajeStoneDoorLockListData temp : tempDataList) {
                                // Each record's own door-lock and door-magnetic codes are compared
                                // with its device type to pick the class.
                                if (temp.getDoorlock() == temp.getDeviceType()) {
                                    termInfo = new MajeStoneDoorLock();
                                    termInfo.setUserName(temp.getDeviceId());
                                    termInfo.setIdName(temp.getDeviceName());
                                    termInfo.setTermType((byte) 101);
                                    ((MajeStoneDoorLock) termInfo).setGatewaySn(gatewaySN);

                                    if (temp.getDeviceStatus().toLowerCase().equals("online")) {
                                        termInfo.setWorkState((byte) 0x3);
                                    } else {
                                        termInfo.setWorkState((byte) 0x0);
                                    }
                                    finialTermList.add(termInfo);
                                } else if (temp.getDoormagnetic() == temp.getDeviceType()) {
                                    termInfo = new MajeStoneDoorMagnetic();
                                    termInfo.setUserName(temp.getDeviceId());
                                    termInfo.setIdName(temp.getDeviceName());
                                    termInfo.setTermType((byte) 102);

                                    if (temp.getDeviceStatus().toLowerCase().equals("online")) {
                                        termInfo.setWorkState((byte) 0x3);
                                    } else {
                                        termInfo.setWorkState((byte) 0x0);
                                    }
                                    ((MajeStoneDoorMagnetic) termInfo).setMagneticStatus(temp.getMagneticStatus());
                                    ((MajeStoneDoorMagnetic) termInfo).setGatewaySn(gatewaySN);


                                    finialTermList.add(termInfo);
                                }
                            }
                        }
                    }
                }
            }
        };

        Service service = Service.getInstance();
        HttpHeaderUtil.getInstance();
        service.getDevicesOfGateway(gatewaySN, "MajeStone", "2.0", resultProcessor);
    }
}
