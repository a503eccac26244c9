package com.garlefen.smarthome.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open activities: BaseActivity adds each one on create and removes it on
 * destroy; the last added is the current one.
 */
public class AppManager {
    private static final List<Activity> activityStack = new ArrayList<Activity>();
    private static AppManager instance;
    private boolean startingActivity;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        synchronized (activityStack) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    /** The activity added last, or null when none is open. */
    public Activity currentActivity() {
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
        }
    }

    /** The open activity of this class, or null. */
    public Activity findActivity(Class<?> cls) {
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Finishes every open activity of this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                removeActivity(activity);
                activity.finish();
            }
        }
    }

    /** Finishes every open activity except those of this class. */
    public void finishOthersActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (!activity.getClass().equals(cls)) {
                removeActivity(activity);
                activity.finish();
            }
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : snapshot()) {
            activity.finish();
        }
        synchronized (activityStack) {
            activityStack.clear();
        }
    }

    public void setStartingActivity(boolean startingActivity) {
        this.startingActivity = startingActivity;
    }

    /** True while an activity is being started, so closing the last one does not end the process. */
    public boolean isStartingActivity() {
        return startingActivity;
    }

    private static List<Activity> snapshot() {
        synchronized (activityStack) {
            return new ArrayList<Activity>(activityStack);
        }
    }
}
