/*
 * Shows a shop web page inside the main screen and lets the user navigate, share and leave it from
 * a title bar. On init, and whenever the fragment becomes visible with no address yet, it asks the
 * service for the shop address. The callback stores that address in shopUrl, then configures and
 * loads the WebView on the UI thread. The back button walks the web history before handing control
 * to the devices fragment of MainActivity. The close item reloads the shop and sets gotoHomePage,
 * so history is cleared once that page finishes loading; the chrome client shows the close item
 * only while the WebView can go back.
 */
package com.garlefen.smarthome.ui.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.share.ShareManager;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.ShopPopupWindow;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.ShopURLData;
import com.smarthome.service.service.result.QueryShopURLResult;
import com.smarthome.service.util.Logger;
import com.umeng.socialize.ShareAction;

public class ShopFragment extends BaseFragment {

    private static final String TAG = "ShopFragment";

    /**
     * Holds the share panel most recently built by the share icon's click handler.
     */
    private ShareAction shareAction;
    /**
     * Shop address from the server; stays null until a callback brings a non-null address, and is
     * read by the close button, the share button, onResume and setUserVisibleHint.
     */
    private String shopUrl;
    /**
     * Set by the close button and consumed in onProgressChanged when progress reaches 100, so the
     * history is cleared only after the reloaded shop page has finished.
     */
    private boolean gotoHomePage = false;

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.main_web_view)
    private WebView webView;
    private ShopPopupWindow popupWindow;

    /**
     * Values for the mark argument of getShopURL(int): LOADURL only loads the address, while
     * INITWEBVIEW also applies all WebView settings and clients.
     */
    private static final int LOADURL = 0;
    private static final int INITWEBVIEW = 1;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void init(View view) {

        titleBarView.setLeftThirdViewContent(getResources().getString(R.string.title_bar_view_close), getResources().getColor(R.color.white));
        titleBarView.setLeftThirdViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the load so that the page's final progress callback
                // clears history, after which canGoBack is false and the close item hides itself.
                gotoHomePage = true;
                webView.loadUrl(shopUrl);
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).turnToDevicesFragment();
                }
            }
        });
        titleBarView.setLeftViewContont(getResources().getString(R.string.title_bar_view_back));
        titleBarView.setLeftViewTextColor(getResources().getColor(R.color.white));
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through web history first, and leaves for the devices fragment only
                // when no earlier page remains.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).turnToDevicesFragment();
                    }
                }

            }
        });
        titleBarView.setLeftViewVisible(true);
        titleBarView.setCenterViewContent(getResources().getString(R.string.shop));
        titleBarView.setImgRightOneResource(R.mipmap.share);
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager shareManager = new ShareManager();
                // Until a non-blank shop address is known, a bare scheme prefix is shared instead
                // of the current page address.
                shareAction = shareManager.setmShareAction(getActivity(),
                        (shopUrl == null || shopUrl.trim().isEmpty() ? "http://" : webView.getUrl()));
                shareAction.open();
            }
        });


        //初始化底部购物选择框
        popupWindow = new ShopPopupWindow(getContext());
        // The first popup item switches the WebView to a fixed store site and retitles the bar to
        // match.
        popupWindow.setFristItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("https://www.jd.com");
                titleBarView.setCenterViewContent(getResources().getString(R.string.jingdong));
                popupWindow.dismiss();
            }
        });

        popupWindow.setSecendItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("https://www.taobao.com");
                titleBarView.setCenterViewContent(getResources().getString(R.string.taobao));
                popupWindow.dismiss();
            }
        });

        // The third item only closes the popup and leaves the current page loaded.
        popupWindow.setThirdItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //请求服务器，获取电商平台的连接
        Service.getInstance().getConfigurationManager().getConfiguartion();
        // Starts the first address fetch; the WebView is configured later, in the callback, not
        // here.
        getShopURL(INITWEBVIEW);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Retries only while no address is stored, so showing the fragment again after a
            // successful fetch does not rebuild the WebView.
            if (TextUtils.isEmpty(shopUrl)) {
                Service.getInstance().getConfigurationManager().getConfiguartion();
                getShopURL(INITWEBVIEW);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && shopUrl != null) {
            webView.invalidate();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.WHITE);// 设置背景色
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码格式
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setJavaScriptEnabled(true);// 设置与Js交互的权限
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // 设置应用程序缓存的路径
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/anjucache";
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        // 开启应用程序的缓存功能
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 在当前的webview中跳转到新的url
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error code is formatted into the localized message, and no toast is shown
                // while the activity is finishing.
                if (!getActivity().isFinishing()) {
                    ToastUtils.showToast(String.format(getResources().getString(R.string.web_url_error), errorCode));
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                if (!getActivity().isFinishing()) {
                    ToastUtils.showToast(getResources().getString(R.string.web_again_submit));
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int progress) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Activity progress runs from 0 to 10000, so a WebView progress of 45 becomes
                    // 4500.
                    getActivity().setProgress(progress * 100);
                }
                if (100 == progress) {
                    if (gotoHomePage) { // 清空WebView的历史浏览记录
                        webView.clearHistory();
                        gotoHomePage = false;
                    }
                }
                // Runs on every progress update, so the close item tracks whether web history
                // exists.
                if (webView.canGoBack()) {
                    titleBarView.setLeftThirdViewContentVisible(true);
                } else {
                    titleBarView.setLeftThirdViewContentVisible(false);
                }
            }
        });
        // Mixed-content mode exists from API 21; on older versions this setting is not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
