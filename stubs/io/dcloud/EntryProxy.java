// Stand-in for DCloud EntryProxy: starts the HTML5 host at once; the core is ready as soon as onCreate runs.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.feature.internal.sdk.SDK;

public class EntryProxy {
    private final ICore.ICoreStatusListener listener;
    private final ICore core = new ICore() {
    };

    private EntryProxy(ICore.ICoreStatusListener listener) {
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        return new EntryProxy(listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, Object splashView) {
        listener.onCoreReady(core);
        listener.onCoreInitEnd(core);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
        listener.onCoreStop();
    }

    public void destroy(Activity activity) {
    }
}
