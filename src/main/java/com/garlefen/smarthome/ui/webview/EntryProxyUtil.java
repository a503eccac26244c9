/*
 * Holds one shared EntryProxy together with the Activity it was set up with, so other code can
 * store the pair once through the setter and read it back later through the lazily created single
 * instance.
 */
package com.garlefen.smarthome.ui.webview;

import android.app.Activity;

import io.dcloud.EntryProxy;

public class EntryProxyUtil {

    private static EntryProxyUtil entryProxyUtil;

    public static EntryProxyUtil getInstance() {
        if (entryProxyUtil == null) {
            synchronized (EntryProxyUtil.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (entryProxyUtil == null) {
                    entryProxyUtil = new EntryProxyUtil();
                }
            }
        }
        return entryProxyUtil;
    }

    EntryProxy mEntryProxy = null;
    private Activity activity;

    public EntryProxy getmEntryProxy() {
        return mEntryProxy;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Both fields are replaced together; the getters return null until this has been called.
     */
    public void setmEntryProxyAndActivity(EntryProxy mEntryProxy, Activity activity) {
        this.mEntryProxy = mEntryProxy;
        this.activity = activity;
    }
}
