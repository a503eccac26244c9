/*
 * Debounces requests that start and stop VA on the terminal. A start is held for two seconds by a
 * one-shot Timer. A stop that arrives within that window cancels the pending start, and neither
 * request is sent. A stop with nothing pending is sent at once. currentVaTask, guarded by
 * currentVaTaskLock, is shared between callers and the timer thread, and only ever holds Start or
 * Idle.
 */
package com.smarthome.service.service.termdata;

import com.smarthome.service.net.msg.term.StartVaReq;
import com.smarthome.service.net.msg.term.StopVaReq;
import com.smarthome.service.service.Service;
import com.smarthome.service.util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class VaTaskManager
{
    /**
     * Delay in milliseconds before a pending start is sent.
     */
    private static final int VA_TASK_DELAY = 2000;
    
    private VaTask currentVaTask = VaTask.Idle;
    
    private ReentrantLock currentVaTaskLock = new ReentrantLock();
    
    private enum VaTask
    {
        Start, Stop, Idle
    }
    
    private void scheduleVaTask(VaTask task)
    {
        try
        {
            currentVaTaskLock.lock();
            
            // A second startVa while a start is pending is dropped, so the first two-second
            // deadline still applies.
            if (task == currentVaTask)
            {
                Logger.log("repeated task:%s, ignore", task);
            }
            else if (currentVaTask == VaTask.Idle)
            {
                // A stop with nothing pending is sent immediately; the ternary always picks
                // StopVaReq here.
                if (task == VaTask.Stop)
                {
                    Service service = Service.getInstance();
                    service.sendReqToTerminal((task == VaTask.Start ? new StartVaReq() : new StopVaReq()));
                }
                else
                {
                    Logger.log("schedule delayed task:%s", task);
                    
                    currentVaTask = task;
                    
                    // A new Timer is created for each start, and run cancels it so its thread ends
                    // after the single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            timer.cancel();
                            VaTask task = VaTask.Idle;
                            try
                            {
                                currentVaTaskLock.lock();
                                
                                // Idle here means a stopVa cancelled this start during the delay.
                                // For example, startVa at 0 ms and stopVa at 500 ms reset the
                                // state, so this timer finds Idle at 2000 ms and sends nothing.
                                if (currentVaTask == VaTask.Idle)
                                {
                                    Logger.log("previous task has been cancelled");
                                    return;
                                }
                                
                                task = currentVaTask;
                                currentVaTask = VaTask.Idle;
                            }
                            finally
                            {
                                currentVaTaskLock.unlock();
                            }
                            
                            // The request is sent after the lock is released, so startVa and
                            // stopVa callers don't wait on the send.
                            if (task != VaTask.Idle)
                            {
                                Service service = Service.getInstance();
                                service.sendReqToTerminal((task == VaTask.Start ? new StartVaReq() : new StopVaReq()));
                            }
                        }
                    }, VA_TASK_DELAY);
                }
            }
            else
            {
                // Reached only when a Start is pending and a Stop is requested. The two cancel
                // out, and the pending timer will find Idle.
                Logger.log("cancel task:%s", currentVaTask);
                currentVaTask = VaTask.Idle;
            }
        }
        finally
        {
            currentVaTaskLock.unlock();
        }
    }
    
    public void startVa()
    {
        scheduleVaTask(VaTask.Start);
    }
    
    public void stopVa()
    {
        scheduleVaTask(VaTask.Stop);
    }
    
}
