package com.garlefen.smarthome.ui.device.gasalarm;

import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Detail of one reading of the alarm's circles: the "title" and "circleText" extras, and the
 * explanation picked by "type" (0 temperature, 1 humidity, 2 CO, 3 gas, 4 TVOC).
 */
@ContentView(R.layout.activity_term_info_detail)
public class TermInfoDetailActivity extends TitleViewActivity {
    @ViewInject(R.id.detail_value)
    private TextView valueText;
    @ViewInject(R.id.detail_desc)
    private TextView descText;

    @Override
    public void init() {
        super.init();
        initTitleView();
        initLeftBackView(null);
        String title = getIntent().getStringExtra("title");
        setCenterViewContent(title == null ? "" : title);
        String circleText = getIntent().getStringExtra("circleText");
        valueText.setText(circleText == null ? "" : circleText);
        String[] descs = getResources().getStringArray(R.array.term_info_detail_desc);
        int type = getIntent().getIntExtra("type", 0);
        if (type >= 0 && type < descs.length) {
            descText.setText(descs[type]);
        }
    }
}
