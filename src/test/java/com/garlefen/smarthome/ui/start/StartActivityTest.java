/*
 * Robolectric tests of the start flow: the first-start privacy-consent popup (accept, decline,
 * Back), the lead pages leading on to the menu, the terms pages fetched from the test server, and
 * the start-page ad with its skip countdown. Screens are built with Robolectric, and
 * AppStarter.settle and rootViews let queued work run and expose every window, the consent popup
 * included. Tests that need the server call begin and then end in a finally block, so the server
 * stops even when an assertion fails. Before each test the shared preferences context is reset.
 */
package com.garlefen.smarthome.ui.start;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.AppStarter;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.smarthome.service.SDKSPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.open;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.openMain;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Reads the preferences of this test's application, not those an earlier test's left behind (consent, version, ad). */
    @Before
    public void freshPreferences() {
        // The field is static, so without this it would still hold the context of an earlier
        // test's application.
        SDKSPManager.context = null;
    }

    @Test
    public void firstStartAsksForConsentThenShowsTheLeadPages() throws Exception {
        // setup() runs the activity through create, start and resume; settle then lets queued work
        // run so the popup is attached before it is looked up.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppStarter.settle();
        List<View> roots = AppStarter.rootViews(activity);
        // One root is the activity's own window and the other is the popup, so index 1 is the
        // popup, which the other tests also rely on.
        assertEquals("the privacy-consent popup shows", 2, roots.size());

        // The right button accepts: consent is stored and the lead pages open next.
        roots.get(1).findViewById(R.id.textview_rightbtn).performClick();
        assertTrue(APPSPManager.getAgreeService());
        LeadPageActivity lead = open(LeadPageActivity.class).get();

        ViewPager pages = lead.findViewById(R.id.viewpager_start);
        // The pager attaches only the current page and its neighbours, so at first none of the
        // attached pages shows the button.
        assertEquals("no button on the first pages", 0, shownButtons(pages).size());
        // Jumps without smooth scrolling to index 2, the last page; settle lets the pager attach
        // and lay out the pages around it.
        pages.setCurrentItem(2, false);
        AppStarter.settle();
        List<View> buttons = shownButtons(pages);
        assertEquals("the last page offers 立即体验", 1, buttons.size());
        buttons.get(0).performClick();
        open(MenuActivity.class);
    }

    /** The 立即体验 buttons on the lead pages the pager holds now. */
    private static List<View> shownButtons(ViewPager pages) {
        // Pages without the button give null from findViewById, and hidden buttons are skipped, so
        // only buttons a user could tap are counted.
        List<View> shown = new java.util.ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.lead_page_button);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        return shown;
    }

    @Test
    public void decliningTheTermsLeavesTheApp() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppStarter.settle();

        // The left button declines: the activity finishes and consent stays unset.
        AppStarter.rootViews(activity).get(1).findViewById(R.id.textview_leftbtn).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(APPSPManager.getAgreeService());
    }

    @Test
    public void backOnTheConsentPopupLeavesTheApp() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppStarter.settle();

        View popup = AppStarter.rootViews(activity).get(1);
        // Back is sent as a down and then an up event, as a real key press is; the popup then
        // closes, leaving one root, and the activity finishes.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(1, AppStarter.rootViews(activity).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTermsPagesComeFromTheServerWithoutALogin() throws Exception {
        begin();
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            AppStarter.settle();
            // The shadow records the URL the WebView was asked to load without rendering it, so
            // the test downloads that page itself.
            WebView consent = AppStarter.rootViews(start).get(1).findViewById(R.id.webview_menu);
            String privacy = page(shadowOf(consent).getLastLoadedUrl());
            assertTrue(privacy, privacy.contains("<title>隐私政策</title>") && privacy.contains("<p>"));

            // The menu is opened with no user logged in, so the terms page must be served without
            // a login.
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            menu.findViewById(R.id.iv_protocol).performClick();
            Intent terms = nextIntent();
            assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
            String register = page(terms.getStringExtra("url"));
            assertTrue(register, register.contains("<title>用户注册协议</title>") && register.contains("<p>"));
        } finally {
            end();
        }
    }

    /**
     * Reads the whole response body as UTF-8 so the Chinese titles can be matched;
     * try-with-resources closes the stream.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theServersAdShowsOnTheNextStartWithItsCountdown() throws Exception {
        begin();
        try {
            registerAndLogin("13800000011", "secret12");
            openMain(); // the main screen fetches the start-page ad and keeps it
            waitFor(() -> SDKSPManager.isStartPageAdvSaved());
            StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
            AppStarter.settle();
            // The first start after the ad is saved still asks for consent; accepting it stores
            // consent so the next start goes to the ad.
            AppStarter.rootViews(first).get(1).findViewById(R.id.textview_rightbtn).performClick();
            nextIntent(); // the lead pages, once

            // Consent is already stored, so this start shows the saved ad instead of the popup.
            StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
            TextView skip = next.findViewById(R.id.countDownText);
            ImageView ad = next.findViewById(R.id.advImage);
            // the picture comes over HTTP in real time: wait for it with the screen's clock held, so the countdown can't end first
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            while (ad.getDrawable() == null && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The skip label must read 跳过(n) with n from 1 to 5, and the picture must be present.
            waitFor(() -> skip.isShown() && skip.getText().toString().matches("跳过\\([1-5]\\)") && ad.getDrawable() != null);
            // Builds the label one tick later, for example 跳过(5) to digits 5 to 跳过(4), so the wait
            // shows that the countdown really ticks.
            String counted = "跳过(" + (Integer.parseInt(skip.getText().toString().replaceAll("\\D", "")) - 1) + ")";
            waitFor(() -> skip.getText().toString().equals(counted));
            // Skipping the ad leads to the menu screen.
            skip.performClick();
            open(MenuActivity.class);
        } finally {
            end();
        }
    }
}
