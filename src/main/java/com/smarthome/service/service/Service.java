package com.smarthome.service.service;

import android.app.Application;
import android.util.Log;
import android.view.SurfaceHolder;

import com.smarthome.service.SDKSPManager;
import com.smarthome.service.database.AddressEntitiy;
import com.smarthome.service.database.MplanetDBOpenHelper;
import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.TermAlarmStateNotifyReq;
import com.smarthome.service.net.msg.server.TermStateNotifyReq;
import com.smarthome.service.net.msg.term.FtpSyncReq;
import com.smarthome.service.net.msg.term.MicrophoneStateReq;
import com.smarthome.service.net.msg.term.MonitorDisconnectReq;
import com.smarthome.service.net.msg.term.P2PRequestMessage;
import com.smarthome.service.net.msg.term.P2PResponseMessage;
import com.smarthome.service.net.msg.term.TermFaultNotifyReq;
import com.smarthome.service.net.msg.term.VideoEndReq;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.action.BindTermAction;
import com.smarthome.service.service.action.GetVerifyCodeAction;
import com.smarthome.service.service.action.HandleStartLiveTelecastAction;
import com.smarthome.service.service.action.RegisterAction;
import com.smarthome.service.service.action.StartLiveTelecastAction;
import com.smarthome.service.service.action.StartMonitorAction;
import com.smarthome.service.service.action.StopMonitorAction;
import com.smarthome.service.service.compatibility.FeatureManager;
import com.smarthome.service.service.event.UserIdentityUpdateEvent;
import com.smarthome.service.service.event.UserLoginEvent;
import com.smarthome.service.service.flow.FlowManager;
import com.smarthome.service.service.livetelecast.LiveTelecast;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.param.HandleStartLiveTelecastParam;
import com.smarthome.service.service.param.RegisterParam;
import com.smarthome.service.service.param.StartLiveTelecastParam;
import com.smarthome.service.service.param.StartMonitorParam;
import com.smarthome.service.service.param.StopMonitorParam;
import com.smarthome.service.service.promotion.PromotionManager;
import com.smarthome.service.service.result.BindTermResult;
import com.smarthome.service.service.result.GetVerifyCodeResult;
import com.smarthome.service.service.result.HandleStartLiveTelecastResult;
import com.smarthome.service.service.result.RegisterResult;
import com.smarthome.service.service.result.StartLiveTelecastResult;
import com.smarthome.service.service.result.StartMonitorResult;
import com.smarthome.service.service.result.StopMonitorResult;
import com.smarthome.service.service.square.SquareManager;
import com.smarthome.service.service.trackreport.TrackReportManager;
import com.smarthome.service.service.upgrade.AppUpgradeManager;
import com.smarthome.service.service.upgrade.TermUpgradeManager;
import com.smarthome.service.service.user.MessageBoxManager;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserDataManager;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.service.user.UserIdentityManager;
import com.smarthome.service.util.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide facade that owns the server client, terminal manager, user managers and the routing
 * of service events to their processors.
 */
public class Service {

    /**
     * Created and initialised once by getInstance(); the constructor is private so no other copy
     * exists.
     */
    private static Service instance = null;
    private static Object intanceSync = new Object();

    private Application app;
    private MplanetDBOpenHelper dbOpenHelper;

    /**
     * Built with the object and started later by initServerModule(), after its message processors
     * are registered.
     */
    private ServerClient serverClient = new ServerClient();
    private RequestMessageFilter requestMessageFilter = new RequestMessageFilter();

    /**
     * One processor per event class, looked up by the exact class of the emitted event, so
     * subclasses of a registered type do not match.
     */
    private ConcurrentHashMap<Class<? extends ServiceEvent>, ServiceEventProcessor> serviceEventMap = new ConcurrentHashMap<Class<? extends ServiceEvent>, ServiceEventProcessor>();
    /**
     * Keyed by the event class name and holds only the latest event emitted while no processor was
     * registered.
     */
    private ConcurrentHashMap<String, ServiceEvent> cacheServiceEventMap = new ConcurrentHashMap<String, ServiceEvent>();

