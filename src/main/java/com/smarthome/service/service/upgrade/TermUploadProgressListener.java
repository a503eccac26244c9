/*
 * Lets a thread block until an upload finishes. The waiter synchronizes on getNotifySignal and
 * waits, and completed stores the result and wakes one waiter on that same object.
 */
package com.smarthome.service.service.upgrade;

import com.smarthome.service.service.termdata.UploadProgressListener;

@Deprecated
public class TermUploadProgressListener implements UploadProgressListener {

	/**
	 * 上传锁
	 */
	private Object notifySignal = new Object();

	/**
	 * 标示是否上传成功
	 */
	private boolean succeed = false;

	public Object getNotifySignal() {
		return notifySignal;
	}

	/**
	 * Replace the monitor before anyone waits, because notifiyResult will never wake a thread that
	 * waits on the old object.
	 */
	public void setNotifySignal(Object notifySignal) {
		this.notifySignal = notifySignal;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public void notifiyResult(boolean ret) {
		setSucceed(ret);
		synchronized (notifySignal) {
			notifySignal.notify();
		}
	}

	@Override
	public void started(String remoteFilePath) {
	}

	@Override
	public void transferred(String remoteFilePath, int percentage, int speed) {
	}

	@Override
	public void completed(String remoteFilePath, boolean result) {
		notifiyResult(result);
	}
   
}
