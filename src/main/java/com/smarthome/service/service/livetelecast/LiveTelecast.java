/*
 * Runs one live telecast at a time between this user and a peer, as a singleton state machine
 * whose currentState is guarded by stateLock. On the originator side, startLiveTelecast and
 * handleJoinLiveTelecast send a request to the cloud server and block on waitSync until
 * handleServerLiveTelecastResultNotifyReq delivers the viewer's result. On the viewer side,
 * joinLiveTelecast and handleStartLiveTelecast wait for a start request, log in to the
 * originator's terminal and report back to the server. Incoming messages move the state, answer
 * the sender and emit events or wake the blocked caller. cancelLiveTelecast resets to IDLE;
 * blocked flows detect it through abortIfCancelled.
 */
package com.smarthome.service.service.livetelecast;

import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.JoinLiveTelecastReq;
import com.smarthome.service.net.msg.server.JoinLiveTelecastRsp;
import com.smarthome.service.net.msg.server.LiveTelecastResultNotifyReq;
import com.smarthome.service.net.msg.server.LiveTelecastResultNotifyRsp;
import com.smarthome.service.net.msg.server.LiveTelecastRsp;
import com.smarthome.service.net.msg.server.ServerJoinLiveTelecastReq;
import com.smarthome.service.net.msg.server.ServerJoinLiveTelecastRsp;
import com.smarthome.service.net.msg.server.ServerLiveTelecastReq;
import com.smarthome.service.net.msg.server.ServerLiveTelecastResultNotifyReq;
import com.smarthome.service.net.msg.server.ServerLiveTelecastResultNotifyRsp;
import com.smarthome.service.net.msg.server.ServerLiveTelecastRsp;
import com.smarthome.service.net.msg.term.DiscardSpecificConnectionReq;
import com.smarthome.service.net.msg.term.MonitorDisconnectReq;
import com.smarthome.service.net.msg.term.MonitorDisconnectRsp;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.event.CancelLiveTelecastEvent;
import com.smarthome.service.service.event.JoinLiveTelecastEvent;
import com.smarthome.service.service.event.StartLiveTelecastEvent;
import com.smarthome.service.service.param.HandleJoinLiveTelecastParam;
import com.smarthome.service.service.param.HandleStartLiveTelecastParam;
import com.smarthome.service.service.param.JoinLiveTelecastParam;
import com.smarthome.service.service.param.StartLiveTelecastParam;
import com.smarthome.service.service.result.CancelLiveTelecastResult;
import com.smarthome.service.service.result.HandleJoinLiveTelecastResult;
import com.smarthome.service.service.result.HandleStartLiveTelecastResult;
import com.smarthome.service.service.result.JoinLiveTelecastResult;
import com.smarthome.service.service.result.LiveTelecastResult;
import com.smarthome.service.service.result.StartLiveTelecastResult;
import com.smarthome.service.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class LiveTelecast implements MessageProcessor {
    /**
     * Milliseconds passed to Object.wait while a flow waits for the server to deliver a notify or
     * start request, so a missing message ends the wait after 20 seconds.
     */
    public static final int WAIT_NOTIFY_TIMEOUT = 20000;
    /**
     * Passed to P2PClient.waitToLogin when the viewer logs in to the originator's terminal.
     */
    public static final int WAIT_LOGIN_TIMEOUT = 10000;

    /**
     * Flows move only forward through these states by checkAndChangeState or direct assignment
     * under stateLock, and cancel returns any of them to IDLE.
     */
    public enum State {
        IDLE,                               //idle state

        //originator
        RECEIVE_JOIN_LIVE_TELECAST,         //received a request to join a live telecast
        HANDLE_JOIN_LIVE_TELECAST,          //accepted a request to join a live telecast

        //originator
        START_LIVE_TELECAST,                //start live telecast process
        IN_LIVE_TELECAST,                   //in live telecast

        //viewer
        RECEIVE_START_LIVE_TELECAST,        //received a request to start a live telecast
        HANDLE_START_LIVE_TELECAST,         //accepted a request to start a live telecast
        JOIN_LIVE_TELECAST,                 //start join live telecast process
        WATCHING_LIVE_TELECAST,             //in live telecast process

        CANCEL_LIVE_TELECAST,
        CANCEL_WATCHING_LIVE_TELECAST,
    }

    /**
     * Eagerly created single instance; all callers and message handlers share its state.
     */
    private static LiveTelecast instance = new LiveTelecast();

    /**
     * Guards currentState and the two user names; being reentrant lets cancel and abortIfCancelled
     * take it again from finally blocks that already hold it.
     */
    private ReentrantLock stateLock = new ReentrantLock();
    private State currentState = State.IDLE;
    /**
     * Set by joinLiveTelecast and compared with the phone of an incoming start request to
     * recognise the expected originator.
     */
    private String originatorUserName = null;   //originator who calls viewer to join live telecast
    /**
     * Set from param.getPhone() when starting with oper 0; used to match the result notify and
     * monitor disconnect, and as the phone in the discard request.
     */
    private String viewerUserName = null;       //viewer who is invited to join live telecast

    /**
     * Monitor that pairs a waiting flow with the message handler that fills one of the two request
     * fields below and calls notify.
     */
    private Object waitSync = new Object();

    /**
     * Filled by handleServerLiveTelecastReq while joinLiveTelecast waits on waitSync; null means
     * no matching start request arrived.
     */
    private ServerLiveTelecastReq serverLiveTelecastReq = null;
    /**
     * Filled by handleServerLiveTelecastResultNotifyReq while doStartLiveTelecast waits on
     * waitSync; null after the wait means a timeout.
     */
    private ServerLiveTelecastResultNotifyReq serverLiveTelecastResultNotifyReq = null;

    private LiveTelecast(){}

    public static LiveTelecast getInstance(){
        return instance;
    }

    public State getCurrentState(){
        return currentState;
    }

    /**
     * Registers this object as processor of the live telecast requests from the cloud server
     * @param serverClient the cloud server client
     */
    public void initMessageProcessor(ServerClient serverClient){
        serverClient.registerMessageProcessor(ServerLiveTelecastReq.class, this);
        serverClient.registerMessageProcessor(ServerLiveTelecastResultNotifyReq.class, this);
        serverClient.registerMessageProcessor(ServerJoinLiveTelecastReq.class, this);
    }

    /**
     * start live telecast
     * @param param param
     * @return a result that indicates success or not (defined in error code)
     */
    public StartLiveTelecastResult startLiveTelecast(StartLiveTelecastParam param){
        // If the state is not IDLE, checkAndChangeState leaves result -2 and nothing is sent.
        StartLiveTelecastResult result = new StartLiveTelecastResult();

        if(checkAndChangeState(State.IDLE, State.START_LIVE_TELECAST, result)){
            doStartLiveTelecast(param, result);
        }

        return result;
    }

    /**
     * handle a request to start a live telecast
     * @param param param
     * @return a result that indicates success or not (defined in error code)
     */
    public HandleStartLiveTelecastResult handleStartLiveTelecast(HandleStartLiveTelecastParam param){
        // Viewer side: only runs after handleServerLiveTelecastReq has moved the state to
        // RECEIVE_START_LIVE_TELECAST.
        HandleStartLiveTelecastResult result = new HandleStartLiveTelecastResult();

        if(!checkAndChangeState(State.RECEIVE_START_LIVE_TELECAST, State.HANDLE_START_LIVE_TELECAST, result)){
            return result;
        }

        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();
        ServerLiveTelecastReq serverLiveTelecastReq = param.getServerLiveTelecastReq();
        LiveTelecastResultNotifyReq liveTelecastResultNotifyReq = param.getLiveTelecastResultNotifyReq();

        try{
            // A non-zero param result ends the call with result 0, but the finally block still
            // sends the notify and, seeing the non-zero param result, cancels back to IDLE.
            if(param.getResult() != 0){
                result.setResult((byte) 0);
                return result;
            }

            // Selects the originator's terminal by the uid carried in the start request so that
            // loginToTerminal connects to it.
            TermInfo termInfo = new TermInfo();
            termInfo.setBindState(TermInfo.BindState.NOT_BIND);
            termInfo.setUid(serverLiveTelecastReq.getUid());
            termInfo.setUserName(service.getUserData().getUserName());
            service.getTermManager().setSelectedTerminal(termInfo);

            P2PClient p2pClient = service.loginToTerminal();
            // If the user cancelled during login, this sets 84 and throws; the catch below then
            // reports 4 to the server.
            abortIfCancelled(result);

            if(!p2pClient.waitToLogin(LiveTelecast.WAIT_LOGIN_TIMEOUT)){
                Logger.log("login to terminal timeout");

                // Tells both the server and the caller 11 when the terminal login does not
                // complete in time.
                liveTelecastResultNotifyReq.setResult((byte) 11);
                result.setResult((byte) 11);
                return result;
            }

            abortIfCancelled(result);

            liveTelecastResultNotifyReq.setResult((byte) 0);
            Logger.log("login to terminal succeed");
        }
        catch(IllegalStateException e){
            liveTelecastResultNotifyReq.setResult((byte) 4);
        }
        finally{
            // Runs on every path, so the server always gets the viewer's outcome; a non-zero
            // server reply overrides result, and any other reply type sets 4.
            MPlanetMessage rsp = serverClient.sendRequest(liveTelecastResultNotifyReq);
            if(rsp instanceof LiveTelecastResultNotifyRsp){
                LiveTelecastResultNotifyRsp liveTelecastResultNotifyRsp = (LiveTelecastResultNotifyRsp)rsp;
                if(liveTelecastResultNotifyRsp.getResult() != 0){
                    result.setResult(liveTelecastResultNotifyRsp.getResult());
                }
            }
            else{
                result.setResult((byte) 4);
            }

            try{
                stateLock.lock();

                // When cancelled this throws again, so the state change and resetUserData are
                // skipped and only the interruption is logged.
                abortIfCancelled(result);

                // Both the param and the merged result must be 0 to keep watching; otherwise
                // cancel(true) disconnects the terminal because the state is still
                // HANDLE_START_LIVE_TELECAST.
                if(param.getResult() == 0 && result.getResult() == 0){
                    currentState = State.WATCHING_LIVE_TELECAST;
                }
                else{
                    if(currentState != State.IDLE){
                        cancel(true);
                    }
                }

                resetUserData();
                Logger.log("Finish starting live telecast, state:%s", currentState);
            }
            catch(IllegalStateException e){
                Logger.log("Livetelecast is interrupted by user");
            }
            finally{
                stateLock.unlock();
            }
        }

        return result;
    }

    /**
     * join live telecast
     * @param param param
     * @return a result that indicates success or not (defined in error code)
     */
    public JoinLiveTelecastResult joinLiveTelecast(JoinLiveTelecastParam param){
        // Viewer side: asks the originator to start a telecast, waits for that start request, then
        // hands it to handleStartLiveTelecast.
        JoinLiveTelecastResult result = new JoinLiveTelecastResult();

        if(!checkAndChangeState(State.IDLE, State.JOIN_LIVE_TELECAST, result)){
            return result;
        }

        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();

        try{
            // Clears any request left by an earlier join so the wait below only accepts one
            // delivered for this call.
            serverLiveTelecastReq = null;
            try{
                stateLock.lock();
                // Stored under the lock because handleServerLiveTelecastReq reads it to accept
                // only a start request from this user.
                originatorUserName = param.getUserName();
            }
            finally{
                stateLock.unlock();
            }

            JoinLiveTelecastReq joinLiveTelecastReq = param.getJoinLiveTelecastReq();
            MPlanetMessage rsp = serverClient.sendRequest(joinLiveTelecastReq);

            if(!(rsp instanceof JoinLiveTelecastRsp)){
                // Result 81 when the server reply is not a JoinLiveTelecastRsp; a non-zero result
                // inside the reply is passed through instead.
                result.setResult((byte) 81);
                return result;
            }

            JoinLiveTelecastRsp joinLiveTelecastRsp = (JoinLiveTelecastRsp)rsp;
            if(joinLiveTelecastRsp.getResult() != 0){
                result.setResult(joinLiveTelecastRsp.getResult());
                return result;
            }

            result.setNickName(joinLiveTelecastRsp.getNick());

            abortIfCancelled(result);

            //wait to be in a live telecast
            synchronized(waitSync){
                try {
                    // The field is set inside the same monitor by the handler, so a request
                    // delivered before this block is seen here and the wait is skipped rather than
                    // missed.
                    if(serverLiveTelecastReq == null){
                        waitSync.wait(LiveTelecast.WAIT_NOTIFY_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the null check below then reports 83
                    // unless a request was already delivered.
                    e.printStackTrace();
                }
            }

            abortIfCancelled(result);

            if(serverLiveTelecastReq == null){
                result.setResult((byte) 83);
                return result;
            }

            // A start request with oper 1 is not watched; the caller gets 4.
            if(serverLiveTelecastReq.getOper() == 1){
                result.setResult((byte) 4);
                return result;
            }

            abortIfCancelled(result);

            HandleStartLiveTelecastParam handleParam = new HandleStartLiveTelecastParam();
            handleParam.setSurfaceHolder(param.getSurfaceHolder());
            // Result 0 means the viewer accepts, so handleStartLiveTelecast logs in instead of
            // declining.
            handleParam.setResult((byte) 0);
            handleParam.setServerLiveTelecastReq(serverLiveTelecastReq);

            // This succeeds only if the state is RECEIVE_START_LIVE_TELECAST, which
            // handleServerLiveTelecastReq set before waking this thread; its result becomes the
            // join result.
            HandleStartLiveTelecastResult handleResult = handleStartLiveTelecast(handleParam);
            result.setResult(handleResult.getResult());
        }
        catch(IllegalStateException e){
            //cancelled by user, the state is settled below
        }finally{
            try{
                stateLock.lock();

                // A successful result is checked for a cancel once more; any non-zero result,
                // including 84 from that check, returns the state to IDLE through cancel(true).
                if(result.getResult() == 0){
                    abortIfCancelled(result);
                }
                if(result.getResult() != 0){
                    if(currentState != State.IDLE){
                        cancel(true);
                    }
                }
                Logger.log("Finish joining live telecast, state:%s", currentState);
            }
            catch(IllegalStateException e){
                Logger.log("Livetelecast is interrupted by user");
            }
            finally{
                stateLock.unlock();
            }
        }

        return result;
    }

    /**
     * handle a request to join a live telecast
     * @param param param
     * @return a result that indicates success or not (defined in error code)
     */
    public HandleJoinLiveTelecastResult handleJoinLiveTelecast(HandleJoinLiveTelecastParam param){
        // Originator side, answering a viewer's join request: requires RECEIVE_JOIN_LIVE_TELECAST,
        // set by handleServerJoinLiveTelecastReq, then runs the same start flow as
        // startLiveTelecast.
        HandleJoinLiveTelecastResult result = new HandleJoinLiveTelecastResult();

        if(!checkAndChangeState(State.RECEIVE_JOIN_LIVE_TELECAST, State.HANDLE_JOIN_LIVE_TELECAST, result)){
            return result;
        }

        doStartLiveTelecast(param, result);

        return result;
    }

    /**
     * cancel live telecast
     * @return a result that indicates success or not (defined in error code)
     */
    public CancelLiveTelecastResult cancelLiveTelecast(){
        CancelLiveTelecastResult result = new CancelLiveTelecastResult();

        // Works from any state, including IDLE, and always reports 0; blocked flows see the
        // resulting IDLE state at their next abortIfCancelled.
        cancel(true);

        result.setResult((byte) 0);
        return result;
    }

    private void setUserData(String originator, String viewer){
        originatorUserName = originator;
        viewerUserName = viewer;
    }

    private void resetUserData(){
        originatorUserName = null;
        viewerUserName = null;
    }

    /**
     * Atomic test-and-set under stateLock; for example, calling startLiveTelecast while
     * WATCHING_LIVE_TELECAST logs both states, sets result -2 and returns false without changing
     * anything.
     */
    private boolean checkAndChangeState(State expectedState, State newState, ServiceResult result){
        boolean changed = false;
        try{
            stateLock.lock();

            if(currentState != expectedState){
                Logger.log("illegal live telecast state, expected:%s, current:%s", expectedState, currentState);
                result.setResult((byte) -2);
                return changed;
            }

            Logger.log("change state from %s to %s", currentState, newState);

            currentState = newState;
            changed = true;
        }
        finally{
            stateLock.unlock();
        }

        return changed;
    }

    /**
     * IDLE in the middle of a flow means cancel ran meanwhile; the result becomes 84 and the
     * thrown IllegalStateException unwinds to the flow's catch. A result of -2 is left alone.
     */
    private void abortIfCancelled(LiveTelecastResult result){
        try{
            stateLock.lock();

            if(result.getResult() != -2 && currentState == State.IDLE){
                result.setResult((byte) 84);
                throw new IllegalStateException();
            }
        }
        finally {
            stateLock.unlock();
        }
    }

    /**
     * Originator flow shared by startLiveTelecast and handleJoinLiveTelecast: sends the request,
     * waits for the viewer's result notify, then settles the state to IN_LIVE_TELECAST or IDLE.
     */
    private void doStartLiveTelecast(StartLiveTelecastParam param, StartLiveTelecastResult result){
        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();

        try{
            serverLiveTelecastResultNotifyReq = null;

            //without a uid the request is sent with oper 1 and no result is awaited
            if(param.getUid() == null){
                // Example: with no uid, oper becomes 1, no user names are stored, the flow returns
                // right after a successful LiveTelecastRsp, and the finally block cancels back to
                // IDLE.
                param.setUid("");
                param.setOper((byte) 0x01);
            }

            if(param.getOper() == 0){
                try{
                    stateLock.lock();

                    // viewerUserName must be set before sending, because
                    // handleServerLiveTelecastResultNotifyReq drops any notify whose user name
                    // does not match it.
                    setUserData(service.getUserData().getUserName(),        //originator
                            param.getPhone());                              //viewer
                }
                finally{
                    stateLock.unlock();
                }
            }

            MPlanetMessage rsp = serverClient.sendRequest(param.getLiveTelecastReq());
            abortIfCancelled(result);

            if(rsp instanceof LiveTelecastRsp){
                LiveTelecastRsp liveTelecastRsp = (LiveTelecastRsp)rsp;
                byte retCode = liveTelecastRsp.getResult();
                if(retCode != 0){
                    result.setResult(retCode);
                    return;
                }

                result.setNickName(liveTelecastRsp.getNick());

                if(param.getOper() == 1){
                    return;
                }

                abortIfCancelled(result);

                //wait for live telecast result
                synchronized(waitSync){
                    try {
                        if(serverLiveTelecastResultNotifyReq == null){
                            waitSync.wait(LiveTelecast.WAIT_NOTIFY_TIMEOUT);
                        }
                    }
                    catch(InterruptedException e){
                        // Result 82 covers both an interrupted wait and a timeout with no notify.
                        result.setResult((byte) 82);
                        return;
                    }
                }

                if(serverLiveTelecastResultNotifyReq == null){
                    result.setResult((byte) 82);
                }
                else{
                    if(serverLiveTelecastResultNotifyReq.getResult() == 0){
                        result.setResult((byte) 0);
                    }
                    else{
                        // The viewer's non-zero result from the notify becomes this call's result
                        // unchanged.
                        result.setResult(serverLiveTelecastResultNotifyReq.getResult());
                    }
                }
            }
            else{
                result.setResult((byte) 81);
            }

        }
        catch(IllegalStateException e){
            //cancelled by user, the state is settled below
        }
        finally{
            try{
                stateLock.lock();

                // After a cancel this throws, so the state stays IDLE and the caller sees 84.
                abortIfCancelled(result);

                // Oper 1 never stays in a telecast; for example, oper 1 with result 0 still
                // cancels from START_LIVE_TELECAST, which only resets the state to IDLE.
                if(param.getOper() != 1 && result.getResult() == 0){
                    currentState = State.IN_LIVE_TELECAST;
                } else {
                    if(currentState != State.IDLE){
                        cancel(true);
                    }
                }

                Logger.log("Finish starting live telecast, state:%s", currentState);
            }
            catch(IllegalStateException e){
                Logger.log("Livetelecast is interrupted by user");
            }
            finally{
                stateLock.unlock();
            }
        }
    }

    /**
     * isActive means the local user ends the telecast and the peer is told; otherwise the peer
     * ended it and listeners get a CancelLiveTelecastEvent. The state always ends at IDLE.
     */
    private void cancel(boolean isActive){
        Service service = Service.getInstance();

        try{
            stateLock.lock();

            Logger.log("cancel live telecast, isActive:%s, current state:%s", isActive, currentState);

            if(isActive){
                // A viewer drops the connection to the originator's terminal.
                if(currentState == State.HANDLE_START_LIVE_TELECAST ||
                    currentState == State.WATCHING_LIVE_TELECAST){
                    service.disconnTerminal();
                }
                else{
                    if(currentState == State.IN_LIVE_TELECAST){
                        // An originator in a telecast asks its terminal to drop only the viewer's
                        // connection, identified by viewerUserName.
                        DiscardSpecificConnectionReq discardReq = new DiscardSpecificConnectionReq();
                        discardReq.setPhone(viewerUserName);
                        service.sendReqToTerminal(discardReq);
                    }
                }
            }
            else{
                service.emitServiceEvent(new CancelLiveTelecastEvent());
            }

            currentState = State.IDLE;
        }
        finally{
            stateLock.unlock();
        }
    }

    /**
     * Dispatches live telecast messages to their handlers
     * @param msg live telecast request or monitor disconnect request
     */
    @Override
    public void handleMessage(MPlanetMessage msg){
        if(msg instanceof ServerLiveTelecastReq){
            handleServerLiveTelecastReq((ServerLiveTelecastReq)msg);
        }
        else if(msg instanceof ServerJoinLiveTelecastReq){
            handleServerJoinLiveTelecastReq((ServerJoinLiveTelecastReq)msg);
        }
        else if(msg instanceof ServerLiveTelecastResultNotifyReq){
            handleServerLiveTelecastResultNotifyReq((ServerLiveTelecastResultNotifyReq) msg);
        }
        else if(msg instanceof MonitorDisconnectReq){
            handleMonitorDisconnReq((MonitorDisconnectReq)msg);
        }
    }

    /**
     * Viewer side: either a fresh start request while IDLE, reported as a StartLiveTelecastEvent,
     * or the answer a pending joinLiveTelecast waits for; any other case is refused with 3.
     */
    private void handleServerLiveTelecastReq(ServerLiveTelecastReq serverLiveTelecastReq){
        Service service = Service.getInstance();
        ServerLiveTelecastRsp serverLiveTelecastRsp = new ServerLiveTelecastRsp();
        ServerClient serverClient = service.getServerClient();

        // Taken outside try, so each branch below must unlock exactly once before doing network
        // work.
        stateLock.lock();
        if(currentState == State.IDLE){
            currentState = State.RECEIVE_START_LIVE_TELECAST;
            // The lock is released before sending the response and emitting the event, so handlers
            // do not hold it during I/O.
            stateLock.unlock();

            Logger.log("Auto accept LiveTelecast of  %s, state:%s",
                    serverLiveTelecastReq.getPhone(), currentState);

            serverLiveTelecastRsp.setResult((byte) 0);
            serverClient.sendResponse(serverLiveTelecastReq, serverLiveTelecastRsp);

            StartLiveTelecastEvent event = new StartLiveTelecastEvent();
            event.setServerLiveTelecastReq(serverLiveTelecastReq);
            service.emitServiceEvent(event);
        }
        else if(currentState == State.JOIN_LIVE_TELECAST &&
            originatorUserName != null &&
            originatorUserName.equals(serverLiveTelecastReq.getPhone())){
            //receive a call after sending a join request

            currentState = State.RECEIVE_START_LIVE_TELECAST;
            // The phone check above ensures only the originator that this viewer asked can satisfy
            // the waiting join.
            stateLock.unlock();

            Logger.log("Auto accept LiveTelecast of  %s, state:%s",
                    serverLiveTelecastReq.getPhone(), currentState);

            serverLiveTelecastRsp.setResult((byte) 0);
            serverClient.sendResponse(serverLiveTelecastReq, serverLiveTelecastRsp);

            //wake up live telecast thread who is sending a join request
            synchronized(waitSync){
                // Sets the field before notify within the monitor, pairing with the null check in
                // joinLiveTelecast.
                this.serverLiveTelecastReq = serverLiveTelecastReq;
                waitSync.notify();
            }
        }
        else{
            Logger.log("LiveTelecast state:%s, auto refuse LiveTelecast of %s",
                    currentState, serverLiveTelecastReq.getPhone());

            stateLock.unlock();
            serverLiveTelecastRsp.setResult((byte) 3);
            serverClient.sendResponse(serverLiveTelecastReq, serverLiveTelecastRsp);
        }
    }

    /**
     * Originator side: a viewer's join request is accepted only while IDLE with the selected
     * terminal's P2P connection in LOGIN; otherwise it is refused with 3.
     */
    private void handleServerJoinLiveTelecastReq(ServerJoinLiveTelecastReq serverJoinLiveTelecastReq){
        Service service = Service.getInstance();
        ServerJoinLiveTelecastRsp serverJoinLiveTelecastRsp = new ServerJoinLiveTelecastRsp();
        ServerClient serverClient = service.getServerClient();
        ConnectionModule.ConnectionState p2pConnState = service.getTermManager().getSelectedTermState();

        stateLock.lock();
        // Both conditions are read together under the lock; the connection state was fetched
        // before taking it.
        if(currentState == State.IDLE && p2pConnState == ConnectionModule.ConnectionState.LOGIN){
            currentState = State.RECEIVE_JOIN_LIVE_TELECAST;
            stateLock.unlock();

            Logger.log("Auto accept LiveTelecast of  %s, state:%s",
                    serverJoinLiveTelecastReq.getPhone(), currentState);

            serverJoinLiveTelecastRsp.setResult((byte) 0);
            serverClient.sendResponse(serverJoinLiveTelecastReq, serverJoinLiveTelecastRsp);

            JoinLiveTelecastEvent event = new JoinLiveTelecastEvent();
            event.setServerJoinTelecastReq(serverJoinLiveTelecastReq);
            // Listeners are expected to answer with handleJoinLiveTelecast, which requires the
            // RECEIVE_JOIN_LIVE_TELECAST state set above.
            service.emitServiceEvent(event);
        }
        else{
            Logger.log("LiveTelecast state:%s, p2p connection state:%s, auto refuse JoinLiveTelecast of %s",
                    currentState, p2pConnState, serverJoinLiveTelecastReq.getPhone());

            stateLock.unlock();
            serverJoinLiveTelecastRsp.setResult((byte) 3);
            serverClient.sendResponse(serverJoinLiveTelecastReq, serverJoinLiveTelecastRsp);
        }
    }

    /**
     * Delivers the viewer's result to a doStartLiveTelecast waiting on waitSync; a notify from
     * another user or in another state gets 20 and wakes nobody.
     */
    private void handleServerLiveTelecastResultNotifyReq(ServerLiveTelecastResultNotifyReq notifyReq){
        Service service = Service.getInstance();
        ServerLiveTelecastResultNotifyRsp notifyRsp = new ServerLiveTelecastResultNotifyRsp();
        ServerClient serverClient = service.getServerClient();

        stateLock.lock();
        if((currentState == State.START_LIVE_TELECAST || currentState == State.HANDLE_JOIN_LIVE_TELECAST) &&
            viewerUserName != null && viewerUserName.equals(notifyReq.getUserName())){
            stateLock.unlock();

            notifyRsp.setResult((byte) 0);

            //wake up request thread
            synchronized(waitSync){
                // A notify arriving before the originator starts waiting is kept here and seen by
                // its null check, so the wait is skipped.
                serverLiveTelecastResultNotifyReq = notifyReq;
                waitSync.notify();
            }
        }
        else{
            stateLock.unlock();

            notifyRsp.setResult((byte) 20);
        }

        // Sent on both branches so the server always gets an answer.
        serverClient.sendResponse(notifyReq, notifyRsp);
    }

    /**
     * Originator side: the terminal reports that a monitor connection closed; it is acknowledged
     * first, then ends the telecast only when it is the current viewer's.
     */
    private void handleMonitorDisconnReq(MonitorDisconnectReq disconnReq){
        Service service = Service.getInstance();
        MonitorDisconnectRsp disconnRsp = new MonitorDisconnectRsp();

        disconnRsp.setResult((byte) 0);
        service.sendRspToTerminal(disconnReq, disconnRsp);

        try{
            stateLock.lock();

            if(currentState == State.IN_LIVE_TELECAST &&
               viewerUserName != null &&
               viewerUserName.equals(disconnReq.getPhone())){
                // Passive cancel: nothing is sent back, listeners get CancelLiveTelecastEvent, and
                // the state becomes IDLE.
                cancel(false);
            }
        }
        finally{
            stateLock.unlock();
        }
    }

    /**
     * Viewer side: losing the terminal connection while watching ends the telecast passively; in
     * other states it does nothing.
     */
    public void handleDisconnEvent(){
        try{
            stateLock.lock();

            if(currentState == State.WATCHING_LIVE_TELECAST){
                cancel(false);
            }
        }
        finally{
            stateLock.unlock();
        }
    }
}
