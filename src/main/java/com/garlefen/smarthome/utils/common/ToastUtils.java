/*
 * Shows short toasts with the application context from any thread. Calls from other threads are
 * posted to the main looper, and a single Toast is reused, so new text replaces the text already
 * shown.
 */
package com.garlefen.smarthome.utils.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garlefen.smarthome.app.App;

/**
 * Short toasts on the application context, from any thread. A new text replaces the one showing.
 */
public class ToastUtils {
    /**
     * Only touched inside show, which always runs on the main thread, so it needs no locking.
     */
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (msg == null) {
            return;
        }
        // The Toast is created and updated only on the main thread; calls from other threads go
        // through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    public static void showToast(int resId) {
        // The resource is resolved on the calling thread before the text is handed on.
        showToast(App.getContext().getString(resId));
    }

    private static void show(String msg) {
        if (toast == null) {
            toast = Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