    private P2PConnectionFilter p2pConnEventFilter = null;
    private RunningStateManager runningStateManager = new RunningStateManager();
    private TermManager termManager = new TermManager();
    private UserIdentityManager userIdentityManager = new UserIdentityManager();
    private UserDataManager userDataManager = new UserDataManager();
    private TermUpgradeManager termUpgradeManager = new TermUpgradeManager();
    private AppUpgradeManager appUpgradeManager = new AppUpgradeManager();
    private MessageBoxManager messageBoxManager = new MessageBoxManager();
    private FeatureManager featureManager = new FeatureManager();
    private FlowManager flowManager = new FlowManager();
    private TrackReportManager reportManager=new TrackReportManager();
    private ConfigurationManager configurationManager = new ConfigurationManager();
    private PromotionManager promotionManager = new PromotionManager();
    private SquareManager squareManager = new SquareManager();

    private UserType userType = UserType.MPLANET;

    private Service() {
    }

    public void setApp(Application app) {
        this.app = app;
    }

    /**
     * Order matters: the user event filters are registered before the server client starts, so
     * identity events it triggers find a filter. The P2P connection filter is created last, so
     * loginToTerminal() and registerP2PConnectionEventProcessor() must not run before init()
     * finishes.
     */
    private void init() {
        startMonitorSystem();
        monitorRunningState();
        Logger.log("init user info");
        initUserInfo();
        initTermManager();
        initFlowManager();
        initTermUpgradeManager();
        Logger.log("init server module");
        initServerModule();
        Logger.log("init p2p module");
        initP2PModule();
    }

    private void initFlowManager() {
        flowManager.start();
    }

    private void initTermManager() {
        termManager.start();
    }

    private void initTermUpgradeManager() {
        termUpgradeManager.start();
        appUpgradeManager.start();
    }

    @SuppressWarnings("unused")
    private void test() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    /**
     * The running-state listener is cleared first so a foreground/background change during
     * shutdown does not reach the terminal manager being stopped. The method never returns because
     * of System.exit(0).
     */
    public void stop() {
        runningStateManager.setListener(null);
        termManager.stop();
        serverClient.stop();
        flowManager.stop();
        disconnTerminal();
        P2PClient.deInitialize();
        System.exit(0);
    }

