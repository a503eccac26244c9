/*
 * Converts density-independent pixels to pixels for the current display, adding 0.5 so the int
 * cast rounds to nearest; dip2px is a second name for the same conversion.
 */
package com.garlefen.smarthome.utils.common;

import android.content.Context;

public class DeviceUtils {

    /** dp to pixels, rounded: 11 at density 2.0 gives 22. */
    public static int dipToPX(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPX(context, dip);
    }
}
