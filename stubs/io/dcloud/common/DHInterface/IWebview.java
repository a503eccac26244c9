// Stand-in for DCloud IWebview: an HTML5 webview, here backed by android.webkit.WebView.
package io.dcloud.common.DHInterface;

import android.view.View;
import android.webkit.WebView;

public interface IWebview {
    IFrameView obtainFrameView();

    WebView obtainWebview();

    void onRootViewGlobalLayout(View rootView);

    void loadUrl(String url);

    void reload();

    void clearHistory();

    void setOriginalUrl(String url);

    boolean canGoBack();

    void goBackOrForward(int steps);
}
