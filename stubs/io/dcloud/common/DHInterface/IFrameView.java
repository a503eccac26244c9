// Stand-in for DCloud IFrameView: the frame holding a webview.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IFrameView {
    View obtainMainView();
}
