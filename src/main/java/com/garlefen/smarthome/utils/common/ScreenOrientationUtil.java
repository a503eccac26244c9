/*
 * Follows the phone's physical orientation with an OrientationEventListener and sets the requested
 * orientation of the activity given to start. toggleScreen sets a manual orientation that holds
 * until the phone is turned the same way; after that the sensor drives the screen again. The
 * singleton keeps one activity at a time; stop drops it and disables the listener.
 */
package com.garlefen.smarthome.utils.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns the started activity with the phone (portrait, landscape, reverse landscape).
 * toggleScreen turns it by hand; the sensor takes over again once the phone is held that way.
 */
public class ScreenOrientationUtil {
    private static ScreenOrientationUtil instance;
    private Activity activity;
    private OrientationEventListener listener;
    /**
     * -1 means the sensor decides; otherwise this holds the orientation chosen by toggleScreen.
     */
    private int manualOrientation = -1;

    public static synchronized ScreenOrientationUtil getInstance() {
        if (instance == null) {
            instance = new ScreenOrientationUtil();
        }
        return instance;
    }

    public void start(Activity activity) {
        // Stopping first disables any earlier listener, so a second start does not leave two
        // listeners driving different activities.
        stop();
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degree) {
                int orientation = toOrientation(degree);
                if (orientation == -1 || ScreenOrientationUtil.this.activity == null) {
                    return;
                }
                // For example, toggled to landscape while the phone is upright: events keep
                // reporting portrait and are ignored until the phone tilts into either landscape
                // band.
                if (manualOrientation != -1) {
                    // Held as chosen by hand: the sensor follows again from here on.
                    if (isLandscape(orientation) == isLandscape(manualOrientation)) {
                        // This event only clears the manual mode; the next event applies the
                        // sensor orientation.
                        manualOrientation = -1;
                    }
                    return;
                }
                // Setting the orientation only when it differs avoids a request on every sensor
                // event.
                if (ScreenOrientationUtil.this.activity.getRequestedOrientation() != orientation) {
                    ScreenOrientationUtil.this.activity.setRequestedOrientation(orientation);
                }
            }
        };
        // Without an orientation sensor the listener is never enabled, and only toggleScreen can
        // turn the screen.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        activity = null;
    }

    public void toggleScreen() {
        if (activity == null) {
            return;
        }
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The choice depends on the current configuration, so each call flips between portrait and
        // landscape.
        manualOrientation = portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(manualOrientation);
    }

    private static int toOrientation(int degree) {
        if (degree == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return -1;
        }
        // Angles between the bands, such as 45 or 200, map to -1 and are ignored, so a half-tilted
        // phone keeps its current orientation.
        if (degree <= 30 || degree >= 330) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degree >= 60 && degree <= 120) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degree >= 240 && degree <= 300) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return -1;
    }

    private static boolean isLandscape(int orientation) {
        // Reverse landscape also counts as landscape, so a manual landscape is released by either
        // sideways hold.
        return orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
