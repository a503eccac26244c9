/*
 * Runs a request/response message link over a transport that subclasses supply through recvMessage
 * and getConnState, and may override sendMessage. start launches one receive thread and a pool of
 * handle threads. The receiver hands each response to the sendRequest caller waiting on the
 * request with the same sequence number. It queues incoming requests in reqMsgList, where handle
 * threads pass each one to the MessageProcessor registered for its exact class. isRunning ends the
 * thread loops, while isReady, or any registered temporary communication thread, gates receiving
 * and sending; connection events reach one registered ConnectionEventProcessor on a new thread per
 * event.
 */
package com.smarthome.service.net.util;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.util.ConnectionEventProcessor.ConnectionEvent;
import com.smarthome.service.util.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConnectionModule {
    /**
     * Milliseconds; bounds each response wait in sendRequest, each receive call and each idle wait
     * of a handle thread.
     */
    public final static int DEFAULT_TIMEOUT = 10000;
    /**
     * Number of send attempts sendRequest makes, each with a new sequence number, before it gives
     * up and returns null.
     */
    public final static int DEFAULT_RETRY_TIME = 3;
    public final static int DEFAULT_HANDLE_THREAD_NUM = 4;

    /**
     * Default timeout in ms for waitToLogin(); at the 100 ms poll step this allows up to 30 polls.
     */
    private final static int LOGIN_WAIT_MAX_TIME = 3000;
    private final static int LOGIN_WAIT_THREAD_SLEEP_TIME = 100;

    // @formatter:off
    private ConcurrentHashMap<Long, MPlanetMessage> messageMap;
    /**
     * Keyed by exact runtime class, because HandleThread looks up msg.getClass(), so a subclass
     * needs its own registration.
     */
    private ConcurrentHashMap<Class<? extends MPlanetMessage>, MessageProcessor> processorMap;
    /**
     * Queue of incoming requests, guarded by its own monitor, which also carries the wakeups from
     * handleRequestMessage to waiting handle threads.
     */
    private LinkedList<MPlanetMessage> reqMsgList;

    private RecvThread recvThread;
    private ArrayList<HandleThread> handleThreadList;

    private ConnectionEventProcessor connEventProc;

    /**
     * Volatile so the receive and handle threads see a stop promptly; each thread leaves its loop
     * once this reads false.
     */
    private volatile boolean isRunning;
    private boolean isReady;

    protected ConnectionState connState;

    /**
     * Threads keyed by id that have opened a temporary communication window; while any is present,
     * the receive loop and sendRequest proceed even when the module is not ready.
     */
    private Hashtable<Long, Thread> tmpCommThreads;

    private long sequenceNum;
    private Object sequenceNumMutex;

    // @formatter:on

    public ConnectionModule() {
        this(DEFAULT_HANDLE_THREAD_NUM);
    }

    /**
     * Creates the threads but starts none; start() must be called once, and isRunning begins true
     * so the loops run as soon as the threads start.
     */
    public ConnectionModule(int handleThreadNum) {
        reqMsgList = new LinkedList<MPlanetMessage>();

        messageMap = new ConcurrentHashMap<Long, MPlanetMessage>();
        processorMap = new ConcurrentHashMap<Class<? extends MPlanetMessage>, MessageProcessor>();

        recvThread = new RecvThread();
        handleThreadList = new ArrayList<HandleThread>();
        for (int i = 0; i < handleThreadNum; i++) {
            handleThreadList.add(new HandleThread());
        }

        connEventProc = null;
        isRunning = true;
        isReady = false;

        tmpCommThreads = new Hashtable<Long, Thread>();

        sequenceNum = 0;
        sequenceNumMutex = new Object();
    }

    public void start() {
        recvThread.start();

        for (HandleThread mht : this.handleThreadList) {
            mht.start();
        }
    }

    protected void stop() {
        // Clearing ready first stops new receive calls unless a temporary thread is registered; a
        // receive already in progress can still take up to DEFAULT_TIMEOUT before the join
        // returns.
        setReady(false);
        setRunning(false);

        Logger.verbose("Begin join recvThread");
        try {
            // Only the receive thread is joined; handle threads leave on their own after their
            // current message or timed wait.
            recvThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.verbose("Finish join recvThread");

        // A sender still waiting on a request in this map gets no notify and returns null after
        // its timed waits.
        messageMap.clear();
        processorMap.clear();
        synchronized (reqMsgList) {
            reqMsgList.clear();
        }
    }

    /**
     * A false return makes sendRequest return null at once, with no further attempts.
     */
    public boolean sendMessage(MPlanetMessage msg) {
        Logger.log("send msg: %s", msg.toString());
        return true;
    }

    /**
     * The receive thread calls this with DEFAULT_TIMEOUT and treats null as nothing received.
     */
    public abstract MPlanetMessage recvMessage(long timeoutMilli);

    /**
     * Blocks the caller until a response with the request's sequence number arrives or all
     * attempts time out. It returns null at once if the module is stopped, or is not ready with no
     * temporary thread registered. A lost response costs DEFAULT_TIMEOUT per attempt, about 30 s
     * over three attempts.
     */
    public MPlanetMessage sendRequest(MPlanetMessage reqMsg) {
        MPlanetMessage rspMsg;
        long seqNum;
        // retry
        for (int r = 0; r < DEFAULT_RETRY_TIME && (isReady() || hasTmpCommThread()) && isRunning(); r++) {
            // get seqNum
            seqNum = getSequenceNum();
            // A fresh number per attempt, so a late response to an earlier attempt finds no map
            // entry and the receiver drops it.
            reqMsg.setSeqNum(seqNum);
            // The lock is taken before registering and sending, so the receiver, which must hold
            // the same lock to notify, cannot deliver before this thread is waiting.
            synchronized (reqMsg) {
                messageMap.put(seqNum, reqMsg);

                // sendMessage
                if (sendMessage(reqMsg)) {
                    try {
                        reqMsg.wait(DEFAULT_TIMEOUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Null here means the receiver already claimed the request. It removes the
                    // entry before taking the lock, so if the timed wait ended first the response
                    // may not be set yet, and the second wait lets the receiver finish.
                    MPlanetMessage tmpMsg = messageMap.remove(seqNum);
                    if ((tmpMsg == null) && (reqMsg.getRspMsg() == null)) {
                        try {
                            reqMsg.wait(DEFAULT_TIMEOUT);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (reqMsg.getRspMsg() == null) {
                            Logger.verbose("impossible");
                        }
                    }
                } else {
                    messageMap.remove(seqNum);
                    rspMsg = null;
                    return rspMsg;
                }
            }

            // A null response falls through to the next attempt with a new sequence number.
            rspMsg = reqMsg.getRspMsg();
            if (rspMsg != null) {
                return rspMsg;
            }
        }
        rspMsg = null;
        return rspMsg;
    }

    /**
     * Called from the receive thread; notify wakes a single handle thread for each queued request.
     */
    public void handleRequestMessage(MPlanetMessage reqMsg) {
        synchronized (reqMsgList) {
            reqMsgList.addLast(reqMsg);
            reqMsgList.notify();
        }
    }

    /**
     * Replaces any processor already registered for the class and returns the replaced one, or
     * null.
     */
    public MessageProcessor registerMessageProcessor(Class<? extends MPlanetMessage> msgClass,
            MessageProcessor processor) {
        return processorMap.put(msgClass, processor);
    }

    public MessageProcessor deRegisterMessageProcessor(Class<? extends MPlanetMessage> msgClass) {
        return processorMap.remove(msgClass);
    }

    protected void logRecvMessage(MPlanetMessage msg) {
        Logger.verbose(" %s(rspSeqNum:%d)", msg.toString(), msg.getSeqNum());
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    protected void addTmpCommThread() {
        Thread thread = Thread.currentThread();
        tmpCommThreads.put(thread.getId(), thread);
    }

    protected void removeTmpCommThread() {
        Thread thread = Thread.currentThread();
        tmpCommThreads.remove(thread.getId());
    }

    protected boolean hasTmpCommThread() {
        return (tmpCommThreads.size() > 0);
    }

    /**
     * Returns the current value, then advances it; once 0xFFFFFFFF (4294967295) has been handed
     * out the counter restarts, so the next call returns 0 and numbers stay in the unsigned 32-bit
     * range.
     */
    public long getSequenceNum() {
        synchronized (sequenceNumMutex) {
            long seqNum = sequenceNum;

            sequenceNum++;
            if (sequenceNum > 0xFFFFFFFFL) {
                sequenceNum = 0;
            }

            return seqNum;
        }
    }

    /**
     * Only one processor is held, so this replaces any earlier one; if already logged in, the new
     * processor is told LOGIN_SUCCEED at once on the caller's thread, so a processor registered
     * after login still learns of it.
     */
    public void registerConnectionEventProcessor(ConnectionEventProcessor processor) {
        connEventProc = processor;

        if (connState == ConnectionState.LOGIN) {
            connEventProc.processs(ConnectionEvent.LOGIN_SUCCEED);
        }
    }

    /**
     * Each event runs on its own new thread, so a slow processor does not block the emitter, but
     * events may reach the processor in a different order from emission; the processor used is
     * whichever is registered when the thread runs.
     */
    protected void emitConnectionEvent(final ConnectionEvent param) {
        final ConnectionEvent paramEvent = param;
        new Thread() {
            @Override
            public void run() {
                Logger.verbose("emit %s, processor:%s", paramEvent, connEventProc);
                if (connEventProc != null) {
                    connEventProc.processs(paramEvent);
                }
            }
        }.start();
    }

    /**
     * Polls the state every 100 ms, and timeout counts summed sleep time, not elapsed time.
     * Example: timeout 250 sleeps at sums 0, 100 and 200 and stops at 300. The state is checked
     * once more on return, so a login reached during the last sleep still yields true.
     */
    public boolean waitToLogin(int timeout) {
        int sleepTime = LOGIN_WAIT_THREAD_SLEEP_TIME;
        int sleepSum = 0;
        while ((getConnState() != ConnectionState.LOGIN) && (sleepSum < timeout)) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sleepSum += sleepTime;
        }

        return (getConnState() == ConnectionState.LOGIN);
    }

    public boolean waitToLogin() {
        return waitToLogin(LOGIN_WAIT_MAX_TIME);
    }

    public abstract ConnectionState getConnState();

    public enum ConnectionState {
        DIS_START, DIS_LOGIN, LOGIN, OFFLINE, KICKED
    }

    // @formatter:off
    /*********************************************************************
     *                         child class area
     *********************************************************************/
    // @formatter:on

    class RecvThread extends Thread {
        @Override
        public void run() {
            MPlanetMessage msg;

            // While the module is neither ready nor has a temporary thread registered, the loop
            // idles in 100 ms sleeps instead of calling recvMessage.
            while (isRunning()) {
                if (!isReady() && !hasTmpCommThread()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                msg = recvMessage(DEFAULT_TIMEOUT);

                if (msg != null) {
                    logRecvMessage(msg);
                    // if request
                    if (msg.isRequest()) {
                        // Requests go to the handle-thread queue and never touch messageMap.
                        handleRequestMessage(msg);
                        continue;
                    }

                    // if response
                    long seqNum = msg.getSeqNum();
                    // Removing the entry means each request is answered at most once; a response
                    // with no waiting request, late or unknown, is dropped.
                    MPlanetMessage reqMsg = messageMap.remove(seqNum);
                    if (reqMsg != null) {
                        // Set and notify under the request's lock, the same lock the sender waits
                        // on.
                        synchronized (reqMsg) {
                            reqMsg.setRspMsg(msg);
                            reqMsg.notify();
                        }
                    }
                }
            }
        }
    }

    /**
     * Worker that takes queued requests one at a time and passes each to its registered processor.
     */
    class HandleThread extends Thread {
        @Override
        public void run() {
            Logger.verbose("Thread[%d] start", this.getId());

            MPlanetMessage msg;
            MessageProcessor processor;

            while (isRunning()) {
                msg = null;
                processor = null;
                synchronized (reqMsgList) {
                    try {
                        // Waits only while the queue is empty; waking to an empty queue ends in
                        // NoSuchElementException and another loop.
                        if (reqMsgList.isEmpty()) {
                            reqMsgList.wait(DEFAULT_TIMEOUT);
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        msg = reqMsgList.removeFirst();
                        // Looked up by exact class; a request with no processor is logged and then
                        // discarded.
                        processor = processorMap.get(msg.getClass());
                        if (processor == null) {
                            Logger.verbose("HandleThread[%d] hanlde msg:%s, can't find processor",
                                    this.getId(), msg.getClass().getName());
                        } else {
                            Logger.verbose("HandleThread[%d] hanlde msg:%s, find processor" + "%s", this.getId(), msg
                                    .getClass().getName(), processor.getClass().getName());
                        }
                    } catch (NoSuchElementException e) {
                        // when an exception is catched, msg and processor remain null
                    }
                }

                if ((msg == null) || (processor == null)) {
                    continue;
                }

                // Runs outside the queue lock so other handle threads can take requests meanwhile;
                // an exception thrown here is not caught and ends this thread.
                processor.handleMessage(msg);
            }

            Logger.verbose("Thread[%d] stop", this.getId());
        }
    }

}
