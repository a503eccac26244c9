/*
 * Shows the kid watch monitoring screen using the annotated layout and injected views. init runs
 * the base class setup first, then fills the title bar: its left button closes the activity, and
 * its center shows the watch_audio_tutelage text.
 */
package com.garlefen.smarthome.ui.device.watch.kidwatch;

import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 监护控制界面
 */
@ContentView(R.layout.activity_watch_audio_tutelage)
public class AudioTutelageActivity extends TitleViewActivity {

    private final String TAG = "AudioTutelage";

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
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_audio_tutelage));
    }

    private void initView() {

    }
}
