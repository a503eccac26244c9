/*
 * Builds Umeng share actions for a web link, offering WeChat, QQ and Weibo. Every action reports
 * through one listener that shows a toast on success, failure or cancellation. Opening the
 * returned action is left to the caller.
 */
package com.garlefen.smarthome.ui.share;

import android.app.Activity;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.smarthome.service.util.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Builds the share board (WeChat, QQ, Weibo) for a web page; the caller opens it.
 */
public class ShareManager {

    /**
     * One listener instance serves every action this manager builds; a failure is also logged with
     * the platform and, when a throwable is given, its message.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.error("share to " + platform + " failed: " + (t == null ? "" : t.getMessage()));
            ToastUtils.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast("分享已取消");
        }
    };

    /** Shares the page under the app's name with the default text. */
    public ShareAction setmShareAction(Activity activity, String url) {
        return setmShareAction(activity, url, activity.getString(R.string.app_name),
                activity.getString(R.string.share_content_hint));
    }

    /**
     * Title and description are set on the web media, and the target app shows them alongside the
     * link.
     */
    public ShareAction setmShareAction(Activity activity, String url, String title, String description) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        return new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(shareListener);
    }
}
