/*
 * Keeps static, app-wide state shared between screens: the current user name, the Activity used to
 * start screens and open the share panel, and a SwipeRefreshLayout whose refresh can be switched
 * on and off. setContext and setSwipeLayout have to be called first. Until then turnToLogin does
 * nothing, and share and setSwipeRefreshEnable return false.
 */
package com.garlefen.smarthome.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.share.ShareManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.util.Logger;
import com.umeng.socialize.ShareAction;

public class SquareUtil {
    public static String username = "";
    private static Activity context;
    private static SwipeRefreshLayout swipeLayout;
    public static boolean closedSwipeLayoutRefresh = false;

    public static String initUserName() {
        // The name is reset first, so the result is an empty string when there is no user data or
        // no name, never a value left from an earlier call.
        username = "";
        if (Service.getInstance().getUserData() != null && Service.getInstance().getUserData().getUserName() != null) {
            username = Service.getInstance().getUserData().getUserName();
        }

        if (username != null && !username.trim().isEmpty()) {
            Logger.verbose(username);
        }
        return username;
    }

    public static void turnToLogin() {
        if (context != null)
            context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static boolean setSwipeRefreshEnable(boolean isEnable) {
        // The flag ends true only when a layout is registered and refresh is being turned off; the
        // return value says whether a layout was registered.
        closedSwipeLayoutRefresh = false;

        if (swipeLayout != null) {
            swipeLayout.setEnabled(isEnable);
            if (!isEnable)
                closedSwipeLayoutRefresh = true;
            return true;
        }

        return false;
    }

    /**
     * 打开分享面板
     * 
     * @param imgUrl
     * @param title
     * @param description
     */
    public static boolean share(String imgUrl, String title, String description) {
        if (context == null || imgUrl == null || title == null || description == null)
            return false;

        ShareManager shareManager = new ShareManager();
        // A blank imgUrl is swapped for a fixed scheme-only string before it is handed on.
        ShareAction shareAction = shareManager.setmShareAction(context, (imgUrl == null || imgUrl.trim().isEmpty()) ? "http://" : imgUrl, title, description);
        shareAction.open();
        return true;
    }

    public static void setContext(Activity context) {
        SquareUtil.context = context;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        SquareUtil.username = username;
    }

    public static SwipeRefreshLayout getSwipeLayout() {
        return swipeLayout;
    }

    public static void setSwipeLayout(SwipeRefreshLayout swipeLayout) {
        // A newly registered layout always starts with the flag cleared.
        closedSwipeLayoutRefresh = false;
        SquareUtil.swipeLayout = swipeLayout;
    }
}
