/*
 * Tracks whether the app's own process is in the foreground by asking ActivityManager each time an
 * activity starts or stops. It tells a listener when that answer changes. The cached flag holds
 * the last answer, and a change is reported on a new thread with the new value, so the listener
 * runs off the caller's thread.
 */
package com.smarthome.service.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.smarthome.service.SDKInitializer;

import java.util.List;

/**
 * 获取应用是否在前台
 *
 */
public class RunningStateManager {

	public RunningStateManager() {
		listener = null;
		isForeground = false;
	}
	
	public void activityOnStart() {
		handleStateChange();
	}
	
	public void activityOnStop() {
		handleStateChange();
	}
	
	public boolean isForeground() {
		return isForeground;
	}
	
	public void setListener(RunningStateListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Scans the running processes for one named after the package with foreground importance; a
	 * null process list counts as background.
	 */
	private boolean isAppOnForeground() {
		boolean bForeground = false;
		
		Context context = SDKInitializer.getContext();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					bForeground = true;
					break;
				}
			}
		}
		
		return bForeground;
	}
	
	private void handleStateChange() {
		boolean previousState = isForeground();
		isForeground = isAppOnForeground();
		// Only a change reaches the listener, so repeated starts while the app is already in the
		// foreground produce no callback.
		if (previousState != isForeground && listener != null) {
			final RunningStateListener _listener = listener;
			final boolean changedState = isForeground;
			new Thread() {
				public void run() {
					// Passes the state that caused the change, captured before the thread starts.
					_listener.onStateChanged(changedState);
				}
			}.start();
		}
	}
	
	private boolean isForeground;
	
	private RunningStateListener listener;
	
	public interface RunningStateListener {
		/**
		 * 当应用在前后台状态发生改变时，本方法被回调
		 * 
		 * @param isForeground true表示应用在前台
		 */
		void onStateChanged(boolean isForeground);
	}
}
