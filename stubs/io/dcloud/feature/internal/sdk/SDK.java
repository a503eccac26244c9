// Stand-in for the DCloud HTML5 SDK: createWebview gives a plain android.webkit.WebView that attach adds to the caller's layout.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public class SDK {
    public enum IntegratedMode {
        WEBVIEW
    }

    public static void initSDK(ICore core) {
    }

    public static void requestAllFeature() {
    }

    /** Reports the new webview (-1) at once and each finished page (1, with its URL); an empty URL loads a blank page. */
    public static IWebview createWebview(Activity activity, String url, String appid, final IWebviewStateListener listener) {
        Html5Webview webview = new Html5Webview(new WebView(activity));
        webview.webView.getSettings().setJavaScriptEnabled(true);
        webview.webView.getSettings().setDomStorageEnabled(true);
        webview.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                listener.onCallBack(1, finishedUrl);
            }
        });
        listener.onCallBack(-1, webview);
        webview.loadUrl(url == null || url.isEmpty() ? "about:blank" : url);
        return webview;
    }

    public static void attach(ViewGroup rootView, IWebview webview) {
        rootView.addView(webview.obtainWebview(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static class Html5Webview implements IWebview, IFrameView {
        final WebView webView;

        Html5Webview(WebView webView) {
            this.webView = webView;
        }

        @Override
        public IFrameView obtainFrameView() {
            return this;
        }

        @Override
        public View obtainMainView() {
            return webView;
        }

        @Override
        public WebView obtainWebview() {
            return webView;
        }

        /** The WebView fills the root view, so it follows size changes by itself. */
        @Override
        public void onRootViewGlobalLayout(View rootView) {
        }

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public void reload() {
            webView.reload();
        }

        @Override
        public void clearHistory() {
            webView.clearHistory();
        }

        /** The WebView keeps its own URL. */
        @Override
        public void setOriginalUrl(String url) {
        }

        @Override
        public boolean canGoBack() {
            return webView.canGoBack();
        }

        @Override
        public void goBackOrForward(int steps) {
            webView.goBackOrForward(steps);
        }
    }
}