    /**
     * Background thread that never ends: it logs memory once a second and asks for a GC about
     * every ten seconds.
     */
    private void startMonitorSystem() {

        new Thread() {
            public void run() {
                int i = 0;
                Runtime run = Runtime.getRuntime();// 返回与当前 Java 应用程序相关的运行时对象

                while (true) {
                    // Byte counts are divided by 1024 * 1024, so 52428800 bytes is logged as
                    // 50.00MB.
                    Logger.verbose("total:%.2fMB, used:%.2fMB, free:%.2fMB, max:%.2fMB",
                            (double) run.totalMemory() / (1024.0 * 1024.0), (double) (run.totalMemory() - run.freeMemory()) / (1024.0 * 1024.0),
                            (double) (run.freeMemory()) / (1024.0 * 1024.0), (double) run.maxMemory() / (1024.0 * 1024.0));

                    try {
                        // An interrupt is only printed; the loop keeps running.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs gc once each time i reaches a multiple of ten, and the loop's own ++
                    // moves i past it. Example: gc runs at i = 10, then i becomes 11, and the next
                    // gc runs at i = 20, nine seconds later.
                    while (++i % 10 == 0) {
                        run.gc(); // 运行 gc
                    }
                }
            }
        }.start();
    }

    public static Service getInstance() {
        if (instance == null) {
            // The first call constructs the instance and runs init() while holding the lock, so
            // init() runs only once.
            synchronized (intanceSync) {
                if (instance == null) {
                    instance = new Service();
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void initServerModule() {
        initServerMessageFilter();
        serverClient.start();
    }

    private void monitorRunningState() {
        runningStateManager.setListener(new RunningStateManager.RunningStateListener() {
            @Override
            public void onStateChanged(boolean isForeground) {
                Logger.log("running state changed, %s", isForeground ? "foreground" : "background");
                // Only the terminal manager is told about foreground/background changes.
                termManager.runningStateChanged(isForeground);
            }
        });
    }

    private void initUserInfo() {
        userIdentityManager.start();
        initUserEventFilter();
    }

    /**
     * Each of the two event types gets its own UserIdentityUpdateEventFilter.
     * registerServiceEventProcessor() then sets the processor inside it instead of replacing it.
     */
    private void initUserEventFilter() {
        UserIdentityUpdateEventFilter userIdentityUpdateEventFilter = new UserIdentityUpdateEventFilter();
        UserIdentityUpdateEventFilter userLoginEventFilter = new UserIdentityUpdateEventFilter();
        registerServiceEventProcessor(UserIdentityUpdateEvent.class, userIdentityUpdateEventFilter);
        registerServiceEventProcessor(UserLoginEvent.class, userLoginEventFilter);
    }

    public UserIdentity getUserIdentity() {
        return userIdentityManager.getUserIdentity();
    }

    public UserData getUserData() {
        return userDataManager.getUserData();
    }

    public void loginToServer(String userName, String passwd) {
        userIdentityManager.realLogin(userName, passwd);
    }

    /**
     * The identity manager logs out before the terminal manager is told the account changed. After
     * that the stored user name and open id are set to empty strings and index -1 is passed to
     * selectTerminal().
     */
    public void logoutServer() {
        userIdentityManager.logout();
        termManager.userAccountChanged();
        SDKSPManager.setUserName("");
        SDKSPManager.setDinaOpenId("");
        selectTerminal(-1);
    }

    public void loginAsTmpAccount() {
        userIdentityManager.anonymousLogin();
        termManager.userAccountChanged();
    }

    public List<TermInfo> getTermList() {
        return termManager.getTermList();
    }

    private void updateTermList(boolean updateState) {
        termManager.updateTermList(updateState);
    }

    /**
     * A null ssid or a null ip counts as a Wi-Fi disconnect.
     */
    public void wifiChanged(String ssid, String ip) {
        if (ssid == null || ip == null) {
            termManager.disconnectWifi();
        } else {
            termManager.connectWifi(ssid, ip);
        }
    }

    /**
     * devNum and bindType are ignored, so this has the same effect as refreshTermList().
     */
    public void afterSucceedBind(String devNum, byte bindType) {
        termManager.bindStateChanged();
    }

    public void refreshTermList() {
        termManager.bindStateChanged();
    }

    private void initP2PModule() {
        initP2PMessageFilter();
        initP2PConnectionEventFilter();
    }

    public boolean selectTerminal(int index) {
        return termManager.selectTerminal(index);
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * Does nothing when no terminal is selected. A Wi-Fi terminal logs in on the caller's thread.
     * Otherwise the availability check and login run on a new thread.
     */
    public void loginToTerminalSyncState() {
        TermInfo termInfo = getTermManager().getSelectedTerminal();
        if (termInfo != null) {
            if (termInfo.isWifi()) {
                loginToTerminal();
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        boolean isAvailable = termManager.checkTermAvailable();
                        if (isAvailable) {
                            loginToTerminal();
                        } else {
                            // An unavailable terminal is reported through the same connection
                            // filter, as a LOGIN_REJECT event.
                            p2pConnEventFilter.resetFilter();

                            Logger.log("query term status error : [%s]", p2pConnEventFilter == null ? "not register processor" : p2pConnEventFilter.getClass()
                                    .toString());

                            if (p2pConnEventFilter != null) {
                                p2pConnEventFilter.processs(ConnectionEventProcessor.ConnectionEvent.LOGIN_REJECT);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Returns null when the terminal manager has no P2P client. Otherwise the filter is reset and
     * the handlers are registered on the client before any success event is delivered.
     */
    public P2PClient loginToTerminal() {
        boolean succeedImmediate = termManager.loginToTerminal();
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient == null) {
            return null;
        }
        p2pConnEventFilter.resetFilter();
        p2pClient.registerConnectionEventProcessor(p2pConnEventFilter);
        p2pClient.registerMessageProcessor(VideoEndReq.class, requestMessageFilter);
        p2pClient.registerMessageProcessor(FtpSyncReq.class, requestMessageFilter);
        p2pClient.registerMessageProcessor(MonitorDisconnectReq.class, LiveTelecast.getInstance());
        p2pClient.registerMessageProcessor(TermFaultNotifyReq.class, requestMessageFilter);
        p2pClient.registerMessageProcessor(MicrophoneStateReq.class, requestMessageFilter);
        // When the terminal manager reports the login already succeeded, LOGIN_SUCCEED is passed
        // to the filter here, after every processor is in place.
        if (succeedImmediate) {
            p2pConnEventFilter.processs(ConnectionEventProcessor.ConnectionEvent.LOGIN_SUCCEED);
        }
        return p2pClient;
    }

    /**
     * Once disconnected, all faults recorded on the selected terminal are cleared.
     */
    public void disconnTerminal() {
        termManager.disconnTerminal();
        TermInfo termInfo = termManager.getSelectedTerminal();
        if (termInfo != null) {
            TermFaultManager termFaultManager = termInfo.getFaultManager();
            termFaultManager.removeAllFault();
        }
    }

    /**
     * Returns null when there is no client or it is not in the LOGIN state. Callers cannot tell
     * that apart from a null reply from sendRequest().
     */
    public MPlanetMessage sendReqToTerminal(P2PRequestMessage req) {
        P2PClient client = termManager.getP2pClient();
        if (client == null || client.getConnState() != ConnectionModule.ConnectionState.LOGIN) {
            return null;
        } else {
            return client.sendRequest(req);
        }
    }

    /**
     * The response is dropped without notice unless the client exists and is in the LOGIN state.
     */
    public void sendRspToTerminal(P2PRequestMessage req, P2PResponseMessage rsp) {
        P2PClient client = termManager.getP2pClient();
        if (client == null || client.getConnState() != ConnectionModule.ConnectionState.LOGIN) {
            return;
        } else {
            client.sendResponse(req, rsp);
        }
    }

    public void registerP2PConnectionEventProcessor(ConnectionEventProcessor processor) {
        p2pConnEventFilter.setProcessor(processor);
    }

    /**
     * For identity and login events, the filter installed by init() stays in the map and only its
     * inner processor changes. A processor is stored directly only when no filter is present. Any
     * other type replaces the previous processor for that type.
     */
    public void registerServiceEventProcessor(Class<? extends ServiceEvent> eventType, ServiceEventProcessor processor) {
        if (eventType == UserIdentityUpdateEvent.class || eventType == UserLoginEvent.class) {
            ServiceEventProcessor filter = serviceEventMap.get(eventType);
            if (filter == null) {
                serviceEventMap.put(eventType, processor);
                return;
            } else {
                if (filter instanceof UserIdentityUpdateEventFilter) {
                    UserIdentityUpdateEventFilter userIdentityUpdateEventFilter = (UserIdentityUpdateEventFilter) filter;
                    userIdentityUpdateEventFilter.setProcessor(processor);
                } else {
                    Logger.error("impossible, %s 's filter is %s", eventType, filter);
                    return;
                }
            }
        } else {
            serviceEventMap.put(eventType, processor);
        }
        // Delivers an event cached while no processor was registered. If the processor expects a
        // different type, the event stays cached. It is passed to the new processor directly, not
        // through the filter.
        String eventName = eventType.getName();
        if (cacheServiceEventMap.containsKey(eventName)) {
            ServiceEvent event = cacheServiceEventMap.get(eventName);
            if (processor.expectedEventType() != null && processor.expectedEventType() != event.getClass()) {
                Logger.error("emit [%s] from cache, processor:%s reject", event.toString(), processor.toString());
            } else {
                Logger.log("emit [%s] from cache, processor:%s accept", event.toString(), processor.toString());
                processor.process(event);

                Logger.log("remove cache event : [%s]", event.toString());
                cacheServiceEventMap.remove(eventName);
            }
        }
    }

    /**
     * For identity and login events the filter stays registered with no inner processor, so later
     * emits reach the filter and are not cached. Any cached event of this type is discarded.
     */
    public void deRegisterServiceEventProcessor(Class<? extends ServiceEvent> eventType) {
        if (eventType == UserIdentityUpdateEvent.class || eventType == UserLoginEvent.class) {
            ServiceEventProcessor filter = serviceEventMap.get(eventType);
            if (filter == null) {
                serviceEventMap.remove(eventType);
                return;
            } else {
                if (filter instanceof UserIdentityUpdateEventFilter) {
                    UserIdentityUpdateEventFilter userIdentityUpdateEventFilter = (UserIdentityUpdateEventFilter) filter;
                    userIdentityUpdateEventFilter.setProcessor(null);
                } else {
                    Logger.error("impossible, %s 's filter is %s", eventType, filter);
                    return;
                }
            }
        } else {
            serviceEventMap.remove(eventType);
        }
        String eventName = eventType.getName();
        cacheServiceEventMap.remove(eventName);
    }

    private void initServerMessageFilter() {
        LiveTelecast.getInstance().initMessageProcessor(serverClient);
        serverClient.registerMessageProcessor(TermStateNotifyReq.class, requestMessageFilter);
        serverClient.registerMessageProcessor(TermAlarmStateNotifyReq.class, requestMessageFilter);
        messageBoxManager.registerMessageProcessor(serverClient);
    }

    private void initP2PMessageFilter() {

    }

    private void initP2PConnectionEventFilter() {
        p2pConnEventFilter = new P2PConnectionFilter();
    }

    /**
     * With no processor, the event is cached so a later registration receives it; a newer event of
     * the same class replaces the older one. An event rejected by a registered processor is
     * dropped, not cached.
     */
    public void emitServiceEvent(ServiceEvent event) {
        ServiceEventProcessor processor = serviceEventMap.get(event.getClass());
        if(event instanceof UserLoginEvent){
            Log.d("showdialog", processor == null ? "null" : "not null");
        }
        if (processor == null) {
            String eventName = event.getClass().getName();
            if (cacheServiceEventMap.containsKey(eventName)) {
                cacheServiceEventMap.replace(eventName, event);
                Logger.error("emit [%s], processor:null, replace cache event [%s]", event.toString(), event.getClass().getName());
            } else {
                cacheServiceEventMap.put(eventName, event);
                Logger.error("emit [%s], processor:null, put cache event [%s]", event.toString(), event.getClass().getName());
            }
        } else {
            // A null expectedEventType() means the processor accepts any event routed to it.
            if (processor.expectedEventType() != null && processor.expectedEventType() != event.getClass()) {
                Logger.error("emit [%s], processor:%s reject", event.toString(), processor.toString());
            } else {
                Logger.log("emit [%s], processor:%s accept", event.toString(), processor.toString());
                processor.process(event);
            }
        }
    }

    public ServerClient getServerClient() {
        return serverClient;
    }

    public P2PClient getP2PClient() {
        return termManager.getP2pClient();
    }

    public MplanetDBOpenHelper getDbOpenHelper() {
        return dbOpenHelper;
    }

    /**
     * Nothing is stored while no database helper has been set.
     */
    public void insertRecorderAddress(AddressEntitiy addressEntity){
        if(dbOpenHelper!=null){
            dbOpenHelper.getLocationAddressTable().insertRecorderAddress(addressEntity);
        }
    }

    /**
     * Never returns null: an empty AddressEntitiy stands for "not found". dbOpenHelper must
     * already be set, because it is used without a check.
     */
    public AddressEntitiy queryRecordAddressByPath(String path){
        AddressEntitiy entitiy= dbOpenHelper.getLocationAddressTable().queryRecorderAddressByPath(path);
        if(entitiy==null){
            entitiy=new AddressEntitiy();
        }

        return entitiy;
    }

    public void setDbOpenHelper(MplanetDBOpenHelper dbOpenHelper) {
        this.dbOpenHelper = dbOpenHelper;
    }

    public RunningStateManager getRunningStateManager() {
        return runningStateManager;
    }

    public TermManager getTermManager() {
        return termManager;
    }

    public void stopUpgradeThread(){
        this.termUpgradeManager.stop();
        this.appUpgradeManager.stop();
    }

    public void startTrackReportThread(){
        this.reportManager.start();
    }

    public UserIdentityManager getUserIdentityManager() {
        return userIdentityManager;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public MessageBoxManager getMessageBoxManager() {
        return messageBoxManager;
    }

    public TermUpgradeManager getTermUpgradeManager() {
        return termUpgradeManager;
    }

    public AppUpgradeManager getAppUpgradeManager() {
        return appUpgradeManager;
    }

    public FeatureManager getFeatureManager() {
        return featureManager;
    }

    public FlowManager getFlowManager() {
        return flowManager;
    }

    public TrackReportManager getTrackReportManager() {
        return reportManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public PromotionManager getPromotionManager() {
        return promotionManager;
    }

    /**
     * Each action has two forms. The form without a processor runs doAction() on the caller's
     * thread and casts its result. The form with a ServiceResultProcessor passes the same action
     * to doAsyncAction().
     */
    public GetVerifyCodeResult getVerifyCode(GetVerifyCodeParam param) {
        GetVerifyCodeAction action = new GetVerifyCodeAction();
        action.setServiceParam(param);
        return (GetVerifyCodeResult) action.doAction();
    }

    public void getVerifyCode(GetVerifyCodeParam param, ServiceResultProcessor processor) {
        GetVerifyCodeAction action = new GetVerifyCodeAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public RegisterResult register(RegisterParam param) {
        RegisterAction action = new RegisterAction();
        action.setServiceParam(param);
        return (RegisterResult) action.doAction();
    }

    public void register(RegisterParam param, ServiceResultProcessor processor) {
        RegisterAction action = new RegisterAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public BindTermResult bind(BindTermParam param) {
        BindTermAction action = new BindTermAction();
        action.setServiceParam(param);
        return (BindTermResult) action.doAction();
    }

    public void bind(BindTermParam param, ServiceResultProcessor processor) {
        BindTermAction action = new BindTermAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public StartMonitorResult startMonitor(StartMonitorParam param) {
        StartMonitorAction action = new StartMonitorAction();
        action.setServiceParam(param);
        return (StartMonitorResult) action.doAction();
    }

    public void startMonitor(StartMonitorParam param, ServiceResultProcessor processor) {
        StartMonitorAction action = new StartMonitorAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * listen(), speak() and updateVideoSurface() do nothing while the terminal manager has no P2P
     * client.
     */
    public void listen() {
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient != null) {
            p2pClient.listen();
        }
    }

    public void speak() {
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient != null) {
            p2pClient.speak();
        }
    }

    public void updateVideoSurface(SurfaceHolder surfaceHolder) {
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient != null) {
            p2pClient.updateSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * No caller input is needed; a fresh default StopMonitorParam is always used.
     */
    public StopMonitorResult stopMonitor() {
        StopMonitorParam param = new StopMonitorParam();
        StopMonitorAction action = new StopMonitorAction();
        action.setServiceParam(param);
        return (StopMonitorResult) action.doAction();
    }

    public void stopMonitor(ServiceResultProcessor processor) {
        StopMonitorParam param = new StopMonitorParam();
        StopMonitorAction action = new StopMonitorAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public StartLiveTelecastResult startLiveTelecast(StartLiveTelecastParam param) {
        StartLiveTelecastAction action = new StartLiveTelecastAction();
        action.setServiceParam(param);
        return (StartLiveTelecastResult) action.doAction();
    }

    public void startLiveTelecast(StartLiveTelecastParam param, ServiceResultProcessor processor) {
        StartLiveTelecastAction action = new StartLiveTelecastAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public HandleStartLiveTelecastResult handleStartLiveTelecast(HandleStartLiveTelecastParam param) {
        HandleStartLiveTelecastAction action = new HandleStartLiveTelecastAction();
        action.setServiceParam(param);
        return (HandleStartLiveTelecastResult) action.doAction();
    }

}
