/*
 * Shows an introduction page titled from the "title" extra, or a default string when that extra is
 * missing. When a "url" extra exists, it loads that page in a JavaScript-enabled WebView and stops
 * there. Otherwise it shows plain text, a formatted time and one full-width image per local file
 * path.
 */
package com.garlefen.smarthome.ui.register;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 内容介绍：显示"title"为标题，有"url"时打开网页，否则显示"content"、"time"及"pictures"中的图片
 */
@ContentView(R.layout.activity_content_introduce)
public class ContentIntroduceActivity extends TitleViewActivity {

    @ViewInject(R.id.content_webview)
    private WebView webView;
    @ViewInject(R.id.message_content)
    private TextView contentText;
    @ViewInject(R.id.message_time)
    private TextView timeText;
    @ViewInject(R.id.layout_pictures)
    private LinearLayout picturesLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void init() {
        initTitleView();
        initLeftBackView(null);
        String title = getIntent().getStringExtra("title");
        setCenterViewContent(title == null ? getResources().getString(R.string.content_introduce) : title);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            return;
        }
        webView.setVisibility(View.GONE);
        contentText.setText(getIntent().getStringExtra("content"));
        // The time must arrive as a serialized Date; any other type, or a missing extra, leaves
        // the time label blank.
        Object time = getIntent().getSerializableExtra("time");
        if (time instanceof Date) {
            timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) time));
        }
        List<String> pictures = getIntent().getStringArrayListExtra("pictures");
        if (pictures != null) {
            for (String path : pictures) {
                ImageView imageView = new ImageView(this);
                // Adjusting bounds together with a wrap-content height lets each image keep its
                // aspect ratio at full width.
                imageView.setAdjustViewBounds(true);
                picturesLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                Picasso.with(this).load(new File(path)).into(imageView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed even when the URL branch was not taken, releasing its resources
        // along with the activity.
        webView.destroy();
    }
}
