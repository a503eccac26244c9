/*
 * Shows a static contact screen; its only setup is a title bar with a back button over the
 * inflated layout.
 */
package com.garlefen.smarthome.ui.usercenter;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity  extends TitleViewActivity{
    @Override
    public void init() {
        super.init();
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.contact_us));
        initLeftBackView(null);
    }
}
