/*
 * Shows the environmental-monitoring page: getView inflates its layout, and init sets the title
 * bar's centre text from a string resource.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.UISegmentControl;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Describe：Dramage/环境检测   APP自行检测实现
 */
@SuppressWarnings("All")

public class IeyelfEMFragment extends BaseFragment {
    /**
     * Inflated with attachToRoot false, so the container only supplies layout parameters and
     * attaching is left to the fragment.
     */
    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ieyelf_em, container, false);
    }

    @ViewInject(R.id.segment_control)
    private UISegmentControl uiSegmentControl;
    @ViewInject(R.id.main_top_menu)
    private TitleBarView titleBarView;

    @Override
    public void init(View view) {
        // Reads the injected title bar, so this must run after the views have been injected.
        initView();
        initFragment();
    }
    private void initView() {
        titleBarView.setCenterViewContent(getResources().getString(R.string.environmental_monitoring));
    }

    private void initFragment(){

    }
}
