/*
 * Wakes the selected terminal and waits until a state notice shows it awake, or until the timeout
 * passes. Concurrent calls share static state under globalSync. The first call registers itself as
 * the TermStateNotifyReq processor and saves the previous one. Each later call takes over that
 * registration and interrupts the waiting thread, and the last call still running restores the
 * saved processor. Once registered, handleMessage forwards each notice to the saved processor and
 * wakes the waiting doAction when a matching awake notice arrives. Result 0 means awake, 2 is
 * passed through from the wake reply, and 10 means the wait ended without an awake state.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.TermStateNotifyReq;
import com.smarthome.service.net.msg.server.WakeTermRsp;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.TermManager;
import com.smarthome.service.service.param.WakeTermParam;
import com.smarthome.service.service.result.WakeTermResult;
import com.smarthome.service.util.Logger;

/**
 * 终端唤醒处理，来自UI
 */
public class WakeTermAction extends ServiceAction implements MessageProcessor {

	/**
	 * Guards the static fields below, which every concurrent wake call shares.
	 */
	private static Object globalSync = new Object();
	/**
	 * The processor registered before the first wake call. Meanwhile it still receives every
	 * notice, and it is restored when the last call ends.
	 */
	private static MessageProcessor oldProcessor = null;
	/**
	 * The thread of the most recent wake call; a newer call interrupts it so that its wait ends
	 * early.
	 */
	private static Thread currentWakeThread = null;
	/**
	 * The number of wake calls in progress; a value of 1 means this is the only one.
	 */
	private static int wakeThreadCount = 0;

	/**
	 * Set by handleMessage for the first matching awake notice; the wait and the notify both lock
	 * termStateNotifyReqSync.
	 */
	private TermStateNotifyReq termStateNotifyReq = null;
	private Object termStateNotifyReqSync = new Object();

	/**
	 * Set only after registration, so a notice handled before that compares against null and is
	 * not matched.
	 */
	private String termName = null;

	@Override
	public ServiceResult doAction() {
		ServerClient serverClient = getServerClient();

		TermManager termManager = Service.getInstance().getTermManager();

		WakeTermParam param = (WakeTermParam) getServiceParam();
		WakeTermResult result = new WakeTermResult();

		WakeTermParam wakeTermParam = (WakeTermParam) getServiceParam();

		boolean needSendWakeReq = false;

		synchronized (globalSync) {
			++wakeThreadCount;
			
			// A later call sends no wake request; it takes the processor registration for itself
			// and interrupts the earlier waiting thread.
			if (wakeThreadCount > 1) {
				// 非第一个wakeThread，直接替换Processor
				serverClient.registerMessageProcessor(
						TermStateNotifyReq.class, this);
				if (currentWakeThread != null) {
					currentWakeThread.interrupt();
				}
			} else {
				MessageProcessor previous = serverClient.registerMessageProcessor(
						TermStateNotifyReq.class, this);
				// A previous processor that is itself a WakeTermAction is not saved, so it is
				// never restored or forwarded to.
				oldProcessor = previous instanceof WakeTermAction ? null : previous;

				// 终端处于休眠状态时才发送唤醒请求
				if (termManager.getSelectedTerminal().getWorkState() == 1) {
					needSendWakeReq = true;
				}
			}

			currentWakeThread = Thread.currentThread();
			Logger.log("WakeThread(%s), count:%d", currentWakeThread.getName(),
					wakeThreadCount);
		}

		try {

			termName = wakeTermParam.getTermName();

			if (needSendWakeReq) {
				MPlanetMessage rsp = serverClient.sendRequest(wakeTermParam.getReq());
				if (rsp instanceof WakeTermRsp) {
					WakeTermRsp wakeTermRsp = (WakeTermRsp) rsp;
					switch (wakeTermRsp.getResult()) {
					// A wake reply result of 2 returns at once with code 2. Any other code, or a
					// reply that is not a WakeTermRsp, goes on to the wait.
					case 2:
						result.setResult((byte) 2);
						return result;
					default:
						break;
					}
				}
			}

			// State 2 already counts as awake, so no wait is needed.
			if (termManager.getSelectedTerminal().getWorkState() != 2) {
				Logger.log("wait term state notify req ...");
				synchronized (termStateNotifyReqSync) {
					try {
						if (termStateNotifyReq == null) {
							// Waits at most the param timeout in milliseconds, and a timeout of 0
							// waits with no limit. A notify from handleMessage or an interrupt
							// from a newer call ends the wait early.
							termStateNotifyReqSync.wait(param.getTimeout());
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// A notice that arrived before the wait began is kept too; the wait is then skipped.
			if (termStateNotifyReq == null
					&& termManager.getSelectedTerminal().getWorkState() != 2) {
				// Code 10 covers a timeout or interrupt with no awake notice while the state is
				// still not 2.
				result.setResult((byte) 10);
			} else {
				result.setResult((byte) 0);
				Logger.log("Wake result:%s", result.getResultDescription());
			}

		} finally {
			synchronized (globalSync) {
				// Only the last remaining call restores the saved processor; a call that finishes
				// earlier leaves the registration with the newer instance.
				if (wakeThreadCount == 1 && oldProcessor != null) {
					serverClient.registerMessageProcessor(
							TermStateNotifyReq.class, oldProcessor);
					Logger.log(
							"switch TermStateNotifyReq processor, from %s to %s",
							this, oldProcessor);
				}
				// Cleared only by its own thread, so an older call that finishes does not erase a
				// newer call's thread.
				if (currentWakeThread == Thread.currentThread()) {
					currentWakeThread = null;
				}
				--wakeThreadCount;
			}
		}

		return result;
	}

	@Override
	public void handleMessage(MPlanetMessage msg) {
		if (msg instanceof TermStateNotifyReq) {
			TermStateNotifyReq req = (TermStateNotifyReq) msg;
			// Every notice is passed on to the saved processor first, whether or not it matches
			// this wake.
			if (oldProcessor != null) {
				oldProcessor.handleMessage(req);
			}

			int workState = req.getState();
			// Only state 2 or 3 for the awaited terminal name counts, and only the first such
			// notice is kept; for example, a state 2 notice for another name is forwarded but
			// ignored here.
			if ((workState == 2
					|| workState == 3)
					&& termStateNotifyReq == null
					&& req.getTermName().equals(termName)) {
				synchronized (termStateNotifyReqSync) {
					termStateNotifyReq = req;
					termStateNotifyReqSync.notify();
					Logger.log("%s notify wake thread(%s)", this,
							Thread.currentThread());
				}
			}
		}
	}

}
