/*
 * Screen with a title bar for binding a third-party account: init reads optional type and uid
 * extras, then sets up a back button and the centered title text.
 */
package com.garlefen.smarthome.ui.login;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 第三方账号绑定页面
 */
@ContentView(R.layout.activity_third_part_bind)
public class ThirdPartBindActivity extends TitleViewActivity {
    private static final String TAG = ThirdPartBindActivity.class.getSimpleName();
    /**
     * type stays -1 and uid stays null unless the launching intent carries both extras.
     */
    private byte type = -1;
    private String uid;

    @Override
    public void init() {
        initIntent();
        initTitle();
    }

    private void initIntent() {
        if (null != getIntent() && null != getIntent().getExtras()) {
            if (getIntent().getExtras().containsKey("type") && getIntent().getExtras().containsKey("uid")) {
                type = getIntent().getExtras().getByte("type");
                uid = getIntent().getExtras().getString("uid");
            }
        }
    }

    private void initTitle() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.thirdpartbind));
    }
}
