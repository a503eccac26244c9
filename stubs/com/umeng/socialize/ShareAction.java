// Stand-in for Umeng socialize ShareAction: no share board or platform; open() shares to the first listed platform and reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

/**
 * onStart runs on the calling thread, onResult is posted to the main looper, and neither onError
 * nor onCancel is ever called.
 */
public class ShareAction {
    private SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN};
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        if (displayList.length == 0) {
            return;
        }
        final SHARE_MEDIA platform = displayList[0];
        Log.d("share to " + platform + ": " + web);
        if (callback != null) {
            callback.onStart(platform);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(platform);
                }
            });
        }
    }
}
