/*
 * start runs run between StandInServer.start and stop. run launches StartActivity with a launcher
 * intent, then keeps calling settle and building each activity the current one started, so
 * activity ends as the last screen reached. It then prints each window from rootViews and draws
 * them onto one bitmap. The static helpers serve other tests too: settle drives the main looper
 * and returns a started intent, texts and itemTexts flatten view trees to text, and rootViews and
 * popup find the windows shown over an activity.
 */
package com.garlefen.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlefen.smarthome.ui.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as Android does, under Robolectric: the App
 * application, then the launcher StartActivity and each activity it starts, driven through the
 * main looper until it settles. Prints the screen it lands on and saves a PNG of it
 * (-Dstart.png=FILE, default target/start.png). The server stand-in runs meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    public void start() throws Exception {
        // Stopping the server in finally keeps a failing run from leaving it running.
        StandInServer.start();
        try {
            run();
        } finally {
            StandInServer.stop();
        }
    }

    private void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        Activity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Each pass settles the looper and builds any activity started meanwhile. The loop ends
        // after two quiet seconds. If StartActivity opens A and A opens B, activity ends as B.
        for (Intent next; (next = settle()) != null; ) {
            // The started intent names its target only as a component, so the class is loaded by
            // name.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Activity: " + activity.getClass().getName());
        List<View> roots = rootViews(activity);
        for (View root : roots) {
            // Index 0 of rootViews is always the decor view, the screen itself; any later root is
            // a sub-window over it.
            System.out.println(root == activity.getWindow().getDecorView() ? "Screen:" : "Popup:");
            print(root);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // The bitmap takes the decor view's size. Roots are drawn in rootViews order, so later
        // windows paint over earlier ones.
        Bitmap bitmap = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            root.draw(canvas);
        }
        // FileOutputStream does not create missing directories, so the PNG's parent directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Runs the main looper for up to two seconds; returns an activity that was started meanwhile. */
    public static Intent settle() throws InterruptedException {
        // Forty rounds of 100 ms looper time make the two seconds. The real 50 ms sleep lets
        // background threads post work to the main looper before the next round.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off the shadow's queue, so each started
            // activity is returned only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The texts of the laid-out TextViews under the view, a line each. */
    public static String texts(View view) {
        return texts(view, false);
    }

    /** Like texts, but a list gives the texts of every item of its adapter. */
    public static String itemTexts(View view) {
        return texts(view, true);
    }

    /**
     * With items false, an AdapterView is walked as a plain ViewGroup, giving only its current
     * child rows. With items true, getView builds a fresh view for every adapter position, with no
     * recycled view passed, so off-screen rows are included.
     */
    private static String texts(View view, boolean items) {
        StringBuilder s = new StringBuilder();
        if (items && view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // The adapter is checked on each pass, so a list with no adapter adds nothing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                s.append(texts(list.getAdapter().getView(i, null, list), true));
            }
        } else if (view instanceof TextView) {
            // A TextView, or a subclass such as Button, ends the descent. Even an empty text adds
            // a line.
            s.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i), items));
            }
        }
        return s.toString();
    }

    /** The window shown last over the activity (its newest popup or dialog). */
    public static View popup(Activity activity) throws Exception {
        List<View> roots = rootViews(activity);
        assertFalse(roots.isEmpty());
        return roots.get(roots.size() - 1);
    }

    /** The activity's window and the popups shown over it. */
    @SuppressWarnings("unchecked")
    public static List<View> rootViews(Activity activity) throws Exception {
        // WindowManagerGlobal and its mViews field are hidden platform API, reached by reflection.
        // mViews holds the root view of every window added in the process.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (View view : (List<View>) views.get(instance)) {
            // Only shown windows in the sub-window type range are kept, such as a PopupWindow's
            // panel. Application windows, this activity's included, fall outside that range; the
            // decor view was already added first.
            int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
            if (view.isShown() && type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                roots.add(view);
            }
        }
        return roots;
    }

    private static void print(View view) {
        // A hidden view prints nothing, and neither does anything under it.
        if (!view.isShown()) {
            return;
        }
        // An empty TextView prints nothing, since it is no ViewGroup. A WebView with a URL prints
        // only the URL, not its page content.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("  [web page " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
