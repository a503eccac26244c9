/*
 * Shows a recharge web page for a terminal inside a WebView. init sets the title, reads the
 * recharge address from the service configuration, appends the userName extra as a query parameter
 * and loads the result. The back key first steps back through the page history before it leaves
 * the screen.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;

/**
 * 流量充值: opens the server's recharge page for the terminal named by the "userName" extra; the
 * title is "titleName" when given.
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends TitleViewActivity {
	@ViewInject(R.id.webview_recharge)
	private WebView webView;

	@Override
	public void init() {
		super.init();
		initTitleView();
		initLeftBackView(null);
		String title = getIntent().getStringExtra("titleName");
		setCenterViewContent(TextUtils.isEmpty(title) ? getResources().getString(R.string.recharge) : title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = null;
		try {
			// Any exception while the configuration is read leaves url null, and the next check
			// turns that into a toast and an empty page.
			url = Service.getInstance().getConfigurationManager().getConfiguartion().getRechargeURL();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(url)) {
			showToast(getResources().getString(R.string.recharge_unavailable));
			return;
		}
		String userName = getIntent().getStringExtra("userName");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// With no user name, the configured address loads unchanged; otherwise Uri.Builder appends
		// the name as an encoded query parameter after any existing ones.
		if (!TextUtils.isEmpty(userName)) {
			builder.appendQueryParameter("userName", userName);
		}
		webView.loadUrl(builder.build().toString());
	}

	@Override
	public void onBackPressed() {
		// Leaves the activity only when the WebView has no earlier page to return to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
