/*
 * Steps an introduction through its screens on a background thread as a state machine. DISSTART
 * waits until the user identity is OFFLINE or ONLINE. CONNECT, BIND and TERM each ask the
 * registered listener to show one step, advancing once the listener returns false and storing
 * false for that step in APPSPManager; FINISH stays put. A single shared instance holds the
 * listener and a continue flag that holds progress in place while false. start launches the
 * worker, which repeats its step about every 100 ms, and stop clears the running flag and drops
 * the thread reference so the loop exits at its next check.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import com.garlefen.smarthome.app.APPSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class IntroduceManager {

    public interface IntroduceListener {
        boolean showIntroduceConnect();

        boolean showIntroduceBind();

        boolean showIntroduceTerm();
    }

    /**
     * Read by the worker's loop condition; stop sets it false.
     */
    private boolean isRunning = false;

    private static Object intanceSync = new Object();
    public static IntroduceManager instance = null;

    private IntroduceListener introduceListener;

    /**
     * While false, CONNECT, BIND and TERM keep returning their own state, pausing the sequence
     * without stopping the thread.
     */
    private boolean isContinue = true;

    /**
     * The worker compares itself with this field each pass, so replacing it or setting it to null
     * retires the old thread.
     */
    private volatile IntroduceMainThread mainThread = new IntroduceMainThread();

    /**
     * Double-checked creation under intanceSync, so concurrent first callers get a single
     * instance.
     */
    public static IntroduceManager getInstance() {
        if (instance == null) {
            synchronized (intanceSync) {
                if (instance == null) {
                    instance = new IntroduceManager();
                }
            }
        }
        return instance;
    }

    public void setIntroduceListener(IntroduceListener listener) {
        introduceListener = listener;
    }

    public IntroduceListener getIntroduceListener() {
        return introduceListener;
    }

    public void setContinue(boolean continueWork) {
        this.isContinue = continueWork;
    }

    public boolean isContinue() {
        return this.isContinue;
    }

    public void start() {
        isRunning = true;
        // After stop has dropped the reference, start builds a new thread, which begins again at
        // DISSTART.
        if (mainThread == null) {
            mainThread = new IntroduceMainThread();
        }
        // A thread already running is left alone, so repeated start calls do not launch a second
        // worker.
        if (!mainThread.isAlive()) {
            mainThread.start();
        }
    }

    public void stop() {
        isRunning = false;
        // Dropping the reference also makes the loop's mainThread == this check fail for the old
        // thread.
        mainThread = null;
    }


    /**
     * Holds the current and last state plus a cancel flag, all changed under stateLock so a cancel
     * from another thread cannot interleave with a state update.
     */
    class IntroduceMainThread extends Thread {

        private IntroduceState introduceState = null;

        private IntroduceState lastIntroduceState = null;

        /**
         * Set by cancelAndSetState and cleared when doIfNotCancelled notices it, so each cancel
         * discards at most one in-flight step.
         */
        private boolean processCancelled = false;

        private ReentrantLock stateLock = new ReentrantLock();

        public IntroduceMainThread() {
            setIntroduceState(IntroduceState.DISSTART);
            setLastIntroduceState(getIntroduceState());
        }

        public void setLastIntroduceState(IntroduceState lastAppUpgradeState) {
            lastIntroduceState = lastAppUpgradeState;
        }

        public IntroduceState getLastIntroduceState() {
            return lastIntroduceState;
        }

        public void setIntroduceState(IntroduceState introcueState) {
            if (this.introduceState != introcueState) {
                Logger.log("change app introduce state, from %s to %s",
                        this.introduceState,
                        introcueState);
            }
            this.introduceState = introcueState;
        }

        public IntroduceState getIntroduceState() {
            return this.introduceState;
        }

        public ReentrantLock getStateLock() {
            return this.stateLock;
        }

        public void setProcessCancelled(boolean cancelled) {
            this.processCancelled = cancelled;
        }

        public boolean isProcessCancelled() {
            return this.processCancelled;
        }

        /**
         * Overrides the state from another thread. The flag makes the worker drop the result of
         * the step it is running, so the state set here is the one processed next.
         */
        public void cancelAndSetState(IntroduceState state) {
            ReentrantLock stateLock = getStateLock();
            stateLock.lock();
            setProcessCancelled(true);
            setIntroduceState(state);
            stateLock.unlock();
        }

        /**
         * Returns with the lock held, and the caller must unlock it. If a cancel is pending, it
         * clears the flag, releases the lock and throws instead.
         */
        private ReentrantLock doIfNotCancelled() {
            ReentrantLock stateLock = getStateLock();
            stateLock.lock();
            if (isProcessCancelled()) {
                setProcessCancelled(false);
                stateLock.unlock();

                throw new IllegalStateException(
                        "app upgrade state has been cancelled"
                );
            }
            return stateLock;
        }

        @Override
        public void run() {
            // Runs until stop is called or this thread is replaced; FINISH keeps being processed
            // and simply returns itself.
            while (true && isRunning && mainThread == this) {
                try {
                    //do state process
                    ReentrantLock stateLock = doIfNotCancelled();
                    IntroduceState currentState = getIntroduceState();
                    setProcessCancelled(false);
                    stateLock.unlock();

                    // The step runs without the lock, so the listener callbacks may block while
                    // cancelAndSetState still gets in.
                    IntroduceState nextState = currentState.process(IntroduceManager.this);

                    // Example: during CONNECT.process, another thread calls
                    // cancelAndSetState(DISSTART). The step returns BIND, this check throws, and
                    // BIND is discarded, so the next pass processes DISSTART.
                    stateLock = doIfNotCancelled();
                    setIntroduceState(nextState);
                    setLastIntroduceState(nextState);
                    stateLock.unlock();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (IllegalStateException e) {
                    // A cancelled pass lands here and skips the 100 ms sleep, so the overriding
                    // state is processed at once.
                    e.printStackTrace();
                }
            }
        }
    }

    interface introduceStateProcessor {
        IntroduceState process(IntroduceManager manager);
    }

    /**
     * Each constant supplies its own step and returns the next state; returning itself means
     * "retry on the next pass".
     */
    public enum IntroduceState implements introduceStateProcessor {
        DISSTART {
            @Override
            public IntroduceState process(IntroduceManager manager) {
                IntroduceState nextState = DISSTART;
                Service service = Service.getInstance();
                boolean isRealAccount = false;
                // Any other identity keeps the machine in DISSTART, checked again about every 100
                // ms.
                if (service.getUserIdentity() == UserIdentity.OFFLINE ||
                        service.getUserIdentity() == UserIdentity.ONLINE) {
                    isRealAccount = true;
                }
                if (isRealAccount) {
                    nextState = CONNECT;
                }
                return nextState;
            }
        }, CONNECT {
            @Override
            public IntroduceState process(IntroduceManager manager) {
                IntroduceState nextState = CONNECT;
                if (manager.isContinue()) {
                    // A false stored flag means this step was already shown, so it is skipped
                    // straight to BIND.
                    boolean isShowConnect = APPSPManager.getIntroduceConnect();
                    if (isShowConnect) {
                        // With no listener set, the state stays CONNECT and is retried until one
                        // is registered.
                        if (manager.introduceListener != null) {
                            boolean stop = manager.introduceListener.showIntroduceConnect();
                            // The listener returns true to keep the step pending; false marks it
                            // done, stores false so it is skipped later, and moves on.
                            if (!stop) {
                                APPSPManager.setIntroduceConnect(stop);
                                nextState = BIND;
                            }
                        }
                    } else {
                        nextState = BIND;
                    }
                }
                return nextState;
            }
        }, BIND {
            @Override
            public IntroduceState process(IntroduceManager manager) {
                IntroduceState nextState = BIND;
                if (manager.isContinue()) {
                    boolean isShowConnect = APPSPManager.getIntroduceBind();
                    // Same rule as CONNECT, using the bind flag and listener call, and advancing
                    // to TERM.
                    if (isShowConnect) {
                        if (manager.introduceListener != null) {
                            boolean stop = manager.introduceListener.showIntroduceBind();
                            if (!stop) {
                                APPSPManager.setIntroduceBind(stop);
                                nextState = TERM;
                            }
                        }
                    } else {
                        nextState = TERM;
                    }
                }
                return nextState;
            }
        }, TERM {
            @Override
            public IntroduceState process(IntroduceManager manager) {
                IntroduceState nextState = TERM;
                if (manager.isContinue()) {
                    boolean isShowConnect = APPSPManager.getIntroduceTerm();
                    // Same rule as CONNECT, using the term flag and listener call, and ending in
                    // FINISH.
                    if (isShowConnect) {
                        if (manager.introduceListener != null) {
                            boolean stop = manager.introduceListener.showIntroduceTerm();
                            if (!stop) {
                                APPSPManager.setIntroduceTerm(stop);
                                nextState = FINISH;
                            }
                        }
                    } else {
                        nextState = FINISH;
                    }
                }
                return nextState;
            }
        }, FINISH {
            @Override
            public IntroduceState process(IntroduceManager manager) {
                return FINISH;
            }
        },
    }

}
