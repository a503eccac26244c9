/*
 * Shows the public-account web page in a WebView. init sets up the title bar, enables JavaScript,
 * keeps link navigation inside the WebView and loads a page on the same host as the data API. The
 * back key walks the WebView's history before closing the screen, and the WebView is destroyed
 * together with the activity.
 */
package com.garlefen.smarthome.ui.webview;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.net.ServerClient;

/**
 * 公众号页面：在 WebView 中打开服务器（数据接口所在主机）上的公众号网站
 */
@ContentView(R.layout.activity_gude_webapp)
public class GUDE_WebApp extends BaseActivity {

    /**
     * Appended to the scheme and host of the data API address, so the page follows whichever
     * server that address points to.
     */
    private static final String PUBLIC_PATH = "/wechat.php?m=Home&c=Index&a=index";

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.gude_webview)
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void init() {
        titleBarView.setCenterViewContent(getResources().getString(R.string.menu_public));
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loading the URL here and returning true keeps followed links inside this WebView instead
        // of handing them to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(ServerClient.dataapi_url.replaceFirst("(//[^/]+).*", "$1") + PUBLIC_PATH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through earlier pages first, and closes the activity only when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
