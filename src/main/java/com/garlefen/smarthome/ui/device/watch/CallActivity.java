/*
 * Shows the watch call screen, whose layout comes from the ContentView annotation and whose title
 * bar is injected by ViewInject. init runs the base setup first, then gives the title bar a left
 * button that finishes the activity and sets the watch_call string as its centre text.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_watch_call)
public class CallActivity extends TitleViewActivity{

    private final String TAG = "Call";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;



    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallActivity.this.finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_call));
    }

    private void initView() {

    }

}
