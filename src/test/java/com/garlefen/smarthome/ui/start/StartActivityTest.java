package com.garlefen.smarthome.ui.start;

import android.content.Intent;
import android.view.View;

import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstStartAsksForConsentThenShowsTheLeadPages() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppStarter.settle();
        List<View> roots = AppStarter.rootViews(activity);
        assertEquals("the privacy-consent popup shows", 2, roots.size());

        roots.get(1).findViewById(R.id.textview_rightbtn).performClick();
        Intent next = AppStarter.settle();

        assertTrue(APPSPManager.getAgreeService());
        assertEquals(LeadPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void decliningTheTermsLeavesTheApp() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppStarter.settle();

        AppStarter.rootViews(activity).get(1).findViewById(R.id.textview_leftbtn).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(APPSPManager.getAgreeService());
    }
}