//5.0以上开放了https中如果包含http图片的访问权限,也可用 MIXED_CONTENT_COMPATIBILITY_MODE,避免https内容不加载
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @OnClick(R.id.change_shop)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_shop:
                changeShop();
                break;
        }
    }

    private void changeShop() {
    }

    /**
     * 请求服务器获取的连接地址
     * 电商平台连接地址
     */
    private String getShopURL() {

        QueryShopURLResult queryShopURLResult = Service.getInstance().queryShopURL();
        String shopUrl;
        if (queryShopURLResult == null || queryShopURLResult.getData() == null || queryShopURLResult.getData().getAddress_Shop() == null) {
            shopUrl = "";
        } else {
            shopUrl = queryShopURLResult.getData().getAddress_Shop();
        }
        return shopUrl;
    }

    /**
     * The query is asynchronous; all WebView work is posted through runOnUiThread because WebView
     * methods must run on the UI thread.
     */
    private void getShopURL(final int mark) {
        Service.getInstance().queryShopURL(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                ShopURLData data = ((QueryShopURLResult) serviceResult).getData();
                // A null address leaves shopUrl unchanged, so a later visible hint fetches again.
                if (data == null || data.getAddress_Shop() == null) {
                    return;
                }
                shopUrl = data.getAddress_Shop();
                Logger.verbose("shopUrl :"+shopUrl);
                // A blank address is still stored in shopUrl but nothing is loaded. For example,
                // "" keeps TextUtils.isEmpty true, so visibility retries, whereas "  " is not
                // empty and stops later retries.
                if (data != null && data.getAddress_Shop() != null && !data.getAddress_Shop().trim().isEmpty()) {
                    switch (mark) {
                        case LOADURL:
                            // When the fragment is detached, the address is kept but neither
                            // branch touches the WebView.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(shopUrl);
                                    }
                                });
                            }
                            break;
                        case INITWEBVIEW:
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initWebView(shopUrl);
                                    }
                                });
                            }
                            break;
                    }
                }

            }
        });


    }

    /**
     * 判断是否为主页面
     */
    public boolean isHomePage() {
        // A null WebView, as after onDestroy, counts as the home page, so callers treat back as
        // leaving the shop.
        return webView == null || !webView.canGoBack();
    }

    /**
     * webview返回
     */
    public void webViewGoback() {
        // Does not check canGoBack; callers are expected to call it only when isHomePage() is
        // false.
        webView.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is cleared and the WebView destroyed before it is detached from its parent;
        // setting the field to null is what makes isHomePage report true afterwards.
        if (webView != null) {
            try {
                webView.clearHistory();
                webView.destroy();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView = null;
            } catch (Exception e) {

            }
        }
    }
}
