/*
 * Sets the status bar to a given colour on Android 5.0 and newer, and does nothing on older
 * systems.
 */
package com.garlefen.smarthome.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (Android 5.0 and later; older systems keep theirs).
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag would keep the bar see-through over the colour, and the system
            // paints the bar background only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both flags
            // are set before the colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
