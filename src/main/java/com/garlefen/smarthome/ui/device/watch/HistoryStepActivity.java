/*
 * Sets up the watch step-count screen with a title whose back button finishes the activity, and
 * creates a message handler once.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_watch_history_step)
public class HistoryStepActivity extends TitleViewActivity {

    private final String TAG = "HistoryStep";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    private ViewHandler viewHandler;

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
            public void onClick(View v) {
                finish();
            }
        });
        // The title shows the fixed step-count string.
        setCenterViewContent(getResources().getString(R.string.watch_step_count));

    }

    private void initView() {
        // Built only once, so calling init again reuses the same handler.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }

    }


    /**
     * Runs on the looper of the thread that created it; no message codes are handled yet.
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }

        }
    }
}
