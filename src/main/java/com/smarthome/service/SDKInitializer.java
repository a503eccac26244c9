/*
 * Stores the application Context in a static field, blocks while the Service singleton is created
 * on a separate thread, optionally sets the user type on that singleton, and then registers the
 * crash handler with the stored context. The context is assigned before the worker thread starts,
 * so code that reads getContext during Service creation sees it.
 */
package com.smarthome.service;

import android.content.Context;

import com.smarthome.service.service.Service;
import com.smarthome.service.service.UserType;

public class SDKInitializer {
	private static Context context;

	public static void initialize(final Context context) {
		SDKInitializer.context = context;
		initSystem();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(SDKInitializer.context);
	}

	public static void initialize(final Context context, final UserType userType) {
		SDKInitializer.context = context;
		initSystem();
		Service.getInstance().setUserType(userType);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(SDKInitializer.context);
	}

	public static Context getContext() {
		return context;
	}

	// Creates the Service singleton on a worker thread and waits for it to finish
	private static void initSystem() {
		Thread t = new Thread() {
			@Override
			public void run() {
				Service.getInstance();
			}
		};
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
