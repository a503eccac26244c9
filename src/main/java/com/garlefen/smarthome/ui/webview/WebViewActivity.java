package com.garlefen.smarthome.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.share.ShareManager;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.umeng.socialize.ShareAction;

import java.util.Set;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    private final static String APP_CACAHE_DIRNAME = "/webcache";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.square_webview)
    private WebView webView;

    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    private final String TAG = "WebViewActivity";

    private static final int INITWEBVIEW = 1;
    private static final int LOADURL = 0;

    private String squareUrl;

    /**
     * Holds the share action most recently built from a page's share request (operation 2).
     */
    private ShareAction shareAction;

    /**
     * Set from the intent only when both the "title" and "url" extras are present; otherwise it
     * stays null and no page is loaded.
     */
    private String url;

    private String title;

    @Override
    public void init() {
        // The third left slot is a close button that finishes the activity at once, whatever the
        // web history holds.
        titleBarView.setLeftThirdViewContent(getResources().getString(R.string.title_bar_view_close),
                getResources().getColor(R.color.white));
        titleBarView.setLeftThirdViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarView.setLeftViewContont(getResources().getString(R.string.title_bar_view_back));
        titleBarView.setLeftViewTextColor(getResources().getColor(R.color.white));
        // Steps back through the web history and closes the activity only when nothing is left to
        // go back to, the same rule dispatchKeyEvent applies to the hardware Back key.
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
        // Shown at start; onProgressChanged later hides it whenever the WebView has no history to
        // go back to.
        titleBarView.setLeftViewVisible(true);
        titleBarView.setCenterViewContent(getResources().getString(R.string.square));

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Both keys must be present: if either is missing, neither field is set, so the
            // default square title stays and no page is loaded.
            if (getIntent().getExtras().containsKey("title") && getIntent().getExtras().containsKey("url")) {
                title = getIntent().getExtras().getString("title");
                url = getIntent().getExtras().getString("url");
            }
        }

        if (title != null) {
            titleBarView.setCenterViewContent(title);
        }

        if (url != null) {
            initWebView(url);
        }

        initSwipeLayout();

    }

    /**
     * Pulling down reloads the current page; the spinner is stopped in onProgressChanged once
     * progress reaches 100.
     */
    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the view; the page is not reloaded.
        if (webView != null && squareUrl != null) {
            webView.invalidate();

        }
    }

    @TargetApi(19)
    private void openDebug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
        webView.getSettings().setUseWideViewPort(true);// 调整到适合webview大小
        // A wide viewport together with overview mode makes pages whose viewport is wider than the
        // screen open zoomed out to fit its width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            };

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The numeric WebView error code is formatted into the web_url_error string, so a
                // host lookup failure, for example, shows -2.
                showToast(String.format(getResources().getString(R.string.web_url_error), errorCode));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Only shows a notice; neither dontResend nor resend is sent from here.
                showToast(getResources().getString(R.string.web_again_submit));
            };

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load, so pages with such errors are not
                // shown.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // This runs on every progress update: swiping to refresh is allowed only while the
                // WebView has no back history, and each update replaces whatever a page last set
                // through operation 3.
                if (!canWebViewGoBack()) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                if (progress == 100) {
                    swipeLayout.setRefreshing(false);

                }
                // WebView reports progress from 0 to 100, while the activity's progress runs from
                // 0 to 10000, so 45 becomes 4500.
                setProgress(progress * 100);
                if (webView.canGoBack()) {
                    titleBarView.setLeftViewVisible(true);
                } else {
                    titleBarView.setLeftViewVisible(false);
                }

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Gson gson;
                boolean handled = false;
                try {

                    Uri uri = Uri.parse(message);
                    if ("js".equals(uri.getScheme())) {
                        if ("webview".equals(uri.getAuthority())) {
                            Set<String> collection = uri.getQueryParameterNames();
                            for (String json : collection) {
                                if (json != null) {
                                    gson = new Gson();
                                    JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
                                    if (jsonObject.has("Operation")) {
                                        if (jsonObject.get("Operation") != null) {
                                            // toString gives the JSON text, so the quotes are
                                            // stripped and both "0" and 0 become 0.
                                            String operation = jsonObject.get("Operation").toString().replace("\"", "");

                                            Log.d(TAG, operation);
                                            // Any object that has an Operation marks the prompt as
                                            // handled, an unknown code included.
                                            handled = true;
                                            // Operation 0 returns the logged-in user's name to the
                                            // page, or an empty string when there is no user data
                                            // or no name.
                                            if ("0".equals(operation)) {
                                                if (Service.getInstance().getUserData() != null
                                                        && Service.getInstance().getUserData().getUserName() != null) {
                                                    result.confirm(Service.getInstance().getUserData().getUserName());
                                                } else {
                                                    result.confirm("");
                                                }
                                            } else if ("1".equals(operation)) {
                                                // Operation 1 only answers with an empty string.
                                                result.confirm("");

                                            } else if ("2".equals(operation)) {

                                                // Operation 2 opens a share sheet only when shareUrl
                                                // is present; the title and content default to
                                                // empty, and an empty value sent by the page becomes
                                                // a single space. The prompt is cancelled either
                                                // way, so the page's prompt call returns null.
                                                if (jsonObject.has("shareUrl") && jsonObject.get("shareUrl") != null) {
                                                   
                                                    ShareManager shareManager = new ShareManager();
                                                    String shareUrl = jsonObject.get("shareUrl").toString().replace("\"", "");
                                                    String shareTitle = "";
                                                    String shareContent = "";
                                                    if (jsonObject.has("shareTitle") && jsonObject.get("shareTitle") != null) {
                                                        shareTitle = jsonObject.get("shareTitle").toString().replace("\"", "");
                                                        if (shareTitle == null || shareTitle.isEmpty()) {
                                                            shareTitle = " ";
                                                        }
                                                    }

                                                    if (jsonObject.has("shareContent") && jsonObject.get("shareContent") != null) {
                                                        shareContent = jsonObject.get("shareContent").toString().replace("\"", "");
                                                        if (shareContent == null || shareContent.isEmpty()) {
                                                            shareContent = " ";
                                                        }
                                                    }

                                                    shareAction = shareManager.setmShareAction(
                                                            WebViewActivity.this,
                                                            shareUrl == null || shareUrl.trim().isEmpty() ? "http://" : shareUrl, shareTitle, shareContent);
                                                    shareAction.open();
                                                }
                                                result.cancel();
                                            } else if ("3".equals(operation)) {
                                                // Operation 3 with an enableRefresh of 0 turns swipe
                                                // refresh off and any other value turns it on;
                                                // without the key nothing changes, but the prompt is
                                                // still confirmed.
                                                if (jsonObject.has("enableRefresh") && jsonObject.get("enableRefresh") != null) {
                                                    String enableRefresh = jsonObject.get("enableRefresh").toString().replace("\"", "");
                                                    if ("0".equals(enableRefresh)) {
                                                        setRefresh(false);
                                                        Log.d(TAG, "enableRefresh false");
                                                    } else {
                                                        setRefresh(true);
                                                        Log.d(TAG, "enableRefresh true");
                                                    }
                                                }
                                                result.confirm("");
                                            } else {
                                                // An unknown operation code cancels the prompt.
                                                result.cancel();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!handled) {
                            result.cancel();
                        }
                        return true;

                    }
                } catch (Exception e) {
                    // Malformed JSON or any other failure is answered with an empty string, so the
                    // page's prompt call still returns.
                    Log.e(TAG, "onJsPrompt", e);
                    result.confirm("");
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });

    }

    /**
     * Unlike canWebViewGoBack, this method and webViewGoback assume webView has already been
     * injected.
     */
    public boolean isHomePage() {
        return !webView.canGoBack();
    }

    public void webViewGoback() {
        webView.goBack();
    }

    public boolean canWebViewGoBack() {
        // Returns false while the view has not been injected yet.
        return webView != null ? webView.canGoBack() : false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is gone.
        if (webView != null) {
            webView.destroy();
        }
    }

    private void setRefresh(boolean enable) {
        swipeLayout.setEnabled(enable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEvent;
        // Consumes only the key-down of Back: it steps back in the web history, or finishes the
        // activity when there is none. Every other event goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            dispatchKeyEvent = true;
        } else {
            dispatchKeyEvent = super.dispatchKeyEvent(event);
        }
        return dispatchKeyEvent;
    }

}
