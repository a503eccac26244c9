/*
 * Hosts an embedded SDK webview that shows a remote "square" page inside a pull-to-refresh layout.
 * onCreateView drops any proxy left in EntryProxyUtil and starts a new EntryProxy with a
 * WebviewModeListener, whose onCoreInitEnd creates the webview and attaches it to
 * webViewFrameLayout. init asks Service for the square URL. Once the URL arrives, a background
 * thread waits until the webview reports its first finished page, and ViewHandler then loads the
 * URL; the next finished load clears the older history. Pull-to-refresh reloads the page and is
 * enabled only while the page is scrolled to the top, and the resume, pause and destroy calls are
 * forwarded to the proxy.
 */
package com.garlefen.smarthome.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.share.ShareManager;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.webview.EntryProxyUtil;
import com.garlefen.smarthome.utils.common.SquareUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.ShopURLData;
import com.smarthome.service.service.result.QueryShopURLResult;
import com.smarthome.service.util.Logger;
import com.umeng.socialize.ShareAction;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.Set;

public class SquareFragment extends BaseFragment {

    private static final String TAG = "SquareFragment";

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.framelayout_webView)
    private FrameLayout webViewFrameLayout;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    /**
     * Written by the result callback in getSquareURL and read by ViewHandler when it loads the
     * page; it stays null until the query returns a non-null address.
     */
    private String squareUrl;
    /**
     * LOADURL and INITWEBVIEW are the marks passed to getSquareURL to choose what happens once the
     * URL arrives; init passes INITWEBVIEW.
     */
    private static final int LOADURL = 0;
    private static final int INITWEBVIEW = 1;
    private ViewHandler viewHandler;
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private ShareAction shareAction;
    /**
     * The proxy is also stored in EntryProxyUtil together with its activity, so the next
     * onCreateView can destroy it before creating a new one.
     */
    EntryProxy mEntryProxy = null;
    /**
     * Volatile because the page-finished callback writes it and the thread started in initWebView
     * polls it; it becomes true at the first finished page, and no code here sets it back to
     * false.
     */
    private volatile boolean loadInitUrl = false;//是否加载第一个页面
    /** Set where the square URL is loaded; the page-finished callback then clears the history. */
    private boolean clearHistoryOnFinish = false;


    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_square, parent, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call runs first because the listener built below is handed webViewFrameLayout,
        // which is read only after this call returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A proxy left in EntryProxyUtil, for example from an earlier view of this fragment, is
        // destroyed with the activity it was created for, so EntryProxyUtil holds one proxy at a
        // time.
        mEntryProxy = EntryProxyUtil.getInstance().getmEntryProxy();
        if(mEntryProxy!=null){
            mEntryProxy.destroy(EntryProxyUtil.getInstance().getActivity());
            mEntryProxy = null;
        }
        if (mEntryProxy == null) {
            // The listener has to exist before EntryProxy.init, which takes it and later calls
            // onCoreReady and onCoreInitEnd on it; until onCoreInitEnd runs, wm.getWebview()
            // returns null.
            wm = new WebviewModeListener(getActivity(),webViewFrameLayout);
            mEntryProxy = EntryProxy.init(getActivity(), wm);
            mEntryProxy.onCreate(getActivity(), savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
            EntryProxyUtil.getInstance().setmEntryProxyAndActivity(mEntryProxy,getActivity());
        }
        return view;
    }

    @Override
    public void init(View view) {
        initSwipeLayout();
        // The handler is created once, and a Handler built without a looper is bound to the thread
        // that calls init, so REFRESH_MAIN_URL messages are handled on that thread.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        // SquareUtil receives the context and swipe layout here, and onDestroy sets both back to
        // null.
        SquareUtil.setContext(getActivity());
        SquareUtil.setSwipeLayout(swipeLayout);
        getSquareURL(INITWEBVIEW);
    }

    private void initSwipeLayout() {
        // A pull reloads the current page and does nothing before the webview exists; the spinner
        // is stopped by the page-finished callback in onCoreInitEnd, not here.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (wm != null && wm.getWebview() != null) {
                    wm.getWebview().reload();
                }
            }
        });
        swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2,
                R.color.refresh_color_3, R.color.refresh_color_4);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Overrides dispatchMessage instead of handleMessage: the super call first runs the default
     * handling, then the switch acts on REFRESH_MAIN_URL.
     */
    class ViewHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case REFRESH_MAIN_URL:
                    // A blank URL, or a webview that has not been created yet, leaves the current
                    // page in place.
                    if (squareUrl != null && !squareUrl.trim().isEmpty()) {
                        if (wm != null && wm.getWebview() != null) {
                            // Earlier history is cleared once the square page has finished
                            // loading, so back navigation starts from the square page.
                            clearHistoryOnFinish = true;
                            wm.getWebview().setOriginalUrl(squareUrl);
                            wm.getWebview().loadUrl(squareUrl);
                        }
                    }
                    break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause pass the lifecycle event to the proxy only while one exists.
        if (mEntryProxy != null) {
            mEntryProxy.onResume(getActivity());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mEntryProxy != null) {
            mEntryProxy.onPause(getActivity());
        }
    }
    /**
     * 当获取webviewurl后，等待用户可返回时，加载url
     * @param url
     */
    private final int REFRESH_MAIN_URL = 1001;
    /**
     * Polls every 100 ms on a new thread so the main thread is never blocked while it waits. If
     * the first page finishes about 350 ms after the start, the loop checks about four times and
     * then posts the message. If loadInitUrl is already true, the message is posted at once. An
     * interrupt is only printed, and the loop keeps waiting.
     */
    private void initWebView(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!loadInitUrl) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The message is posted only if init has created viewHandler.
                if (viewHandler != null) {
                    viewHandler.sendEmptyMessage(REFRESH_MAIN_URL);
                }
            }
        }).start();

    }

    /**
     * Queries the address asynchronously through Service and casts the result to
     * QueryShopURLResult. The address is stored in squareUrl only when it is non-null, and the
     * mark is acted on only when the address is non-blank.
     */
    private void getSquareURL(int mark) {
        Service.getInstance().queryShopURL(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                ShopURLData data = ((QueryShopURLResult) serviceResult).getData();
                if (data != null) {
                    if (data != null && data.getAddress_Square_New() != null) {
                        squareUrl = data.getAddress_Square_New();
                        if (squareUrl != null && !squareUrl.trim().isEmpty()) {
                            Log.d(TAG, squareUrl);
                            switch (mark) {
                                case LOADURL:
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (squareUrl != null) {
                                                }
                                            }
                                        });
                                    }
                                    break;
                                case INITWEBVIEW:
                                    // The callback may run off the main thread, so the wait is
                                    // started through runOnUiThread. When the fragment has no
                                    // activity, the URL stays in squareUrl but the page is not
                                    // loaded.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (squareUrl != null) {
                                                    initWebView(squareUrl);
                                                }
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Created in onCreateView and read by the refresh listener, ViewHandler and the
     * back-navigation methods, each of which checks for null first.
     */
    WebviewModeListener wm;

    /**
     * Receives the core status callbacks from EntryProxy and owns both the SDK webview (an
     * IWebview) and the Android WebView it wraps.
     */
    class WebviewModeListener implements ICore.ICoreStatusListener {
        WebView webviewInstance;
        LinearLayout btns = null;
        Activity activity = null;
        ViewGroup mRootView = null;
        IWebview webview = null;
        ProgressDialog pd = null;
        public WebviewModeListener(Activity activity,ViewGroup root){
            this.activity = activity;
            mRootView = root;
            btns = new LinearLayout(activity);
            // Paints the root opaque white and forwards every global layout pass of the root to
            // the webview through onRootViewGlobalLayout.
            mRootView.setBackgroundColor(0xFFFFFFFF);
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    webview.onRootViewGlobalLayout(mRootView);
                }
            });
        }
        @Override
        public void onCoreReady(ICore coreHandler) {
            try {
                // Initialises the SDK with the core handle and requests all of its features; any
                // exception is only printed.
                SDK.initSDK(coreHandler);
                SDK.requestAllFeature();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCoreInitEnd(ICore coreHandler) {
            String appid = "HelloH5";
            String invokeUrl = "";
            // API 20 及以下通过 localhost 启动
            if (Build.VERSION.SDK_INT > 20) {
                invokeUrl = "";
            } else {
                invokeUrl = "http://localhost/";
            }

            // Creates the webview for the given app id; its state listener tells callbacks apart
            // by pType.
            webview = SDK.createWebview(activity, invokeUrl, appid, new IWebviewStateListener() {
                @Override
                public Object onCallBack(int pType, Object pArgs) {
                    switch (pType) {
                        case -1:
                            // For pType -1 the argument is the new IWebview, which is attached to
                            // the root while its main view is kept invisible until a page
                            // finishes.
                            IWebview newWebview = (IWebview) pArgs;
                            // 隐藏立即显示的 WebView
                            newWebview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                            SDK.attach(mRootView, newWebview);
                            break;
                        case 1:
                            // 页面加载完成
                            swipeLayout.setRefreshing(false);
                            webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                            loadInitUrl = true;
                            if (clearHistoryOnFinish) {
                                webview.clearHistory();
                                clearHistoryOnFinish = false;
                            }
                            Logger.verbose("url:" + pArgs);
                            break;
                        default:
                            break;
                    }
                    return null;
                }
            });


            // The scroll listener is added only when the SDK returns an Android WebView.
            webviewInstance = webview.obtainWebview();
            if (webviewInstance!=null){
                // 仅在页面滚动到顶部时允许下拉刷新
                webviewInstance.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // When SquareUtil.closedSwipeLayoutRefresh is true, the enabled state is
                        // left as last set. For example, with the page scrolled 200 px the swipe
                        // is disabled so a downward drag scrolls the page, and back at 0 it is
                        // enabled again.
                        if(swipeLayout != null && SquareUtil.closedSwipeLayoutRefresh == false){
                            if(webviewInstance.getScrollY()==0){
                                swipeLayout.setEnabled(true);
                            }else{
                                swipeLayout.setEnabled(false);
                            }
                        }
                    }
                });
            }

        }

        @Override
        public boolean onCoreStop() {

            return false;
        }

        /**
         * Returns null until onCoreInitEnd has created the webview.
         */
        public IWebview getWebview() {
            return webview;
        }

        /**
         * Installs a WebChromeClient whose alert and confirm keep the default behaviour, while
         * prompt serves as a channel of commands from the page.
         */
        private void setClient(WebView webview){
            webview.setWebChromeClient(new WebChromeClient(){
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    try{
                        Uri uri = Uri.parse(message);
                        if(uri.getScheme().equals("js")){
                            if(uri.getAuthority().equals("webview")){
                                Set<String> params = uri.getQueryParameterNames();
                                for(String param : params){
                                    if(param == null){
                                        continue;
                                    }
                                    Gson gson = new Gson();
                                    JsonObject object = gson.fromJson(param,JsonObject.class);
                                    if(object.has("Operation") && object.get("Operation") != null){
                                        // toString gives the JSON text, and stripping every double
                                        // quote lets both the string "0" and the number 0 compare
                                        // equal to "0".
                                        String Operation = object.get("Operation").toString().replace("\"", "");
                                        Log.d(TAG,Operation);
                                        // Operation 0 answers with the logged-in user name, or
                                        // with an empty string when there is no user data or no
                                        // name.
                                        if("0".equals(Operation)){
                                            //返回号码
                                            if(Service.getInstance().getUserData() != null && Service.getInstance().getUserData().getUserName() != null){
                                                result.confirm(Service.getInstance().getUserData().getUserName());
                                            }else{
                                                result.confirm("");
                                            }
                                        }else if("1".equals(Operation)){
                                            //登录
                                            result.confirm("");
                                            startActivity(new Intent(getActivity(), LoginActivity.class));
                                        }else if("2".equals(Operation)){
                                            //分享
                                            if(object.has("shareUrl") && object.get("shareUrl") != null){
                                                //判断分享参数
                                                ShareManager mShareManager = new ShareManager();
                                                String shareUrl = object.get("shareUrl").toString().replace("\"", "");
                                                String shareTitle = "";
                                                String shareContent = "";
                                                if(object.has("shareTitle") && object.get("shareTitle") != null){
                                                    shareTitle = object.get("shareTitle").toString().replace("\"","");
                                                    if(shareTitle == null || shareTitle.isEmpty()){
                                                        shareTitle = " ";
                                                    }
                                                }
                                                if(object.has("shareContent") && object.get("shareContent") != null){
                                                    shareContent = object.get("shareContent").toString().replace("\"","");
                                                    if(shareContent == null || shareContent.isEmpty()){
                                                        shareContent = " ";
                                                    }
                                                }
                                                shareAction = mShareManager.setmShareAction(getActivity(),shareUrl != null && !shareUrl.trim().isEmpty() ? shareUrl:"http://",shareTitle,shareContent);
                                                shareAction.open();
                                            }
                                            result.cancel();

                                        }else if("3".equals(Operation)){
                                            //判断下拉刷新是否开启
                                            if(object.has("enableRefresh") && object.get("enableRefresh") != null){
                                                String enableRefresh = object.get("enableRefresh").toString().replace("\"","");
                                                // Only "0" disables refresh and any other value
                                                // enables it; the scroll listener can still
                                                // re-enable it at the top unless
                                                // SquareUtil.closedSwipeLayoutRefresh is set.
                                                if("0".equals(enableRefresh)){
                                                    setRefresh(false);
                                                    Log.d(TAG,"enableRefresh false");
                                                }else{
                                                    setRefresh(true);
                                                    Log.d(TAG,"enableRefresh true");
                                                }
                                            }
                                            result.confirm("");
                                        }
                                    }
                                }

                            }
                            // Any prompt with the js scheme is consumed here, whatever its
                            // authority.
                            return true;
                        }
                    }catch(Exception e){
                        // A parse failure, such as a message with no scheme, answers the prompt
                        // with an empty string.
                        result.confirm("");
                    }
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
            });
        }
    }

    /**
     * Steps back exactly one history entry, and only when the webview exists and can go back.
     */
    public void webViewGoback() {
        if (wm != null && wm.getWebview() != null && wm.getWebview().canGoBack()) {
            wm.getWebview().goBackOrForward(-1);
        }
    }

    /**
     * Returns false until the webview has been created, and otherwise whatever canGoBack reports.
     */
    public boolean canWebViewGoBack() {
        return wm != null && wm.getWebview() != null && wm.getWebview().canGoBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the SquareUtil references set in init, so SquareUtil does not hold this
        // fragment's activity or layout after it is destroyed.
        SquareUtil.setContext(null);
        SquareUtil.setSwipeLayout(null);
        if (mEntryProxy != null) {
            mEntryProxy.onStop(getActivity());
        }
    }
    /**
     * Sets the swipe layout's enabled state directly; a later scroll back to the top re-enables it
     * unless SquareUtil.closedSwipeLayoutRefresh is true.
     */
    private void setRefresh(boolean flag){
        swipeLayout.setEnabled(flag);
    }
}
